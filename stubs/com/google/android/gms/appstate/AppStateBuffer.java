// Stand-in for com.google.android.gms.appstate.AppStateBuffer (play-services-appstate, not
// served): only the constructor that the first commit's unnamed AppStateListResultImpl calls.
package com.google.android.gms.appstate;

import com.google.android.gms.common.data.DataHolder;

public final class AppStateBuffer {

    public AppStateBuffer(DataHolder dataHolder) {
    }
}
