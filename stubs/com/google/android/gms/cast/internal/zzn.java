// Stand-in for the obfuscated play-services-cast interface com.google.android.gms.cast.internal.zzn
// (not served): the message sink of a Cast channel (first commit's unnamed CastMessageChannel).
// zza sends one message, zzjU gives the next request id.
package com.google.android.gms.cast.internal;

import java.io.IOException;

public interface zzn {

    void zza(String namespace, String message, long requestId, String destinationId) throws IOException;

    long zzjU();
}
