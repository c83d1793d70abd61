/*
 * Animates a bar chart for a slide fragment by running a BarChartAnimationTask over the given
 * dataset and view. The class keeps a reference only to the latest task. startAnimation clears the
 * running flag of the previous task before launching a new one, and stopAnimation clears that flag
 * and marks the animation finished. Static accessors expose the dataset, view, fragment and
 * finished flag to other classes.
 */
package ru.velvevo.dr.tariff.graphic;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;

import ru.velvevo.dr.tariff.fragment.GeneralSlideFragment;

import unnamed.BarChartAnimationTask;

public class BarChartAnimation {
    private final XYMultipleSeriesDataset dataset;
    private BarChartAnimationTask animationTask;
    private final GraphicalView graphicalView;
    private boolean animationFinished = false;
    private final GeneralSlideFragment fragment;

    public BarChartAnimation(GeneralSlideFragment generalSlideFragment, XYMultipleSeriesDataset xYMultipleSeriesDataset, GraphicalView graphicalView) {
        this.fragment = generalSlideFragment;
        this.dataset = xYMultipleSeriesDataset;
        this.graphicalView = graphicalView;
    }

    public static XYMultipleSeriesDataset getDataset(BarChartAnimation animation) {
        return animation.dataset;
    }

    /**
     * Lets other classes set the finished flag and returns the value that was set.
     */
    public static boolean setAnimationFinished(BarChartAnimation animation, boolean animationFinished) {
        animation.animationFinished = animationFinished;
        return animationFinished;
    }

    public static GraphicalView getGraphicalView(BarChartAnimation animation) {
        return animation.graphicalView;
    }

    public static GeneralSlideFragment getFragment(BarChartAnimation animation) {
        return animation.fragment;
    }

    public boolean isAnimationFinished() {
        return this.animationFinished;
    }

    public void startAnimation() {
        if (this.animationTask != null) {
            this.animationTask.running = false;
        }
        // The old task is only told to stop through its flag and is not awaited, so it may still
        // be running when this new task starts.
        this.animationTask = new BarChartAnimationTask(this);
        this.animationTask.executeParallel(new Void[0]);
        // The flag is reset after the new task is launched; stopAnimation or setAnimationFinished
        // set it back to true.
        this.animationFinished = false;
    }

    public void stopAnimation() {
        if (this.animationTask != null) {
            this.animationTask.running = false;
        }
        this.animationFinished = true;
    }
}
