/*
 * Fixed build and service settings exposed as static methods. Each is marked @Keep so that code
 * shrinking neither removes nor renames them, which lets them be looked up by name from outside
 * Java. Only appName reads a resource. Every other method returns a constant, so changing a
 * setting means editing its return value here.
 */
package com.dorrinia.lbb;

import androidx.annotation.Keep;

import com.sylevik.share.villa.R;

import org.cocos2dx.javascript.wrapper.BaseApplication;

@Keep
public class LbbConfig {

    @Keep
    public static String appName() {
        // Reads the name through the application's static instance, so BaseApplication.Instance
        // must be set first; a null instance throws NullPointerException here.
        return BaseApplication.Instance.getString(R.string.app_name);
    }
    @Keep
    public static String anm() {
        return "vgame";
    }
    @Keep
    public static String subanm() {
        return "tkk";
    }

    @Keep
    public static String flavor() {
        return "teenPattiVilla";
    }

    @Keep
    public static String skin() {
        return "TeenPattiVilla";
    }

    @Keep
    public static String packageName() {
        return "com.sylevik.share.villa";
    }

    @Keep
    public static int versionCode() {
        return 30000000;
    }

    @Keep
    public static String versionName() {
        return "3.0.0";
    }

    @Keep
    public static boolean isDebug(){
        // This value gates the full message dump in AppFirebaseMessagingService.onMessageReceived;
        // with false that dump never runs.
        return false;
    }

    @Keep
    public static String activationHost() {
        return "https://api.portal.example";
    }

    @Keep
    public static String mbServiceUrl() {
        return "https://us.portal.example";
    }

    @Keep
    public static String analysisHost() {
        return "https://l.portal.example";
    }

    @Keep
    public static String analysisPath() {
        // Has no leading slash, unlike the hosts above, which have no trailing slash.
        return "api/log/addlogs";
    }

    @Keep
    public static String gameCenterHttpHost() {
        return "https://gc.portal.example";
    }

    @Keep
    public static String gameShareSystemUrl() {
        return "https://invite.portal.example";
    }

    @Keep
    public static String gameShareSystemApkShareChannel() {
        return "";
    }

    @Keep
    public static boolean userMbShareSystem() {
        return false;
    }

    @Keep
    public static boolean isGpChannel() {
        return false;
    }

    @Keep
    public static boolean useAppsFlyer() {
        return false;
    }

    @Keep
    public static String gamePrivacyPolicyUrl() {
        return "https://docs.google.com/document/d/PRIVACY_POLICY_DOCUMENT_ID/edit?usp=sharing";
    }

    @Keep
    public static String gameTeamsOfServiceUrl() {
        return "https://docs.google.com/document/d/TERMS_OF_SERVICE_DOCUMENT_ID/edit?usp=sharing";
    }

}
