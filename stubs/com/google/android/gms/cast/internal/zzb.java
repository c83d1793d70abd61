// Stand-in for the obfuscated play-services-cast class com.google.android.gms.cast.internal.zzb
// (not served): the base of the first commit's unnamed Cast requests. zza runs the request on a
// Cast client; the request ends with setResult, or with zzal/zzd, which set the failed result
// made by createFailedResult.
package com.google.android.gms.cast.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public abstract class zzb {

    private Result result;

    public zzb(GoogleApiClient client) {
    }

    protected abstract void zza(Api.zza client) throws RemoteException;

    public abstract Result createFailedResult(Status status);

    public void setResult(Result result) {
        this.result = result;
    }

    public void zzal(int statusCode) {
        setResult(createFailedResult(new Status(statusCode)));
    }

    public void zzd(int statusCode, String message) {
        setResult(createFailedResult(new Status(statusCode, message)));
    }
}
