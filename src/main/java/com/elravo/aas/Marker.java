package com.elravo.aas;

/**
 * 空的标记接口
 */
public interface Marker {
}
