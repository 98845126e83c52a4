package channels;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.config.NetConfig;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import appres.TranSdk;
import appres.TranService;

import com.lanrilin.fff.pay.FFPayEvent;
import com.lanrilin.fff.pay.FFPayWrapper;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.javascript.wrapper.js.JsEvents;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.recyclerview.widget.RecyclerView;

import app.nativepay.NativeFragment;

import com.sylevik.share.xasd.pxfq.yap.mvp.main.NativeActivity;

import org.robolectric.shadows.ShadowPackageManager;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import logic.TranOptionLogic;
import paytest.PayKit;
import util.ClickGuard;
import payserver.PayServer;

/**
 * The host's part for the channel tests: the game started with the channels the manifest
 * registers, the pay SDK initialised against the stand-in server, this app's screens launched as
 * they are started and their results handed back to whoever started them.
 */
public final class ChannelRun {
    final Activity game;
    final Map<Activity, Object[]> callers = new HashMap<>();

    ChannelRun() throws Exception {
        // The server is started once and then shared by every run in this JVM.
        if (PayKit.server == null) {
            PayKit.server = PayServer.start();
        }
        System.setProperty(NetConfig.SERVER_PROPERTY, PayKit.server.url());
        // The system's part at launch: the manifest's startup provider runs the channels'
        // initializers (Robolectric creates no provider by itself). The adapter list and the
        // startup singleton outlive a test, so both start empty.
        TranSdk.adapters.clear();
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        Robolectric.setupContentProvider(InitializationProvider.class, "com.sylevik.share.villa.androidx-startup");
        game = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        FFPayWrapper.init(app, true, "ch1", "", "", "", "", "", "");
        // Configs, order states and queued JS are cleared after init, so nothing cached by an
        // earlier test answers this one.
        TranOptionLogic.configs.clear();
        TranService.getInstance().states.clear();
        Cocos2dxJavascriptJavaBridge.drainEvaluated();
    }

    /** The game's startPay with this order, and the pay screen it opens. */
    Activity startPay(String mid, String id) throws Exception {
        // Country "in" passes the country check that startPay applies.
        FFPayWrapper.startPay("{\"mid\":\"" + mid + "\",\"m_order_id\":\"" + id + "\",\"uid\":\"u1\",\"pay_amount\":\"10\","
                + "\"phone_number\":\"9990001111\",\"country\":\"in\"}");
        return next(game);
    }

    /** The screen `from` started for a result, launched; null when none was started in time. */
    Activity next(Activity from) throws Exception {
        // Reset so a stale outside app from an earlier call is never reported.
        lastOutside = null;
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        if (!PayKit.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivityForResult()) != null)) {
            return null;
        }
        Intent intent = started[0].intent;
        // An intent with no component, or one aimed at another package, belongs to an outside app.
        // It is recorded but not launched.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(from.getPackageName())) {
            lastOutside = started[0];
            return null;
        }
        // The screen is launched with the intent it was started with, so it reads the same extras.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(
                intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        // The caller, the request code and the controller, which finished uses to return the
        // result.
        callers.put(controller.get(), new Object[]{from, started[0].requestCode, controller});
        return controller.get();
    }

    /** An app outside this one that `next` met (a UPI or wallet app). */
    ShadowActivity.IntentForResult lastOutside;

    /** Closes a finished screen and hands its result to its caller; for the game, the JS event it got. */
    JSONObject finished(Activity screen) throws Exception {
        PayKit.waitFor(screen::isFinishing);
        Object[] caller = callers.remove(screen);
        ShadowActivity shadow = shadowOf(screen);
        ((ActivityController<?>) caller[2]).pause();
        // As Android does: the caller gets the result before the finished screen is destroyed.
        result((Activity) caller[0], (int) caller[1], shadow.getResultCode(), shadow.getResultIntent());
        ((ActivityController<?>) caller[2]).stop().destroy();
        // Only a result handed to the game produces a JS event.
        return caller[0] == game ? gameEvent() : null;
    }

    void result(Activity to, int request, int code, Intent data) {
        if (to == game) {
            // The game's results go through the wrapper, the way the host forwards them.
            FFPayWrapper.onActivityResult(request, code, data);
        } else {
            // onActivityResult is protected, so it is called by reflection.
            ReflectionHelpers.callInstanceMethod(Activity.class, to, "onActivityResult", ClassParameter.from(int.class, request),
                    ClassParameter.from(int.class, code), ClassParameter.from(Intent.class, data));
        }
        // Runs the work the result posted to the main thread before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    JSONObject gameEvent() {
        return JsEvents.payload(JsEvents.drain(), FFPayEvent.ON_PAY_RESULT_CALLBACK);
    }

    /** A UPI app the device has: it opens upi:// links. */
    public static void installUpiApp(String pkg) {
        installUpiApp(pkg, pkg);
    }

    public static void installUpiApp(String pkg, String label) {
        ComponentName app = new ComponentName(pkg, pkg + ".Pay");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "9.0.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("upi");
        pm.addIntentFilterForActivity(app, filter);
    }

    /** Clicks the first row of this view type on the native screen's option list. */
    static void clickRow(NativeActivity screen, int viewType) throws Exception {
        NativeFragment list = screen.listFragment;
        PayKit.waitFor(() -> list.adapter != null && list.adapter.getItemCount() > 0);
        RecyclerView rows = list.recyclerView;
        // Without measure and layout, no view holders are bound and
        // findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.adapter.getItemCount(); i++) {
            if (list.adapter.items.get(i).viewType == viewType) {
                click(rows.findViewHolderForAdapterPosition(i).itemView);
                return;
            }
        }
        StringBuilder types = new StringBuilder();
        list.adapter.items.forEach(item -> types.append(item.viewType).append(" "));
        throw new AssertionError("no row of type " + viewType + " in " + types);
    }

    /**
     * A user's click. Robolectric's clock stands still, so every click after the first would look
     * too fast: each click here starts, and leaves, the click guard unset.
     */
    public static void click(View view) {
        ReflectionHelpers.setStaticField(ClickGuard.class, "lastClick", 0L);
        view.performClick();
        ReflectionHelpers.setStaticField(ClickGuard.class, "lastClick", 0L);
    }

    /** The payer's part on the stand-in's payment page (a url, or ORDER/paid, ORDER/failed). */
    static void page(String url) throws Exception {
        if (!url.startsWith("http")) {
            // A relative path is taken as a path under /pay/ on the server.
            url = PayKit.server.url() + "/pay/" + url;
        }
        try (InputStream in = new URL(url).openStream()) {
            // The whole response is read, so the request has completed before this returns.
            while (in.read() >= 0) { }
        }
    }
}
