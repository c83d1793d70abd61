/*
 * Forwards the two update hooks of its zzm base, which is built with the given namespace, to
 * RemoteMediaPlayer.b and RemoteMediaPlayer.a for the stored player.
 */
package unnamed;

import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.cast.internal.zzm;

public class MediaPlayerStatusListener
  extends zzm
{
  final RemoteMediaPlayer player;
  
  public MediaPlayerStatusListener(RemoteMediaPlayer player, String namespace)
  {
    super(namespace);
    this.player = player;
  }
  
  @Override
  protected void onMetadataUpdated()
  {
    RemoteMediaPlayer.b(this.player);
  }
  
  @Override
  protected void onStatusUpdated()
  {
    RemoteMediaPlayer.a(this.player);
  }
}
