/*
 * Runs each TranOpCallback's execute against an order registered with a ReportEvent. It checks
 * which handler paid, which events were sent, what the TranCallback heard and which TranListener
 * steps ran. PayKit.outcome sets how the next payment ends, and PayKit.paid lists each payment as
 * "<tran type>:<kind>". setUp registers order p1, so every execute("p1", ...) finds it through
 * TranService.
 */
package app.pay.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.pay.handler.TranOpCallback;
import app.pay.report.PayReport;
import app.transaction.TranListener;

import appres.TranCallback;
import appres.TranService;

import com.sylevik.share.xasd.pxfq.yap.model.TranError;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.model.TranOption;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import paytest.PayKit;

@RunWith(RobolectricTestRunner.class)
public class ReportEventTest {
    /**
     * screen records TranCallback outcomes in order, and ui records TranListener steps.
     */
    final List<String> screen = new ArrayList<>();
    final List<String> ui = new ArrayList<>();
    Activity activity;
    TranOdr odr;

    @Before
    public void setUp() throws Exception {
        PayKit.init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ReportEvent gets the TranCallback through this ConfigHolder at construction.
        ConfigHolder holder = new ConfigHolder();
        holder.config = new TranCallback() {
            public void onSuccess(String id) { screen.add("success " + id); }
            public void onError(String id, TranError e) { screen.add("error " + e.getCode()); }
            public void onTranPending(String id, String msg) { screen.add("pending"); }
            public void onBackPressedCancel(String id) { screen.add("back " + id); }
            public void onTranCancel(String id) { screen.add("cancel"); }
        };
        odr = PayKit.order("m", "p1");
        odr.setTranType("mtp");
        ReportEvent event = new ReportEvent(activity, holder);
        event.setOrder(odr);
        // saveState ties order id p1 to this event and order; each execute below looks them up by
        // that id.
        TranService.getInstance().saveState("p1", event, odr, 999);
    }

    private TranListener listener() {
        return new TranListener() {
            public void onStart() { ui.add("start"); }
            public void onSuccess() { ui.add("open"); }
            public void onFailed() { ui.add("failed"); }
        };
    }

    @Test
    public void chosenOptionIsPaidByItsTypesHandler() throws Exception {
        // With the default outcome the UPI payment succeeds: result "1" is reported and the
        // callback hears "success p1".
        new TranOpCallback.UpiCallback("com.upi.app", PayReport.PayOption.PayLevel.levelOne).execute("p1", listener(), activity);
        assertSame(TranOption.UPI, TranService.getInstance().getOption("p1"));
        JSONObject order = PayKit.event("pay_order", "m_order_id", "p1");
        assertEquals("mtp", order.getString("pay_channel"));
        assertEquals("upi", order.getString("pay_type_name"));
        assertEquals("com.upi.app", order.getString("pay_order_name"));
        assertNotNull(PayKit.event("pay_order_transaction_result", "result", "1"));

        // Setting outcome before execute decides how that payment ends: "failure" gives result "2"
        // with err_code "4", heard as "error 4".
        PayKit.outcome = "failure";
        new TranOpCallback.TaskCallback("HDFC", "HDFC", TranOption.NB, PayReport.PayOption.PayLevel.levelTwo, "i")
                .execute("p1", listener(), activity);
        assertEquals("4", PayKit.event("pay_order_transaction_result", "result", "2").getString("err_code"));

        // A cancelled payment gives result "3" and reaches the callback as a back press carrying
        // the order id.
        PayKit.outcome = "cancel";
        new TranOpCallback.WebCallback().execute("p1", listener(), activity);
        assertNotNull(PayKit.event("pay_order_transaction_result", "result", "3"));

        // Each payment is made by the handler for the order's tran type plus the option kind.
        assertEquals(Arrays.asList("mtp:upi", "mtp:task", "mtp:web"), PayKit.paid);
        assertEquals(Arrays.asList("success p1", "error 4", "back p1"), screen);
        // Each execute calls onStart and then onSuccess once the payment opens; the failed payment
        // adds onFailed after that.
        assertEquals(Arrays.asList("start", "open", "start", "open", "failed", "start", "open"), ui);
    }

    @Test
    public void typeNoAdapterServesFailsTheOrder() throws Exception {
        // No handler serves tran type "zzz", so the card payment fails with code 6 and nothing is
        // paid.
        odr.setTranType("zzz");
        new TranOpCallback.CardCallback("12", "123", "30", "4111111111111111", "A B").execute("p1", listener(), activity);
        // An id with no saved order also fails at the listener, but the callback hears nothing, as
        // screen holds only the one error.
        new TranOpCallback.WebCallback().execute("gone", listener(), activity);
        assertTrue(PayKit.paid.isEmpty());
        assertEquals(Arrays.asList("error 6"), screen);
        assertEquals(Arrays.asList("start", "failed", "failed"), ui);
        assertEquals("6", PayKit.event("pay_order_fail", "m_order_id", "p1").getString("err_code"));
    }
}
