// Stand-in for the Laya native runtime's platform callback: a plug-in's answers for the game
// script; this one logs each answer.
package eldetia.game.PlatformInterface;

import android.util.Log;

public class LayaPlatformCallback {
    private static final String TAG = "LayaPlatformCallback";
    private static final LayaPlatformCallback INSTANCE = new LayaPlatformCallback();

    public static LayaPlatformCallback GetInstance() {
        return INSTANCE;
    }

    public void LP_InitCallback(int code) {
        Log.i(TAG, "LP_InitCallback " + code);
    }

    public void LP_SendMessageToPlatformCallback(String json) {
        Log.i(TAG, "LP_SendMessageToPlatformCallback " + json);
    }
}
