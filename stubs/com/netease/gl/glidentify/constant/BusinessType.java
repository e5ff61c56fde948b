// Stand-in for the risk-identification SDK's business kinds: a login or a payment is checked.
package com.netease.gl.glidentify.constant;

public enum BusinessType {
    LOGIN,
    PAY
}
