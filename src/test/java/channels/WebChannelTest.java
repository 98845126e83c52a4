package channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.transaction.TranCallback;
import appres.TranSdk;

import com.google.gson.Gson;
import com.renvero.webyap.yap.network.WebOdrResponse;
import com.sylevik.share.xasd.pxfq.yap.model.TranError;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.mvp.main.NativeActivity;
import com.sylevik.share.xasd.pxfq.yap.mvp.web.WebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import webpay.WebTranImpl;

@RunWith(RobolectricTestRunner.class)
public class WebChannelTest {

    @Test
    public void webPageEndsInTheGameAsPaidFailedOrBack() throws Exception {
        ChannelRun run = new ChannelRun();
        List<String> types = new ArrayList<>();
        TranSdk.getAdapters().forEach(a -> types.addAll(a.supportTranTypes.keySet()));
        assertEquals("[mtp, ipu, fc_web, webpay]", types.toString());
        String[][] cases = {{"w1", "/paid", "0"}, {"w2", "/failed", "1"}, {"w3", "", "2"}};
        for (String[] c : cases) {
            Activity screen = run.startPay("simple_mid", c[0]);
            WebActivity page = (WebActivity) run.next(screen);
            String url = shadowOf(page.webView).getLastLoadedUrl();
            assertTrue(url, url.startsWith(paytest.PayKit.server.url() + "/pay/T"));
            if (!c[1].isEmpty()) {
                ChannelRun.page(url + c[1]);
            }
            page.onBackPressed();
            run.finished(page);
            JSONObject event = run.finished(screen);
            assertEquals(c[0], Integer.parseInt(c[2]), event.getInt("code"));
            assertEquals(c[0], event.getString("order_id"));
        }
    }
}
