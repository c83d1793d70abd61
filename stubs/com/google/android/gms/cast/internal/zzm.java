// Stand-in for the obfuscated play-services-cast class com.google.android.gms.cast.internal.zzm
// (not served): the media control channel of RemoteMediaPlayer, which the first commit's unnamed
// Media*Request classes send their commands through. There is no Cast receiver here, so every
// command fails to go out with an IOException, and no request waits for an answer.
package com.google.android.gms.cast.internal;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.TextTrackStyle;

import org.json.JSONObject;

import java.io.IOException;

public abstract class zzm {

    private final String namespace;

    public zzm(String namespace) {
        this.namespace = namespace;
    }

    protected abstract void onStatusUpdated();

    protected abstract void onMetadataUpdated();

    private IOException notConnected() {
        return new IOException("No Cast receiver for " + namespace);
    }

    public void zza(zzo callback) throws IOException {
        throw notConnected();
    }

    public void zza(zzo callback, JSONObject customData) throws IOException {
        throw notConnected();
    }

    public void zzb(zzo callback, JSONObject customData) throws IOException {
        throw notConnected();
    }

    public void zzc(zzo callback, JSONObject customData) throws IOException {
        throw notConnected();
    }

    public void zza(zzo callback, boolean autoplay, JSONObject customData) throws IOException {
        throw notConnected();
    }

    public void zza(zzo callback, double volume, JSONObject customData) throws IOException {
        throw notConnected();
    }

    public void zza(zzo callback, long position, int index, JSONObject customData) throws IOException {
        throw notConnected();
    }

    public void zza(zzo callback, long[] trackIds) throws IOException {
        throw notConnected();
    }

    public void zza(zzo callback, TextTrackStyle style) throws IOException {
        throw notConnected();
    }

    public void zza(zzo callback, MediaInfo mediaInfo, boolean autoplay, long position, long[] trackIds, JSONObject customData) throws IOException {
        throw notConnected();
    }

    /** A sent message failed; no request waits for an answer here, so there is nobody to tell. */
    public void zzb(long requestId, int statusCode) {
    }
}
