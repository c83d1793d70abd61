/*
 * Media channel result that carries only a status and always reports null custom data.
 * MediaChannelRequest.createMediaResult builds it for failed requests and for the status set in
 * MediaChannelCallback.zzw.
 */
package unnamed;

import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

class EmptyMediaChannelResult
  implements RemoteMediaPlayer.MediaChannelResult
{
  final MediaChannelRequest request;
  final Status status;
  
  EmptyMediaChannelResult(MediaChannelRequest request, Status status)
  {
    this.request = request;
    this.status = status;
  }
  
  @Override
  public JSONObject getCustomData()
  {
    return null;
  }
  
  @Override
  public Status getStatus()
  {
    return this.status;
  }
}
