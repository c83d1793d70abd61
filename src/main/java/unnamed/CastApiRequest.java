/*
 * Cast API request that, when handed a client, casts it to zze and calls zzb with two null
 * arguments, passing itself as the result holder.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.internal.zze;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class CastApiRequest extends ApplicationConnectionRequest
{

	final Cast.CastApi.zza apiCall;
	
	public CastApiRequest(Cast.CastApi.zza apiCall, GoogleApiClient apiClient) {
		super(apiClient);
		this.apiCall = apiCall;
	}

	protected void runRequest(final zze castApi) throws RemoteException {
		try {
			castApi.zzb(null, null, this);
		} catch (IllegalStateException e) {
			this.zzal(2001);
		}
	}

	@Override
	protected void zza(final Api.zza anyClient) throws RemoteException {
		// The cast expects the client to be a zze; any other type throws ClassCastException.
		this.runRequest((zze) anyClient);
		
	}

}
