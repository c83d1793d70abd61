/*
 * Works like SessionRequest but skips the id check and always passes an empty string as the id. An
 * IllegalStateException from the client is turned into code 2001 through zzal.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.internal.zze;
import com.google.android.gms.cast.internal.zzh;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class SessionlessRequest
  extends zzh
{
  final Cast.CastApi.zza castApi;
  
  public SessionlessRequest(Cast.CastApi.zza castApi, GoogleApiClient apiClient)
  {
    super(apiClient);
    this.castApi = castApi;
  }
  
  protected void runRequest(zze castClient)
    throws RemoteException
  {
    try
    {
      castClient.zza("", this);
      return;
    }
    catch (IllegalStateException e)
    {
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
