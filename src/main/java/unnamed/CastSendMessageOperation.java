/*
 * Sends one string message on a named channel through the Cast API, as an operation bound to a
 * GoogleApiClient. zza receives a client, casts it to zze and passes the namespace, the message
 * and this operation to zze's zza. IllegalArgumentException or IllegalStateException from that
 * call does not propagate; either one leads to zzal(2001).
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.internal.zze;
import com.google.android.gms.cast.internal.zzh;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class CastSendMessageOperation extends zzh {
    final Cast.CastApi.zza castApi;
    final String namespace;
    final String message;

    public CastSendMessageOperation(Cast.CastApi.zza castApi, GoogleApiClient googleApiClient, String namespace, String message) {
        super(googleApiClient);
        this.castApi = castApi;
        this.namespace = namespace;
        this.message = message;
    }

    protected void sendMessage(zze castClient) throws RemoteException {
        try {
            castClient.zza(this.namespace, this.message, this);
        } catch (IllegalArgumentException e) {
            // Both exception types take the same path, so callers cannot tell which one occurred
            // from this code.
            zzal(2001);
        } catch (IllegalStateException e2) {
            zzal(2001);
        }
    }

    @Override
    protected void zza(Api.zza client) throws RemoteException {
        // The cast throws ClassCastException if the client passed in is not a zze.
        sendMessage((zze) client);
    }
}
