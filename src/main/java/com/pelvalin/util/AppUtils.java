/*
 * Static helpers: the current Unix time in seconds, a rough "time ago" label built from it, and a
 * two-button alert dialog.
 */
package com.pelvalin.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AppUtils {
    public static int currentSeconds() {
        return (int) (System.currentTimeMillis() / 1000d);
    }

    /**
     * Takes a Unix time in seconds and rounds the age up within the first bracket that fits. 90
     * seconds gives 2 minute ago, 7,200 gives 2 hour ago and 200,000 gives 3 day ago; 30 days or
     * more gives 1 month ago.
     */
    public static String formatTimeAgo(String strSeconds) {
        Integer datetime = Integer.parseInt(strSeconds);
        int diff = AppUtils.currentSeconds() - datetime;

        String formatTime = null;
        if (diff < 3600) {
            int minutes = (int) Math.ceil(diff / 60d);
            formatTime = minutes + " minute ago";
        }
        else if (diff < 24 * 3600) {
            int hours = (int) Math.ceil(diff / 3600d);
            formatTime = hours + " hour ago";
        }
        else if (diff < 30 * 24 * 3600) {
            int days = (int) Math.ceil(diff / (24 * 3600d));
            formatTime = days + " day ago";
        }
        else {
            formatTime = "1 month ago";
        }
        return formatTime;
    }

    public static void showDialog(Context context, String title, String message,
                                  String positiveTitle, String negativeTitle, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveTitle, listener);
        // Both buttons share one listener, so it must tell them apart by the which argument it
        // receives, BUTTON_POSITIVE or BUTTON_NEGATIVE.
        builder.setNegativeButton(negativeTitle, listener);

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
