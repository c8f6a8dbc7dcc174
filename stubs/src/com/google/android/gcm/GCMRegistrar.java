// Stand-in for the GCM client library (com.google.android.gcm), which no package registry serves;
// Google's push service behind it is gone. register and unregister act as that service answered:
// they send the app's <package>.GCMIntentService the registration intent, carrying a new
// registration id for the senders, or the unregistration. The id is kept in preferences.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

public final class GCMRegistrar {
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("Device must be at least API Level 8");
        }
    }

    /** The app must declare the service that the push service's intents go to. */
    public static void checkManifest(Context context) {
        try {
            context.getPackageManager().getServiceInfo(service(context), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("No service declared: " + service(context).getClassName());
        }
    }

    public static String getRegistrationId(Context context) {
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        String registrationId = TextUtils.join(",", senderIds) + ":" + UUID.randomUUID();
        context.startService(new Intent(ACTION_REGISTRATION).setComponent(service(context))
                .putExtra("registration_id", registrationId));
    }

    public static void unregister(Context context) {
        String registrationId = getRegistrationId(context);
        preferences(context).edit().remove(PROPERTY_REG_ID).commit();
        context.startService(new Intent(ACTION_REGISTRATION).setComponent(service(context))
                .putExtra("unregistered", registrationId));
    }

    static void setRegistrationId(Context context, String registrationId) {
        preferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }

    private static ComponentName service(Context context) {
        return new ComponentName(context, context.getPackageName() + ".GCMIntentService");
    }
}
