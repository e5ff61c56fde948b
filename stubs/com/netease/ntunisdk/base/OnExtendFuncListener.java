// Stand-in for the UniSDK's extend-func callback: the JSON answers of the channels and plug-ins.
package com.netease.ntunisdk.base;

public interface OnExtendFuncListener {
    void onExtendFuncCall(String json);
}
