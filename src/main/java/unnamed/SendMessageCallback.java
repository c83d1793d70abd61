/*
 * Result callback tied to one message sent by CastMessageChannel. On a failed status it reports
 * that message's id and status code through zzb on the RemoteMediaPlayer.e object of the channel's
 * player; a successful status does nothing.
 */
package unnamed;

import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

final class SendMessageCallback
  implements ResultCallback
{
  final CastMessageChannel owner;
  private final long messageId;
  
  SendMessageCallback(CastMessageChannel owner, long messageId)
  {
    this.owner = owner;
    this.messageId = messageId;
  }
  
  public void handleStatus(Status status)
  {
    if (!status.isSuccess()) {
      RemoteMediaPlayer.e(this.owner.player).zzb(this.messageId, status.getStatusCode());
    }
  }
  
  @Override
  public void onResult(Result result)
  {
    // A Result that is not a Status throws ClassCastException here.
    handleStatus((Status)result);
  }
}
