/*
 * Sets up the pay SDK for tests and gives them ways to watch it. init starts the server once,
 * points NetConfig at it through a system property, registers two adapters and clears shared
 * static state, so it runs before a test uses order, waitFor or event. The local adapter "in"
 * offers three types, each served by a Method that creates a Handler. That handler records each
 * payment in paid and ends it according to outcome. event polls the server's logged events,
 * reading them under the server's lock.
 */
package paytest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import app.config.NetConfig;
import app.pay.adapter.TranAdapter;
import app.pay.adapter.TranMethod;
import app.pay.handler.BaseTranOdrImpl;
import app.pay.handler.TranOpCallback;
import app.pay.report.LaunchCallback;
import app.transaction.TranCallback;
import appres.TranSdk;
import appres.TranService;

import com.google.gson.Gson;
import com.renvero.fenvinia.FenviNiaAdapter;
import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.model.TranOption;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import logic.TranOptionLogic;
import payserver.PayServer;

/**
 * Test kit: the pay SDK initialised against the stand-in pay server, with one adapter ("in") whose
 * types mtp, webpay and direct are paid by a handler that ends each payment with {@link #outcome},
 * and the program's FenviNia channel (fc_web), whose method names the net-banking bank group.
 */
public final class PayKit {
    /**
     * Static and kept across tests, so one server serves the whole run; init starts it only while
     * this is null.
     */
    public static PayServer server;
    /** "success", "failure" or "cancel": how the handler ends a payment. */
    public static String outcome;
    /** type:kind of each payment the handler made, e.g. "mtp:upi". */
    public static final List<String> paid = new ArrayList<>();

    public static Application init() throws Exception {
        if (server == null) {
            server = PayServer.start();
        }
        // Points the SDK's network config at this server; it is set before the config is built and
        // passed to TranSdk.init.
        System.setProperty(NetConfig.SERVER_PROPERTY, server.url());
        Application app = RuntimeEnvironment.getApplication();
        // The adapter list is static, so it is emptied first; without this each init would
        // register the same adapters again.
        TranSdk.adapters.clear();
        TranSdk.registerAdapter(new Adapter());
        TranSdk.registerAdapter(new FenviNiaAdapter());
        TranSdk.init(app, new NetConfig.Builder().build(), "ch1");
        TranService.getInstance().setDebug(true);
        // Option configs and service states are static as well, and would carry over from earlier
        // tests unless cleared here.
        TranOptionLogic.configs.clear();
        TranService.getInstance().states.clear();
        // Locked on the server object, the same lock find holds while reading events.
        synchronized (server) {
            server.events.clear();
        }
        paid.clear();
        // Each test starts with payments succeeding; a test sets outcome afterwards to get
        // "failure" or "cancel".
        outcome = "success";
        return app;
    }

    public static TranOdr order(String mid, String id) {
        // Only mid and the merchant order id vary; every order is 10 INR for user u1 in country
        // "in".
        return new Gson().fromJson("{\"mid\":\"" + mid + "\",\"m_order_id\":\"" + id + "\",\"uid\":\"u1\",\"pay_amount\":\"10\","
                + "\"unit\":\"INR\",\"phone_number\":\"9000000001\",\"country\":\"in\"}", TranOdr.class);
    }

    /**
     * Polls up to 250 times with a 20 ms sleep, about 5 s, idling the main looper between checks
     * so posted callbacks run. It returns false on timeout rather than failing.
     */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return false;
    }

    /** The log_content of the first logged event with this action (and key = value, if given). */
    public static JSONObject event(String action, String... keyValue) throws InterruptedException {
        // A one-element array lets the lambda keep the match it found; it stays null if waitFor
        // times out, and null is then returned.
        JSONObject[] found = new JSONObject[1];
        waitFor(() -> (found[0] = find(action, keyValue)) != null);
        return found[0];
    }

    private static JSONObject find(String action, String[] keyValue) {
        synchronized (server) {
            for (JSONObject e : server.events) {
                JSONObject content = e.optJSONObject("log_content");
                // Only the first key/value pair is checked; with none given, any event with this
                // action and a log_content matches.
                if (action.equals(e.optString("action_code")) && content != null
                        && (keyValue.length == 0 || keyValue[1].equals(content.optString(keyValue[0])))) {
                    return content;
                }
            }
        }
        return null;
    }

    static final class Adapter extends TranAdapter {
        @Override
        public String channelTag() {
            return "in";
        }

        @Override
        public void registerTranTypes() {
            // Each type gets its own Method, so the Handler it creates knows which type it pays
            // and records it in paid.
            for (String type : new String[]{"mtp", "webpay", "direct"}) {
                supportTranTypes.put(type, new Method(type));
            }
        }
    }

    static final class Method implements TranMethod {
        final String type;

        Method(String type) {
            this.type = type;
        }

        public void initialize(Application application) { }

        public String getTranType() { return type; }

        public String getPlatformTag() { return null; }

        public boolean supportsCardTran() { return "direct".equals(type); }

        public boolean isEnabled() { return true; }

        public boolean isSupportedOption(TranOption option) { return true; }

        public boolean isOptionAvailable(TranOption option, String tag) { return true; }

        public String[] getUpiAppPackages(Context context) {
            List<String> packages = new ArrayList<>();
            for (ResolveInfo app : context.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), 0)) {
                packages.add(app.activityInfo.packageName);
            }
            return packages.toArray(new String[0]);
        }

        /**
         * Calls back at once, so launching never waits.
         */
        public void launchTran(Context context, TranOption option, String tag, LaunchCallback callback) { callback.onDone(); }

        public BaseTranOdrImpl createImpl(Activity activity, TranCallback callback) { return new Handler(activity, callback, type); }
    }

    static final class Handler extends BaseTranOdrImpl {
        final String type;
        TranOdr odr;

        Handler(Activity activity, TranCallback callback, String type) {
            super(activity, callback);
            this.type = type;
        }

        @Override
        public void startTran(TranOdr odr, TranOpCallback option) {
            // Kept for pay, which reads the merchant order id from it.
            this.odr = odr;
            option.onOrderCreated();
        }

        @Override
        public void payByUpi(TranOpCallback.UpiCallback cb) { pay(cb, "upi"); }

        @Override
        public void openWebPay(TranOpCallback.WebCallback cb) { pay(cb, "web"); }

        @Override
        public void payWithTaskInfo(TranOpCallback.TaskCallback cb) { pay(cb, "task"); }

        @Override
        public void payWithCard(TranOpCallback.CardCallback cb) { pay(cb, "card"); }

        void pay(TranOpCallback cb, String kind) {
            paid.add(type + ":" + kind);
            // The option callback hears first, then the transaction callback gets the outcome;
            // anything other than "success" or "cancel", such as "failure", goes to reportError
            // with code 4.
            cb.onSuccess();
            String id = odr.getmOdrId();
            if ("success".equals(outcome)) {
                callback.onSuccess(id);
            } else if ("cancel".equals(outcome)) {
                callback.onCancel(id);
            } else {
                reportError(4, "declined", id);
            }
        }
    }
}
