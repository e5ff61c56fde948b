// Stand-in for the account SDK's Douyin sign-in entry activity: Douyin opens it with its
// authorisation answer; this one reads the answer from the intent, logs it and finishes.
package com.netease.mpay.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class DouYinHandlerActivity extends Activity {
    private static final String TAG = "DouYinHandler";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Log.i(TAG, "authorisation answer: code=" + intent.getStringExtra("auth_code")
                + " error=" + intent.getIntExtra("error_code", 0));
        finish();
    }
}
