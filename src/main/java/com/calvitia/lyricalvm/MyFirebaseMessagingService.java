/*
 * Turns a data push into a notification for one template. The "noo" value is parsed into the
 * static templateNumber, where other screens can read it. The notification's tap intent opens
 * NotificationMoveActivity and carries no extras, so the number reaches that screen only through
 * the static field.
 */
package com.calvitia.lyricalvm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.calvitia.lyricalvm.activity.NotificationMoveActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * A push message names a template by its number ("noo"); the notification's tap opens
 * NotificationMoveActivity, which downloads that template.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Holds only the number from the latest push, because each message overwrites it.
     */
    public static int templateNumber;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String number = remoteMessage.getData().get("noo");
        // A message without a "noo" entry produces no notification and leaves templateNumber
        // unchanged.
        if (number == null) {
            return;
        }
        // A non-numeric value such as "12a" makes parseInt throw NumberFormatException, which ends
        // the callback before any notification is posted.
        templateNumber = Integer.parseInt(number);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8 and later a notification shows only on an existing channel. Creating
            // "4566" again on every message leaves the existing channel in place.
            manager.createNotificationChannel(new NotificationChannel("4566", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = new Intent(this, NotificationMoveActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The template number is used as the request code, so pending intents for different
        // templates are kept apart. FLAG_ONE_SHOT lets the intent fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, templateNumber, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "4566")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.push_msg))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The id is fixed, so a new push replaces the previous notification instead of adding a
        // second one.
        manager.notify(2001, builder.build());
    }
}
