/*
 * Media volume request. It passes a double volume and custom JSON to zza on the
 * RemoteMediaPlayer.e object, together with the shared callback. The API client is set only while
 * the player's lock is held.
 */
package unnamed;

import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.cast.internal.zze;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

import org.json.JSONObject;

public class MediaVolumeRequest
  extends MediaChannelRequest
{
  final RemoteMediaPlayer player;
  final GoogleApiClient apiClient;
  final JSONObject customData;
  final double volume;
  
  public MediaVolumeRequest(RemoteMediaPlayer player, GoogleApiClient requestClient, GoogleApiClient apiClient, double volume, JSONObject customData)
  {
    super(requestClient);
    this.player = player;
    this.apiClient = apiClient;
    this.volume = volume;
    this.customData = customData;
  }
  
  protected void runRequest(zze castClient)
  {
    // The per-player lock shared with all other media requests keeps the set, call and clear steps
    // from interleaving.
    synchronized (RemoteMediaPlayer.c(this.player))
    {
      RemoteMediaPlayer.d(this.player).setApiClient(this.apiClient);
      try
      {
        RemoteMediaPlayer.e(this.player).zza(this.callback, this.volume, this.customData);
      }
      catch (IllegalStateException | IllegalArgumentException | IOException e)
      {
        // IllegalStateException, IllegalArgumentException and IOException all become a 2100 status
        // result here; any other exception propagates.
        setResult(createMediaResult(new Status(2100)));
      }
      finally
      {
        // Clearing in finally leaves no client set, even when the call threw.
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
