/*
 * Checks the small static getter wrappers that hand app, activation and device data to JS, against
 * Robolectric's emulated package, telephony and settings state. Activation values come from a
 * first-open record that already exists right after launch and is kept in the "activation" shared
 * preferences. The first test replays later launches by calling DeviceInfoHelper.init again. The
 * remaining tests cover the SDK init flag and a reachability probe that answers through a JS
 * callback id.
 */
package com.lanrilin.fff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.cocos2dx.javascript.wrapper.BaseActivity;
import org.cocos2dx.javascript.wrapper.BaseApplication;
import org.cocos2dx.javascript.wrapper.js.JsEvents;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import activation.DeviceInfoHelper;
import host.PlayStore;
import sdk.SdkInit;

@RunWith(RobolectricTestRunner.class)
public class FFWrappersTest {
    @Before
    public void launch() {
        Robolectric.buildActivity(BaseActivity.class).setup();
        Cocos2dxJavascriptJavaBridge.drainEvaluated();
    }

    @Test
    public void appAndActivationGettersReadThePackageAndTheFirstOpenRecord() {
        assertEquals("com.sylevik.share.villa", FFAppInfoWrapper.packageName());
        // versionCode comes back as a decimal string, not as an int.
        assertEquals("30000000", FFAppInfoWrapper.versionCode());
        assertEquals("3.0.0", FFAppInfoWrapper.versionName());

        assertTrue(FFActivationWrapper.isFirstOpen());
        assertFalse(FFActivationWrapper.isFirstOpenAfterUpdate());
        assertTrue(Long.parseLong(FFActivationWrapper.firstOpenTime()) > 0);
        assertTrue(FFActivationWrapper.installTime().matches("\\d+"));
        assertEquals("", FFActivationWrapper.lastVersionName());
        assertEquals("3.0.0", FFActivationWrapper.currentVersionName());
        // On a fresh launch, channel, sub-channel, install info and GAID are all empty strings, so
        // joining them with three separators leaves only "|||".
        assertEquals("|||", FFActivationWrapper.channel() + "|" + FFActivationWrapper.subChannel() + "|"
                + FFActivationWrapper.installInfo() + "|" + FFActivationWrapper.gaid());
        shadowOf(BaseApplication.Instance.getPackageManager())
                .setInstallSourceInfo("com.sylevik.share.villa", "com.android.vending", "com.android.vending");
        assertEquals("com.android.vending", FFActivationWrapper.who());
        shadowOf(telephony()).setSimCountryIso("in");
        // country() upper-cases the SIM country code, whereas FFDeviceInfoWrapper.countryIso() in
        // the next test returns it lower-cased.
        assertEquals("IN", FFActivationWrapper.country());

        // The next launch is no first open; one after a version change is the first after an update.
        String firstOpenTime = FFActivationWrapper.firstOpenTime();
        DeviceInfoHelper.init(BaseApplication.Instance);
        assertFalse(FFActivationWrapper.isFirstOpen() || FFActivationWrapper.isFirstOpenAfterUpdate());
        assertEquals(firstOpenTime, FFActivationWrapper.firstOpenTime());
        // commit() writes synchronously, so the next init already sees a stored last version that
        // differs from the current 3.0.0 and marks that launch as the first after an update.
        BaseApplication.Instance.getSharedPreferences("activation", Context.MODE_PRIVATE).edit()
                .putString("last_version_name", "2.9.0").commit();
        DeviceInfoHelper.init(BaseApplication.Instance);
        assertTrue(FFActivationWrapper.isFirstOpenAfterUpdate());
        assertEquals("2.9.0", FFActivationWrapper.lastVersionName());

        // With the Play Store on the device, init keeps the referrer that its service gives.
        PlayStore.install(BaseApplication.Instance, "utm_source=ads&utm_campaign=c1");
        DeviceInfoHelper.init(BaseApplication.Instance);
        // The referrer is stored only once queued main-thread work has run, hence the idle before
        // installInfo is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=ads&utm_campaign=c1", FFActivationWrapper.installInfo());
    }

    @Test
    public void deviceGettersReadTheDeviceAndNormaliseEmptyValues() {
        ShadowBuild.setModel("Pixel 7");
        ShadowBuild.setBrand("google");
        shadowOf(telephony()).setSimOperator("40445");
        // An empty network operator passes through as an empty string, which leaves an empty field
        // between two separators in the expected line.
        shadowOf(telephony()).setNetworkOperator("");
        shadowOf(telephony()).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony()).setSimCountryIso("IN");
        // The ID is written through the secure settings provider, and androidId() reads this value
        // back.
        Settings.Secure.putString(BaseApplication.Instance.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");

        assertEquals("Pixel 7|google|40445||in|a1b2", FFDeviceInfoWrapper.model() + "|" + FFDeviceInfoWrapper.brand()
                + "|" + FFDeviceInfoWrapper.simOperator() + "|" + FFDeviceInfoWrapper.netOperator()
                + "|" + FFDeviceInfoWrapper.countryIso() + "|" + FFDeviceInfoWrapper.androidId());
        assertTrue(FFDeviceInfoWrapper.hasSimCard());
        assertFalse(FFDeviceInfoWrapper.isRoot() || FFDeviceInfoWrapper.isVpnOn());
        // These values follow Robolectric's default locale, English for the United States.
        assertEquals("en|en|US", FFDeviceInfoWrapper.language() + "|" + FFDeviceInfoWrapper.localLanguage()
                + "|" + FFDeviceInfoWrapper.localCountry());
        assertEquals(BaseApplication.Instance.getResources().getDisplayMetrics().widthPixels, FFDeviceInfoWrapper.screenWidth());
        assertEquals(BaseApplication.Instance.getResources().getDisplayMetrics().heightPixels, FFDeviceInfoWrapper.screenHeight());
        assertEquals(Build.VERSION.RELEASE, FFDeviceInfoWrapper.systemVersionName());
        assertEquals(35, FFDeviceInfoWrapper.systemVersionCode());
        assertFalse(FFDeviceInfoWrapper.networkType().isEmpty());
        assertFalse(FFDeviceInfoWrapper.cpuName().isEmpty());
        assertTrue(FFDeviceInfoWrapper.cpuFrequency().matches("\\d+"));
        assertTrue(FFDeviceInfoWrapper.ram().endsWith("kB"));
    }

    @Test
    public void setInitSuccessMarksTheSdk() {
        FFWrapper.setInitSuccess();
        assertTrue(SdkInit.isInitSuccess());
    }

    @Test
    public void isReachableAnswersTheCallbackId() throws Exception {
        // The loopback address answers within the 500 ms timeout; the reply is keyed by the
        // callback id passed first, in the form "id json".
        FFNetWrapper.isReachable("cb1", "127.0.0.1", 500);
        assertEquals("cb1 {\"isReachable\":true}", JsEvents.await("cb1").get(0));
        // The .invalid top-level domain is reserved and never resolves, so this probe reports
        // false without depending on the network.
        FFNetWrapper.isReachable("cb2", "no-such-host.invalid", 300);
        assertEquals("cb2 {\"isReachable\":false}", JsEvents.await("cb2").get(0));
    }

    /**
     * Settings made on the shadow of this manager are the values the wrapper getters read back.
     */
    private static TelephonyManager telephony() {
        return (TelephonyManager) BaseApplication.Instance.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
