// Stand-in for the Laya native runtime's script bridge: the runtime's main activity, which the
// host sets before it loads a platform plug-in.
package game;

import android.app.Activity;

public class JSBridge {
    public static Activity mMainActivity;
}
