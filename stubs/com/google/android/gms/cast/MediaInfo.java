// Stand-in for com.google.android.gms.cast.MediaInfo (play-services-cast, not served): only the
// type, which the first commit's unnamed MediaLoadRequest holds.
package com.google.android.gms.cast;

public final class MediaInfo {
}
