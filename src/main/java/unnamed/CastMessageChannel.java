/*
 * Sends string messages on a namespace through Cast.CastApi and hands out increasing request ids.
 * An API client must be set before each send, and a failed send is reported back through a
 * SendMessageCallback that carries the matching id.
 */
package unnamed;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.cast.internal.zzn;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;

public class CastMessageChannel
  implements zzn
{
  private GoogleApiClient apiClient;
  final RemoteMediaPlayer player;
  /**
   * Counter behind zzjU; it starts at 0, so the first id returned is 1, then 2, and so on.
   */
  private long messageId;
  
  public CastMessageChannel(RemoteMediaPlayer player)
  {
    this.player = player;
    this.messageId = 0L;
  }
  
  public void setApiClient(GoogleApiClient apiClient)
  {
    this.apiClient = apiClient;
  }
  
  @Override
  public void zza(String namespace, String message, long requestId, String destinationId)
    throws IOException
  {
    // Without a client set, the send fails with IOException and Cast.CastApi is never called.
    if (this.apiClient == null) {
      throw new IOException("No GoogleApiClient available");
    }
    Cast.CastApi.sendMessage(this.apiClient, namespace, message).setResultCallback(new SendMessageCallback(this, requestId));
  }
  
  @Override
  public long zzjU()
  {
    this.messageId += 1L;
    return this.messageId;
  }
}
