/*
 * Status-result request bound to a GoogleApiClient. When zza is called with the client api, it
 * casts that api to zzgx, which throws ClassCastException for any other type, and calls zzb with
 * itself.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.zzgx;

public final class ClientRequest extends AppStateStatusResult {

    public ClientRequest(GoogleApiClient client) {
        super(client);
    }

    protected void executeRequest(zzgx api) throws RemoteException {
        api.zzb(this);
    }

    @Override
    protected void zza(com.google.android.gms.common.api.Api.zza clientApi) throws RemoteException {
        executeRequest((zzgx) clientApi);
    }
}
