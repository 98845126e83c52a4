/*
 * Builds, signs, sends and parses one pay-server HTTP call for a LoadRequest, then reports the
 * outcome to its ResultCallback on the main thread. execute gets the field map from buildParams
 * and sends it through OkHttp as a form POST or a GET query. OkHttp's callback thread then runs
 * handleResponse or dispatchFailure. handleResponse reads the body with readBody, which decodes it
 * by the Content-Type charset and passes the text to parseResponse, whose target class is the
 * subclass's type argument. Hosts and routes are static fields set by applyConfig, and tag and
 * logger are static too, so the request built most recently sets them for every instance.
 */
package app.net;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import app.pay.report.ParamKeys;

import app.config.NetConfig;

import appres.TranService;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import app.util.TaskRunner;

import util.DeviceInfo;
import util.Log2;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class BaseRequest<T> {
    /**
     * Hosts and routes of the pay server, from the NetConfig in ConfigHolder; set again whenever
     * ConfigHolder gets a new config.
     */
    public static String PROM_API_HOST, TEST_API_HOST, PROM_LIST_HOST, TEST_LIST_HOST, PROM_LOG_HOST,
            TEST_LOG_HOST, URL, TEST_URL;
    public static String ORDER_ROUTE, TRAN_CONFIG_PATH, CARD_LIST_ROUTE, DELETE_CARD_ROUTE,
            SEND_TRAN_PARAM_ROUTE, LOG_REPORT_ROUTE, LAZY_LOAD_ROUTE;
    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";
    /**
     * The log route: its requests carry only the uid besides their own fields.
     */
    public static String logRoute;

    static {
        // Runs once when the class loads, so the static routes are set before the first request
        // reads them.
        applyConfig(ConfigHolder.getNetConfig());
    }

    /**
     * Several fields share a source, e.g. PROM_API_HOST and PROM_LIST_HOST both take apiHost, and
     * TEST_API_HOST and TEST_URL both take testApiHost.
     */
    public static void applyConfig(NetConfig c) {
        PROM_API_HOST = c.apiHost;
        TEST_API_HOST = c.testApiHost;
        PROM_LIST_HOST = c.apiHost;
        TEST_LIST_HOST = c.testApiAltHost;
        PROM_LOG_HOST = c.logHost;
        TEST_LOG_HOST = c.ipHost;
        URL = c.payHost;
        TEST_URL = c.testApiHost;
        ORDER_ROUTE = c.orderPath;
        TRAN_CONFIG_PATH = c.payConfigPath;
        CARD_LIST_ROUTE = c.bankCardListPath;
        DELETE_CARD_ROUTE = c.deleteBankCardPath;
        SEND_TRAN_PARAM_ROUTE = c.sdkCallbackPath;
        LOG_REPORT_ROUTE = c.logPath;
        LAZY_LOAD_ROUTE = c.appConfigPath;
        // logRoute follows LOG_REPORT_ROUTE, so buildParams compares each request path against the
        // configured log path.
        logRoute = LOG_REPORT_ROUTE;
    }

    public static String tag;
    public static Log2.LogTag logger;
    public final Gson gson;
    public final LoadRequest<T> params;
    public final ResultCallback<T> listener;

    public OkHttpClient client;
    public final Context context;
    public int statusCode;

    /**
     * Overwrites the static tag and logger, so requests still in flight log under the newest
     * request's name. The application context is kept, and a null act leaves context null, which
     * makes buildParams skip every app and device field.
     */
    public BaseRequest(Context act, LoadRequest<T> params, String simpleName) {
        tag = "http_" + simpleName;
        logger = new Log2.LogTag(tag);
        this.params = params;
        gson = new Gson();
        this.listener = params.callback;
        context = act != null ? act.getApplicationContext() : null;
    }

    /**
     * Runs on the main thread; an exception thrown by the listener is logged and swallowed.
     */
    private void handleFailure(IOException e) {
        try {
            listener.onError(e, this);
        } catch (Exception ee) {
            Log2.error(logger, "network onFailure exception=" + ee.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * When TranService reports debug mode, a listener exception is rethrown on the main thread;
     * otherwise it is only logged.
     */
    private void handleResponseError(Exception e) {
        try {
            listener.onError(e, this);
        } catch (Exception ex) {
            Log2.error(logger, "network response exception=" + ex.getMessage());
            if (TranService.getInstance().isDebug()) {
                throw ex;
            }
        }
    }

    /**
     * cached is true only when OkHttp attached a cache response to the raw response.
     */
    private void deliverResponse(T response, Response rawResponse) {
        try {
            boolean cached = rawResponse.cacheResponse() != null;
            listener.onSuccess(response, this, cached);
        } catch (Exception e) {
            Log2.error(logger, "network response exception=" + e.getMessage());
            e.printStackTrace();
            if (TranService.getInstance().isDebug()) {
                throw e;
            }
        }
    }

    /**
     * Used for unsuccessful status codes; the listener gets null for both the exception and the
     * request.
     */
    private void notifyError() {
        if (listener == null) return;
        listener.onError(null, null);
    }

    /**
     * Returns null for empty input or when CardUtils.encode throws, so callers treat null as no
     * encoded data.
     */
    public String encode(String dataStr) {
        String res = null;
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                res = CardUtils.encode(dataStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * Only pairs with non-empty key and value go into the JSON, e.g. {a=1, b=""} becomes {"a":"1"}
     * before encoding; any failure yields null.
     */
    public final String encodeParams(Map<String, String> params) {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    json.put(key, value);
                }
            }
            return encode(json.toString());
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    public final Map<String, String> buildParams() {
        // This is the caller's own map, so it must be non-null and mutable, and the fields added
        // below stay in LoadRequest.params after the call.
        Map<String, String> payload = params.params;

        // A TreeMap keeps keys sorted, which fixes the order of the signature string built below,
        // e.g. brd before country before gaid.
        Map<String, String> base = new TreeMap<>();

        // A path equal to logRoute skips the app fields and adds only uid.
        boolean isLogRoute = params != null && !TextUtils.isEmpty(params.path)
                && params.path.equals(logRoute);
        // Other routes get SDK and host-app identity fields inside the encoded payload; the log
        // route gets only uid there.
        if (!isLogRoute) {
            payload.put(ParamKeys.sdkNameKey, ParamKeys.sdkName);
            // Fixed SDK version name and code, sent with every request that is not on the log
            // route.
            payload.put(ParamKeys.sdkVerNameKey, "2.9.3");
            payload.put(ParamKeys.sdkVerCodeKey, String.valueOf(38));

            if (context != null) {
                try {
                    String name = context.getApplicationContext().getPackageManager()
                            .getApplicationLabel(context.getApplicationInfo()) + "";
                    if (!TextUtils.isEmpty(name)) {
                        payload.put("game_name", name);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    String packageName = context.getApplicationContext()
                            .getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).packageName;
                    if (!TextUtils.isEmpty(packageName)) {
                        payload.put("game_pkg", packageName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    String versionName = context.getApplicationContext()
                            .getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionName;
                    if (!TextUtils.isEmpty(versionName)) {
                        payload.put("game_ver_name", versionName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Falls back to 0 on failure, so game_ver_code is always added whenever a context
                // exists.
                int versionCode;
                try {
                    versionCode = context.getApplicationContext()
                            .getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionCode;
                } catch (Exception e) {
                    e.printStackTrace();
                    versionCode = 0;
                }
                String tmp = versionCode + "";
                if (!TextUtils.isEmpty(tmp)) {
                    payload.put("game_ver_code", tmp);
                }
            }
        } else if (!TextUtils.isEmpty(params.uid)) {
            payload.put("uid", params.uid);
        }

        // Added on every route, log route included.
        payload.put("anm", "vgame");

        // Device fields go into base unencoded rather than into the payload, and all of them are
        // skipped when context is null.
        if (context != null) {
            String tmp = Build.VERSION.SDK_INT + "";
            if (!TextUtils.isEmpty(tmp)) {
                base.put("osver", tmp);
            }

            try {
                // If the locale lookup throws, the value becomes "unknown"; an empty value is kept
                // empty.
                tmp = context.getResources().getConfiguration().locale.getLanguage();
                if (!TextUtils.isEmpty(tmp)) {
                    tmp = tmp.toLowerCase();
                }
            } catch (Exception e) {
                tmp = "unknown";
            }
            base.put("planguage", tmp);

            base.put("network_type", DeviceInfo.getNetworkType(context));


            try {
                tmp = context.getResources().getConfiguration().locale.getCountry();
                if (!TextUtils.isEmpty(tmp)) {
                    tmp = tmp.toLowerCase();
                }
            } catch (Exception e) {
                tmp = "unknown";
            }
            base.put("country", tmp);

            base.put("mod", Build.MODEL);

            base.put("brd", Build.BRAND);

            if (params != null && !TextUtils.isEmpty(params.uid)) {
                base.put("clientid", params.uid);
            }

            if (!TextUtils.isEmpty(DeviceInfo.gaid)) {
                base.put("gaid", DeviceInfo.gaid);
            }
            String sid = DeviceInfo.getSid();
            if (!TextUtils.isEmpty(sid)) {
                base.put("sid", sid);
                // Puts the sid into one of 100 buckets: the hash modulo 100 lies in -99..99 and
                // abs maps it to 0..99, e.g. a hash of -1234 gives -34 and then 34.
                base.put("bucket", String.valueOf(Math.abs(sid.hashCode() % 100)));
            }

        }

        // Set before encoding, so it travels inside request_data; request_data is left out when
        // encoding fails or returns empty.
        payload.put("is_encode", "1");
        if (!TextUtils.isEmpty(encodeParams(payload))) {
            base.put("request_data", encodeParams(payload));
        }

        // The signature input joins the sorted base entries as key=value pairs separated by &,
        // skipping null keys or values, e.g. brd=x&country=us&sid=abc.
        StringBuilder builder = new StringBuilder();
        JSONObject data = new JSONObject();
        Iterator<Map.Entry<String, String>> it = base.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.append(entry.getKey());
                builder.append("=");
                builder.append(entry.getValue());
                builder.append("&");
            }
        }

        // Drops the trailing &; max keeps an empty builder at length 0.
        builder.setLength(Math.max(builder.length() - 1, 0));


        // A fixed string follows a final &, so an empty base still hashes "&" plus that string.
        builder.append("&")
                .append("SIGN_SALT_PLACEHOLDER");
        // getBytes uses the platform default charset, so non-ASCII values are hashed in that
        // encoding.
        byte[] sign = builder.toString().getBytes();

        String result = null;
        if (null == sign) {
            result = null;
        } else {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(sign);
                byte[] digest = md5.digest();
                StringBuilder hex = new StringBuilder();

                // Each digest byte becomes two lowercase hex digits: the 0xFF mask removes sign
                // extension and single digits get a leading 0, e.g. -1 gives ff and 10 gives 0a;
                // the 16-byte MD5 gives 32 characters.
                for (byte bit : digest) {
                    String digits = Integer.toHexString(0xFF & bit);
                    if (digits.length() == 1) {
                        hex.append('0');
                    }
                    hex.append(digits);
                }

                result = hex.toString();
            } catch (NoSuchAlgorithmException e) {
            }
        }


        // sign is added after hashing, so it is not part of its own input; if MD5 is unavailable
        // the value is null and a POST form leaves the entry out.
        base.put("sign", result);

        // In debug mode, logs the target URL and every field that will be sent.
        if (Log2.isDebug()) {
            Log.w(tag, params.host + params.path);
            Log.w(tag, "param ->" + Arrays.toString(base.entrySet().toArray()));
        }
        return base;
    }

    /**
     * Runs on OkHttp's callback thread: the body is read and parsed here, and only delivery is
     * posted to the main handler. The finally block closes the body on every path.
     */
    public final void handleResponse(Response response) {
        try {
            if (response.isSuccessful()) {
                final T data = readBody(response);
                // With no listener the parsed result is dropped; notifyError does its own null
                // check.
                if (null == listener) return;
                TaskRunner.mainHandler.post(() -> deliverResponse(data, response));
            } else {
                TaskRunner.mainHandler.post(this::notifyError);
            }
        } catch (Exception e) {
            Log2.error(logger, "network response exception=" + e.getMessage());
            if (null == listener) return;
            TaskRunner.mainHandler.post(() -> handleResponseError(e));
        } finally {
            if (response != null) {
                ResponseBody body = response.body();
                if (body != null) {
                    body.close();
                }
            }
        }
    }

    /**
     * Reads status into the statusCode field, and any status other than 1 parses the whole text as
     * the response type. With status 1, an object-valued data is parsed directly, while other
     * non-null values go through CardUtils.decode first. Without a status member the field keeps
     * its earlier value, 0 on a fresh request, so null is returned. Parse errors also return null.
     */
    public T parseResponse(String dataStr) {
        try {
            JsonObject jsonObject = JsonParser.parseString(dataStr).getAsJsonObject();

            if (jsonObject.has("status")) {
                statusCode = jsonObject.get("status").getAsInt();
                if (statusCode != 1) {
                    return gson.fromJson(dataStr, getResponseType());
                }
            }

            if (statusCode == 1) {
                // Without a "data" member the whole object is parsed.
                JsonElement data = jsonObject.has("data") ? jsonObject.get("data") : jsonObject;

                if (data != null && !data.isJsonNull()) {
                    if (data.isJsonObject()) {
                        return gson.fromJson(data, getResponseType());
                    } else {
                        // A primitive is decoded from its string value; an array is decoded from
                        // its JSON text.
                        String jsonString = CardUtils.decode(data.isJsonPrimitive() ? data.getAsString() : data.toString());

                        if (!TextUtils.isEmpty(jsonString)) {
                            return gson.fromJson(jsonString, getResponseType());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads the whole body into memory and decodes it with the Content-Type charset, defaulting to
     * UTF-8, e.g. text/plain; charset=ISO-8859-1 selects ISO-8859-1; a malformed header keeps
     * UTF-8. Exceptions propagate to handleResponse.
     */
    public final T readBody(Response response) throws Exception {
        final ResponseBody body = response.body();
        if (null == body) return null;

        final byte[] data = body.bytes();
        if (null == data) return null;
        try {
            String contentType = response.headers().get("Content-Type");
            String charset = "UTF-8";
            if (contentType != null && !TextUtils.isEmpty(contentType)) {
                try {
                    MediaType type = MediaType.parse(contentType);
                    if (type != null) {
                        Charset cs = type.charset();
                        if (cs != null) {
                            charset = cs.name();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            String dataStr = new  String(data, charset);
            Log2.debug(logger, dataStr);
            return parseResponse(dataStr);

        } catch (Error error) {
            error.printStackTrace();
            return null;
        }

    }

    /**
     * Hands the failure to the main thread; e is null when execute failed before sending.
     */
    public final void dispatchFailure(IOException e) {
        if (null == listener) return;
        TaskRunner.mainHandler.post(() -> handleFailure(e));
    }

    /**
     * Takes the first type argument of the subclass's generic superclass, e.g. a class extending
     * BaseRequest<Foo> gets Foo.class.
     */
    public Class<T> getResponseType() {
        Type superClass = getClass().getGenericSuperclass();
        if (superClass != null) {
            Type[] types = ((ParameterizedType) superClass).getActualTypeArguments();
            return (Class<T>) types[0];
        }
        return null;
    }

    public void execute() {
        // Outside Log2 debug mode, an attached debugger ends the process before any request is
        // built.
        if (!Log2.isDebug() && Debug.isDebuggerConnected()) {
            Process.killProcess(Process.myPid());
        }

        Map<String, String> fields;

        try {
            fields = buildParams();
            Request.Builder reqBuilder = new Request.Builder();
            reqBuilder.url(this.params.host + this.params.path);
            // Code holding the OkHttp Call can reach this BaseRequest through request().tag().
            reqBuilder.tag(this);
            FormBody.Builder formBuilder = new FormBody.Builder();
            Iterator<Map.Entry<String, String>> it = fields.entrySet().iterator();

            // Any method other than GET, null included, is sent as a form POST, leaving out null
            // keys and values.
            if (!METHOD_GET.equals(this.params.method)) {
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    if (entry.getValue() != null && entry.getKey() != null) {
                        formBuilder.add(entry.getKey(), entry.getValue());
                    }
                }

                reqBuilder.post(formBuilder.build());
            } else {
                // Replaces the URL set above with one that carries the fields, built by
                // CardUtils.buildGetUrl.
                reqBuilder.url(CardUtils.buildGetUrl(this.params.host, this.params.path, fields));
            }

            // Makes OkHttp skip its cache and always go to the network.
            reqBuilder.cacheControl(CacheControl.FORCE_NETWORK);
            final Request request = reqBuilder.build();

            // The client is created lazily and kept, so a caller can assign its own client before
            // execute.
            if (client == null) {
                client = new OkHttpClient.Builder().build();
            }



            // enqueue runs the call on OkHttp's dispatcher threads; both callbacks arrive there
            // and pass the outcome on to the main thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    dispatchFailure(e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    handleResponse(response);
                }
            });
        } catch (Exception e) {
            // A failure while building the request is reported with a null exception.
            dispatchFailure(null);
        }
    }

}
