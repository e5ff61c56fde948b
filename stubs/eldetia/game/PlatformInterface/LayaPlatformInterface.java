// Stand-in for the Laya native runtime's platform plug-in interface: the calls the runtime makes
// on a plug-in it loads.
package eldetia.game.PlatformInterface;

import android.content.Context;

public interface LayaPlatformInterface {
    void LP_Init(Context context);

    void LP_Login(String param);

    void LP_Logout(String param);

    void LP_CZ(String jsonParam);

    void LP_setCZInfo(String param);

    void LP_getGameFriends(String param);

    void LP_sendMessageToPlatform(String param);

    void LP_onGameEvent(String param);

    void LP_getUserInfo(String param);

    String LP_getMarketValue(String param);

    void LP_setMarketValue(String key, String value);

    void LP_OnDestroy();

    void LP_enterInvite(String param);

    void LP_enterAccountMgr(String param);

    void LP_sendToDesktop(String param);

    int LP_canSendToDesktop(String param);

    void LP_enterBBS(String param);

    void LP_enterShareAndFeed(String param);

    void LP_openTopicCircle(String param);
}
