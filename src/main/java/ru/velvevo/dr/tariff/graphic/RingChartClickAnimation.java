/*
 * Fades ring chart slices between two alpha levels in either direction, with a
 * RingChartFadeOutTask or a RingChartFadeInTask. Both tasks get this object and the pair
 * fromAlpha, toAlpha. setAlpha is the static entry that changes slice transparency through
 * applyAlpha, and getSeries and getGraphicalView expose the fields. Every start or stop first
 * clears running on whichever of the two tasks exist.
 */
package ru.velvevo.dr.tariff.graphic;

import org.achartengine.GraphicalView;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

import unnamed.RingChartFadeInTask;
import unnamed.RingChartFadeOutTask;

public class RingChartClickAnimation {

    RingChartFadeOutTask fadeOutTask;
    RingChartFadeInTask reverseTask;

    private final DefaultRenderer renderer;
    private final MultipleCategorySeries series;
    private final GraphicalView graphicalView;
    private final int fromAlpha;
    private final int toAlpha;
    private final int maxAlpha = 255;
    private final int minAlpha = 50;

    public RingChartClickAnimation(DefaultRenderer renderer,
                                   MultipleCategorySeries series,
                                   GraphicalView graphicalView,
                                   int fromAlpha, int toAlpha) {
        this.series = series;
        this.renderer = renderer;
        this.graphicalView = graphicalView;
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
    }

    public static MultipleCategorySeries getSeries(RingChartClickAnimation animation) {
        return animation.series;
    }

    public static void setAlpha(RingChartClickAnimation animation, int alpha, int pieFragmentIndex) {
        animation.applyAlpha(alpha, pieFragmentIndex);
    }

    public static GraphicalView getGraphicalView(RingChartClickAnimation animation) {
        return animation.graphicalView;
    }

    public void startAnimation() {
        if (fadeOutTask != null) fadeOutTask.running = false;
        if (reverseTask != null) reverseTask.running = false;
        fadeOutTask = new RingChartFadeOutTask(this, null);
        fadeOutTask.executeParallel(new Integer[]{fromAlpha, toAlpha});
    }

    /**
     * Uses the same fromAlpha, toAlpha order as startAnimation, so the direction of the fade
     * depends on the fade-in task.
     */
    public void startReverseAnimation() {
        if (fadeOutTask != null) fadeOutTask.running = false;
        if (reverseTask != null) reverseTask.running = false;
        reverseTask = new RingChartFadeInTask(this, null);
        reverseTask.executeParallel(new Integer[]{fromAlpha, toAlpha});
    }


    public void stopAnimation() {
        if (fadeOutTask != null) fadeOutTask.running = false;
        if (reverseTask != null) reverseTask.running = false;
    }

    // The last series renderer is left untouched
    private void applyAlpha(int alpha, int pieFragmentIndex) {
        // pieFragmentIndex selects the slice within each renderer. With three renderers, indices 0
        // and 1 get the new alpha; with one or none, the loop body never runs.
        SimpleSeriesRenderer[] renderers = renderer.getSeriesRenderers();
        for (int i = 0; i < renderers.length - 1; i++) {
            renderers[i].setColorAlpha(pieFragmentIndex, alpha);
        }
    }
}
