/*
 * Abstract base for an AppStateManager call whose failure result is the failing Status itself:
 * createFailedResult passes the status to toResult, which returns it unchanged unless a subclass
 * overrides it.
 */
package unnamed;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public abstract class AppStateStatusResult extends AppStateManager.zza {
    public AppStateStatusResult(GoogleApiClient client) {
        super(client);
    }

    public Status toResult(Status status) {
        return status;
    }

    @Override
    public Result createFailedResult(Status status) {
        return this.toResult(status);
    }
}
