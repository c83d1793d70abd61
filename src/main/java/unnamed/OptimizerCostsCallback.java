/*
 * Receives the end of the balance request started by OptimizerCostsTask, copies the fetched costs
 * into the fragment's cache and, when it can, passes them to slide 6 as that slide's arguments.
 */
package unnamed;

import android.os.Bundle;

import ru.velvevo.dr.tariff.fragment.OptimizerSlidesFragment;
import ru.velvevo.dr.tariff.server.PersonalCabinetRequestCallback;
import ru.velvevo.dr.tariff.server.PersonalCabinetResultCode;

class OptimizerCostsCallback implements PersonalCabinetRequestCallback {

    final OptimizerCostsTask task;

    OptimizerCostsCallback(OptimizerCostsTask task) {
        this.task = task;
    }

    @Override
    public void onPostExecute(PersonalCabinetResultCode result) {
        // The costs are cached whatever the result code is, and a null value here makes the
        // slide-advance code close the fragment when the last slide is reached.
        OptimizerSlidesFragment.setCachedCosts(task.fragment, task.costsGetter.getCosts());
        // Slide 6 gets no arguments while it is the page currently shown in the pager.
        if (OptimizerSlidesFragment.getCachedCosts(task.fragment) != null && OptimizerSlidesFragment.getViewPager(task.fragment) != null && OptimizerSlidesFragment.getViewPager(task.fragment).getCurrentItem() != 6) {
            Bundle bundle = new Bundle();
            bundle.putDouble("costs", OptimizerSlidesFragment.getCachedCosts(task.fragment));
            try {
                OptimizerSlidesFragment.getSlides(task.fragment)[6].setArguments(bundle);
            } catch (IllegalStateException ignored) {
                // Фрагмент уже активен, поэтому задать ему параметры нельзя
            }
        }
    }

    @Override
    public void onProgressUpdate(CharSequence progress) {
        // Ничего делать не требуется
    }
    
}
