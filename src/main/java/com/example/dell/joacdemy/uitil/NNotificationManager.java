/*
 * Posts status-bar notifications that open a given activity with a bundle of extras when tapped.
 * The constructor creates one notification builder, one task stack builder and one system
 * notification manager, and both methods reuse them, so each call overwrites the builder's icon,
 * text, auto-cancel and content intent before posting. The first method gives each post a
 * time-based id, so notifications pile up. The second always reuses one fixed id and request code,
 * so each post replaces the last.
 */
package com.example.dell.joacdemy.uitil;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.NotificationCompat;

import java.util.Date;

public class NNotificationManager {

    private Context mContext;
    /**
     * This fixed id is used only by showNotificationOneUpdated, and notifying again with the same
     * id updates the existing notification instead of adding one.
     */
    private int mNotificationID = 100;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    public static int REQUEST_CODE = 1991;
    /**
     * Created once and shared by calls, and each call adds the activity's parent stack and intent
     * to it, so its entries accumulate across calls.
     */
    private TaskStackBuilder stackBuilder;

    public NNotificationManager(Context context) {
        this.mContext = context;
        mBuilder = new NotificationCompat.Builder(context);
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        stackBuilder = TaskStackBuilder.create(mContext);
    }


    public void showNotification(String title, String text,
             Class activity, Bundle bundle, @DrawableRes int largeIcon, @DrawableRes int SmallIcon, boolean autoCancel) {

        // The large icon resource must resolve to a BitmapDrawable, otherwise this cast throws
        // ClassCastException.
        Bitmap icon = ((BitmapDrawable)mContext.getResources().getDrawable(largeIcon)).getBitmap();
        mBuilder.setSmallIcon(SmallIcon)
                .setLargeIcon(icon)
                .setContentTitle(title)
                .setContentText(text);

        mBuilder.setAutoCancel(autoCancel);

        mBuilder.setColor(Color.BLACK);


        Intent intent = new Intent(mContext, activity);
        intent.putExtras(bundle);

        stackBuilder.addParentStack(activity);
        stackBuilder.addNextIntent(intent);

        // notification id from the last nine digits of the current time
        String unique_int_string = String.valueOf(new Date().getTime());
        // Example: time 1700000012345 gives "000012345". Ids stay within 0 to 999999999 and recur
        // every 10^9 ms (about 11.6 days), and a repeated id replaces the notification shown.
        int unique_int = Integer.valueOf(unique_int_string.substring(unique_int_string.length()-9));

        // The id is the request code too, so each notification keeps its own extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                mContext, unique_int, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        mNotificationManager.notify(unique_int, mBuilder.build());
    }

    /**
     * Works the same as showNotification except for the id and request code: with REQUEST_CODE and
     * FLAG_UPDATE_CURRENT the single pending intent takes the new extras, and mNotificationID
     * makes this post replace the previous one.
     */
    public void showNotificationOneUpdated(String title, String text,
            Class activity, Bundle bundle, @DrawableRes int largeIcon, @DrawableRes int SmallIcon, boolean autoCancel) {

        Bitmap icon = ((BitmapDrawable)mContext.getResources().getDrawable(largeIcon)).getBitmap();
        mBuilder.setSmallIcon(SmallIcon)
                .setLargeIcon(icon)
                .setContentTitle(title)
                .setContentText(text);

        mBuilder.setAutoCancel(autoCancel);

        mBuilder.setColor(Color.BLACK);


        Intent intent = new Intent(mContext, activity);
        intent.putExtras(bundle);

        stackBuilder.addParentStack(activity);
        stackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                mContext, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        mNotificationManager.notify(mNotificationID, mBuilder.build());
    }

}
