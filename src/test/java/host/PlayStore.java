package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

/**
 * The Play Store's install referrer service, for a device of the host's that has the Play Store: the
 * package (a version that the referrer library accepts), its referrer service and the service's binder,
 * which answers every app with the given referrer.
 */
public final class PlayStore {
    private static final String PACKAGE = "com.android.vending";

    private PlayStore() {
    }

    public static void install(Application app, String referrer) {
        PackageInfo store = new PackageInfo();
        store.packageName = PACKAGE;
        store.versionCode = 80837300;
        shadowOf(app.getPackageManager()).installPackage(store);
        ComponentName service = new ComponentName(PACKAGE, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        // The service is registered and given the intent filter the referrer library binds with,
        // so the bind resolves to it.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // Whatever the request bundle, the binder answers with the referrer passed in.
        shadowOf(app).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle answer = new Bundle();
                answer.putString("install_referrer", referrer);
                return answer;
            }
        });
    }
}
