/*
 * Runs a bar-chart grow animation on a background thread. It copies the chart's current values
 * into targetDataset, sets every bar to zero, then raises the bars step by step toward those
 * values, publishing progress after each frame so the main thread repaints the chart view. When
 * the loop ends, it swaps the exact copied series back into the chart dataset. onPostExecute then
 * tells the fragment, if one is set, that the animation is done and marks the animation finished.
 */
package unnamed;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.graphic.BarChartAnimation;

public class BarChartAnimationTask extends ParallelAsyncTask<Void, Void, Void> {

    final BarChartAnimation animation;

    /**
     * Read once per frame after the frame's sleep. When it is false the task returns at once,
     * leaving bars at their partial heights and skipping the final swap.
     */
    public boolean running = true;

    /**
     * Holds copies of the original values. The loop scales them, and at the end its series objects
     * become the chart's series.
     */
    XYMultipleSeriesDataset targetDataset = new XYMultipleSeriesDataset();

    public BarChartAnimationTask(BarChartAnimation animation) {
        this.animation = animation;
    }

    protected Void animateInBackground(Void... arg0) {

        int priority = Thread.currentThread().getPriority();
        // The thread runs at maximum priority during the animation. Both return paths restore the
        // saved priority.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        XYSeries[] series1 = BarChartAnimation.getDataset(animation).getSeries();

        // Copy the current values into targetDataset
        for (int i = 0; i < series1.length; i++) {
            XYSeries series2 = new XYSeries(series1[i].getTitle());
            for (int j = 0; j < series1[i].getItemCount(); j++) {
                series2.add(series1[i].getX(j), series1[i].getY(j));
            }
            targetDataset.addSeries(series2);
        }

        // Reset the current series to zero
        for (int i = 0; i < series1.length; i++) {
            XYSeries s = BarChartAnimation.getDataset(animation).getSeriesAt(i);
            for (int k = 0; k < s.getItemCount(); k++) {
                // Writes y = 0 for each existing x, so the bars start from empty before the 500 ms
                // pause.
                s.add(s.getX(k), 0);
            }
        }

        // pause a little before animation
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }

        // size of each animation step; it shrinks a little after every frame
        double animationStepping = 0.021;

        // go through steps
        for (double i = 0; i <= 1.0; i += animationStepping) {
            for (int j = 0; j < series1.length; j++) {
                XYSeries s = BarChartAnimation.getDataset(animation).getSeriesAt(j);
                for (int k = 0; k < s.getItemCount(); k++) {
                    // The cast truncates, so a target of 50 at i = 0.021 draws as 1. Because of
                    // this, and because i may stop just short of 1.0, the final swap below is what
                    // sets the exact values.
                    s.add(s.getX(k), (int) (targetDataset.getSeriesAt(j).getY(k) * i));
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }

            if (!running) {
                Thread.currentThread().setPriority(priority);
                return null;
            }
            animationStepping -= 0.0002;
            publishProgress();

        }
        // replace the chart's series with the final values
        synchronized (BarChartAnimation.getDataset(animation)) {
            BarChartAnimation.getDataset(animation).clear();
            for (XYSeries newSeries : targetDataset.getSeries()) {
                BarChartAnimation.getDataset(animation).addSeries(newSeries);
            }
        }

        // This last progress call repaints the chart with the exact final values.
        publishProgress();
        Thread.currentThread().setPriority(priority);
        return null;
    }

    protected void finishAnimation(Void result) {
        super.onPostExecute(result);
        if (BarChartAnimation.getFragment(animation) != null)
            BarChartAnimation.getFragment(animation).notifyAnimationFinish();
        // Set even when the loop exited early through running.
        BarChartAnimation.setAnimationFinished(animation, true);
    }

    protected void refreshChart(Void... values) {
        super.onProgressUpdate(values);
        BarChartAnimation.getGraphicalView(animation).repaint();
    }

    @Override
    protected Void doInBackground(Void[] objects) {
        return animateInBackground(objects);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishAnimation(result);
    }

    @Override
    protected void onProgressUpdate(Void[] values) {
        refreshChart(values);
    }
}
