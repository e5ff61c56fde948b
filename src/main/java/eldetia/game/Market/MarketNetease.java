/*
 * Adapts the game's platform interface to the SDK. Calls arrive from the game side as JSON
 * strings. They are either turned into SDK requests or echoed back through the shared
 * LayaPlatformCallback singleton. Only payment, login, init and the message echo do any work;
 * every other hook is empty or returns a fixed value. Payment runs through a handler bound to the
 * thread that built the object, while login is posted to the main looper.
 */
package eldetia.game.Market;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkMgr;

import game.JSBridge;

import java.util.Map;

import eldetia.game.PlatformInterface.LayaPlatformCallback;
import eldetia.game.PlatformInterface.LayaPlatformInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketNetease implements LayaPlatformInterface {
	private final String TAG = "MarketNetease";
	
    private Context context;
        
	private Map<String, String> mCurrentRoleInfo;
	/**
	 * Created with no looper argument, so it binds to the looper of the thread running the
	 * constructor; that thread must have a looper or construction throws.
	 */
	public Handler m_Handler = new Handler();
	public String mUserId = "";
	private boolean isLogin = false;
	public MarketNetease(){
		initApi();
	}
    @Override
    public void LP_CZ(final String jsonParam){
        Log.d("jswrapper", "make a payment");
        m_Handler.post(new Runnable()
        {
            @Override
            public void run()
            {
				try{
					JSONObject jObject = new JSONObject(jsonParam);
					String goodId = jObject.getString("goodId");
					OrderInfo oi = new OrderInfo(goodId);
					// Every order is for exactly one unit; the incoming JSON carries no count.
					oi.setCount(1);
					SdkMgr.getInst().ntCheckOrder(oi);
				}catch(Exception e){
					e.printStackTrace();
				}
              }
        });
    }
    @Override
    public void LP_setCZInfo(String param){
    }
    @Override
    public void LP_getGameFriends(String param){
    }
    /**
     * Replies with a new object holding only the cmd field, so {"cmd":"a","x":1} comes back as
     * {"cmd":"a"}. Without cmd, the JSONException skips the reply entirely.
     */
    @Override
    public void LP_sendMessageToPlatform(String param){
		Log.d("MarketNetease", ">>>>>>LP_sendMessageToPlatform= "+param);
		try{
			JSONObject jobject = new JSONObject(param);
			String cmd = jobject.getString("cmd");
			JSONObject retJobj = new JSONObject();
			retJobj.put("cmd",cmd);
			LayaPlatformCallback.GetInstance().LP_SendMessageToPlatformCallback(retJobj.toString());
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
    }
    @Override
    public void LP_onGameEvent(String param){
    }
    @Override
    public void LP_getUserInfo(String param){
    }
    @Override
    public String LP_getMarketValue(String param){
        // Returns null for every key, since nothing is stored.
        return null;
    }
    @Override
    public void LP_setMarketValue(String key,String value){
    }
    @Override
    public void LP_Login(String param){
		Log.d("MarketNetease", ">>>>>>>>>>>>> plugin LP_Login param = "+param);
		// Posted to the main looper so the clipboard read and the SDK login run on the UI thread,
		// whatever thread calls in.
		new Handler(Looper.getMainLooper()).post(new Runnable(){
			@Override
			public void run() {
				// A marker text in the clipboard switches the SDK to the test server
				ClipboardManager clipboard = (ClipboardManager) JSBridge.mMainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard!=null){
					if(clipboard.hasPrimaryClip()&&clipboard.getPrimaryClip().getItemCount()>0) {
						// String.valueOf turns a null item text into "null", so a non-text clip
						// falls through to a normal login instead of throwing.
						String text = String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());
						if (text.equals("tn7fdbb2VBO8DmZMqxPr42Qs")) {
								Log.i("MarketNetease",">>>>>>>>>>>>>>>>>>>>   测试环境");
								// Set before ntLogin so this same login already uses the changed
								// server setting; nothing here resets it on later logins.
								SdkMgr.getInst().setPropStr("UNISDK_JF_GAS3_URL", "https://mgbsdktest.matrix.netease.com/g106/sdk/");
						}
					}
				}
				SdkMgr.getInst().ntLogin();
			}
		});
    }
    @Override
    public void LP_Logout(String param){
    }
    @Override
    public void LP_Init( Context context) {
        Log.d("MarketNetease", ">>>>>>>>>>>>>>>>MarketLaya init ok");
        this.context = context;
        // Reports code 0 at once, with no SDK work done beforehand.
        LayaPlatformCallback.GetInstance().LP_InitCallback(0);
    }
    @Override
    public void LP_OnDestroy(){
    }
    public void LP_enterFeedback(String param) {
    }
    @Override
    public void LP_enterInvite(String param) {

    }
    @Override
    public void LP_enterAccountMgr(String param)
    {
    }

    @Override
    public void LP_sendToDesktop(String param) {
    }
    @Override
    public int LP_canSendToDesktop(String param) {
        // Returns 0 for any param.
        return 0;
    }
    @Override
    public void LP_enterBBS(String param) {

    }

    @Override
    public void LP_enterShareAndFeed(String param) {

    }

    @Override
    public void LP_openTopicCircle(String param) {

    }
	public Boolean LP_onExit(String param) {
        return null;
	}
	/**
	 * These hooks are empty, so such calls have no effect here.
	 */
	public void LP_EnterPlatform(String param) {
	}
	public void LP_LeavePlatform(String param) {
	}
	public void LP_onCreate(Context context) {
	}
	public void LP_onRestart(Context context) {
	}
	public void LP_onPause(String param) {
	}
	public void LP_RefreshToken(String param) {
	}
	public void LP_buyProps(String param) {
	}
	public void LP_getAvailableLoginType(String param) {
	}
	public void LP_authorize(String param) {
	}
	public void LP_SwitchUser(String param) {
	}
	public void onNewIntent(Intent intent) {
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	public void LP_onResume(Context context) {
	}
	public void LP_onStop(Context context) {
	}
    private void initApi() {
    }
    
    
}
