// Stand-in for com.google.android.gms.appstate.AppStateManager (play-services-appstate, not
// served): only what the first commit's unnamed AppState request classes use. zza is the base of
// those requests; a makes the StateResult for a status.
package com.google.android.gms.appstate;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class AppStateManager {

    public interface StateResult extends Result {
    }

    public interface StateListResult extends Result {
    }

    public interface StateDeletedResult extends Result {
    }

    public static StateResult a(final Status status) {
        return new StateResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        };
    }

    public static abstract class zza<R extends Result> {

        public zza(GoogleApiClient client) {
        }

        public abstract R createFailedResult(Status status);
    }
}
