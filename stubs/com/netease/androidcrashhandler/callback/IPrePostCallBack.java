// Stand-in for the crash hunter's pre-post callback: runs once on start, before pending reports are posted.
package com.netease.androidcrashhandler.callback;

public interface IPrePostCallBack {
    void prePostHandle();
}
