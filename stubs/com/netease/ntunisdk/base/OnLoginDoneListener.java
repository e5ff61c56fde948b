// Stand-in for the UniSDK's login callback: code 0 is a signed-in player (UIN and SESSION set).
package com.netease.ntunisdk.base;

public interface OnLoginDoneListener {
    int LOGIN_SUCCESS = 0;

    void loginDone(int code);
}
