package org.minovan.launcher.layawebview;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * The game page's console goes to the log.
 */
class ChromeClient extends WebChromeClient {
    @Override
    public boolean onConsoleMessage(ConsoleMessage msg) {
        Log.d("LayaWebView", msg.sourceId() + ":" + msg.lineNumber() + " " + msg.message());
        return true;
    }
}
