package unnamed;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.api.Status;

/**
 * The result of an application connection request that failed; it carries only the status.
 */
class FailedApplicationConnectionResult implements Cast.ApplicationConnectionResult {
    final ApplicationConnectionRequest request;
    final Status status;

    FailedApplicationConnectionResult(ApplicationConnectionRequest request, Status status) {
        this.request = request;
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
