package com.google.android.gms.auth.api.signin.internal;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.common.api.GoogleApiClient;

final class zbw implements LoaderManager.LoaderCallbacks {
    final SignInHubActivity zba;

    zbw(SignInHubActivity activity, zbv accessTag) {
        this.zba = activity;
    }

    /**
     * Loader result is ignored. The activity's stored result code and data are applied, then the
     * activity closes.
     */
    @Override
    public final void onLoadFinished(Loader loader, Object obj) {
        Void result = (Void) obj;
        SignInHubActivity signInHubActivity = this.zba;
        signInHubActivity.setResult(SignInHubActivity.zba(signInHubActivity), SignInHubActivity.zbb(this.zba));
        this.zba.finish();
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }

    @Override
    public final Loader onCreateLoader(int i, Bundle bundle) {
        // Loader is given every live GoogleApiClient.
        return new zbc(this.zba, GoogleApiClient.getAllClients());
    }
}
