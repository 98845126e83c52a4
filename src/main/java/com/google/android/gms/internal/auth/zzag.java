/*
 * Wraps an account service request that takes an Account. doExecute hands the stored Account and a
 * new zzaf bound to this call to the service's zze, so doExecute never sets a result itself.
 * createFailedResult turns a failing status into a zzak.
 */
package com.google.android.gms.internal.auth;

import android.accounts.Account;
import android.os.RemoteException;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;

final class zzag extends BaseImplementation.ApiMethodImpl {
    final Account zza;

    @Override
    @KeepForSdk
    public final void setResult(Object obj) {
        super.setResult((Result) obj);
    }

    zzag(zzal owner, Api api, GoogleApiClient googleApiClient, Account account) {
        super(api, googleApiClient);
        // Stored at construction and read only when doExecute runs on a connected client.
        this.zza = account;
    }

    @Override
    protected final Result createFailedResult(Status status) {
        return new zzak(status);
    }

    @Override
    protected final void doExecute(Api.AnyClient client) throws RemoteException {
        ((com.google.android.gms.auth.account.zze) ((zzam) client).getService()).zze(new zzaf(this), this.zza);
    }
}
