package org.minovan.runtime.launcherInterface;

/**
 * The player side of the launcher: the runtime (or the web page) calls back into the app through
 * the INativeInterface objects registered under a function name.
 */
public interface INativePlayer {
    interface INativeInterface {
        void callback(String msg);

        String callbackString(String msg);
    }
}
