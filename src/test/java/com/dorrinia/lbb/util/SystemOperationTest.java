/*
 * Calls SystemOperation's static helpers, which act on a launched BaseActivity. The first test
 * covers screen orientation codes, clipboard round trips, the refer code kept from the clipboard,
 * and vibration length. The second writes a one-byte image to the cache dir and checks that image,
 * URL and image-with-text shares each start a chooser wrapping the right send intent.
 */
package com.dorrinia.lbb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Vibrator;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SystemOperationTest {
    private BaseActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @Test
    public void orientationClipboardReferCodeAndVibrator() {
        // Code 1 asks for landscape, code 2 for portrait.
        SystemOperation.changeOrientation(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        SystemOperation.changeOrientation(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        SystemOperation.copyToClipboard("hello");
        assertEquals("hello", SystemOperation.getCopyFromClipboard());

        // The player copied an invite's code before opening the game; it is read on window focus.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("invite", " GAME42 "));
        // Reads the code at this moment and keeps it trimmed, so the later clip below does not
        // change what is returned.
        ReferCodeClipboard.readReferCode(activity);
        clipboard.setPrimaryClip(ClipData.newPlainText("other", "later text"));
        assertEquals("GAME42", SystemOperation.getReferCodeFromClipBoard());

        SystemOperation.vibrator(300);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The requested length in milliseconds is passed through unchanged.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void sharesStartAChooserWithAFileProviderUri() throws Exception {
        File image = new File(activity.getCacheDir(), "shot.png");
        // One byte is enough; only the file's path and URI are used.
        Files.write(image.toPath(), new byte[]{1});

        SystemOperation.shareImg(image.getPath(), "com.whatsapp");
        Intent send = target(shadowOf(activity).getNextStartedActivity());
        assertEquals("image/* com.whatsapp", send.getType() + " " + send.getPackage());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.sylevik.share.villa.FileProvider", uri.getAuthority());

        // A null package leaves the target open to any app; the title is set on the chooser
        // itself.
        SystemOperation.shareUrl("https://invite.portal.example/?c=1", null, "Invite");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Invite", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        assertEquals("https://invite.portal.example/?c=1", target(chooser).getStringExtra(Intent.EXTRA_TEXT));

        SystemOperation.shareImageAndText("Join me", image.getPath(), null, "Share");
        send = target(shadowOf(activity).getNextStartedActivity());
        // Image with text goes out as ACTION_SEND_MULTIPLE with a stream list of one URI.
        assertEquals(Intent.ACTION_SEND_MULTIPLE + " Join me", send.getAction() + " " + send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    /**
     * Fails unless the intent is a chooser, then returns the intent it wraps.
     */
    private static Intent target(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
