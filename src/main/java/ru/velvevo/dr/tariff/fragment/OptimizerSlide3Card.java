/*
 * Shows a slide with two line charts, each with two filled series: a day chart with a legend and a
 * night chart without one. onViewCreated hides the view and builds each chart from a placeholder
 * dataset and a renderer set up by configureRenderer. It wraps each chart in a
 * LineChartBuildAnimation, then asks a DrTariff_AsyncOptimizerDataGetter for call data, passing an
 * OptimizerSlide3DataReceiver that holds this fragment. The static accessors expose the datasets,
 * renderers, views and animations. Animation and visibility wait until ready is true and animate()
 * has been called; tryStartAnimations checks both conditions, whichever is met last.
 */
package ru.velvevo.dr.tariff.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.graphic.DrTariff_AsyncOptimizerDataGetter;
import ru.velvevo.dr.tariff.graphic.LineChartBuildAnimation;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.OptimizerSlide3DataReceiver;

public class OptimizerSlide3Card extends GeneralSlideFragment {

    /**
     * Line colors for the two series. The fill variants put an alpha byte of 55 in front of the
     * same RGB, so the area under each line is a translucent copy of its line color.
     */
    private static final int rose = Color.parseColor("#C65267");
    private static final int cream = Color.parseColor("#E9E0C9");
    private static final int roseFill = Color.parseColor("#55" + "C65267");
    private static final int creamFill = Color.parseColor("#55" + "E9E0C9");

    /**
     * The day and night charts each own a dataset and a renderer, created once and refilled by
     * fillDataset and configureRenderer.
     */
    private XYMultipleSeriesRenderer dayRenderer = new XYMultipleSeriesRenderer();
    private XYMultipleSeriesDataset dayDataset = new XYMultipleSeriesDataset();
    private XYMultipleSeriesDataset nightDataset = new XYMultipleSeriesDataset();
    private XYMultipleSeriesRenderer nightRenderer = new XYMultipleSeriesRenderer();

    private GraphicalView dayView;
    private GraphicalView nightView;

    public boolean ready = false;
    boolean animateRequested = false;
    /**
     * Keeps the two animations from being started twice; cleared in onViewCreated.
     */
    boolean animationStarted = false;

    private LineChartBuildAnimation dayAnimation;
    private LineChartBuildAnimation nightAnimation;

    /**
     * Builds a series from paired x and y values.
     */
    private XYSeries createSeries(String title, double[] x, double[] y) {
        XYSeries series = new XYSeries(title);

        // The loop runs over y, so x must be at least as long as y. A shorter x throws
        // ArrayIndexOutOfBoundsException, and extra x values are ignored. Example: x={1,2,3} and
        // y={5,7} give the points (1,5) and (2,7).
        for (int i = 0; i < y.length; i++) {
            series.add(x[i], y[i]);
        }
        return series;
    }

    // Accessors used by the data receiver
    public static XYSeries createSeries(OptimizerSlide3Card card, String title, double[] x, double[] y) {
        // Static overload that forwards to the private instance method, so outside code builds
        // series with the same x/y pairing rule.
        return card.createSeries(title, x, y);
    }

    public static LineChartBuildAnimation getDayAnimation(OptimizerSlide3Card card) {
        return card.dayAnimation;
    }

    public static GraphicalView getDayView(OptimizerSlide3Card card) {
        return card.dayView;
    }

    public static LineChartBuildAnimation getNightAnimation(OptimizerSlide3Card card) {
        return card.nightAnimation;
    }

    public static void triggerAnimations(OptimizerSlide3Card card) {
        card.tryStartAnimations();
    }

    public static GraphicalView getNightView(OptimizerSlide3Card card) {
        return card.nightView;
    }

    public static XYMultipleSeriesDataset getDayDataset(OptimizerSlide3Card card) {
        return card.dayDataset;
    }

    public static XYMultipleSeriesRenderer getDayRenderer(OptimizerSlide3Card card) {
        return card.dayRenderer;
    }

    public static XYMultipleSeriesDataset getNightDataset(OptimizerSlide3Card card) {
        return card.nightDataset;
    }

    public static XYMultipleSeriesRenderer getNightRenderer(OptimizerSlide3Card card) {
        return card.nightRenderer;
    }

    /**
     * Starts both animations once, on the first call where ready and animateRequested are both
     * true. Only the day animation is checked for finishing, and notifyAnimationFinish runs on
     * every call after it has finished. The view is shown whenever both flags hold and a view
     * exists.
     */
    private void tryStartAnimations() {
        if (ready && animateRequested && !animationStarted) {
            dayAnimation.startAnimation();
            nightAnimation.startAnimation();
            animationStarted = true;
        }
        if (animationStarted && dayAnimation != null && dayAnimation.isAnimationFinished()) {
            notifyAnimationFinish();
        }

        if (ready && animateRequested) {
            View v = getView();
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds two series with one point each: new double[1] is zero-filled, so each series holds
     * (0,0). Clearing first keeps the dataset at two series when it is called again.
     */
    private void fillDataset(XYMultipleSeriesDataset dataset) {
        dataset.clear();
        String[] titles = new String[]{"", ""};
        List<double[]> x = new ArrayList<double[]>();
        x.add(new double[1]);
        x.add(new double[1]);
        List<double[]> values = new ArrayList<double[]>();
        values.add(new double[1]);
        values.add(new double[1]);
        int length = titles.length;
        for (int i = 0; i < length; i++) {
            XYSeries series = createSeries(titles[i], x.get(i), values.get(i));
            dataset.addSeries(series);
        }
    }

    /**
     * Colors are matched by index: series 0 is cream with a cream fill and series 1 is rose with a
     * rose fill, so the dataset's series order decides which line gets which color.
     */
    private void configureRenderer(XYMultipleSeriesRenderer renderer, boolean withLegend) {
        int[] colors = new int[]{cream, rose};
        PointStyle[] styles = new PointStyle[]{PointStyle.POINT, PointStyle.POINT};
        int[] lineColors = new int[]{creamFill, roseFill};

        Resources res = getResources();
        int length = colors.length;

        float smallDash = res.getDimension(R.dimen.smallDash);
        float smallCharSize = res.getDimension(R.dimen.lineCharSize);
        float smallLabelSize = res.getDimension(R.dimen.lineLabelSize);
        float miter = res.getDimension(R.dimen.miter);
        float lineWidth = res.getDimension(R.dimen.lineWidth);
        int smallLabelMargin = res.getDimensionPixelSize(R.dimen.smallLabelMargin);

        float smallLegendTextSize = res.getDimension(R.dimen.smallLegendTextSize);
        int smallLineLengthLegendSize = res.getDimensionPixelSize(R.dimen.smallLineLengthLegendSize);
        float smallPointSize = res.getDimension(R.dimen.smallPointSize);
        int smallXPaddingLegend = res.getDimensionPixelSize(R.dimen.smallXPaddingLegend);
        int smallYPaddingLegend = res.getDimensionPixelSize(R.dimen.smallYPaddingLegend);
        int smallLegendSpacing = res.getDimensionPixelSize(R.dimen.smallLegendSpacing);
        float shapePadding = res.getDimension(R.dimen.shapePadding);

        // Removes earlier series renderers, so repeated calls leave exactly two.
        renderer.removeAllRenderers();
        // Margins go top, left, bottom, right. The top margin is zero, the left margin is 1.5
        // label sizes to fit the y labels, and bottom and right come from smallLabelMargin.
        // Example: a label size of 20 and a label margin of 16 give {0, 30, 12, 16}.
        renderer.setMargins(new int[]{0, (int) (smallLabelSize * 1.5), (int) (smallLabelMargin * 0.75), smallLabelMargin});
        // Dashed grid: each dash is smallDash long, followed by a gap a third as long, so 9 gives
        // a gap of 3.
        renderer.setGridPathEffect(new DashPathEffect(new float[]{smallDash, smallDash / 3}, 0));
        renderer.setMarginsColor(getResources().getColor(R.color.chartBckGray));
        renderer.setLabelsColor(Color.BLACK);
        renderer.setShowLegend(false);
        renderer.setPanEnabled(false, false);
        renderer.setZoomEnabled(false, false);
        renderer.setXLabels(0);
        renderer.setYLabels(4);
        renderer.setLabelsTextSize(smallLabelSize);
        renderer.setLegendTextSize(smallLegendTextSize);
        renderer.setShowAxes(false);
        renderer.setShowGridX(true);
        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(Color.TRANSPARENT);
        // Later setters win: the margin color ends as chartBckGray, and the legend follows
        // withLegend rather than the false set earlier.
        renderer.setMarginsColor(Color.parseColor("#00FF0000"));
        renderer.setMarginsColor(getResources().getColor(R.color.chartBckGray));
        renderer.setShowLegend(withLegend);
        renderer.setLegendHeight(smallLineLengthLegendSize);
        renderer.setPointSize(smallPointSize);
        renderer.setXPaddingLegent(smallXPaddingLegend);
        renderer.setYPaddingLegent(smallYPaddingLegend);
        renderer.setLegentSpacing(smallLegendSpacing);
        // Adds one XYSeriesRenderer per color, two in all, matching the two series from
        // fillDataset. Each draws a rounded line, fills the area below it and shows a filled
        // circle in the legend.
        for (int i = 0; i < length; i++) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(colors[i]);
            r.setPointStyle(styles[i]);
            r.setFillBelowLine(true);
            r.setFillBelowLineColor(lineColors[i]);
            r.setStroke(new BasicStroke(Paint.Cap.ROUND, Paint.Join.ROUND, miter, null, 0));
            r.setLineWidth(lineWidth);
            r.setChartValuesTextSize(smallCharSize);
            r.setLegendStyle(PointStyle.CIRCLE);
            r.setFillPoints(true);
            r.setShowLegend(true);
            r.setShapePadding(shapePadding);
            renderer.addSeriesRenderer(r);
        }
    }


    @Override
    public void animate() {
        animateRequested = true;
        tryStartAnimations();
    }

    /**
     * The dataset and renderer are filled before the view is built from them; the day chart is the
     * one given a legend.
     */
    public GraphicalView getDayGraphic() {
        fillDataset(dayDataset);
        configureRenderer(dayRenderer, true);
        return ChartFactory.getLineChartView(getActivity(), dayDataset, dayRenderer);
    }

    public GraphicalView getNightGraphic() {
        fillDataset(nightDataset);
        configureRenderer(nightRenderer, false);
        return ChartFactory.getLineChartView(getActivity(), nightDataset, nightRenderer);
    }

    @Override
    public FragmentType getType() {
        return FragmentType.OptimizerSlides;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_slide3, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view stays hidden until tryStartAnimations sees both flags; resetting them makes a
        // rebuilt view wait for fresh data and animate again.
        view.setVisibility(View.GONE);
        animationStarted = false;
        ready = false;

        DrTariff_AsyncOptimizerDataGetter tariffGetter = new DrTariff_AsyncOptimizerDataGetter(getActivity(), new OptimizerSlide3DataReceiver(this));
        FrameLayout dayFrame = (FrameLayout) view.findViewById(R.id.slide3chart1);
        dayView = getDayGraphic();
        dayFrame.addView(dayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout chartBottom = (FrameLayout) view.findViewById(R.id.chartSlide2Bottom);
        // Each animation is created right after its view, from that chart's renderer, dataset and
        // view.
        dayAnimation = new LineChartBuildAnimation(this, dayRenderer, dayDataset, dayView);
        nightView = getNightGraphic();
        chartBottom.addView(nightView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        nightAnimation = new LineChartBuildAnimation(this, nightRenderer, nightDataset, nightView);

        // Data is requested only after both charts and both animations exist.
        tariffGetter.fillWithCallsData();

        DefaultPreferences pref = DefaultPreferences.getInstance(getActivity());
        // The period label comes from the stored optimizer range, formatted by
        // Tools.getGraphicButtonText.
        Date from = new Date(pref.getValue(DefaultPreferences.OptimizerFrom));
        Date to = new Date(pref.getValue(DefaultPreferences.OptimizerTo));
        TextView text = (TextView) view.findViewById(R.id.tvGraphicDate);
        String period = Tools.getGraphicButtonText(from, to);
        text.setText(period);

    }

}
