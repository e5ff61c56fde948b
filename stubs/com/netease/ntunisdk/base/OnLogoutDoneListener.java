// Stand-in for the UniSDK's logout callback: code 0 is a player signed out.
package com.netease.ntunisdk.base;

public interface OnLogoutDoneListener {
    void logoutDone(int code);
}
