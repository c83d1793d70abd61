// Stand-in for the obfuscated play-services-cast class com.google.android.gms.cast.internal.zzh
// (not served): a Cast request whose result is a bare Status, so a failed result is the status.
package com.google.android.gms.cast.internal;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public abstract class zzh extends zzb {

    public zzh(GoogleApiClient client) {
        super(client);
    }

    @Override
    public Result createFailedResult(Status status) {
        return status;
    }
}
