package com.netease.g106;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdChannelTest {
    @Test
    public void explore() {
        ClientHarness h = ClientHarness.start();
        h.sent();
        String[] lines = {
            "{\"func\":\"showAd\",\"args\":[]}",
            "{\"func\":\"loadAd\",\"args\":[]}",
            "{\"func\":\"loginRequest\",\"args\":[]}",
            "{\"func\":\"loadAd\",\"args\":[]}",
            "{\"func\":\"exceSdkExtendFunc\",\"args\":[\"\",\"{\\\"channel\\\":\\\"gro_more_ad\\\",\\\"methodId\\\":\\\"isReady\\\",\\\"type\\\":\\\"rewardedVideo\\\",\\\"adUnitId\\\":\\\"g106_reward_1\\\"}\"]}",
            "{\"func\":\"showAd\",\"args\":[]}",
        };
        for (String l : lines) {
            System.out.println("> " + l);
            h.page(l);
            for (String s : h.sent()) System.out.println("  <- " + s);
            for (String s : h.shown()) System.out.println("  " + s);
        }
    }
}
