package app.pay.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import app.nativepay.HistoryLoadCallback;
import app.pay.handler.TranOpCallback;

import com.sylevik.share.xasd.pxfq.yap.model.NativeListData;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.model.TranOption;

import common.PrefStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import paytest.PayKit;

@RunWith(RobolectricTestRunner.class)
public class HistoryUtilTest {
    static final PayReport.PayOption.PayLevel ONE = PayReport.PayOption.PayLevel.levelOne;
    /**
     * Each restore adds exactly one entry, so the assertions compare the whole list in order.
     */
    final List<String> loaded = new ArrayList<>();
    final HistoryLoadCallback callback = new HistoryLoadCallback(null) {
        @Override
        public void onLoadSuccess(NativeListData data) { loaded.add(data.code); }

        @Override
        public void onLoadFail() { loaded.add("fail"); }
    };
    Application app;
    TranOdr odr;

    @Before
    public void setUp() throws Exception {
        app = PayKit.init();
        odr = PayKit.order("m", "h1");
        odr.setTranType("mtp");
    }

    /**
     * restoreHistory answers asynchronously; count is the total number of answers expected so far
     * in the test, not the number for this call.
     */
    private void restore(int count) throws InterruptedException {
        HistoryUtil.restoreHistory(odr, true, callback);
        assertTrue(PayKit.waitFor(() -> loaded.size() == count));
    }

    @Test
    public void upiHistoryNeedsTheAppStillInstalled() throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.upi.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.upi.app";
        info.applicationInfo.nonLocalizedLabel = "UPI App";
        pm.installPackage(info);
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.upi.app";
        handler.activityInfo.name = "com.upi.app.Pay";
        handler.activityInfo.applicationInfo = info.applicationInfo;
        Intent upi = new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay"));
        pm.addResolveInfoForIntent(upi, handler);

        // Saved for tran type "mtp", the same type setUp gives the order.
        HistoryUtil.saveHistory(app, "mtp", TranOption.UPI, new TranOpCallback.UpiCallback("com.upi.app", ONE));
        restore(1);
        pm.removeResolveInfosForIntent(upi, "com.upi.app");
        pm.removePackage("com.upi.app");
        // With the app gone, the saved UPI choice can no longer be restored, so the callback
        // records "fail".
        restore(2);
        assertEquals(Arrays.asList("com.upi.app", "fail"), loaded);

        // Clearing with a matching option leaves the text "null" stored under historyTranOption.
        HistoryUtil.clearHistoryIfMatch(TranOption.UPI, new TranOpCallback.UpiCallback("com.upi.app", ONE));
        assertEquals("null", PrefStore.getString(app, "historyTranOption", null));
    }

    @Test
    public void walletAndBankHistoryNeedTheServersList() throws Exception {
        HistoryUtil.saveHistory(app, "mtp", TranOption.MELRIVO, new TranOpCallback.TaskCallback("Paytm", "1001", TranOption.MELRIVO, ONE, "i"));
        restore(1);
        // The order's tran type is switched to match the fc_web save before restoring, then
        // switched back to mtp.
        odr.setTranType("fc_web");
        HistoryUtil.saveHistory(app, "fc_web", TranOption.NB, new TranOpCallback.TaskCallback("HDFC", "HDFC", TranOption.NB, ONE, "i"));
        restore(2);
        odr.setTranType("mtp");
        // The test expects this wallet code not to be found, so the restore fails and the stored
        // option is reset to "null".
        HistoryUtil.saveHistory(app, "mtp", TranOption.MELRIVO, new TranOpCallback.TaskCallback("Airtel", "1005", TranOption.MELRIVO, ONE, "i"));
        restore(3);
        assertEquals(Arrays.asList("1001", "HDFC", "fail"), loaded);
        assertEquals("null", PrefStore.getString(app, "historyTranOption", null));
    }
}
