/*
 * Checks that the entry activity is declared in the app manifest, so an explicit intent naming it
 * resolves. It also checks that when started with auth_code and error_code extras, the activity
 * logs both values in one line and finishes at once.
 */
package com.netease.g106.tiktokapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TikTokEntryActivityTest {
    @Test
    public void declaredEntryReadsTheAnswerAndFinishes() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.netease.g106.tiktokapi.TikTokEntryActivity")
                .putExtra("auth_code", "c0de").putExtra("error_code", 0);
        // resolveActivity gives null unless the manifest declares the class, so this fails if the
        // declaration is missing.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));

        TikTokEntryActivity activity = Robolectric.buildActivity(TikTokEntryActivity.class, intent).setup().get();

        // setup() runs the whole create-start-resume sequence, and by then the activity must
        // already be finishing.
        assertTrue(activity.isFinishing());
        // The first DouYinHandler log line must have exactly this format, with code c0de and error
        // 0 taken from the extras.
        assertEquals("authorisation answer: code=c0de error=0", ShadowLog.getLogsForTag("DouYinHandler").get(0).msg);
    }
}
