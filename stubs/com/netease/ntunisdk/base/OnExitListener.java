// Stand-in for the UniSDK's exit callback: whether the player chose to leave.
package com.netease.ntunisdk.base;

public interface OnExitListener {
    void exitDone(boolean exit);
}
