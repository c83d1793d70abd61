/*
 * Media request that sends custom JSON through zzc on the RemoteMediaPlayer.e object. It holds the
 * player's lock while the API client is lent out and then withdrawn.
 */
package unnamed;

import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.cast.internal.zze;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

import org.json.JSONObject;

public class MediaJsonSetRequest
  extends MediaChannelRequest
{
  final RemoteMediaPlayer player;
  final GoogleApiClient apiClient;
  final JSONObject customData;
  
  public MediaJsonSetRequest(RemoteMediaPlayer player, GoogleApiClient requestClient, GoogleApiClient apiClient, JSONObject customData)
  {
    super(requestClient);
    this.player = player;
    this.apiClient = apiClient;
    this.customData = customData;
  }
  
  protected void runRequest(zze castClient)
  {
    // Every media request takes this lock, which keeps concurrent requests on one player from
    // sharing or clearing each other's client.
    synchronized (RemoteMediaPlayer.c(this.player))
    {
      RemoteMediaPlayer.d(this.player).setApiClient(this.apiClient);
      try
      {
        RemoteMediaPlayer.e(this.player).zzc(this.callback, this.customData);
      }
      catch (IOException e)
      {
        // Only IOException is mapped to a 2100 status result; runtime exceptions propagate.
        setResult(createMediaResult(new Status(2100)));
      }
      finally
      {
        // Clearing in finally keeps the client unset even when the call throws.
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
