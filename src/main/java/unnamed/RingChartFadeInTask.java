/*
 * Grows a ring segment while fading in a series. params[0] selects the series whose values, all
 * but its last, add up to the target t. params[1] selects the series whose last value grows from
 * its current value toward t. Meanwhile the alpha of series params[0] rises toward 255, and each
 * step publishes progress, which repaints the view.
 */
package unnamed;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.graphic.RingChartClickAnimation;

@SuppressWarnings("CanBeFinal")
public class RingChartFadeInTask extends ParallelAsyncTask
{
    final RingChartClickAnimation animation;
    public boolean running = true;

    public RingChartFadeInTask(RingChartClickAnimation _animation, @SuppressWarnings("UnusedParameters") RingChartClickTaskTag tag)
    {
        animation = _animation;
    }

    protected Void animate(Integer... params)
    {
        int priority = Thread.currentThread().getPriority();
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        // tcur, the current last value of series params[1], is where the growth starts.
        double tcur = RingChartClickAnimation.getSeries(animation).getValues(params[1])[RingChartClickAnimation.getSeries(animation).getValues(params[1]).length - 1];
        double t = 0;

        double[] dseria = RingChartClickAnimation.getSeries(animation).getValues(params[0]);

        // Leaves out the last element of series params[0] when summing.
        for (int i = 0; i < dseria.length - 1; i++)
            t += dseria[i];

        publishProgress(new Void[0]);

        // a starts at tcur/t, so a partial segment resumes where it is. With t 200 and tcur 50,
        // the value goes 50, 52, up to 200, and alpha goes from 101 to 255. If t is 0, a is
        // Infinity or NaN and the loop does not run.
        for (double a = tcur / t; a <= 1; a += 0.01) {
            RingChartClickAnimation.getSeries(animation).getValues(params[1])[RingChartClickAnimation.getSeries(animation).getValues(params[1]).length - 1] = t * a;
            RingChartClickAnimation.setAlpha(animation, (int) (50 + 205 * a), params[0]);

            publishProgress(new Void[0]);

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) { /* ignore */ }

            // When stopped, the segment jumps to its full size t, while alpha stays at its last
            // step.
            if (!running) {
                RingChartClickAnimation.getSeries(animation).getValues(params[1])[RingChartClickAnimation.getSeries(animation).getValues(params[1]).length - 1] = t;
                return null;
            }
        }

        // Sets the exact final alpha and size, which the 0.01 steps may not reach exactly.
        RingChartClickAnimation.setAlpha(animation, 255, params[0]);
        RingChartClickAnimation.getSeries(animation).getValues(params[1])[RingChartClickAnimation.getSeries(animation).getValues(params[1]).length - 1] = t;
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
        return RingChartFadeInTask.this.animate((Integer[]) params);
    }

    @Override
    protected void onProgressUpdate(Object[] progress)
    {
        RingChartFadeInTask.this.updateProgress((Void[])progress);
    }
}
