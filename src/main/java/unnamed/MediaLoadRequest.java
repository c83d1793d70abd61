/*
 * Media load request. It bundles media info, an autoplay flag, a start position, track ids and
 * custom JSON into one zza call on the RemoteMediaPlayer.e object. The API client is lent out only
 * while the player's lock is held, and the shared callback completes the request when a reply
 * arrives.
 */
package unnamed;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.cast.internal.zze;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

import org.json.JSONObject;

public class MediaLoadRequest
  extends MediaChannelRequest
{
  final boolean autoplay;
  final RemoteMediaPlayer player;
  final long position;
  final GoogleApiClient apiClient;
  final JSONObject customData;
  final MediaInfo mediaInfo;
  final long[] trackIds;
  
  public MediaLoadRequest(RemoteMediaPlayer player, GoogleApiClient requestClient, GoogleApiClient apiClient, MediaInfo mediaInfo, boolean autoplay, long position, long[] trackIds, JSONObject customData)
  {
    super(requestClient);
    this.player = player;
    this.apiClient = apiClient;
    this.mediaInfo = mediaInfo;
    this.autoplay = autoplay;
    this.position = position;
    this.trackIds = trackIds;
    this.customData = customData;
  }
  
  protected void runRequest(zze castClient)
  {
    // Taking this lock serialises the set, call and clear steps with every other media request on
    // the same player.
    synchronized (RemoteMediaPlayer.c(this.player))
    {
      RemoteMediaPlayer.d(this.player).setApiClient(this.apiClient);
      try
      {
        RemoteMediaPlayer.e(this.player).zza(this.callback, this.mediaInfo, this.autoplay, this.position, this.trackIds, this.customData);
      }
      catch (IOException e)
      {
        // Only IOException becomes an immediate 2100 status result; other exceptions propagate to
        // the caller of runRequest.
        setResult(createMediaResult(new Status(2100)));
      }
      finally
      {
        // Runs after success or failure, so the client is never left set for the next request.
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
