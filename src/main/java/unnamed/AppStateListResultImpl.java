/*
 * Wraps a Status as an AppStateManager.StateListResult. getStatus returns the status given at
 * construction, while getStateBuffer builds a new AppStateBuffer over a null data holder on every
 * call and never reads owner.
 */
package unnamed;

import com.google.android.gms.appstate.AppStateBuffer;
import com.google.android.gms.appstate.AppStateManager.StateListResult;
import com.google.android.gms.common.api.Status;

class AppStateListResultImpl implements StateListResult {

    final Status status;
    final AppStateListResultBase owner;


    AppStateListResultImpl(AppStateListResultBase owner, Status status)
    {
        super();
        this.owner = owner;
        this.status = status;
    }

    public AppStateBuffer getStateBuffer()
    {
        return new AppStateBuffer(null);
    }

    public Status getStatus()
    {
        return status;
    }
}
