/*
 * Tests drive the download path end to end under Robolectric. DownloadWrapper.download queues a
 * DownloadManager request through the bound DownloadService. The test then plays the system's
 * part: it writes the cache file, fires content-change notifications and sends the completion
 * broadcast. JsEvents reads the resulting JS callbacks back out of the bridge. Each test starts
 * from a fresh activity and an emptied bridge queue, and the main looper must be idled after a
 * call before shadow state, such as the queued request, can be seen.
 */
package org.cocos2dx.javascript.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.cocos2dx.javascript.wrapper.js.JsEvents;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadWrapperTest {
    private static final String URL = "https://cdn.portal.example/game.apk";
    private BaseActivity activity;
    private DownloadManager manager;
    /**
     * tmp is the cache file DownloadManager is told to write into; dest is where the wrapper
     * copies it once the download succeeds.
     */
    private File tmp;
    private File dest;

    @Before
    public void launch() {
        // Robolectric creates the bound DownloadService and calls its onBind, as the system does.
        System.setProperty("robolectric.bindRealServices", "true");
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Drops any scripts the activity emitted while starting, so later drains see only events
        // the test caused.
        Cocos2dxJavascriptJavaBridge.drainEvaluated();
        manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        tmp = new File(activity.getCacheDir(), "game.apk.tmp");
        // dest lies under the app's external files dir, which the first test checks is what
        // getDownloadDirAbsPath returns.
        dest = new File(DownloadWrapper.getDownloadDirAbsPath(), "apks/game.apk");
    }

    @After
    public void unset() {
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void downloadReportsProgressThenSuccessAfterTheCopy() throws Exception {
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), DownloadWrapper.getDownloadDirAbsPath());
        DownloadWrapper.download("Game", URL, tmp.getPath(), dest.getPath());
        // The service binds and enqueues on the main looper, so it must be idled before request 0
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
        // Joining both values into one string compares the URL and the file URI of tmp in a single
        // assertion.
        assertEquals(URL + " " + Uri.fromFile(tmp), request.getUri() + " " + request.getDestination());

        // The host's part: DownloadManager writes the file, tells its observers, then broadcasts.
        Files.write(tmp.toPath(), new byte[]{7, 8, 9});
        // Three change events in a row show they are coalesced: exactly one progress event is
        // expected below.
        for (int i = 0; i < 3; i++) {
            activity.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        }
        // await returns every event seen up to the first progress one; the later drain is appended
        // so the count covers the whole window.
        List<String> progress = JsEvents.await("FFEvent.OnDownloading");
        assertEquals(URL, JsEvents.payload(progress, "FFEvent.OnDownloading").get("download_url"));
        // One poll a download, once a second, however many change events came.
        Thread.sleep(300);
        progress.addAll(JsEvents.drain());
        assertEquals(1, progress.stream().filter(e -> e.startsWith("FFEvent.OnDownloading ")).count());
        // The shadow request's status decides what the completion handler reports:
        // STATUS_SUCCESSFUL leads to the copy into dest, STATUS_FAILED to the failed event.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Id 0 matches the first request queued in the shadow manager.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));

        JSONObject success = JsEvents.payload(JsEvents.await("FFEvent.OnDownloadSuccess"), "FFEvent.OnDownloadSuccess");
        assertEquals(URL + " " + dest.getPath(), success.get("download_url") + " " + success.get("dest_file_abs_path"));
        // Three bytes were written to tmp, so a three-byte dest shows the whole file was copied.
        assertEquals(3, Files.readAllBytes(dest.toPath()).length);
        assertTrue(DownloadWrapper.isDownloadSuccess(URL, dest.getPath()));

        // Asked again, it answers at once without a new download.
        DownloadWrapper.download("Game", URL, tmp.getPath(), dest.getPath());
        JsEvents.await("FFEvent.OnDownloadSuccess");
        // Still one request: the second call found dest present and reported success without
        // queuing.
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertTrue(dest.delete());
        // The success check depends on dest existing, so deleting it turns the answer to false.
        assertFalse(DownloadWrapper.isDownloadSuccess(URL, dest.getPath()));
    }

    @Test
    public void aFailedDownloadIsReported() throws Exception {
        DownloadWrapper.download("Game", URL, tmp.getPath(), dest.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(shadowOf(manager).getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));

        JSONObject failed = JsEvents.payload(JsEvents.await("FFEvent.OnDownloadFailed"), "FFEvent.OnDownloadFailed");
        assertEquals(URL + " " + dest.getPath(), failed.get("download_url") + " " + failed.get("dest_file_abs_path"));
        assertFalse(dest.exists());

        // The failed download let go of the service, so the next one is queued.
        DownloadWrapper.download("Game", URL + "?b", tmp.getPath(), dest.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(manager).getRequestCount());
    }

    @Test
    public void aDestroyedServiceStopsPolling() throws Exception {
        // The service is built directly rather than through the wrapper, so the test holds its
        // controller and can destroy it while a poll is pending.
        Intent intent = new Intent(activity, DownloadService.class).putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_URL, URL)
                .putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_CACHE_FILE_PATH, tmp.getPath());
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, intent).create().bind();
        List<Integer> progress = new ArrayList<>();
        service.get().setDownloadListener(new DownloadListener() {
            public void onDownloadSuccess(String url, String filePath) {
            }

            public void onDownloadFailed(String url, String filePath) {
            }

            public void onProgress(String url, int bytesSoFar, int totalSize) {
                progress.add(bytesSoFar);
            }
        });
        activity.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        // Waits up to 5 s, idling the main looper every 20 ms, for the first progress callback
        // that the change notification triggers.
        for (long end = System.currentTimeMillis() + 5000; progress.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        service.unbind().destroy();
        // The poll runs once a second; after destroy no more progress comes.
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, progress.size());
    }

    @Test
    public void installAndStorePageStartTheirActivities() {
        // Only the install intent is checked: its APK MIME type and a data URI from the app's file
        // provider authority.
        DownloadWrapper.installApk(new File(activity.getCacheDir(), "game.apk").getPath());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.sylevik.share.villa.FileProvider", install.getData().getAuthority());

        // With no activity handling market: links, the call returns false and starts nothing.
        assertFalse(DownloadWrapper.openGpDetailPage("com.example.game"));
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        // Registers a store activity with a VIEW/DEFAULT filter for the market scheme, so the same
        // call now resolves and returns true.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, filter);
        assertTrue(DownloadWrapper.openGpDetailPage("com.example.game"));
        assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
