/*
 * Result for a state deletion: it returns the Status it is given, and it reads the key from the
 * owning StateDeleteRequest.
 */
package unnamed;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.api.Status;

class AppStateDeletedResultImpl
  implements AppStateManager.StateDeletedResult
{
  final StateDeleteRequest owner;
  final Status status;
  
  AppStateDeletedResultImpl(StateDeleteRequest paramStateDeleteRequest, Status paramStatus)
  {
    this.owner = paramStateDeleteRequest;
    this.status = paramStatus;
  }
  
  public int getStateKey()
  {
    // The key is read from the owner on each call, not kept at construction, so it always matches
    // owner.key at call time.
    return owner.key;
  }
  
  public Status getStatus()
  {
    return status;
  }
}
