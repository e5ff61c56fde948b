/*
 * Plain holder for the launch options that NativeLauncher.request fills and RuntimeInitializer
 * turns into the runtime's string parameter map.
 */
package org.minovan.launcher.laya_android_launcher;

class LaunchConfig {

    String url;
    int clearCache;
    String nativeRender;
    boolean showFPS;
    long fpsLogTime;
    String frameworkVersion;
    int logLevel;
    String cachePath;
    long loadingTimeout;
    String preloadPath;
    int renderLabelWithFreeType;
}
