/*
 * Completes its MediaChannelRequest from replies. zza turns a status code and an optional JSON
 * payload into a MediaChannelResultImpl, and zzw sets a 2103 status result built by the request's
 * createMediaResult.
 */
package unnamed;

import com.google.android.gms.cast.internal.zzo;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

class MediaChannelCallback
  implements zzo
{
  final MediaChannelRequest request;
  
  MediaChannelCallback(MediaChannelRequest request)
  {
    this.request = request;
  }
  
  @Override
  public void zza(long requestId, int statusCode, Object data)
  {
    // A payload that is not a JSONObject, including null, gives null custom data.
    JSONObject customData = data instanceof JSONObject ? (JSONObject)data : null;
    this.request.setResult(new MediaChannelResultImpl(new Status(statusCode), customData));
  }
  
  @Override
  public void zzw(long requestId)
  {
    this.request.setResult(this.request.createMediaResult(new Status(2103)));
  }
}
