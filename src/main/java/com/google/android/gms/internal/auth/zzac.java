/*
 * Wraps one call to the account service that takes a boolean, as a pending API method. The
 * constructor stores the flag. doExecute casts the client to zzam, passes the flag to zzf on its
 * service and then reports success. createFailedResult supplies a zzaj that carries the failing
 * status.
 */
package com.google.android.gms.internal.auth;

import android.os.RemoteException;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;

final class zzac extends BaseImplementation.ApiMethodImpl {
    final boolean zza;

    @Override
    @KeepForSdk
    public final void setResult(Object obj) {
        // The cast means any argument that is not a Result throws ClassCastException.
        super.setResult((Result) obj);
    }

    zzac(zzal owner, Api api, GoogleApiClient googleApiClient, boolean z) {
        super(api, googleApiClient);
        this.zza = z;
    }

    @Override
    protected final Result createFailedResult(Status status) {
        return new zzaj(status);
    }

    @Override
    protected final void doExecute(Api.AnyClient client) throws RemoteException {
        ((com.google.android.gms.auth.account.zze) ((zzam) client).getService()).zzf(this.zza);
        // Success is set only after zzf returns; if zzf throws RemoteException, control leaves
        // doExecute before any result is set here.
        setResult(new zzaj(Status.RESULT_SUCCESS));
    }
}
