/*
 * Looks up a string in a two-level map. The outer SimpleArrayMap is keyed by a Uri's string form
 * and holds inner SimpleArrayMaps, which are searched with a key built from the last argument.
 */
package com.google.android.gms.internal.auth;

import android.net.Uri;

import androidx.collection.SimpleArrayMap;

import javax.annotation.Nullable;

public final class zzci {
    private final SimpleArrayMap zza;

    @Nullable
    public final String zza(@Nullable Uri uri, @Nullable String str, @Nullable String str2, String str3) {
        // A null Uri gives null with no lookup.
        if (uri == null) {
            return null;
        }
        String uriString = uri.toString();
        SimpleArrayMap params = (SimpleArrayMap) this.zza.get(uriString);
        // A Uri with no entry in the outer map also gives null.
        if (params == null) {
            return null;
        }
        // String.valueOf turns a null str3 into the text null, so the inner lookup never uses a
        // null key.
        String valueOf = String.valueOf(str3);
        return (String) params.get("".concat(valueOf));
    }

    zzci(SimpleArrayMap map) {
        this.zza = map;
    }
}
