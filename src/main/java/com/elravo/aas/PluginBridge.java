/*
 * Static access point for the plugin framework. It holds a fixed SkinCheckInfo built from an id, a
 * version string and a checksum list. It also looks up the plugin manager proxy under the name
 * "Anti-Addiction", and has a handler slot that stays null until setPluginHandler is called.
 */
package com.elravo.aas;

import com.elravo.sdk.ngplugin.common.PluginHandler;
import com.elravo.sdk.ngplugin.common.skin.SkinCheckInfo;
import com.elravo.sdk.ngplugin.proxy.PluginManagerProxy;

public final class PluginBridge {

  private static final String[] checksums = {
    "ca095b86cafb6522b55f8526445c5898",
  };
  public static final
      SkinCheckInfo checkInfo = new SkinCheckInfo(1L, "1.6.0", checksums);

  private static PluginHandler pluginHandler;

  public static PluginManagerProxy getPluginManager() {
    return PluginManagerProxy.getInstance("Anti-Addiction");
  }

  public static void setPluginHandler(PluginHandler handler) {
    pluginHandler = handler;
  }

  public static PluginHandler getPluginHandler() {
    return pluginHandler;
  }

}
