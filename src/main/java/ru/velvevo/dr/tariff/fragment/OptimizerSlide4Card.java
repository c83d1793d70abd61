/*
 * Shows a slide with one stacked bar chart of two bars, labeled from the slide4Columns string
 * array. The bars use the operator color and a fixed accent color. onViewCreated hides the view,
 * builds the chart from zero placeholders, and hands an OptimizerSlide4DataReceiver holding this
 * fragment to an AsyncPieDataGetter for SMS data. It then wraps the chart in a BarChartAnimation.
 * The static accessors expose the dataset, renderer and animation; the animation starts and the
 * view shows only once ready is true and animate() has been called.
 */
package ru.velvevo.dr.tariff.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.graphic.AsyncPieDataGetter;
import ru.velvevo.dr.tariff.graphic.BarChartAnimation;
import ru.velvevo.dr.tariff.graphic.GetterGraphicType;
import ru.velvevo.dr.tariff.preferences.CachePreferences;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.OptimizerSlide4DataReceiver;

public class OptimizerSlide4Card extends GeneralSlideFragment {

    /**
     * Computed once when the class loads, from OperatorsHandler with the argument 1.
     */
    private static final int operatorColor = OperatorsHandler.getOperatorColor(1);
    private static final int accentColor = Color.parseColor("#BE01F9");

    /**
     * Created once and refilled by fillData and getFirstSlide, so rebuilding the view reuses them.
     */
    private XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
    private XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
    public boolean ready = false;
    boolean animateRequested = false;
    boolean animationStarted = false;

    private BarChartAnimation barAnimation;

    // Accessors used by the data receiver
    public static BarChartAnimation getBarAnimation(OptimizerSlide4Card card) {
        return card.barAnimation;
    }

    public static XYMultipleSeriesDataset getDataset(OptimizerSlide4Card card) {
        return card.dataset;
    }

    public static XYMultipleSeriesRenderer getRenderer(OptimizerSlide4Card card) {
        return card.renderer;
    }

    public static void triggerAnimations(OptimizerSlide4Card card) {
        card.tryStartAnimations();
    }

    /**
     * Starts the bar animation once, on the first call where ready and animateRequested are both
     * true. It then notifies on every call after the animation finishes, and shows the view
     * whenever both flags hold.
     */
    private void tryStartAnimations() {
        if (ready && animateRequested && !animationStarted) {
            barAnimation.startAnimation();
            animationStarted = true;
        }
        if (animationStarted && barAnimation != null && barAnimation.isAnimationFinished()) {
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
     * The outer loop runs values.length times, giving two series of two zeros each. toXYSeries
     * places them at x = 1 and 2, where getFirstSlide puts its two text labels. Stacked, each x
     * position shows one bar made of both series.
     */
    private void fillData() {
        dataset.clear();
        double[] values = new double[2];

        for (int i = 0; i < values.length; i++) {
            CategorySeries s = new CategorySeries("");
            for (double v : values) {
                s.add(v);
            }
            dataset.addSeries(s.toXYSeries());
        }
    }

    public GraphicalView getFirstSlide() {
        fillData();
        Resources res = getResources();
        // The array needs at least two entries; labels[0] and labels[1] name the bars at x = 1 and
        // 2.
        String[] labels = res.getStringArray(R.array.slide4Columns);
        int[] colors = new int[]{operatorColor, accentColor};
        float smallCharSize = res.getDimension(R.dimen.smallCharSize);
        float smallLabelSize = res.getDimension(R.dimen.smallLabelSize);
        float smallValueSpacing = res.getDimension(R.dimen.smallValueSpacing);

        XYMultipleSeriesRenderer r = renderer;
        // Clears the old series renderers, then adds one per color in order, so series 0 gets the
        // operator color and series 1 the accent.
        r.removeAllRenderers();
        for (int i : colors) {
            SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
            renderer.setColor(i);
            renderer.setChartValuesTextSize(smallCharSize);
            renderer.setChartValuesSpacing(smallValueSpacing);
            renderer.setDisplayChartValues(true);
            renderer.setChartValuesColor(res.getColor(R.color.textElementsColor));
            r.addSeriesRenderer(renderer);
        }
        // An x range of 0 to 3 leaves a full category of space around the bars at 1 and 2.
        r.setXAxisMin(0);
        r.setXAxisMax(3);
        r.setYAxisMin(0.5);
        r.setZoomEnabled(false, false);
        r.setPanEnabled(false, false);
        r.setLabelsColor(Color.BLACK);
        r.setXLabels(0);
        r.setYLabels(2);
        r.setLabelsTextSize(smallLabelSize);
        r.setShowLabels(true);
        r.setShowLabelsOnly(true);
        r.setShowLabelsY(false);

        r.addXTextLabel(1, labels[0]);
        r.addXTextLabel(2, labels[1]);

        r.setShowAxes(false);
        r.setShowGridX(false);
        r.setMarginsColor(getResources().getColor(R.color.chartBckGray));
        r.setLabelsColor(Color.BLACK);
        r.setShowLegend(false);
        r.setBarSpacing(1.0);
        return ChartFactory.getBarChartView(getActivity(), dataset, r, BarChart.Type.STACKED);
    }

    @Override
    public void animate() {
        animateRequested = true;
        tryStartAnimations();
    }

    @Override
    public FragmentType getType() {
        return FragmentType.OptimizerSlides;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_slide4, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view stays hidden until ready and animateRequested both hold; the flags are reset
        // for a rebuilt view.
        view.setVisibility(View.GONE);
        animationStarted = false;
        ready = false;

        AsyncPieDataGetter tariffGetter = new AsyncPieDataGetter(getActivity(), GetterGraphicType.GT_Sms, CachePreferences.CachedView.SmsSlide12, new OptimizerSlide4DataReceiver(this));
        FrameLayout chartTop = (FrameLayout) view.findViewById(R.id.slide2chart1);
        GraphicalView chart = getFirstSlide();
        chartTop.addView(chart, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tariffGetter.fillWithSmsDataOptimizerSlides();
        // The animation works on the same dataset and view as the chart added above.
        barAnimation = new BarChartAnimation(this, dataset, chart);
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
