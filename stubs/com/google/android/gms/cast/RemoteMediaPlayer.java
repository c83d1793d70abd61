// Stand-in for com.google.android.gms.cast.RemoteMediaPlayer (play-services-cast, not served):
// the player whose pieces the first commit holds as unnamed classes (its message channel
// CastMessageChannel and its media channel listener MediaPlayerStatusListener); a, b, c, d and e
// are the accessors those pieces call.
package com.google.android.gms.cast;

import com.google.android.gms.cast.internal.zzm;
import com.google.android.gms.common.api.Result;

import org.json.JSONObject;

import unnamed.CastMessageChannel;
import unnamed.MediaPlayerStatusListener;

public class RemoteMediaPlayer {

    private final Object lock = new Object();
    private final CastMessageChannel channel = new CastMessageChannel(this);
    private final zzm mediaChannel = new MediaPlayerStatusListener(this, "urn:x-cast:com.google.cast.media");

    public interface MediaChannelResult extends Result {
        JSONObject getCustomData();
    }

    /** The media status changed; no listener can be set on the stand-in, so nobody is told. */
    public static void a(RemoteMediaPlayer player) {
    }

    /** The media metadata changed; no listener can be set on the stand-in, so nobody is told. */
    public static void b(RemoteMediaPlayer player) {
    }

    public static Object c(RemoteMediaPlayer player) {
        return player.lock;
    }

    public static CastMessageChannel d(RemoteMediaPlayer player) {
        return player.channel;
    }

    public static zzm e(RemoteMediaPlayer player) {
        return player.mediaChannel;
    }
}
