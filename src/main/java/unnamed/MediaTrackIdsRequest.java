/*
 * Media request that sends an array of track ids, with the shared callback, through zza on the
 * RemoteMediaPlayer.e object. The API client is set only for the call, inside the player's lock.
 */
package unnamed;

import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.cast.internal.zze;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

public class MediaTrackIdsRequest
  extends MediaChannelRequest
{
  final RemoteMediaPlayer player;
  final GoogleApiClient apiClient;
  final long[] trackIds;
  
  public MediaTrackIdsRequest(RemoteMediaPlayer player, GoogleApiClient requestClient, GoogleApiClient apiClient, long[] trackIds)
  {
    super(requestClient);
    this.player = player;
    this.apiClient = apiClient;
    this.trackIds = trackIds;
  }
  
  protected void runRequest(zze castClient)
  {
    // Every media request uses this same per-player lock, so their client handoffs cannot overlap.
    synchronized (RemoteMediaPlayer.c(this.player))
    {
      RemoteMediaPlayer.d(this.player).setApiClient(this.apiClient);
      try
      {
        RemoteMediaPlayer.e(this.player).zza(this.callback, this.trackIds);
      }
      catch (IOException e)
      {
        // Only IOException becomes a 2100 status result.
        setResult(createMediaResult(new Status(2100)));
      }
      finally
      {
        // Runs after success or failure, so no client remains set.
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
