/*
 * Empty activity subclass whose behaviour all comes from DouYinHandlerActivity.
 */
package com.netease.g106.tiktokapi;

import com.netease.mpay.auth.DouYinHandlerActivity;

public class TikTokEntryActivity extends DouYinHandlerActivity {
}
