/*
 * Stand-in for the Facebook SDK's com.facebook.Profile: the signed-in user's public profile, kept in memory
 * as the current one until log-out. The stand-in also keeps the account's email here, which the /me
 * request (GraphRequest) answers with.
 */
package com.facebook;

import android.net.Uri;

public final class Profile {
    private static Profile current;

    private final String id;
    private final String name;
    final String email;

    public Profile(String id, String name, String email) {
        this.id = id;
        this.name = name;
        this.email = email;
    }

    public static synchronized Profile getCurrentProfile() {
        return current;
    }

    /**
     * Memory only here; the SDK also persists the profile.
     */
    public static synchronized void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse("https://graph.facebook.com/" + id + "/picture").buildUpon()
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height))
                .build();
    }
}
