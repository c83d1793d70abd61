/*
 * Asks the Google Play services app state API to delete one state key. zza receives the service
 * handle, casts it, and passes this request and the stored key to it. Failures are built as
 * StateDeletedResult objects that carry the status.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.zzgx;

public final class StateDeleteRequest extends
		StateDeleteCall {

	final int key;

	public StateDeleteRequest(GoogleApiClient client, int key) {
		super(client);
		this.key = key;
	}

	protected void doDelete(zzgx service) throws RemoteException {
		service.zza(this, this.key);
	}

	public AppStateManager.StateDeletedResult createDeletedResult(Status status) {
		return new AppStateDeletedResultImpl(this, status);
	}

	@Override
	public Result createFailedResult(Status status) {
		// Delegating keeps failure results the same type as success results, so callers can read
		// either one as a StateDeletedResult.
		return createDeletedResult(status);
	}

	@Override
	protected void zza(Api.zza api) throws RemoteException {
		doDelete((zzgx)api);
	}
}
