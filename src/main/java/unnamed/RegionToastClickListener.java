/*
 * A click on the toast view cancels the owning RegionToastTask if it is still running and removes
 * the toast it showed.
 */
package unnamed;

import android.view.View;

class RegionToastClickListener implements View.OnClickListener {
    final RegionToastTask task;

    RegionToastClickListener(RegionToastTask pTask) {
        task = pTask;
    }

    @Override
    public void onClick(View v) {
        RegionToastTask.cancelAndHideFor(task);
    }
}
