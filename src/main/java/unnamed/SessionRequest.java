/*
 * Request that passes its session id, with itself as the second argument, to zza on the zze
 * client. A null or empty id ends the request through zzd with code 2001 and a message, before the
 * client is called.
 */
package unnamed;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.internal.zze;
import com.google.android.gms.cast.internal.zzh;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class SessionRequest
  extends zzh
{
  final Cast.CastApi.zza castApi;
  final String sessionId;
  
  public SessionRequest(Cast.CastApi.zza castApi, GoogleApiClient apiClient, String sessionId)
  {
    super(apiClient);
    this.castApi = castApi;
    this.sessionId = sessionId;
  }
  
  protected void runRequest(zze castClient)
    throws RemoteException
  {
    // TextUtils.isEmpty is true for both null and a zero-length string, so neither reaches the
    // client.
    if (TextUtils.isEmpty(this.sessionId))
    {
      zzd(2001, "IllegalArgument: sessionId cannot be null or empty");
      return;
    }
    try
    {
      castClient.zza(this.sessionId, this);
      return;
    }
    catch (IllegalStateException e)
    {
      // An IllegalStateException from the client also ends the request with code 2001, through
      // zzal instead of zzd and without a message.
      zzal(2001);
    }
  }
  
  @Override
  protected void zza(Api.zza clientImpl)
    throws RemoteException
  {
    // A client that is not a zze throws ClassCastException.
    runRequest((zze)clientImpl);
  }
}
