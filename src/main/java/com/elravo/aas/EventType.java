/*
 * Marks each event's kind; ENTER, TIMING and QUIT are the kinds EventQueue buffers in order.
 */
package com.elravo.aas;

//主要用户 做事件的标记
public enum EventType {
    INIT,
    CHECK_ENTER,
    CHECK_QUERY,
    ENTER,
    TIMING,
    QUIT,
    QUERY,
    IS_NEED_REALNAME
}
