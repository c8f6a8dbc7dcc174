/*
 * Small UI helpers that can be called from any thread. Each posts its work to the given activity's
 * UI thread and shows either a short toast or an alert dialog that holds only a message.
 */
package com.jj.KaKao;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

public class Util {
    public static void toast(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    public static void alert(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The dialog is built on the activity itself, because a dialog needs an activity
                // context.
                new AlertDialog.Builder(activity)
                    .setMessage(msg)
                    .show();
            }
        });
    }
}
