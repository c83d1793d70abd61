/*
 * Sweeps a ring chart's arc from 1 degree up to 360 degrees in steps of 1% of the total of series
 * 0. Each step sets the renderer's arc length and publishes progress. On the UI thread,
 * updateProgress then shows the running amount pause in the centre text and repaints. Clearing
 * running stops the sweep without the final full-circle update.
 */
package unnamed;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.graphic.RingChartBuildAnimation;

@SuppressWarnings("CanBeFinal")
public class RingChartAnimationTask extends ParallelAsyncTask
{
    final RingChartBuildAnimation animation;
    public boolean running = true;

    /**
     * Running amount, written by animate and read by updateProgress for the centre text.
     */
    double pause = 0;

    public RingChartAnimationTask(RingChartBuildAnimation _animation, @SuppressWarnings("UnusedParameters") RingChartTaskTag tag)
    {
        animation = _animation;
    }

    protected Void animate(Void... params)
    {
        int priority = Thread.currentThread().getPriority();
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        double total = 0;

        for (double value : RingChartBuildAnimation.getSeries(animation).getValues(0))
            total += value;

        // Shows a 1-degree arc during the 500 ms pause before the sweep.
        RingChartBuildAnimation.getRenderer(animation).setArcLength(1);
        publishProgress(new Void[0]);

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) { /* ignore */ }

        pause = 0;

        // при нулевой сумме шаг равен нулю, поэтому цикл пропускаем
        while (total > 0 && pause <= total) {
            RingChartBuildAnimation.getRenderer(animation).setArcLength((pause * 360) / total);

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) { /* ignore */ }

            if (!running)
                return null;

            publishProgress(new Void[0]);

            pause += total / 100;
        }

        // Sets the exact end values, so the centre shows the whole total and the ring closes even
        // if adding steps left pause a little off.
        pause = total;
        RingChartBuildAnimation.getRenderer(animation).setArcLength(360);
        publishProgress(new Void[0]);

        Thread.currentThread().setPriority(priority);
        return null;
    }

    protected void updateProgress(Void... params)
    {
        super.onProgressUpdate(params);
        // The cast cuts off the fraction, so 99.6 shows as "99".
        RingChartBuildAnimation.getCenterText(animation).setText(Integer.toString((int)pause));
        RingChartBuildAnimation.getGraphicalView(animation).repaint();
    }

    // Callbacks

    @Override
    protected Object doInBackground(Object[] params)
    {
        return RingChartAnimationTask.this.animate();
    }

    @Override
    protected void onProgressUpdate(Object[] progress)
    {
        RingChartAnimationTask.this.updateProgress((Void[])progress);
    }
}
