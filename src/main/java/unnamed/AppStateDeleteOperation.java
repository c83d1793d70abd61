/*
 * Abstract base for a Google Play Services app state call whose result type is StateDeletedResult,
 * bound to the given GoogleApiClient.
 */
package unnamed;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.api.GoogleApiClient;

public abstract class AppStateDeleteOperation extends AppStateManager.zza<AppStateManager.StateDeletedResult> {

    AppStateDeleteOperation(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }
}
