/*
 * Media request with no payload. It passes only the shared callback to zza on the
 * RemoteMediaPlayer.e object, with the API client set just for that call under the player's lock.
 */
package unnamed;

import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.cast.internal.zze;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

public class MediaStatusRequest
  extends MediaChannelRequest
{
  final RemoteMediaPlayer player;
  final GoogleApiClient apiClient;
  
  public MediaStatusRequest(RemoteMediaPlayer player, GoogleApiClient requestClient, GoogleApiClient apiClient)
  {
    super(requestClient);
    this.player = player;
    this.apiClient = apiClient;
  }
  
  protected void runRequest(zze castClient)
  {
    // The shared per-player lock stops overlapping requests from clearing each other's client.
    synchronized (RemoteMediaPlayer.c(this.player))
    {
      RemoteMediaPlayer.d(this.player).setApiClient(this.apiClient);
      try
      {
        RemoteMediaPlayer.e(this.player).zza(this.callback);
      }
      catch (IOException e)
      {
        // Only IOException becomes a 2100 status result.
        setResult(createMediaResult(new Status(2100)));
      }
      finally
      {
        // Runs even after a failure, so the client does not stay set.
        RemoteMediaPlayer.d(this.player).setApiClient(null);
      }
    }
  }
  
  @Override
  protected void zza(Api.zza clientImpl)
  {
    // A client that is not a zze throws ClassCastException.
    runRequest((zze)clientImpl);
  }
}
