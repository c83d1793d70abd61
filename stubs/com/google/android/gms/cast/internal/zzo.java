// Stand-in for the obfuscated play-services-cast interface com.google.android.gms.cast.internal.zzo
// (not served): the callback of one media channel request (first commit's unnamed
// MediaChannelCallback). zza: the receiver answered; zzw: no answer came.
package com.google.android.gms.cast.internal;

public interface zzo {

    void zza(long requestId, int statusCode, Object data);

    void zzw(long requestId);
}
