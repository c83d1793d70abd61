/*
 * A request that, when run against a client of type zze, calls that client's zza with the stored
 * sessionId, false and the request itself.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.internal.zze;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class CastSessionCall extends ApplicationConnectionRequest {

    final Cast.CastApi.zza castApi;
    final String sessionId;

    public CastSessionCall(Cast.CastApi.zza api, GoogleApiClient client, String sessionId) {
        super(client);
        this.castApi = api;
        this.sessionId = sessionId;
    }

    protected void launchApplication(zze castService) throws RemoteException {
        try {
            castService.zza(sessionId, false, this);
        } catch (IllegalStateException e) {
            // An IllegalStateException from the call is not rethrown. It is passed to zzal as code
            // 2001.
            this.zzal(2001);
        }
    }

    @Override
    protected void zza(Api.zza client) throws RemoteException {
        launchApplication((zze) client);
    }

}
