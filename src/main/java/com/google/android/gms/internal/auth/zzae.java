/*
 * Wraps a request to the account service that takes a string. doExecute passes the stored string
 * and a new zzad built around this call to the service's zzd. Because of that, no result is set
 * inside doExecute itself. On failure, createFailedResult yields a zzai with the status and a null
 * second value.
 */
package com.google.android.gms.internal.auth;

import android.os.RemoteException;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;

final class zzae extends BaseImplementation.ApiMethodImpl {
    final String zza;

    @Override
    @KeepForSdk
    public final void setResult(Object obj) {
        super.setResult((Result) obj);
    }

    zzae(zzal owner, Api api, GoogleApiClient googleApiClient, String str) {
        super(api, googleApiClient);
        // Kept until doExecute runs, because the service call happens only when the client
        // executes this method.
        this.zza = str;
    }

    @Override
    protected final Result createFailedResult(Status status) {
        // The failure result is built from the status alone, with nothing for the second
        // constructor argument.
        return new zzai(status, null);
    }

    @Override
    protected final void doExecute(Api.AnyClient client) throws RemoteException {
        ((com.google.android.gms.auth.account.zze) ((zzam) client).getService()).zzd(new zzad(this), this.zza);
    }
}
