/*
 * Drives the ad channel from the page's side through ClientHarness. Each test plays sendToNative
 * lines such as loginRequest, loadAd, showAd and exceSdkExtendFunc. It then parses the lines the
 * app sent back and checks their callback names and codes. The channel's static instance is
 * cleared before each test, so every harness binds the channel to a fresh activity.
 */
package com.netease.g106;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.netease.unisdk.gromoread.SdkFuncImpl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.List;

/** The ad channel: the page's ad calls through PluginAd and the GroMore channel, and back. */
@RunWith(RobolectricTestRunner.class)
public class AdChannelTest {
    /**
     * Request fields naming the rewarded-video unit, escaped twice: once for the JSON string
     * inside args and once for the Java literal.
     */
    private static final String REWARD = "\\\"channel\\\":\\\"gro_more_ad\\\",\\\"type\\\":\\\"rewardedVideo\\\",\\\"adUnitId\\\":\\\"g106_reward_1\\\"";
    private ClientHarness h;

    @Before
    public void start() throws Exception {
        // The channel's bridge is a process-wide singleton that keeps the activity it first saw.
        Field instance = SdkFuncImpl.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // Setting the static field to null lets the bridge take this test's new activity instead
        // of one kept from an earlier test.
        instance.set(null, null);
        h = ClientHarness.start();
        // Drains what the app sent during boot, so each play() returns only the answers to its own
        // line.
        h.sent();
    }

    /** The UniSDK's properties outlive the test: leave no player signed in. */
    private List<String> play(String func, String args) {
        // Sends {func, args} as one page line, then collects what the app sent back since the
        // previous sent().
        h.page("{\"func\":\"" + func + "\",\"args\":" + args + "}");
        return h.sent();
    }

    /** The page's exceSdkExtendFunc with the channel's request fields. */
    private List<String> extend(String fields) {
        // args holds two strings; the second is the request's JSON, with its inner quotes escaped.
        return play("exceSdkExtendFunc", "[\"\",\"{" + fields + "}\"]");
    }

    /** The JSON argument the app sent to the page's func, from one line of sent(). */
    private static JSONObject arg(String line, String func) throws Exception {
        // Parses from the first brace, dropping the "key: " prefix that sent() puts before decoded
        // callback lines.
        JSONObject sent = new JSONObject(line.substring(line.indexOf('{')));
        assertEquals(line, func, sent.getString("func"));
        // args is itself a JSON string, so it is parsed a second time.
        return new JSONObject(sent.getString("args"));
    }

    @Test
    public void loadSendsThePrivacyConfigFirstThenShowPlaysTheAdToItsEnd() throws Exception {
        play("loginRequest", "[]");
        List<String> load = play("loadAd", "[]");
        // Exactly two lines, in this order: the privacy config answer, then the load result.
        assertEquals(load.toString(), 2, load.size());
        JSONObject privacy = arg(load.get(0), "onExtendFuncCall");
        assertEquals("updatePrivacyConfig", privacy.getString("methodId"));
        assertEquals(0, privacy.getInt("respCode"));
        arg(load.get(1), "onLoadAdSuccess");

        List<String> show = play("showAd", "[]");
        assertEquals(show.toString(), 1, show.size());
        assertEquals(1, arg(show.get(0), "onShowSuccess").getInt("watchEnd"));
    }

    @Test
    public void showWithNothingLoadedFailsWith1001Once() throws Exception {
        List<String> show = play("showAd", "[]");
        assertEquals(show.toString(), 1, show.size());
        assertEquals(1001, arg(show.get(0), "onShowFail").getInt("errorCode"));
    }

    @Test
    public void loadBeforeLoginFailsForWantOfAUserId() throws Exception {
        // Logging out first leaves no user id, so the load fails with code 2; only the last sent
        // line is checked because other lines may come before it.
        play("tryLogout", "[]");
        List<String> load = play("loadAd", "[]");
        assertEquals(2, arg(load.get(load.size() - 1), "onLoadAdFail").getInt("errorCode"));
    }

    @Test
    public void isReadyWhileALoadedAdWaitsAndNotOnceShown() throws Exception {
        play("loginRequest", "[]");
        play("loadAd", "[]");
        assertEquals(0, arg(extend("\\\"methodId\\\":\\\"isReady\\\"," + REWARD).get(0), "onExtendFuncCall").getInt("respCode"));
        play("showAd", "[]");
        // Showing uses up the loaded ad: for the same unit, isReady's respCode goes from 0 to
        // 1300.
        assertEquals(1300, arg(extend("\\\"methodId\\\":\\\"isReady\\\"," + REWARD).get(0), "onExtendFuncCall").getInt("respCode"));
    }

    @Test
    public void isReadyBeforeAnyLoadHasNoAdUnit() throws Exception {
        assertEquals(8, arg(extend("\\\"methodId\\\":\\\"isReady\\\"," + REWARD).get(0), "onExtendFuncCall").getInt("respCode"));
    }

    @Test
    public void setThemeStatusIsAnswered() throws Exception {
        JSONObject answer = arg(extend("\\\"channel\\\":\\\"gro_more_ad\\\",\\\"methodId\\\":\\\"setThemeStatus\\\",\\\"themeStatus\\\":1").get(0), "onExtendFuncCall");
        assertEquals("setThemeStatus", answer.getString("methodId"));
        assertEquals(0, answer.getInt("respCode"));
    }

    @Test
    public void requestPermissionAsksOnlyForTheListedOnesNotGranted() {
        // The harness allowed storage (code 3) at start.
        List<String> sent = extend("\\\"channel\\\":\\\"gro_more_ad\\\",\\\"methodId\\\":\\\"requestPermissionIfNecessary\\\",\\\"permission\\\":\\\"3;1\\\"");
        // Nothing goes back to the page. The outcome shows only as the activity's permission
        // request, where code 1 comes out as coarse location.
        assertTrue(sent.toString(), sent.isEmpty());
        ShadowActivity.PermissionsRequest request = shadowOf(h.client).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);
    }

    @Test
    public void unknownMethodIsAnsweredWithCode1() throws Exception {
        assertEquals(1, arg(extend("\\\"channel\\\":\\\"gro_more_ad\\\",\\\"methodId\\\":\\\"playAd\\\"").get(0), "onExtendFuncCall").getInt("respCode"));
    }

    @Test
    public void showOfAnUnloadedUnitFailsWithCode4() throws Exception {
        // goodsId is sent along with the rewarded unit, which was never loaded.
        List<String> show = extend("\\\"methodId\\\":\\\"showAd\\\",\\\"goodsId\\\":\\\"g1\\\"," + REWARD);
        assertEquals(4, arg(show.get(0), "onShowFail").getInt("errorCode"));
    }
}
