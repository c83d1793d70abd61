/*
 * Base for all media channel requests. Each instance creates a MediaChannelCallback bound to
 * itself, and subclasses hand that callback to the player so replies complete this request.
 * Failure results become EmptyMediaChannelResult objects with no custom data.
 */
package unnamed;

import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.cast.internal.zzb;
import com.google.android.gms.cast.internal.zzo;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public abstract class MediaChannelRequest
  extends zzb
{
  zzo callback;
  
  MediaChannelRequest(GoogleApiClient apiClient)
  {
    super(apiClient);
    this.callback = new MediaChannelCallback(this);
  }
  
  public RemoteMediaPlayer.MediaChannelResult createMediaResult(Status status)
  {
    return new EmptyMediaChannelResult(this, status);
  }
  
  @Override
  public Result createFailedResult(Status status)
  {
    return createMediaResult(status);
  }
}
