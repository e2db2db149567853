package com.obvizo.v2.core.notifications.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.obvizo.diviaruba.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.activities.ExternalOpeningActivity;
import com.obvizo.v2.core.common.utils.Utils;

/**
 * Posts the app's system notifications.
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "gb_notifications";

    /**
     * Posts a notification with the app's name as title and the message as text, whose tap opens
     * ExternalOpeningActivity with the link as data. The section and item ids travel in the link;
     * the two extras are left null by every caller.
     */
    public static void generateNotification(Context context, int id, String message, String tag, String sound, String link,
                                            String sectionId, String itemId, String extra1, String extra2) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android 8 a notification needs a channel. Creating one that exists again leaves it
        // as it is, so doing it on every post is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, GBApplication.getAppName(), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, ExternalOpeningActivity.class)
                .setData(Utils.isStringValid(link) ? Uri.parse(link) : null);
        builder.setSmallIcon(R.drawable.icon)
                .setContentTitle(GBApplication.getAppName())
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (Utils.isStringValid(sound)) {
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + sound));
        }
        // A post with the same tag and id replaces the one shown.
        manager.notify(tag, id, builder.build());
    }
}
