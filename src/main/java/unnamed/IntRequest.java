/*
 * Carries one int value for a Google API client request. When the base task hands over the API
 * client, zza casts it to zzgx, and executeRequest passes this task and the value to zzb.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.zzgx;

public final class IntRequest extends AppStateResultTask {

    final int value;

    public IntRequest(GoogleApiClient client, int value) {
        super(client);
        this.value = value;
    }

    @Override
    protected void zza(Api.zza apiClient) throws RemoteException {
        zzgx service = (zzgx) apiClient;
        executeRequest(service);
    }

    protected void executeRequest(zzgx service) throws RemoteException {
        service.zzb(this, value);
    }
}
