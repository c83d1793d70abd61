/*
 * Animates a line chart that appears point by point. It copies every series of the animation's
 * dataset into a private dataset, then empties the shared one into empty series with the same
 * titles. It then re-adds one point to each series every 50 ms, and each progress update repaints
 * the view. The Y axis maximum is fixed first at 110% of the largest value, so the axis stays
 * still while points appear. On a full run, onPostExecute tells the fragment and marks the
 * animation finished. The tag argument is not stored.
 */
package unnamed;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.graphic.LineChartBuildAnimation;

@SuppressWarnings("CanBeFinal")
public class LineChartAnimationTask extends ParallelAsyncTask
{
    final LineChartBuildAnimation animation;
    /**
     * Checked after each frame; setting it to false makes animate return null at once.
     */
    public boolean running = true;

    // Исходные данные
    XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

    public LineChartAnimationTask(LineChartBuildAnimation _animation, @SuppressWarnings("UnusedParameters") LineChartTaskTag tag)
    {
        animation = _animation;
    }

    protected Void animate(Void... params)
    {
        // The worker thread runs at maximum priority and is set back to its old priority before
        // the normal return.
        int priority = Thread.currentThread().getPriority();
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

        // The frame count is the point count of the first series, and every series is read at the
        // same positions, so each must have at least that many points.
        int xLength = LineChartBuildAnimation.getDataset(animation).getSeries()[0].getItemCount();

        double max = 0;
        for (XYSeries series : LineChartBuildAnimation.getDataset(animation).getSeries()) {
            XYSeries newSeries = new XYSeries(series.getTitle());
            for (int k = 0; k < series.getItemCount(); k++)
                newSeries.add(series.getX(k), series.getY(k));
            // With series maxima of 40 and 70, max becomes 70 and the Y axis maximum 77. Because
            // max starts at 0, a dataset with only negative values gets an axis maximum of 0.
            max = max < newSeries.getMaxY() ? newSeries.getMaxY() : max;
            dataset.addSeries(newSeries);
        }

        LineChartBuildAnimation.getRenderer(animation).setYAxisMax(max * 1.1);

        // Обнуляем данные
        synchronized (LineChartBuildAnimation.getDataset(animation))
        {
            LineChartBuildAnimation.getDataset(animation).clear();
            for (XYSeries series : dataset.getSeries())
                LineChartBuildAnimation.getDataset(animation).addSeries(new XYSeries(series.getTitle()));
        }

        try {
            Thread.sleep(500);
        }
        catch (InterruptedException e) { /* ignore */ }

        // Слой с отрисовкой графика
        int position = 0;

        // Each pass adds the point at position to the matching shared series, sleeps 50 ms, checks
        // running, then publishes progress. With 12 points the drawing takes about 600 ms after
        // the first 500 ms pause.
        while (position < xLength) {
            for (int i = 0; i < dataset.getSeriesCount(); i++) {
                XYSeries source = dataset.getSeriesAt(i);
                LineChartBuildAnimation.getDataset(animation).getSeriesAt(i).add(source.getX(position), source.getY(position));
            }
            ++position;

            try {
                Thread.sleep(50);
            }
            catch (InterruptedException e) { /* ignore */ }

            if (!running)
                return null;

            publishProgress(new Void[0]);
        }

        Thread.currentThread().setPriority(priority);
        return null;
    }

    protected void finishAnimation(Void res)
    {
        super.onPostExecute(res);
        // The fragment can be null, so it is notified only when it exists, but the animation is
        // marked finished either way.
        if (LineChartBuildAnimation.getFragment(animation) != null)
            LineChartBuildAnimation.getFragment(animation).notifyAnimationFinish();
        LineChartBuildAnimation.setAnimationFinished(animation, true);
    }

    protected void repaintChart(Void... progress)
    {
        super.onProgressUpdate(progress);
        LineChartBuildAnimation.getGraphicalView(animation).repaint();
    }

    // Callbacks

    @Override
    protected Object doInBackground(Object[] params)
    {
        return LineChartAnimationTask.this.animate();
    }

    @Override
    protected void onPostExecute(Object res)
    {
        LineChartAnimationTask.this.finishAnimation((Void)res);
    }

    @Override
    protected void onProgressUpdate(Object[] progress)
    {
        LineChartAnimationTask.this.repaintChart((Void[])progress);
    }
}
