/*
 * Runs the plug-in's calls in order outside a device and prints what each call produces.
 * Robolectric builds an activity and UniSDK's SdkMgr gets init, login and order listeners that
 * print their results. Every plug-in call then goes through step, which drains the main looper and
 * prints the LayaPlatformCallback log lines not yet shown. The field seen carries the read
 * position from step to step, so each step lists only its own answers. The clipboard is filled
 * before LP_Login because the login outcome depends on it, as MarketNeteaseTest shows.
 */
package eldetia.game.Market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.netease.ntunisdk.base.SdkMgr;

import game.JSBridge;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Plays a Laya native runtime's part for the MarketNetease plug-in: sets the runtime's main
 * activity, creates the plug-in and calls LP_Init, LP_sendMessageToPlatform, LP_Login and LP_CZ,
 * printing the plug-in's answers to the runtime and the UniSDK calls that follow.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketNeteaseExample {
    /**
     * Index of the first LayaPlatformCallback log line not yet printed; ShadowLog keeps every line
     * of the run, so without it each step would print the earlier answers again.
     */
    private int seen;

    public static void main(String[] args) {
        // Lets the test run as a plain program; the exit status is 0 only when JUnit reports
        // success.
        org.junit.runner.Result result = JUnitCore.runClasses(MarketNeteaseExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSBridge.mMainActivity = activity;
        final SdkMgr sdk = SdkMgr.getInst();
        // The listeners are set before any plug-in call, so UniSDK results print under the step
        // that caused them.
        sdk.init(activity, code -> System.out.println("  UniSDK init: " + code));
        sdk.setLoginListener(code -> System.out.println("  UniSDK loginDone: " + code + " UIN=" + sdk.getPropStr("UIN")
                + " UNISDK_JF_GAS3_URL=" + sdk.getPropStr("UNISDK_JF_GAS3_URL")));
        sdk.setOrderListener(order -> System.out.println("  UniSDK orderCheckDone: product=" + order.getProductId()
                + " count=" + order.getCount() + " status=" + order.getOrderStatus()));
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "hello"));

        final MarketNetease plugin = new MarketNetease();
        step("LP_Init", () -> plugin.LP_Init(activity));
        step("LP_sendMessageToPlatform {\"cmd\":\"getChannel\",\"extra\":1}",
                () -> plugin.LP_sendMessageToPlatform("{\"cmd\":\"getChannel\",\"extra\":1}"));
        // The clipboard holds "hello", which in MarketNeteaseTest leaves login on the local server
        // URL.
        step("LP_Login (clipboard \"hello\")", () -> plugin.LP_Login(""));
        step("LP_CZ {\"goodId\":\"gold_60\"}", () -> plugin.LP_CZ("{\"goodId\":\"gold_60\"}"));
    }

    /** Makes one call as the runtime would, runs what it posted, and prints the plug-in's answers. */
    private void step(String call, Runnable runnable) {
        System.out.println("runtime> " + call);
        runnable.run();
        // Robolectric's main looper does not run posted tasks on its own, so without this idle a
        // call's posted answers would only show under a later step.
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> answers = ShadowLog.getLogsForTag("LayaPlatformCallback");
        // For example, if LP_Init logs one line, seen ends at 1, and the next step starts printing
        // from index 1.
        for (; seen < answers.size(); seen++) {
            System.out.println("  callback: " + answers.get(seen).msg);
        }
    }
}
