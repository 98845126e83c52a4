/*
 * Same pattern as the zzbi base, but failures become zzbv. Every instance uses AuthProxy.API.
 * doExecute casts the client to zzbe and passes its Context and its service, cast to zzbh, to the
 * abstract zza that subclasses implement.
 */
package com.google.android.gms.internal.auth;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.auth.api.AuthProxy;
import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.internal.BaseGmsClient;

abstract class zzbj extends BaseImplementation.ApiMethodImpl {
    @Override
    @KeepForSdk
    public final void setResult(Object obj) {
        super.setResult((Result) obj);
    }

    public zzbj(GoogleApiClient googleApiClient) {
        super(AuthProxy.API, googleApiClient);
    }

    @Override
    protected final Result createFailedResult(Status status) {
        return new zzbv(status);
    }

    /**
     * Subclasses do the actual service call here, given the client's Context and service.
     */
    protected abstract void zza(Context context, zzbh service) throws RemoteException;

    @Override
    protected final void doExecute(Api.AnyClient client) throws RemoteException {
        // A client that is not a zzbe throws ClassCastException here.
        BaseGmsClient gmsClient = (zzbe) client;
        zza(gmsClient.getContext(), (zzbh) gmsClient.getService());
    }
}
