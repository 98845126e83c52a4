/*
 * Receives Firebase Cloud Messaging callbacks and turns messages that carry a notification payload
 * into a system notification that opens LbbActivity in a fresh task. onMessageReceived logs every
 * message field only when LbbConfig.isDebug() is true. It then hands the notification part to
 * showNotification, which makes sure the default channel exists before posting under a fixed ID.
 * Data-only messages produce no notification, and token refreshes and deleted-message events are
 * only logged.
 */
package com.dorrinia.lbb.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dorrinia.lbb.LbbActivity;
import com.dorrinia.lbb.LbbConfig;
import com.sylevik.share.villa.R;

import logging.AppLogger;

public class AppFirebaseMessagingService extends FirebaseMessagingService {

    private void createNotificationChannel() {
        // Channels exist only from API 26; older versions ignore the builder's channel ID.
        // Recreating an existing channel keeps its importance and only refreshes its name and
        // description, so this can run for every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            final String channelId = getString(R.string.fcm_default_notification_channel_id);
            final String channelName = getString(R.string.fcm_default_notification_channel_name);
            final String channelDescription = getString(R.string.fcm_default_notification_channel_desc);
            final NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(channelDescription);

            final NotificationManager notificationManager = getSystemService(NotificationManager.class);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

    }

    private void showNotification(RemoteMessage.Notification notification) {
        // Runs before posting so that on API 26+ the channel named in the builder exists; a
        // notification sent to a missing channel is not shown.
        createNotificationChannel();

        final Intent intent = new Intent(this, LbbActivity.class);
        // NEW_TASK is required to start an activity from a service context, and CLEAR_TASK clears
        // that task so a tap starts fresh at LbbActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_ONE_SHOT means every notification shares one PendingIntent
        // slot, and it can be used only once.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        final Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // PRIORITY_HIGH and setSound apply only below API 26; from then on the channel's
        // IMPORTANCE_DEFAULT and sound decide. Auto-cancel removes the notification when it is
        // tapped.
        final NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, getResources().getString(R.string.fcm_default_notification_channel_id))
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(notification.getTitle())
                        .setContentText(notification.getBody())
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent);

        final NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            // With the fixed ID 0, each new notification replaces the previous one instead of
            // stacking.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        // Called when the server dropped pending messages for this device; nothing is recovered,
        // it is only logged.
        AppLogger.e("FCM onDeletedMessages");
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        if (LbbConfig.isDebug()) {
            AppLogger.e("FCM onMessageReceived" +
                    "\ngetMessageId: " + message.getMessageId() +
                    "\ngetMessageType: " + message.getMessageType() +
                    "\ngetCollapseKey: " + message.getCollapseKey() +
                    "\ngetData: " + message.getData() +
                    "\ngetFrom: " + message.getFrom() +
                    "\ngetOriginalPriority: " + message.getOriginalPriority() +
                    "\ngetPriority: " + message.getPriority() +
                    "\ngetSenderId: " + message.getSenderId() +
                    "\ngetSentTime: " + message.getSentTime() +
                    "\ngetTo: " + message.getTo() +
                    "\ngetTtl: " + message.getTtl());
        }

        // getNotification() is null for data-only messages, so they are dropped. While the app is
        // in the background, Firebase shows notification messages itself without calling this
        // method, so this path mainly covers the foreground.
        final RemoteMessage.Notification notification = message.getNotification();
        if (notification != null) {
            showNotification(notification);
        }
    }

    @Override
    public void onNewToken(String token) {
        // The new token is only logged; nothing here sends it to a server.
        AppLogger.e("FCM Refreshed token: %s", token);
    }

}
