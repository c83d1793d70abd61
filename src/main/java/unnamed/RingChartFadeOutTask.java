/*
 * Shrinks the last value of series params[1] from its current value to 0 while the alpha of series
 * params[0] drops from 255 toward 50. Each step lasts 10 ms and publishes progress, which repaints
 * the view. Clearing running stops the fade early with the segment set to 0.
 */
package unnamed;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.graphic.RingChartClickAnimation;

public class RingChartFadeOutTask extends ParallelAsyncTask
{
    final RingChartClickAnimation animation;
    public boolean running = true;

    public RingChartFadeOutTask(RingChartClickAnimation _animation, @SuppressWarnings("UnusedParameters") RingChartClickTaskTag tag)
    {
        animation = _animation;
    }

    protected Void animate(Integer... params)
    {
        int priority = Thread.currentThread().getPriority();
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        // t, the current last value of series params[1], is the size the shrinking starts from.
        double t = RingChartClickAnimation.getSeries(animation).getValues(params[1])[RingChartClickAnimation.getSeries(animation).getValues(params[1]).length - 1];

        publishProgress(new Void[0]);

        // With t at 80, a=1 gives 80 and alpha 255, and a=0.5 gives 40 and alpha 152, from
        // 50+102.5 cut down to a whole number.
        for (double a = 1; a >= 0; a -= 0.01) {
            RingChartClickAnimation.getSeries(animation).getValues(params[1])[RingChartClickAnimation.getSeries(animation).getValues(params[1]).length - 1] = t * a;
            RingChartClickAnimation.setAlpha(animation, (int) (50 + 205 * a), params[0]);

            publishProgress(new Void[0]);

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) { /* ignore */ }

            // When stopped, the segment is set to 0 while alpha stays at its last step.
            if (!running) {
                RingChartClickAnimation.getSeries(animation).getValues(params[1])[RingChartClickAnimation.getSeries(animation).getValues(params[1]).length - 1] = 0;
                return null;
            }
        }

        // Sets the exact final alpha and zero size, which the 0.01 steps may not reach exactly.
        RingChartClickAnimation.setAlpha(animation, 50, params[0]);
        RingChartClickAnimation.getSeries(animation).getValues(params[1])[RingChartClickAnimation.getSeries(animation).getValues(params[1]).length - 1] = 0;
        publishProgress(new Void[0]);

        Thread.currentThread().setPriority(priority);
        return null;
    }

    protected void updateProgress(Void... params)
    {
        super.onProgressUpdate(params);
        RingChartClickAnimation.getGraphicalView(animation).repaint();
    }

    // Callbacks

    @Override
    protected Object doInBackground(Object[] params)
    {
        return RingChartFadeOutTask.this.animate((Integer[]) params);
    }

    @Override
    protected void onProgressUpdate(Object[] progress)
    {
        RingChartFadeOutTask.this.updateProgress((Void[])progress);
    }
}
