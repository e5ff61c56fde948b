/*
 * Checks the page's permission and voice functions through ClientHarness. hasPermission answers at
 * once. reqPermission asks the activity when the permission is missing and sends
 * onPermissionResult once the result comes back. Each voice command is answered by one
 * onVoiceCallback line.
 */
package com.netease.g106;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Permissions (reqPermission, hasPermission) and voice (sendRecordCmd, sendVoiceCmd). */
@RunWith(RobolectricTestRunner.class)
public class PermissionAndVoiceTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    private static String result(String permission, int granted) {
        // The exact line sent() gives for a permission answer, with granted 1 or 0.
        return "sendToJS: {\"func\":\"onPermissionResult\",\"args\":\"{\\\"permission\\\":\\\"" + permission
                + "\\\",\\\"granted\\\":" + granted + "}\"}";
    }

    @Test
    public void permissionsAreCheckedRequestedAndAnswered() {
        ClientHarness h = ClientHarness.start();
        // The storage request at the start is the launcher's, not answered as the page's.
        String atStart = h.sent().toString();
        assertTrue(atStart, !atStart.contains("onPermissionResult"));
        // READ_PHONE_STATE was never granted, so v is 0.
        assertEquals("{\"v\":0}", h.pageString("{\"func\":\"hasPermission\",\"args\":[\"" + PHONE + "\"]}"));

        h.page("{\"func\":\"reqPermission\",\"args\":[\"" + PHONE + "\"]}");
        ShadowActivity.PermissionsRequest request = shadowOf(h.client).getLastRequestedPermission();
        assertEquals(PHONE, request.requestedPermissions[0]);
        // The denial is fed back to the activity as Android would do it, and must yield a single
        // line with granted 0.
        h.client.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        ClientHarness.idle();
        assertEquals("[" + result(PHONE, 0) + "]", h.sent().toString());

        // Already granted: answered at once, with no new request.
        h.page("{\"func\":\"reqPermission\",\"args\":[\"" + Manifest.permission.WRITE_EXTERNAL_STORAGE + "\"]}");
        // The last recorded request is still the same object, which shows that no request was made
        // for storage.
        assertSame(request, shadowOf(h.client).getLastRequestedPermission());
        assertEquals("[" + result(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1) + "]", h.sent().toString());
    }

    @Test
    public void voiceCommandsAreAnsweredThroughOnVoiceCallback() {
        ClientHarness h = ClientHarness.start();
        h.sent();
        // The stop answer carries recordId local_1, the id the play command then uses.
        h.page("{\"func\":\"sendRecordCmd\",\"args\":[\"{\\\"method\\\":\\\"start\\\"}\"]}");
        h.page("{\"func\":\"sendRecordCmd\",\"args\":[\"{\\\"method\\\":\\\"stop\\\"}\"]}");
        h.page("{\"func\":\"sendVoiceCmd\",\"args\":[\"{\\\"method\\\":\\\"play\\\",\\\"recordId\\\":\\\"local_1\\\"}\",\"r42\"]}");
        List<String> sent = h.sent();
        // One answer per command, in the order sent.
        assertEquals(sent.toString(), 3, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("onVoiceCallback") && sent.get(0).contains("\\\"method\\\":\\\"start\\\",\\\"code\\\":0"));
        assertTrue(sent.get(1), sent.get(1).contains("\\\"method\\\":\\\"stop\\\",\\\"code\\\":0,\\\"recordId\\\":\\\"local_1\\\""));
        assertTrue(sent.get(2), sent.get(2).contains("\\\"method\\\":\\\"play\\\",\\\"code\\\":0,\\\"recordId\\\":\\\"local_1\\\""));
        // The second sendVoiceCmd argument comes back as roleId.
        assertTrue(sent.get(2), sent.get(2).contains("\\\"roleId\\\":\\\"r42\\\""));
    }
}
