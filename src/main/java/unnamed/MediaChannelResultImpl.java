/*
 * Immutable pair of a status and custom JSON, returned as a media channel result.
 * MediaChannelCallback.zza builds it, with null custom data when the reply payload was not a
 * JSONObject.
 */
package unnamed;

import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

public final class MediaChannelResultImpl
  implements RemoteMediaPlayer.MediaChannelResult
{
  private final JSONObject customData;
  private final Status status;
  
  MediaChannelResultImpl(Status status, JSONObject customData)
  {
    this.status = status;
    this.customData = customData;
  }
  
  @Override
  public JSONObject getCustomData()
  {
    return this.customData;
  }
  
  @Override
  public Status getStatus()
  {
    return this.status;
  }
}
