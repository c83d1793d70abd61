/*
 * Media request carrying a boolean flag and custom JSON. While the player's lock is held, it lends
 * its API client to the object from RemoteMediaPlayer.d, makes the call with the shared callback,
 * and clears the client again.
 */
package unnamed;

import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.cast.internal.zze;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

import org.json.JSONObject;

public class MediaBooleanJsonRequest
  extends MediaChannelRequest
{
  final boolean autoplay;
  final RemoteMediaPlayer player;
  final GoogleApiClient apiClient;
  final JSONObject customData;
  
  public MediaBooleanJsonRequest(RemoteMediaPlayer player, GoogleApiClient requestClient, GoogleApiClient apiClient, boolean autoplay, JSONObject customData)
  {
    super(requestClient);
    this.player = player;
    this.apiClient = apiClient;
    this.autoplay = autoplay;
    this.customData = customData;
  }
  
  protected void runRequest(zze castClient)
  {
    // Every media request here locks on the object that RemoteMediaPlayer.c returns for the
    // player, so two requests cannot interleave their set, call and clear steps.
    synchronized (RemoteMediaPlayer.c(this.player))
    {
      RemoteMediaPlayer.d(this.player).setApiClient(this.apiClient);
      try
      {
        RemoteMediaPlayer.e(this.player).zza(this.callback, this.autoplay, this.customData);
      }
      catch (IllegalStateException | IOException e)
      {
        // Only IllegalStateException and IOException end up as a 2100 status result; other
        // exceptions propagate out of runRequest.
        setResult(createMediaResult(new Status(2100)));
      }
      finally
      {
        // Runs whether the call succeeds or throws, so the client is not left set afterwards.
        RemoteMediaPlayer.d(this.player).setApiClient(null);
      }
    }
  }
  
  @Override
  protected void zza(Api.zza clientImpl)
  {
    // A client that is not a zze throws ClassCastException here.
    runRequest((zze)clientImpl);
  }
}
