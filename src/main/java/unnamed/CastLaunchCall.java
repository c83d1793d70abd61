/*
 * A Cast API request bound to a GoogleApiClient. When run through zza, it casts its argument to
 * zze and calls zzb on it with the stored application id, session id and itself. An
 * IllegalStateException from zzb is turned into a zzal call with 2001 instead of being thrown.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.internal.zze;
import com.google.android.gms.common.api.Api.zza;
import com.google.android.gms.common.api.GoogleApiClient;

public class CastLaunchCall extends ApplicationConnectionRequest {

    final Cast.CastApi.zza castApi;
    final String applicationId;
    final String sessionId;

    public CastLaunchCall(Cast.CastApi.zza api,
            GoogleApiClient client,
            String applicationId,
            String sessionId) {
        super(client);
        this.castApi = api;
        this.applicationId = applicationId;
        this.sessionId = sessionId;
    }

    protected void launchApplication(zze castDevice) throws RemoteException {
        try {
            castDevice.zzb(applicationId, sessionId, this);
        } catch(IllegalStateException e) {
            // The exception is not rethrown. The request reports through zzal(2001) instead.
            zzal(2001);
        }
    }

    @Override
    protected void zza(zza createFailedResult) throws RemoteException {
        // The argument must be a zze. Any other type throws ClassCastException before
        // launchApplication runs.
        launchApplication((zze) createFailedResult);
    }
}
