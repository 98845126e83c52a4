/*
 * Collects an analytics event with device and app details, turns it into JSON and sends it through
 * LogReportRequest. report drives the flow: buildParams makes a flat list of strings, printParams
 * traces it, toJson turns it into a JSON array string, and buildRequest wraps that string in
 * request_time, log_id and log_data pairs. The send uses a LogReportCallback, which resends on
 * failure and counts attempts in this tracker's retryCount; report resets that count to zero
 * before each send.
 */
package analytics;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.net.CardUtils;

import app.pay.report.ParamKeys;

import app.tran.request.LogReportRequest;

import util.DeviceInfo;

import util.Log2;

import appres.TranService;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EventTracker {
    public static EventTracker instance;
    public static final Log2.LogTag LOG = new Log2.LogTag("Analytics");
    /**
     * Counts failed sends of the current report; LogReportCallback.onError increments it and
     * report sets it to zero.
     */
    public int retryCount = 0;

    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    /**
     * Returns a flat list laid out as follows: index 0 is the action, 1 the network type and 2 the
     * current time in epoch seconds. From index 3 on come alternating key and value strings, first
     * the caller's pairs and then the fixed, app and device fields. printParams and toJson both
     * rely on this layout.
     */
    public final ArrayList<String> buildParams(Context ctx, String action, Object[] objects) {
        String appName;
        String appVer = null;
        int appVerCode;
        ArrayList<String> log = new ArrayList<>();
        log.add(action);
        log.add(DeviceInfo.getNetworkType(ctx));
        log.add(String.valueOf(System.currentTimeMillis() / 1000));
        // objects holds alternating keys and values
        for (int i = 0; i < objects.length; i++) {
            Object key = objects[i];
            i++;
            Object value = objects[i];
            // A null value is stored as the text "null" so that value.toString() below cannot
            // throw.
            if (value == null) {
                value = "null";
            }
            log.add((String) key);
            if (value instanceof String) {
                log.add((String) value);
            } else {
                log.add(value.toString());
            }
        }
        log.add(ParamKeys.versionNameKey);
        log.add("2.9.3");
        log.add(ParamKeys.versionCodeKey);
        log.add(String.valueOf(38));
        // Each package-manager lookup below has its own catch, so a failure leaves out only that
        // one field.
        try {
            appName = String.valueOf(ctx.getApplicationContext().getPackageManager().getApplicationLabel(ctx.getApplicationInfo()));
        } catch (Exception e) {
            e.printStackTrace();
            appName = null;
        }
        if (!TextUtils.isEmpty(appName)) {
            log.add("game_name");
            log.add(appName);
        }
        try {
            appName = ctx.getApplicationContext().getPackageManager().getPackageInfo(ctx.getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
            appName = null;
        }
        if (!TextUtils.isEmpty(appName)) {
            log.add("game_pkg");
            log.add(appName);
        }
        try {
            appVer = ctx.getApplicationContext().getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(appVer)) {
            log.add("game_ver_name");
            log.add(appVer);
        }
        try {
            appVerCode = ctx.getApplicationContext().getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            appVerCode = 0;
        }
        // String.valueOf of an int is never empty, so game_ver_code is always added, as "0" when
        // the lookup failed; os_ver below likewise always passes its check.
        String appVerCodeText = String.valueOf(appVerCode);
        if (!TextUtils.isEmpty(appVerCodeText)) {
            log.add("game_ver_code");
            log.add(appVerCodeText);
        }
        String gaid = DeviceInfo.gaid;
        if (!TextUtils.isEmpty(gaid)) {
            log.add("gaid");
            log.add(gaid);
        }
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            log.add("model");
            log.add(model);
        }
        String brand = Build.BRAND;
        if (!TextUtils.isEmpty(brand)) {
            log.add("brand");
            log.add(brand);
        }
        String version = String.valueOf(Build.VERSION.SDK_INT);
        if (!TextUtils.isEmpty(version)) {
            log.add("os_ver");
            log.add(version);
        }
        String sid = DeviceInfo.getSid();
        if (!TextUtils.isEmpty(sid)) {
            log.add("sid");
            log.add(sid);
        }
        return log;
    }

    /**
     * A fresh random log_id is made on each call. Resends of one report reuse the same
     * ParamSource, so they share one log_id and one request_time.
     */
    public final ParamSource buildRequest(String jsonParams) {
        ParamSource params = new ParamSource();
        String requestTime = String.valueOf(System.currentTimeMillis() / 1000);
        params.add(new NameValuePair("request_time", requestTime));
        String logId;
        synchronized (CardUtils.class) {
            logId = UUID.randomUUID().toString();
        }
        params.add(new NameValuePair("log_id", logId));
        try {
            String logData = null;
            // log_data is added with a null value when jsonParams is empty or CardUtils.encode
            // throws.
            if (!TextUtils.isEmpty(jsonParams)) {
                try {
                    logData = CardUtils.encode(jsonParams);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            params.add(new NameValuePair("log_data", logData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Building and starting the request all run under this tracker's lock. Any exception is caught
     * and dropped, so a failed build sends nothing.
     */
    public void report(Context ctx, String action, String domain, Object... objects) {
        boolean debug = TranService.getInstance().isDebug();
        synchronized (this) {
            try {
                ArrayList<String> logs = buildParams(ctx, action, objects);
                printParams(logs);
                String jsonParams = toJson(logs);
                if (jsonParams != null) {
                    ParamSource paramSource = buildRequest(jsonParams);
                    // Reset before the send, so LogReportCallback allows the first send plus two
                    // resends of this report.
                    this.retryCount = 0;
                    if (ctx != null) {
                        LogReportRequest.create(ctx, paramSource, domain, debug, new LogReportCallback(this, ctx, debug, domain, paramSource)).execute();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Expects the layout from buildParams: at least three entries and an even number after them,
     * otherwise get throws.
     */
    public final void printParams(ArrayList<String> logs) {
        Log2.trace(LOG, "---action[" + logs.get(0) + "][" + logs.get(1) + "][" + logs.get(2) + "]");
        for (int i = 3; i < logs.size(); i += 2) {
            Log2.trace(LOG, "---add:" + logs.get(i) + "=" + logs.get(i + 1));
        }
        Log2.trace(LOG, "--------");
    }

    /**
     * Produces a one-element array such as
     * [{"action_code":"open","network_type":...,"log_time":...,"log_content":{"level":"3",...}}],
     * with every value a string. A repeated key keeps its last value. Any JSON error returns null,
     * and report then skips the send.
     */
    public final String toJson(ArrayList<String> logs) {
        try {
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("action_code", logs.get(0));
            object.put("network_type", logs.get(1));
            object.put("log_time", logs.get(2));
            // log_content is left out only when there are no pairs, which never happens for lists
            // from buildParams, since it always adds the version pairs.
            if (logs.size() > 3) {
                JSONObject content = new JSONObject();
                for (int i = 3; i < logs.size(); i += 2) {
                    content.put(logs.get(i), logs.get(i + 1));
                }
                object.put("log_content", content);
            }
            array.put(object);
            return array.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
