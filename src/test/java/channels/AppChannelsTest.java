/*
 * Robolectric tests that pay orders end to end through each channel, starting from the game's
 * startPay. ChannelRun launches each screen that is started and hands its result back to the
 * screen that started it. The server's payment outcome, set through ChannelRun.page, decides the
 * game's code: 0 for paid, 1 for failed, and 2 when the payer leaves or nothing is marked. The upi
 * helper drives the UPI-app path that the mtp, ipu and fc mids share.
 */
package channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.adapter.HeaderAdapter;
import appres.TranService;

import com.sylevik.share.xasd.pxfq.yap.mvp.card.CardActivity;
import com.sylevik.share.xasd.pxfq.yap.mvp.card.option.CardOptionActivity;
import com.sylevik.share.xasd.pxfq.yap.mvp.main.NativeActivity;
import com.sylevik.share.xasd.pxfq.yap.mvp.web.WebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import paytest.PayKit;

/**
 * MTP, IPU and FenviNia from the game's startPay: the order on the stand-in, the app or page opened
 * for request 10005, the status query when it returns, and the game's code.
 */
@RunWith(RobolectricTestRunner.class)
public class AppChannelsTest {

    @Test
    public void mtpPaysInThePaytmAppOrItsWebPageOrAUpiApp() throws Exception {
        // Each ChannelRun resets the adapters, configs and order state that outlive a test.
        ChannelRun run = new ChannelRun();
        Activity screen = run.startPay("simple_mtp", "m1");
        WebActivity page = (WebActivity) run.next(screen);
        // With no wallet app installed, simple_mtp loads its hosted page with the mid and an order
        // id starting with PT.
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith("https://securegw.paytm.in/theia/api/v1/showPaymentPage?mid=simple_mtp&orderId=PT"));
        // Leaving the page unpaid ends with game code 2.
        page.onBackPressed();
        run.finished(page);
        assertEquals(2, run.finished(screen).getInt("code"));

        // Once this package is installed, the same mid leaves the app with request 10005, so next
        // returns null and lastOutside holds the outgoing intent.
        ChannelRun.installUpiApp("net.one97.paytm");
        screen = run.startPay("simple_mtp", "m2");
        assertNull(run.next(screen));
        Intent paytm = run.lastOutside.intent;
        assertEquals("net.one97.paytm.AJRRechargePaymentActivity", paytm.getComponent().getClassName());
        assertEquals(10005, run.lastOutside.requestCode);
        assertEquals("10", paytm.getStringExtra("price"));
        assertEquals("simple_mtp", paytm.getStringExtra("mid"));
        // The first character of the orderid extra is dropped to get the id the server marks paid;
        // returning RESULT_OK then gives code 0.
        ChannelRun.page(paytm.getStringExtra("orderid").substring(1) + "/paid");
        run.result(screen, 10005, Activity.RESULT_OK, null);
        assertEquals(0, run.finished(screen).getInt("code"));

        assertEquals(1, upi(run, "native_mtp", "m3", "/failed").getInt("code"));
    }

    @Test
    public void ipuPaysInTheChosenUpiApp() throws Exception {
        ChannelRun run = new ChannelRun();
        assertEquals(0, upi(run, "native_ipu", "i1", "/paid").getInt("code"));
        // An empty outcome leaves the payment unmarked, so returning from the app gives code 2
        // instead of 0.
        assertEquals(2, upi(run, "native_ipu", "i2", "").getInt("code"));
    }

    @Test
    public void fenviNiaPaysOnItsPageInAUpiAppOrByNetBanking() throws Exception {
        ChannelRun run = new ChannelRun();
        Activity screen = run.startPay("simple_fc", "f1");
        WebActivity page = (WebActivity) run.next(screen);
        // The hosted page's own url plus /paid marks it paid on the server.
        ChannelRun.page(shadowOf(page.webView).getLastLoadedUrl() + "/paid");
        page.onBackPressed();
        run.finished(page);
        assertEquals(0, run.finished(screen).getInt("code"));

        assertEquals(1, upi(run, "native_fc", "f2", "/failed").getInt("code"));

        NativeActivity list = (NativeActivity) run.startPay("native_fc", "f3");
        // The row of view type 7 opens a WebActivity page for the order from the native list.
        ChannelRun.clickRow(list, 7);
        page = (WebActivity) run.next(list);
        ChannelRun.page(shadowOf(page.webView).getLastLoadedUrl() + "/paid");
        page.onBackPressed();
        run.finished(page);
        // The native screen sets result 10002 once the page reports paid; waiting for it lets back
        // close the list with that result, giving code 0.
        PayKit.waitFor(() -> shadowOf(list).getResultCode() == 10002);
        list.onBackPressed();
        assertEquals(0, run.finished(list).getInt("code"));

        // A new card (the stand-in's saved card listed before the add row), paid on its page, with
        // the program's own debug setting (LbbConfig.isDebug()).
        TranService.getInstance().setDebug(false);
        NativeActivity cardList = (NativeActivity) run.startPay("native_fc", "f4");
        ChannelRun.clickRow(cardList, 9);
        CardOptionActivity cards = (CardOptionActivity) run.next(cardList);
        // The card list fills asynchronously; of its two rows, position 1 is the add row.
        assertTrue(PayKit.waitFor(() -> cards.recyclerView.getAdapter() != null));
        HeaderAdapter<?, ?> rows = (HeaderAdapter<?, ?>) cards.recyclerView.getAdapter();
        assertEquals(2, rows.items.size());
        cards.onItemClick(null, rows.items.get(1), 1);
        CardActivity form = (CardActivity) run.next(cards);
        form.cardNumberView.setText("4111111111111111");
        form.expiryView.setText("1299");
        form.cvvEdit.setText("123");
        form.cardNameEdit.setText("Asha Rao");
        ChannelRun.click(form.confirmButton);
        // Confirming the card opens its page from the native list, not from the form.
        page = (WebActivity) run.next(cardList);
        ChannelRun.page(shadowOf(page.webView).getLastLoadedUrl() + "/failed");
        page.onBackPressed();
        run.finished(page);
        // A failed page sets 10001 on the list, which reaches the game as code 1 with err_code 4.
        PayKit.waitFor(() -> shadowOf(cardList).getResultCode() == 10001);
        cardList.onBackPressed();
        JSONObject failed = run.finished(cardList);
        assertEquals(1, failed.getInt("code"));
        assertEquals(4, failed.getInt("err_code"));
    }

    /** Pays order id on the native screen of mid with the UPI app row; the game's event. */
    static JSONObject upi(ChannelRun run, String mid, String id, String outcome) throws Exception {
        ChannelRun.installUpiApp("com.phonepe.app");
        NativeActivity screen = (NativeActivity) run.startPay(mid, id);
        ChannelRun.clickRow(screen, 3);
        assertNull(run.next(screen));
        ShadowActivity.IntentForResult app = run.lastOutside;
        assertEquals("com.phonepe.app", app.intent.getComponent().getPackageName());
        assertEquals(10005, app.requestCode);
        // The app gets a upi link whose tn parameter is passed to page with the outcome appended,
        // marking that payment paid or failed.
        Uri link = app.intent.getData();
        assertEquals("upi", link.getScheme());
        if (!outcome.isEmpty()) {
            ChannelRun.page(link.getQueryParameter("tn") + outcome);
        }
        // Reading the result code first lets the wait detect the change made after the app
        // returns.
        int before = shadowOf(screen).getResultCode();
        run.result(screen, 10005, Activity.RESULT_OK, null);
        PayKit.waitFor(() -> shadowOf(screen).getResultCode() != before);
        screen.onBackPressed();
        return run.finished(screen);
    }
}
