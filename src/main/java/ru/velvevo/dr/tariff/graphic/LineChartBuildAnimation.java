/*
 * Holds a line chart's renderer, dataset, view and owning fragment for a LineChartAnimationTask,
 * and tracks whether the animation has finished. startAnimation hands this object to a new task
 * and runs it with executeParallel. The static accessors read the fields of a given instance, and
 * setAnimationFinished lets outside code mark it finished.
 */
package ru.velvevo.dr.tariff.graphic;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import ru.velvevo.dr.tariff.fragment.GeneralSlideFragment;

import unnamed.LineChartAnimationTask;

public class LineChartBuildAnimation {

    private LineChartAnimationTask buildTask;
    private final XYMultipleSeriesRenderer renderer;
    private final XYMultipleSeriesDataset dataset;
    private final GraphicalView graphicalView;
    private final GeneralSlideFragment fragment;
    private boolean animationFinished = false;

    public LineChartBuildAnimation(
            GeneralSlideFragment fragment,
            XYMultipleSeriesRenderer renderer,
            XYMultipleSeriesDataset dataset,
            GraphicalView graphicalView) {

        this.fragment = fragment;
        this.renderer = renderer;
        this.dataset = dataset;
        this.graphicalView = graphicalView;
    }

    public static XYMultipleSeriesDataset getDataset(LineChartBuildAnimation animation) {
        return animation.dataset;
    }

    public static void setAnimationFinished(LineChartBuildAnimation animation, boolean animationFinished) {
        animation.animationFinished = animationFinished;
    }

    public static XYMultipleSeriesRenderer getRenderer(LineChartBuildAnimation animation) {
        return animation.renderer;
    }

    public static GraphicalView getGraphicalView(LineChartBuildAnimation animation) {
        return animation.graphicalView;
    }

    public static GeneralSlideFragment getFragment(LineChartBuildAnimation animation) {
        return animation.fragment;
    }

    public boolean isAnimationFinished() {
        return animationFinished;
    }

    /**
     * Running is cleared on the old task before its reference is replaced, so the field holds a
     * single task; the finished flag is reset after the new task is launched.
     */
    public void startAnimation() {
        if (buildTask != null) buildTask.running = false;
        buildTask = new LineChartAnimationTask(this, null);
        buildTask.executeParallel();
        animationFinished = false;
    }

    /**
     * Before any start buildTask is null, so this call only sets the flag.
     */
    public void stopAnimation() {
        if (buildTask != null) buildTask.running = false;
        animationFinished = true;
    }


}
