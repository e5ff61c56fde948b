// Stand-in for the crash hunter's Java-crash callback: told of an uncaught exception before the process dies.
package com.netease.androidcrashhandler.javacrash;

public interface JavaCrashCallBack {
    void crashCallBack(Throwable throwable);
}
