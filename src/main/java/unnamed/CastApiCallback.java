/*
 * Sends a Cast API call through the client. zza casts the given client to zze and passes it to
 * doExecute, which calls zzd with this callback. If zzd throws IllegalStateException, zzal(2001)
 * is called instead and nothing is rethrown.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.internal.zze;
import com.google.android.gms.cast.internal.zzh;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class CastApiCallback extends zzh{
    final Cast.CastApi.zza apiCallback;

    public CastApiCallback(Cast.CastApi.zza apiCallback, GoogleApiClient client)
    {
        super(client);

        this.apiCallback = apiCallback;
    }

    protected void doExecute(zze client) throws RemoteException
    {
        try{
            client.zzd(this);
        }
        catch(IllegalStateException e)
        {
            zzal(2001);
        }
    }

    @Override
    protected void zza(Api.zza c) throws RemoteException {
        doExecute((zze) c);
    }
}
