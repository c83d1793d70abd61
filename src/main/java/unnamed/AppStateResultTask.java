/*
 * Base for app-state API calls that builds a StateResult from a Status; createFailedResult routes
 * through toStateResult, so a failed call yields a StateResult that carries the given status.
 */
package unnamed;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public abstract class AppStateResultTask extends AppStateManager.zza {

	public AppStateResultTask(GoogleApiClient apiClient) {
		super(apiClient);
	}

	public AppStateManager.StateResult toStateResult(Status status) {
		return AppStateManager.a(status);
	}

	@Override
	public Result createFailedResult(Status status) {
		return toStateResult(status);
	}
}
