// Stand-in for the UniSDK's HTTP callback: gets the reply body, or "" and an error text.
package com.netease.ntunisdk.base.utils;

public interface HTTPCallback {
    boolean processResult(String result, String error);
}
