/*
 * Checks that reports reach the log server with their fields. Starting the app is expected to send
 * app_active with the channel id and to store a session time in app_sp_file. A login report then
 * carries mid and uid. Both TranReporter.reportPay and PayOrderReporter, given different
 * order-response types, must send pay_order_transaction with the same UPI fields.
 */
package app.pay.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import app.pay.handler.TranOpCallback;
import app.pay.report2.TranReporter;

import com.google.gson.Gson;
import com.lanrilin.fff.pay.FFPayWrapper;
import com.renvero.fenvinia.network.FenviNiaOdrResponse;
import com.renvero.mtpnosdk.network.MtpNoSdkOdrResponse;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.cocos2dx.javascript.wrapper.BaseApplication;

import pay.transaction.PayOrderReporter;
import paytest.PayKit;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class) // the bare application: LbbApplication reports its own app_active
public class PayReportTest {

    @Test
    public void reportsReachTheLogServerWithTheirFields() throws Exception {
        Application app = PayKit.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("ch1", PayKit.event("app_active").getString("channel_id"));
        assertTrue(app.getSharedPreferences("app_sp_file", 0).getLong("app_session_time", 0) > 0);

        FFPayWrapper.loginSucReport("m", "u1", "ch1");
        JSONObject login = PayKit.event("login_suc");
        assertEquals("m", login.getString("game_pay_mid"));
        assertEquals("u1", login.getString("uid"));

        TranOdr odr = PayKit.order("m", "r1");
        odr.setTranType("mtp");
        TranOpCallback upi = new TranOpCallback.UpiCallback("com.upi.app", PayReport.PayOption.PayLevel.levelOne);
        // The two reporters get different response types, FenviNiaOdrResponse and
        // MtpNoSdkOdrResponse, and are told apart by their order ids T1 and T2.
        TranReporter.reportPay(activity, odr, new Gson().fromJson("{\"order_id\":\"T1\"}", FenviNiaOdrResponse.class),
                PayReport.PayOption.fromOption(upi), upi);
        PayOrderReporter.reporter.reportPayOrder(activity, odr, new Gson().fromJson("{\"order_id\":\"T2\"}", MtpNoSdkOdrResponse.class),
                PayReport.PayOption.fromOption(upi), upi);
        for (String id : new String[]{"T1", "T2"}) {
            // Looking each event up by its order_id checks each reporter on its own.
            JSONObject sent = PayKit.event("pay_order_transaction", "order_id", id);
            assertEquals("mtp", sent.getString("pay_channel"));
            // The expected values trace back to the inputs: "mtp" from setTranType, "upi" from the
            // UpiCallback, and its package name as pay_order_name.
            assertEquals("upi", sent.getString("pay_type_name"));
            assertEquals("com.upi.app", sent.getString("pay_order_name"));
        }
    }
}
