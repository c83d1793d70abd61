/*
 * A Cast API request that, when run against the connected client, asks it to launch the
 * application with the given id and options. The request object itself is passed along to receive
 * the outcome.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.internal.zze;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class LaunchApplicationCall extends ApplicationConnectionRequest {
    final Cast.CastApi.zza castApi;
    final String applicationId;
    final LaunchOptions options;

    public LaunchApplicationCall(Cast.CastApi.zza castApi, GoogleApiClient client, String applicationId, LaunchOptions options) {
        super(client);
        this.castApi = castApi;
        this.applicationId = applicationId;
        this.options = options;
    }

    protected void launchApplication(zze castClient) throws RemoteException {
        try {
            // If the client throws IllegalStateException, the request is finished with zzal(2001)
            // so the exception does not escape.
            castClient.zza(applicationId, options, this);
        } catch(IllegalStateException e) {
            zzal(2001);
        }
    }

    @Override
    protected void zza(Api.zza apiClient) throws RemoteException {
        launchApplication((zze) apiClient);
    }
}
