package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import app.config.NetConfig;

import channels.ChannelRun;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.android.internal.RoboMonitoringInstrumentation;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Named;

import payserver.PayServer;

/**
 * The host's part, and no more: the application the manifest names is created by Robolectric; this
 * launches the launcher activity, then plays the game's JS. Each input line is a call such as
 * {@code com.lanrilin.fff.FFDeviceInfoWrapper.model()}, run on the main thread as jsb.reflection
 * would (int, float, boolean and String arguments), or a host action starting with '!' (see README).
 * After each line the main looper and background work settle, and the return value, every
 * jsapi.callBackEvent script (payload decoded), toasts and the activities started are printed.
 * Activities of this app that are started are launched here; when one finishes, its result is handed
 * back to the activity that started it.
 */
@RunWith(Session.HostRunner.class)
public class Session {
    /**
     * Robolectric, with the manifest's content providers installed before Application.onCreate, as Android
     * does, and, when the environment variable INSTALL_REFERRER is set, the Play Store with its referrer
     * service, which answers that value (unset, the device has no Play Store).
     */
    public static class HostRunner extends RobolectricTestRunner {
        public HostRunner(Class<?> testClass) throws InitializationError {
            // The test environment is swapped for HostEnvironment, which installs content
            // providers and may add the Play Store.
            super(testClass, defaultInjector().bind(AndroidSandbox.TestEnvironmentSpec.class,
                    new AndroidSandbox.TestEnvironmentSpec(HostEnvironment.class)).build());
        }
    }

    public static class HostEnvironment extends AndroidTestEnvironment {
        public HostEnvironment(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
                ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] lifecyclePlugins) {
            super(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins);
            // The manifest's content providers are installed before Application.onCreate runs.
            setInstallContentProviders(true);
        }

        @Override
        protected Instrumentation pickInstrumentation() {
            return new RoboMonitoringInstrumentation() {
                @Override
                public void callApplicationOnCreate(Application app) {
                    if (System.getenv("INSTALL_REFERRER") != null) {
                        // The Play Store must be in place before the application's onCreate, so
                        // code running there sees it.
                        PlayStore.install(app, System.getenv("INSTALL_REFERRER"));
                    }
                    super.callApplicationOnCreate(app);
                }
            };
        }
    }

    /**
     * Groups: the class (or bridge) path, the method name and the raw argument text; a trailing
     * semicolon is allowed.
     */
    private static final Pattern CALL = Pattern.compile("([\\w.$]+)\\.(\\w+)\\((.*)\\)\\s*;?");
    /**
     * The second argument, when present, is Base64 and is decoded when printed.
     */
    private static final Pattern SCRIPT = Pattern.compile("jsapi\\.callBackEvent\\(\"(.*?)\"(?:, \"(.*)\")?\\);");

    /** An activity the host launched, with who started it and for which request. */
    private static final class Launched {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;

        Launched(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private final List<Launched> launched = new ArrayList<>();
    /** The activity that started each intent, recorded at start time as Android keeps it. */
    private final Map<Intent, Activity> starters = Collections.synchronizedMap(new IdentityHashMap<>());
    private int toastsSeen;
    private String pageSeen = "";
    private boolean outputSinceCheck;

    /** The stand-ins the run needs, before the application is created: the pay server, on 127.0.0.1. */
    @BeforeClass
    public static void startStandIns() throws Exception {
        String url = PayServer.serve(0);
        System.setProperty(NetConfig.SERVER_PROPERTY, url);
        System.out.println("pay server " + url);
    }

    @Test
    public void play() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Scripts the app sends to the JS side are printed instead of run.
        Cocos2dxJavascriptJavaBridge.setJsSide(this::printScript);
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Context who, Intent intent, Bundle options) {
                // A start from a non-activity context records null, and its result is then
                // delivered to no one.
                starters.put(intent, who instanceof Activity ? (Activity) who : null);
                // Returning null lets the start go on as usual; the monitor only records who
                // started it.
                return null;
            }
        });
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher activity has no caller and request code -1, so no result is ever delivered
        // for it.
        launch(launch, null, -1).windowFocusChanged(true);
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with '#' are skipped and nothing is printed for them.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                if (line.startsWith("!")) {
                    hostAction(line.substring(1).trim());
                } else {
                    call(line);
                }
            } catch (InvocationTargetException e) {
                System.out.println("  threw " + e.getCause());
            } catch (Exception e) {
                System.out.println("  error: " + e);
            }
            // The app settles after every line, even one that failed.
            settle();
        }
        // The JS side is reset so nothing prints after the run.
        Cocos2dxJavascriptJavaBridge.setJsSide(null);
    }

    private void call(String line) throws Exception {
        Matcher m = CALL.matcher(line);
        if (!m.matches()) {
            throw new IllegalArgumentException("not a call: Class.method(args)");
        }
        invoke(Class.forName(m.group(1)), null, m.group(2), m.group(3));
    }

    /** Runs a public method (static when target is null) that takes these JS values, and prints what it returns. */
    private static void invoke(Class<?> type, Object target, String name, String argText) throws Exception {
        List<Object> args = JsArgs.parse(argText);
        // Static calls reach package-private methods too, as the engine's JNI does.
        for (Method method : target == null ? type.getDeclaredMethods() : type.getMethods()) {
            // A method must match by name, by being static exactly when there is no target, and by
            // argument count.
            if (!method.getName().equals(name) || Modifier.isStatic(method.getModifiers()) != (target == null)
                    || method.getParameterCount() != args.size()) {
                continue;
            }
            // When several overloads fit, the first in reflection order is called.
            Object[] values = JsArgs.convert(args, method.getParameterTypes());
            if (values == null) {
                continue;
            }
            method.setAccessible(true);
            Object result = method.invoke(target, values);
            if (method.getReturnType() != void.class) {
                System.out.println("  returned " + result);
            }
            return;
        }
        throw new NoSuchMethodException(type.getName() + "." + name + " taking " + args.size() + " JS values");
    }

    /**
     * Host actions: back, click ID, text ID TEXT, focus, result REQUEST RESULT (no data), do METHOD(ARGS)
     * (a public method of the top screen, e.g. a stand-in login screen's choice), page BRIDGE.METHOD(ARGS)
     * (the page calling the JS interface of the top screen's WebView), download ID success|failed (the
     * download manager finishing download ID), install PACKAGE (a UPI app the device has), share PACKAGE
     * (an app the device has that takes shared text), row N (a tap
     * on row N of the top screen's list), pay ORDER paid|failed (the payer's choice on the stand-in
     * server's payment page of ORDER).
     */
    private void hostAction(String action) throws Exception {
        // At most three parts, so the text of "text ID TEXT" keeps its spaces: "text name Asha
        // Rao" gives "Asha Rao".
        String[] parts = action.split("\\s+", 3);
        Activity top = top();
        switch (parts[0]) {
            case "back":
                top.onBackPressed();
                break;
            case "click":
                // A tap as a person makes it: a hidden or disabled control takes none.
                try {
                    shadowOf(view(top, parts[1])).checkedPerformClick();
                } catch (RuntimeException e) {
                    // Only a refused tap is reported and tolerated; any other failure is thrown
                    // on.
                    if (!String.valueOf(e.getMessage()).endsWith("cannot be clicked")) {
                        throw e;
                    }
                    System.out.println("  tap refused: " + e.getMessage());
                }
                break;
            case "text":
                View field = view(top, parts[1]);
                // An ID that names a container reaches the first EditText inside it.
                TextView text = field instanceof TextView ? (TextView) field : find(field, EditText.class);
                text.setText(parts.length > 2 ? parts[2] : "");
                break;
            case "focus":
                // Focus always goes to the first activity launched, which is never removed.
                launched.get(0).controller.windowFocusChanged(true);
                break;
            case "do":
            case "page":
                // "do" gets a "top." prefix only so the call pattern matches; its class group is
                // then ignored. For "page" that group names the JavaScript interface.
                Matcher m = CALL.matcher(parts[0].equals("do") ? "top." + action.substring(2).trim() : action.substring(4).trim());
                if (!m.matches()) {
                    throw new IllegalArgumentException("not a call: method(args)");
                }
                Object target = parts[0].equals("do") ? top : shadowOf(webView(top)).getJavascriptInterface(m.group(1));
                invoke(target.getClass(), target, m.group(2), m.group(3));
                break;
            case "download":
                // Anything but "success" finishes the download as failed.
                finishDownload(Long.parseLong(parts[1]), parts.length > 2 && parts[2].trim().equals("success"));
                break;
            case "install":
                ChannelRun.installUpiApp(parts[1]);
                break;
            case "share":
                ResolveInfo shareTarget = new ResolveInfo();
                shareTarget.activityInfo = new ActivityInfo();
                shareTarget.activityInfo.packageName = parts[1];
                shareTarget.activityInfo.name = parts[1] + ".Share";
                // Registers an app that takes shared plain text, so a share intent resolves to it.
                shadowOf(top.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), shareTarget);
                break;
            case "row":
                RecyclerView rows = find(top.getWindow().getDecorView(), RecyclerView.class);
                rows.measure(0, 0);
                // A 4000-pixel-high layout creates holders for the rows within that height; a row
                // beyond it has no holder.
                rows.layout(0, 0, 1000, 4000);
                rows.findViewHolderForAdapterPosition(Integer.parseInt(parts[1])).itemView.performClick();
                break;
            case "pay":
                // The page's reply is printed on one line.
                System.out.println("  " + PayServer.pay(parts[1], parts[2].trim()).replaceAll("\\s+", " "));
                break;
            case "result":
                deliverResult(top, Integer.parseInt(parts[1]), Integer.parseInt(parts[2].trim()), null);
                break;
            default:
                throw new IllegalArgumentException("unknown host action " + parts[0]);
        }
    }

    /** The download manager's part: the file written (on success), observers told, the status set, the broadcast sent. */
    private static void finishDownload(long id, boolean success) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Throws when no request with this ID was enqueued.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        if (success) {
            // On success the destination file exists before observers and the broadcast are told.
            Files.createDirectories(Paths.get(request.getDestination().getPath()).getParent());
            Files.write(Paths.get(request.getDestination().getPath()), "downloaded by the host".getBytes());
        }
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        // The status is set after observers are notified and before the broadcast, which is sent
        // last.
        request.setStatus(success ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    private static View view(Activity activity, String idName) {
        // getIdentifier returns 0 for an unknown name, and that is reported like a missing view.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " in " + activity.getClass().getName());
        }
        return view;
    }

    private static WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView(), WebView.class);
    }

    /** The first view of this type in the tree, breadth first, or null. */
    private static <T extends View> T find(View root, Class<T> type) {
        ArrayDeque<View> views = new ArrayDeque<>();
        views.add(root);
        while (!views.isEmpty()) {
            View view = views.poll();
            if (type.isInstance(view)) {
                return type.cast(view);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return null;
    }

    /** What the top screen's WebView was told to load or evaluate since the last look. */
    private boolean pageOutput() {
        // With no activity launched yet, or no WebView on the top screen, there is nothing to
        // report.
        WebView webView = launched.isEmpty() ? null : webView(top());
        if (webView == null) {
            return false;
        }
        ShadowWebView shadow = shadowOf(webView);
        // URL and script are kept as one string so a change in either counts, while each is
        // printed only when its own half changed.
        String seen = shadow.getLastLoadedUrl() + "\n" + shadow.getLastEvaluatedJavascript();
        if (seen.equals(pageSeen)) {
            return false;
        }
        if (shadow.getLastLoadedUrl() != null && !pageSeen.startsWith(shadow.getLastLoadedUrl() + "\n")) {
            System.out.println("  page loaded " + shadow.getLastLoadedUrl() + " " + shadow.getLastAdditionalHttpHeaders());
        }
        if (shadow.getLastEvaluatedJavascript() != null && !pageSeen.endsWith("\n" + shadow.getLastEvaluatedJavascript())) {
            System.out.println("  page evaluated " + shadow.getLastEvaluatedJavascript());
        }
        pageSeen = seen;
        return true;
    }

    private Activity top() {
        // The list is never empty once the launcher is launched, since index 0 is never removed.
        return launched.get(launched.size() - 1).controller.get();
    }

    private ActivityController<? extends Activity> launch(Intent intent, Activity caller, int requestCode)
            throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // Recorded before setup, so activities started during setup are found under the new top
        // screen.
        launched.add(new Launched(controller, caller, requestCode));
        controller.setup();
        return controller;
    }

    /**
     * Lets the main looper (its clock following real time) and background work run until 600 ms pass
     * with nothing new and no background thread running (15 s at most).
     */
    private void settle() throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 15_000;
        long last = quietSince;
        while (System.currentTimeMillis() < deadline) {
            long now = System.currentTimeMillis();
            // The looper's clock advances by the real time passed, so delayed messages run about
            // when they would on a device.
            main.idleFor(Duration.ofMillis(now - last));
            last = now;
            // A plain | runs every check each round, since each prints and advances its own seen
            // state.
            outputSinceCheck |= startedActivities() | finishedActivities() | toasts() | pageOutput();
            if (outputSinceCheck || backgroundBusy()) {
                outputSinceCheck = false;
                quietSince = now;
            } else if (now - quietSince > 600) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** Whether a thread other than this one is running (idle pool threads wait; a blocking read runs). */
    private static boolean backgroundBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            StackTraceElement[] stack = entry.getValue();
            // Only runnable threads of the main thread group count, leaving out Attach threads and
            // a server blocked in accept.
            if (thread != Thread.currentThread() && thread.getState() == Thread.State.RUNNABLE && stack.length > 0
                    && thread.getThreadGroup() != null && "main".equals(thread.getThreadGroup().getName())
                    && !thread.getName().startsWith("Attach") && !stack[0].getMethodName().startsWith("accept")) {
                return true;
            }
        }
        return false;
    }

    private boolean startedActivities() throws ClassNotFoundException {
        boolean any = false;
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivity shadow = shadowOf(top());
        for (ShadowActivity.IntentForResult started; (started = shadow.getNextStartedActivityForResult()) != null; ) {
            any = true;
            Intent intent = started.intent;
            System.out.println("  started " + intent + extras(intent)
                    + (started.requestCode >= 0 ? " for request " + started.requestCode : ""));
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            // Only this app's own activities are launched here; other intents are printed and
            // left.
            if (info != null && info.activityInfo.packageName.equals(app.getPackageName())) {
                // The intent is made explicit with the resolved class, since launch needs a
                // component.
                Intent explicit = new Intent(intent).setClassName(app, info.activityInfo.name);
                launch(explicit, starters.remove(intent), started.requestCode);
            }
        }
        return any;
    }

    private boolean finishedActivities() {
        boolean any = false;
        // Walked from the top down so removal doesn't shift entries still to check; index 0, the
        // launcher, is never finished here.
        for (int i = launched.size() - 1; i > 0; i--) {
            Launched entry = launched.get(i);
            Activity activity = entry.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            any = true;
            launched.remove(i);
            ShadowActivity shadow = shadowOf(activity);
            System.out.println("  finished " + activity.getClass().getName() + " with result " + shadow.getResultCode()
                    + extras(shadow.getResultIntent()));
            // As Android does: the finishing screen pauses, its caller gets the result, then it stops.
            entry.controller.pause();
            // A result goes back only for a start with a request code that came from an activity.
            if (entry.requestCode >= 0 && entry.caller != null) {
                deliverResult(entry.caller, entry.requestCode, shadow.getResultCode(), shadow.getResultIntent());
            }
            entry.controller.stop().destroy();
        }
        return any;
    }

    private static void deliverResult(Activity caller, int requestCode, int resultCode, Intent data) {
        // Called by reflection because onActivityResult is protected.
        ReflectionHelpers.callInstanceMethod(Activity.class, caller, "onActivityResult",
                ClassParameter.from(int.class, requestCode), ClassParameter.from(int.class, resultCode),
                ClassParameter.from(Intent.class, data));
    }

    private boolean toasts() {
        if (ShadowToast.shownToastCount() == toastsSeen) {
            return false;
        }
        toastsSeen = ShadowToast.shownToastCount();
        // Several toasts since the last look print only the latest one's text.
        System.out.println("  toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        return true;
    }

    private static String extras(Intent intent) {
        return intent == null || intent.getExtras() == null ? "" : " " + intent.getExtras();
    }

    private void printScript(String script) {
        // Any script counts as output, so settle keeps waiting.
        outputSinceCheck = true;
        System.out.println("  js " + script);
        Matcher m = SCRIPT.matcher(script);
        if (m.matches()) {
            String data = m.group(2) == null ? "" : " " + new String(Base64.decode(m.group(2), Base64.NO_WRAP),
                    StandardCharsets.UTF_8);
            System.out.println("     event " + m.group(1) + data);
        }
    }
}
