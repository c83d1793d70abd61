/*
 * Sends one text message over a Cast connection as a request: zza receives the API client, casts
 * it to zze and passes it to sendRequest, which calls zzb with the message, a null second argument
 * and this request itself.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.internal.zze;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class CastMessageCall extends ApplicationConnectionRequest {
  final Cast.CastApi.zza castApi;
  final String message;

  public CastMessageCall(
      Cast.CastApi.zza castApi, GoogleApiClient googleApiClient, String message) {
    super(googleApiClient);
    this.castApi = castApi;
    this.message = message;
  }

  protected void sendRequest(zze cast) throws RemoteException {
    try {
      cast.zzb(message, (String) null, this);
    } catch (IllegalStateException e) {
      // An IllegalStateException from the send does not propagate; it is turned into a zzal(2001)
      // call on this request instead.
      zzal(2001);
    }
  }

  @Override
  protected void zza(Api.zza client) throws RemoteException {
    sendRequest((zze) client);
  }
}
