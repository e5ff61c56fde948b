// Stand-in for the UniSDK's init callback: code 0 is success.
package com.netease.ntunisdk.base;

public interface OnFinishInitListener {
    void finishInit(int code);
}
