/*
 * Base for Cast connection requests whose failure results are typed as application connection
 * results. The generic createFailedResult hook delegates to createApplicationResult, which wraps
 * the status together with this request.
 */
package unnamed;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.internal.zzb;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public abstract class ApplicationConnectionRequest
  extends zzb
{
  public ApplicationConnectionRequest(GoogleApiClient apiClient)
  {
    super(apiClient);
  }
  
  /**
   * Subclasses that override this also change what createFailedResult returns, because that hook
   * goes through this method.
   */
  public Cast.ApplicationConnectionResult createApplicationResult(Status status)
  {
    return new FailedApplicationConnectionResult(this, status);
  }
  
  @Override
  public Result createFailedResult(Status status)
  {
    return createApplicationResult(status);
  }
}
