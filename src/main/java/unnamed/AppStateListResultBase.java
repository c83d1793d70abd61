/*
 * Supplies the failure result for an AppStateManager.zza request: a failed Status is wrapped in an
 * AppStateListResultImpl tied to this instance, so callers get a StateListResult.
 */
package unnamed;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public abstract class AppStateListResultBase extends AppStateManager.zza {
    public AppStateListResultBase(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    public AppStateManager.StateListResult createFailedStateList(Status status) {
        return new AppStateListResultImpl(this, status);
    }

    @Override
    public Result createFailedResult(Status status) {
        // The generic failure hook delegates here, so both paths produce the same typed object.
        return this.createFailedStateList(status);
    }
}
