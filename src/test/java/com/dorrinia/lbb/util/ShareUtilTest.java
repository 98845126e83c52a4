/*
 * Calls ShareUtil's static share methods against a launched BaseActivity and reads what it starts.
 * With no chooser in the package manager both shares return false and nothing starts; once the
 * system chooser is registered, each share starts a chooser that wraps the send intent.
 */
package com.dorrinia.lbb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {
    private BaseActivity activity;

    @Before
    public void launch() {
        // ShareUtil takes no activity, so it starts its chooser from this launched one, where the
        // tests read it.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @Test
    public void sharesFailWhenNoChooserResolves() {
        // Without a resolving chooser both calls return false, even with a null package.
        assertFalse(ShareUtil.shareText("Invite", null, "hi"));
        assertFalse(ShareUtil.shareApk("Game", null, ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sharesStartTheChooserWhenOneResolves() {
        // The system's chooser activity, as a device has it.
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers the chooser with an ACTION_CHOOSER filter in the default category, which is
        // what lets the share resolve.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(chooser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(chooser, filter);

        assertTrue(ShareUtil.shareText("Invite", "com.whatsapp", "hi"));
        // The chooser wraps the send intent in EXTRA_INTENT.
        Intent text = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain com.whatsapp hi", text.getType() + " " + text.getPackage() + " " + text.getStringExtra(Intent.EXTRA_TEXT));

        // A null package and an empty string still share; the stream is a FileProvider URI.
        assertTrue(ShareUtil.shareApk("Game", null, ""));
        Intent apk = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = apk.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.sylevik.share.villa.FileProvider", uri.getAuthority());
        assertEquals(Intent.ACTION_SEND, apk.getAction());
    }
}
