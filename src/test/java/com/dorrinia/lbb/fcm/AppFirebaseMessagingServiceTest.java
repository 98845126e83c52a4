/*
 * Passes remote messages to AppFirebaseMessagingService and reads what it posts. A message with
 * only data posts no notification, while one with the gcm.n title and body posts one on the
 * default channel whose tap intent opens LbbActivity in a new, cleared task. A new token is only
 * written to the log.
 */
package com.dorrinia.lbb.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorrinia.lbb.LbbActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppFirebaseMessagingServiceTest {

    @Test
    public void notificationPartIsPostedDataOnlyIsDroppedTokenIsLogged() {
        AppFirebaseMessagingService service = Robolectric.setupService(AppFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle data = new Bundle();
        data.putString("reward", "gold");
        // A message with only data fields has no notification part, so notification id 0 stays
        // empty.
        service.onMessageReceived(new RemoteMessage(data));
        assertNull(shadowOf(manager).getNotification(0));

        Bundle push = new Bundle();
        // The gcm.n.* keys are where a RemoteMessage bundle carries the notification title and
        // body.
        push.putString("gcm.n.title", "Daily bonus");
        push.putString("gcm.n.body", "Come back for coins");
        service.onMessageReceived(new RemoteMessage(push));
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("default_channel", shown.getChannelId());
        assertEquals("Daily bonus", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back for coins", shown.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent is the one the notification starts when tapped.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(LbbActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, open.getFlags());
        // Android 12+ rejects a PendingIntent without a mutability flag.
        assertTrue((shadowOf(shown.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);

        service.onNewToken("tok-1");
        // The token is checked only through the log line.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("FCM Refreshed token: tok-1")));
    }
}
