/*
 * Background task that hands one completed request result, together with the manager, context,
 * priority and condition held by its FallbackRequestCallback, to
 * RequestManager.startHandleRequestFor and returns nothing.
 */
package unnamed;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.ussd.RequestManager;

class CompleteRequestTask extends ParallelAsyncTask<Void, Void, Void> {
    final FallbackRequestCallback owner;
    final String result;

    CompleteRequestTask(FallbackRequestCallback owner, String result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    protected Void doInBackground(Void... params) {
        RequestManager.startHandleRequestFor(owner.requestManager, owner.context, result, owner.priority, owner.condition);
        return null;
    }
}
