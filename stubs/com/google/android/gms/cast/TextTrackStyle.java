// Stand-in for com.google.android.gms.cast.TextTrackStyle (play-services-cast, not served): only
// the type, which the first commit's unnamed MediaTextStyleRequest holds.
package com.google.android.gms.cast;

public final class TextTrackStyle {
}
