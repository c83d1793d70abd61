// Stand-in for com.google.android.gms.cast.Cast (play-services-cast, not served): only what the
// first commit's unnamed Cast request classes use. There is no Cast device here, so a message
// sent through Cast.CastApi ends with the status "API not connected".
package com.google.android.gms.cast;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class Cast {

    public static final CastApi CastApi = new CastApi.zza();

    public interface CastApi {

        PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message);

        class zza implements CastApi {

            @Override
            public PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message) {
                return PendingResults.immediatePendingResult(new Status(CommonStatusCodes.API_NOT_CONNECTED));
            }
        }
    }

    public interface ApplicationConnectionResult extends Result {
    }
}
