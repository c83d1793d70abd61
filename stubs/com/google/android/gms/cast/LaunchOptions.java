// Stand-in for com.google.android.gms.cast.LaunchOptions (play-services-cast, not served): only
// the type, which the first commit's unnamed LaunchApplicationCall holds.
package com.google.android.gms.cast;

public class LaunchOptions {
}
