package com.dorrinia.lbb;

import static org.junit.Assert.assertEquals;

import android.content.pm.PackageInfo;

import org.cocos2dx.javascript.wrapper.BaseApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LbbConfigTest {

    @Test
    public void configMatchesTheAppAndAnswersEveryGetter() throws Exception {
        PackageInfo info = BaseApplication.Instance.getPackageManager()
                .getPackageInfo(BaseApplication.Instance.getPackageName(), 0);
        assertEquals("Villa", LbbConfig.appName());
        assertEquals(info.packageName, LbbConfig.packageName());
        assertEquals(info.versionCode, LbbConfig.versionCode());
        assertEquals(info.versionName, LbbConfig.versionName());
        assertEquals("vgame tkk teenPattiVilla TeenPattiVilla false https://api.portal.example https://us.portal.example"
                        + " https://l.portal.example api/log/addlogs https://gc.portal.example https://invite.portal.example"
                        + "  false false false",
                String.join(" ", LbbConfig.anm(), LbbConfig.subanm(), LbbConfig.flavor(), LbbConfig.skin(),
                        "" + LbbConfig.isDebug(), LbbConfig.activationHost(), LbbConfig.mbServiceUrl(),
                        LbbConfig.analysisHost(), LbbConfig.analysisPath(), LbbConfig.gameCenterHttpHost(),
                        LbbConfig.gameShareSystemUrl(), LbbConfig.gameShareSystemApkShareChannel(),
                        "" + LbbConfig.userMbShareSystem(), "" + LbbConfig.isGpChannel(), "" + LbbConfig.useAppsFlyer()));
        assertEquals(true, LbbConfig.gamePrivacyPolicyUrl().startsWith("https://docs.google.com/document/d/")
                && LbbConfig.gameTeamsOfServiceUrl().startsWith("https://docs.google.com/document/d/"));
    }
}
