// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which can't be had here. The push
// service is this process: registerPush answers the app's PushMessageReceiver with a "register"
// result carrying a registration id made once for this install and app id (refused when app id or
// key is empty), and deliverMessage plays the service delivering a push: the message arrives, and
// is clicked when the user taps it. Answers go to the app's receivers as broadcasts.
package com.xiaomi.mipush.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    private static final long ERROR_MISSING_APP = 70000001L;

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage result;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            result = new MiPushCommandMessage("register", Collections.<String>emptyList(),
                    ERROR_MISSING_APP, "app id or app key missing");
        } else {
            result = new MiPushCommandMessage("register",
                    Collections.singletonList(registrationId(context, appId)), 0, null);
        }
        broadcast(context, PushMessageReceiver.KIND_COMMAND, result);
    }

    /**
     * The push service delivering message to this app; clicked when the user taps its notification.
     */
    public static void deliverMessage(Context context, MiPushMessage message, boolean clicked) {
        broadcast(context, PushMessageReceiver.KIND_ARRIVED, message);
        if (clicked) {
            broadcast(context, PushMessageReceiver.KIND_CLICKED, message);
        }
    }

    /** One id per install and app id, kept in the app's own preferences. */
    private static String registrationId(Context context, String appId) {
        SharedPreferences prefs = context.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE);
        String key = "regId_" + appId;
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, id).commit();
        }
        return id;
    }

    /** Sends the answer to every receiver of the app that extends PushMessageReceiver. */
    private static void broadcast(Context context, String kind, Serializable payload) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (info.receivers == null) {
            return;
        }
        for (ActivityInfo receiver : info.receivers) {
            try {
                Class<?> type = Class.forName(receiver.name, false, context.getClassLoader());
                if (!PushMessageReceiver.class.isAssignableFrom(type)) {
                    continue;
                }
            } catch (ClassNotFoundException e) {
                continue;
            }
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), receiver.name));
            intent.putExtra(PushMessageReceiver.EXTRA_KIND, kind);
            intent.putExtra(PushMessageReceiver.EXTRA_PAYLOAD, payload);
            context.sendBroadcast(intent);
        }
    }
}
