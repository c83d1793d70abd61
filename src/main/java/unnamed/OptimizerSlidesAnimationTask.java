/*
 * Drives the automatic slide show. A background loop ticks every 40 ms while the page is active
 * and reports the next slide index once the current slide's duration is exceeded. The UI side then
 * moves the pager or closes the fragment. Before the loop starts, the task requests optimization
 * data for the active SIM if none has been downloaded, and OptimizerExpensesCallback handles the
 * answer. The timer lives in the fragment, so when OptimizerSlidesPageListener resets it to 0, the
 * countdown restarts.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;

import java.sql.Date;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.fragment.OptimizerSlidesFragment;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.OptimizerTariffGetter;
import ru.velvevo.dr.tariff.server.data.NormalExpensesArgument;

public class OptimizerSlidesAnimationTask extends ParallelAsyncTask<Integer, Integer, Void> {

    final OptimizerSlidesFragment fragment;

    public OptimizerSlidesAnimationTask(OptimizerSlidesFragment optimizerSlidesFragment) {
        this.fragment = optimizerSlidesFragment;
    }

    protected Void animatePages(Integer... params) {
        // Ждем и сообщаем о переходе на новый слайд, пока страница активна
        while (OptimizerSlidesFragment.isPageActive(fragment)) {
            int slide = OptimizerSlidesFragment.getViewPager(fragment).getCurrentItem();

            // Пора на новый слайд!
            if (OptimizerSlidesFragment.getCurrentPage(fragment) > OptimizerSlidesFragment.getSlideDurations(fragment)[slide]) {
                OptimizerSlidesFragment.setCurrentPage(fragment, 0);
                publishProgress(slide + 1);
            } else
                // Нет, надо подождать еще немного
                OptimizerSlidesFragment.advancePage(fragment, 40);

            // Подождем где-нибудь
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // An interruption does not end the loop; only isCancelled or an inactive page
                // does.
                e.printStackTrace();
            }

            if (isCancelled())
                break;
        }
        return null;
    }

    protected void onPageChanged(Integer... progress) {
        int currentSlide = progress[0];
        // Reaching the last index (slides length minus one) without cached costs closes the
        // fragment instead of showing that slide.
        if (currentSlide == OptimizerSlidesFragment.getSlides(fragment).length - 1 && OptimizerSlidesFragment.getCachedCosts(fragment) == null)
            // Слайд последний, а расходы не получены, закрываем
            fragment.finish();
        else
            // Переходим на следующий слайд
            OptimizerSlidesFragment.getViewPager(fragment).setCurrentItem(currentSlide, true);
    }

    @Override
    protected Void doInBackground(Integer[] params) {
        return animatePages((Integer[]) params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            OptimizerTariffGetter optimizerGetter = OptimizerTariffGetter.getOptimizerGetter(
                    activity, PersonalInfoPreferences.getInstance(fragment.getActivity()).getActiveSimSlot());
            // Data is requested only when nothing has been downloaded for this SIM, using the
            // stored OptimizerFrom and OptimizerTo values as millisecond dates.
            if (optimizerGetter.getDownloadedData().size() == 0) {
                DefaultPreferences dP = DefaultPreferences.getInstance(activity);
                Date from = new Date(dP.getValue(DefaultPreferences.OptimizerFrom).longValue());
                Date to = new Date(dP.getValue(DefaultPreferences.OptimizerTo).longValue());
                optimizerGetter.requestOptimizationData(new NormalExpensesArgument(from, to, true), new OptimizerExpensesCallback(this, activity));
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer[] progress) {
        onPageChanged((Integer[]) progress);
    }
    
}
