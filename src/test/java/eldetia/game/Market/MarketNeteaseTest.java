/*
 * Checks the plug-in's answers and its UniSDK calls without a device. setUp gives each test a
 * fresh Robolectric activity and sets JSBridge.mMainActivity. It also records every UniSDK login
 * and order listener call as a short string in sdkCalls. answers() reads the plug-in's replies
 * from the log lines tagged LayaPlatformCallback. Each test fills the clipboard, makes its calls,
 * idles the main looper so posted work runs, and then compares the lists in order.
 */
package eldetia.game.Market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkMgr;

import game.JSBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarketNeteaseTest {
    private final List<String> sdkCalls = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSBridge.mMainActivity = activity;
        SdkMgr sdk = SdkMgr.getInst();
        sdk.init(activity, code -> { });
        // The GAS3 URL is read when login completes, so the entry shows which server the clipboard
        // chose.
        sdk.setLoginListener(code -> sdkCalls.add("login " + code + " " + sdk.getPropStr("UNISDK_JF_GAS3_URL")));
        // OS_NOT_PAY prints as "unpaid" and any other status as its number; one unpaid gold_60
        // gives "order gold_60 x1 unpaid".
        sdk.setOrderListener(o -> sdkCalls.add("order " + o.getProductId() + " x" + o.getCount()
                + (o.getOrderStatus() == OrderInfo.OS_NOT_PAY ? " unpaid" : " " + o.getOrderStatus())));
    }

    private void clip(String text) {
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", text));
    }

    private List<String> answers() {
        List<String> answers = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LayaPlatformCallback")) answers.add(item.msg);
        return answers;
    }

    @Test
    public void runtimeCallsAnswerAndReachUniSdk() {
        clip("hello");
        MarketNetease plugin = new MarketNetease();
        plugin.LP_Init(activity);
        plugin.LP_sendMessageToPlatform("{\"cmd\":\"getChannel\",\"extra\":1}");
        plugin.LP_Login("");
        plugin.LP_CZ("{\"goodId\":\"gold_60\"}");
        // One idle after all four calls is enough, because the lists are compared only once
        // everything posted has run.
        shadowOf(Looper.getMainLooper()).idle();

        // The getChannel reply keeps cmd but no longer carries the "extra":1 field the call sent.
        assertEquals(List.of("LP_InitCallback 0", "LP_SendMessageToPlatformCallback {\"cmd\":\"getChannel\"}"), answers());
        assertEquals(List.of("login 0 http://127.0.0.1:8688/g106/sdk/", "order gold_60 x1 unpaid"), sdkCalls);
    }

    @Test
    public void markerInClipboardSwitchesServerBeforeLogin() {
        // With "hello" the first test sees the local URL; this clipboard text makes the same login
        // report the test server instead.
        clip("tn7fdbb2VBO8DmZMqxPr42Qs");
        new MarketNetease().LP_Login("");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("login 0 https://mgbsdktest.matrix.netease.com/g106/sdk/"), sdkCalls);
    }
}
