// Stand-in for the push SDK's client receiver: turns the push broadcasts into onGetNewDevId and
// onReceiveNotifyMessage, and shows notify messages as notifications (in front only when forced).
package com.netease.pushclient;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.netease.push.utils.NotifyMessage;

public class PushClientReceiver extends BroadcastReceiver {
    public static final String ACTION_NEW_DEVID = "com.netease.pushclient.action.NEW_DEVID";
    public static final String ACTION_NOTIFY_MESSAGE = "com.netease.pushclient.action.NOTIFY_MESSAGE";
    private static final String CHANNEL_ID = "push";
    private static int notifyId = 0;
    private boolean forceShowMsgOnFront = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_NEW_DEVID.equals(intent.getAction())) {
            PushManager.devId = intent.getStringExtra("devid");
            onGetNewDevId(context, PushManager.devId);
        } else if (ACTION_NOTIFY_MESSAGE.equals(intent.getAction())) {
            onReceiveNotifyMessage(context, new NotifyMessage(intent.getStringExtra("title"), intent.getStringExtra("msg")));
        }
    }

    public void onGetNewDevId(Context context, String devId) {
    }

    public void setForceShowMsgOnFront(boolean force) {
        forceShowMsgOnFront = force;
    }

    public void onReceiveNotifyMessage(Context context, NotifyMessage message) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && !forceShowMsgOnFront) {
            Log.d("PushClientReceiver", "app in front, message not shown: " + message);
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(message.getTitle())
                .setContentText(message.getMsg())
                .setAutoCancel(true);
        nm.notify(++notifyId, builder.build());
    }
}
