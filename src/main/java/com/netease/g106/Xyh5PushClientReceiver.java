/*
 * Handles push-service callbacks: stores each new registration id in the static DEVID, which stays
 * empty until onGetNewDevId runs, and for every incoming notification sets
 * setForceShowMsgOnFront(true) before handing it to the base class.
 */
package com.netease.g106;

import android.content.Context;
import android.util.Log;

import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushClientReceiver;

public class Xyh5PushClientReceiver extends PushClientReceiver {
    public static String DEVID = "";
    public static final String TAG = "NGPush_Receiver";

    @Override
    public void onGetNewDevId(Context context, String regid) {
        Log.d(TAG, "onGetNewDevId");
        Log.d(TAG, "regid:" + regid);
        DEVID = regid;
    }

    @Override
    public void onReceiveNotifyMessage(Context context, NotifyMessage notifyMessage) {
        Log.i(TAG, "onReceiveNotifyMessage");
        Log.d(TAG, "notifyMessage="+notifyMessage);
        setForceShowMsgOnFront(true);
        super.onReceiveNotifyMessage(context, notifyMessage);
    }

}
