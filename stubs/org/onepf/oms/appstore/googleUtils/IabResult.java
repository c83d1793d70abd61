// Stand-in for OpenIAB's org.onepf.oms.appstore.googleUtils.IabResult: success or failure of a
// billing operation of the stand-in OpenIabHelper.
package org.onepf.oms.appstore.googleUtils;

public class IabResult {

    private final boolean success;

    public IabResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }
}
