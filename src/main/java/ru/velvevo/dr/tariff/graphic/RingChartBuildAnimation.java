/*
 * Keeps a ring chart's renderer, series, view and center label for a RingChartAnimationTask, which
 * startAnimation creates with this object and runs through executeParallel. Static accessors read
 * those fields from a given instance. Unlike LineChartBuildAnimation, it keeps no finished flag.
 */
package ru.velvevo.dr.tariff.graphic;

import android.widget.TextView;

import org.achartengine.GraphicalView;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;

import unnamed.RingChartAnimationTask;

public class RingChartBuildAnimation {

    private RingChartAnimationTask buildTask;
    private final DefaultRenderer renderer;
    private final MultipleCategorySeries series;
    private final TextView centerText;
    private final GraphicalView graphicalView;

    public RingChartBuildAnimation(DefaultRenderer renderer,
                                   MultipleCategorySeries series,
                                   GraphicalView graphicalView,
                                   TextView centerText) {
        this.series = series;
        this.renderer = renderer;
        this.graphicalView = graphicalView;
        this.centerText = centerText;
    }

    public static MultipleCategorySeries getSeries(RingChartBuildAnimation animation) {
        return animation.series;
    }

    public static DefaultRenderer getRenderer(RingChartBuildAnimation animation) {
        return animation.renderer;
    }

    public static GraphicalView getGraphicalView(RingChartBuildAnimation animation) {
        return animation.graphicalView;
    }

    public static TextView getCenterText(RingChartBuildAnimation animation) {
        return animation.centerText;
    }

    /**
     * Any earlier task has running cleared before its reference is replaced, so repeated starts do
     * not leave the old task marked running.
     */
    public void startAnimation() {
        if (buildTask != null) buildTask.running = false;
        buildTask = new RingChartAnimationTask(this, null);
        buildTask.executeParallel();
    }

    /**
     * With no task started yet this call does nothing.
     */
    public void stopAnimation() {
        if (buildTask != null) buildTask.running = false;
    }
}
