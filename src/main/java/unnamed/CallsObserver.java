/*
 * Watches a content URI and, on each change, asks the service to refresh call data, at most once
 * every 10 seconds. The time of the last request is kept in the ActivityTrackerService and read
 * and written through its static accessors, so observers built around the same service share one
 * throttle.
 */
package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import ru.velvevo.dr.tariff.service.ActivityTrackerService;
import ru.velvevo.dr.tariff.service.MainServiceActivity;

public class CallsObserver extends ContentObserver {

    final ActivityTrackerService service;
    final Context context;

    /**
     * Creates a content observer.
     * 
     * @param handler The handler to run {@link #onChange} on, or null if none.
     */
    public CallsObserver(ActivityTrackerService service, Handler handler, Context context) {
        super(handler);
        this.service = service;
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        long now = System.currentTimeMillis();
        // The update is skipped unless more than 10000 ms have passed since the last request.
        // Example: last request at 1,000,000 and change at 1,008,000 gives 1,010,000 < 1,008,000,
        // which is false, so it is skipped. A change at 1,010,001 starts an update.
        if (ActivityTrackerService.getCallTrackTime(service) + 10000L < now) {
            service.startService(MainServiceActivity.getUpdateCallsIntent(context));
            // The timestamp moves only when an update is actually started, so a steady stream of
            // changes cannot keep postponing the next update.
            ActivityTrackerService.setCallTrackTime(service, now);
        }
    }
}
