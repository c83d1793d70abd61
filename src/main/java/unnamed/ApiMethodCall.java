/*
 * Bridges the client's generic call hook to a typed service call: zza receives the connected api,
 * casts it to zzgx and hands this call object to that service's zza method.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.zzgx;

public final class ApiMethodCall extends AppStateListResultBase {

    public ApiMethodCall(GoogleApiClient apiClient) {
        super(apiClient);
    }

    protected void executeOn(zzgx service) throws RemoteException {
        service.zza(this);
    }

    @Override
    protected void zza(Api.zza api) throws RemoteException {
        executeOn((zzgx) api);
    }
    
}
