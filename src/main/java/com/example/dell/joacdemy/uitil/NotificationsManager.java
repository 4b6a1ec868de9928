/*
 * Posts notifications with the app's round launcher icon, a black accent and auto-cancel, through
 * three overloads that differ in how the tap intent is built. One opens an activity with a "Data"
 * string, one opens an activity with no extras and plays a sound, and one sends an action intent
 * with a caller-named extra and plays a sound. The constructor creates a single builder,
 * notification manager and task stack builder that all calls share, so every call rewrites the
 * builder's fields before posting. Ids come from the last nine digits of the current time, so
 * successive posts normally appear side by side instead of replacing each other.
 */
package com.example.dell.joacdemy.uitil;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.crashlytics.android.Crashlytics;
import com.example.dell.joacdemy.R;

import java.util.Date;

public class NotificationsManager {

    private Context mContext;
    private int mNotificationID = 100;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    private TaskStackBuilder stackBuilder;

    public NotificationsManager(Context context) {
        this.mContext = context;
        mBuilder = new NotificationCompat.Builder(context);
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        stackBuilder = TaskStackBuilder.create(mContext);
    }


    /**
     * The data string is stored in the tap intent under the extra key "Data", and each call adds
     * the activity's parent stack to the shared task stack builder.
     */
    public void showNotificationDefault(String title, String text,
                                        Class activity, String data) {

        Bitmap icon = ((BitmapDrawable)mContext.getResources().getDrawable(R.mipmap.new_app_icom_2_round)).getBitmap();
        mBuilder.setSmallIcon(R.mipmap.new_app_icom_2_round)
                .setLargeIcon(icon)
                .setContentTitle(title)
                .setContentText(text);

        mBuilder.setAutoCancel(true);

        mBuilder.setColor(Color.BLACK);

        Intent intent = new Intent(mContext, activity);
        intent.putExtra("Data", data);

        stackBuilder.addParentStack(activity);
        stackBuilder.addNextIntent(intent);

        // notification id from the last nine digits of the current time
        String unique_int_string = String.valueOf(new Date().getTime());
        // Last nine digits of the epoch milliseconds, e.g. 1700000012345 gives 12345. Ids repeat
        // every 10^9 ms (about 11.6 days), and a repeated id replaces the shown notification.
        int unique_int = Integer.valueOf(unique_int_string.substring(unique_int_string.length() - 9));

        // The notifications that carry data use their id as the request code, so with
        // FLAG_UPDATE_CURRENT each pending intent keeps its own extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, unique_int,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        mNotificationManager.notify(unique_int, mBuilder.build());
    }

    public void showNotificationDefault(String title, String text,
                                        Class activity, Context context) {

        Bitmap icon = ((BitmapDrawable)mContext.getResources().getDrawable(R.mipmap.new_app_icom_2_round)).getBitmap();
        mBuilder.setSmallIcon(R.mipmap.new_app_icom_2_round)
                .setLargeIcon(icon)
                .setContentTitle(title)
                .setContentText(text);

        mBuilder.setAutoCancel(true);

        mBuilder.setColor(Color.BLACK);

        Intent intent = new Intent(mContext, activity);

        // Every call of this overload uses request code 0, so FLAG_UPDATE_CURRENT reuses one
        // pending intent, and since the intent has no extras, nothing is lost.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        // The id comes from the same nine-digit time scheme as the first overload, but here it is
        // used only for the notification and not as the request code.
        String unique_int_string = String.valueOf(new Date().getTime());
        int unique_int = Integer.valueOf(unique_int_string.substring(unique_int_string.length()-9));

        mNotificationManager.notify(unique_int, mBuilder.build());
        // The sound plays with the caller's context, and a null ringtone or a playback failure
        // lands in the catch after the notification has already been posted.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds an implicit intent from the action so that any matching activity opens, puts the
     * extra under the caller's extraName, and sets isFromOS to false.
     */
    public void showNotificationDefault(String title, String text, String action, Context context, String extra, String extraName) {

        Bitmap icon = ((BitmapDrawable)mContext.getResources().getDrawable(R.mipmap.new_app_icom_2_round)).getBitmap();
        mBuilder.setSmallIcon(R.mipmap.new_app_icom_2_round)
                .setLargeIcon(icon)
                .setContentTitle(title)
                .setContentText(text);

        mBuilder.setAutoCancel(true);

        mBuilder.setColor(Color.BLACK);

        Intent intent;
        // The intent is built for the action. If it is null or empty, the intent is bare, with
        // no action and no extras.
        if(action != null && !action.isEmpty()){
            intent = new Intent(action);

            intent.putExtra(extraName, extra);
            intent.putExtra("isFromOS",false);
        }
        else
            intent = new Intent();

        String unique_int_string = String.valueOf(new Date().getTime());
        int unique_int = Integer.valueOf(unique_int_string.substring(unique_int_string.length()-9));

        // The time id doubles as the request code, so each post gets its own pending intent with
        // its own extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, unique_int,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        mNotificationManager.notify(unique_int, mBuilder.build());
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();
        } catch (Exception e) {
            // Failures here are also reported to Crashlytics, while the second overload only
            // prints the stack trace.
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

}
