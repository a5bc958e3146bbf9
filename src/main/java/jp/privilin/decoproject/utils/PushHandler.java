/*
 * Turns a push intent into a notification plus an on-screen dialog. It reads the "ticker" and
 * "message" extras, posts a notification that opens StartAppActivity when tapped, and then starts
 * CallDialogActivity with the message. On API 16 and above it uses the compat builder with a
 * big-picture banner at maximum priority. Below API 16 it uses a custom RemoteViews layout with a
 * green LED. The two branches post under different notification ids, 100 and 1.
 */
package jp.privilin.decoproject.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;

import jp.privilin.decoproject.CallDialogActivity;
import jp.privilin.decoproject.R;
import jp.privilin.decoproject.StartAppActivity;

/**
 * Push通知ハンドラ.
 */
public class PushHandler {
    public static void showDialog(Context context, Intent intent) {
        int icon = R.mipmap.ic_launcher;
        // getExtras() is used directly, so the intent must carry extras. A missing key only gives
        // null text.
        String ticker = intent.getExtras().getString("ticker");
        String title = "GirlsCamera";
        String message = intent.getExtras().getString("message");

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= 16) {
            //Api 16 over(JellyBean想定)
            int smallIcon=R.mipmap.ic_launcher;
            // API 23 and above use a white camera drawable as the small icon in place of the
            // launcher icon.
            if (android.os.Build.VERSION.SDK_INT >=23) {
                smallIcon = R.drawable.ic_camera_white;
            }

            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification);
            Bitmap bigBanner = BitmapFactory.decodeResource(context.getResources(), R.drawable.xmas_banner);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setTicker(ticker)
                    .setContentTitle(title)
                    .setSmallIcon(smallIcon)
                    .setContentText(message)
                    .setWhen(System.currentTimeMillis())
                    .setLargeIcon(largeIcon)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                    .setContentInfo(null)
                    .setPriority(Notification.PRIORITY_MAX);

            NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();

            bigPicStyle
                    .bigPicture(bigBanner)
                    .setBigContentTitle(title)
                    .setSummaryText(message);

            mBuilder.setStyle(bigPicStyle);

            Intent notificationIntent = new Intent(context, StartAppActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses and updates the same
            // PendingIntent.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(contentIntent);

            // The fixed id 100 means a new push replaces the previous notification instead of
            // adding another.
            mNotificationManager.notify(100, mBuilder.build());
        } else {
            // Api 16 未満
            Notification notification = null;

            Intent notificationIntent = new Intent(context, StartAppActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_row);
            contentView.setImageViewResource(R.id.icon, R.drawable.notification);
            contentView.setTextViewText(R.id.title, title);
            contentView.setTextViewText(R.id.text, message);
            // Only the icon view gets this click handler; the whole notification also gets
            // contentIntent below.
            contentView.setOnClickPendingIntent(R.id.icon, contentIntent);

            try {
                // The class lookup only chooses the path. If Notification.Builder exists, the
                // compat builder is used; otherwise the old Notification constructor fills the
                // same fields by hand.
                @SuppressWarnings("unused")
                Class<?> classBilder = Class.forName("android.app.Notification$Builder");

                notification = new NotificationCompat.Builder(context)
                        .setContentIntent(contentIntent)
                        .setContent(contentView)
                        .setSmallIcon(icon)
                        .setTicker(ticker)
                        .setWhen(System.currentTimeMillis())
                        .getNotification();

            } catch (ClassNotFoundException e) {
                Crashlytics.logException(e);

                notification = new Notification(icon, ticker, System.currentTimeMillis());
                notification.contentIntent = contentIntent;
                notification.contentView = contentView;
            }

            // These LED settings apply to both pre-16 paths: green, on for 300 ms and off for 2000
            // ms.
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.ledARGB = Color.GREEN;
            notification.ledOnMS = 300;
            notification.ledOffMS = 2000;
            mNotificationManager.notify(1, notification);
        }

        Intent i = new Intent(context, CallDialogActivity.class);
        // NEW_TASK is required when starting an Activity from a non-Activity context. NO_HISTORY
        // drops the dialog from the back stack once the user leaves it.
        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("message", message);
        context.startActivity(i);
    }
}
