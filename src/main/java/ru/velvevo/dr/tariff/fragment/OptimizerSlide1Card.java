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

import unnamed.OptimizerSlide1DataReceiver;

/**
 * First slide, calls: one stacked bar chart of the outgoing and the incoming calls of the
 * optimizer period, hidden until ready and animateRequested are both true. It shares the calls
 * data of slides 1 and 2.
 */
public class OptimizerSlide1Card extends GeneralSlideFragment {

    private static final int operatorColor = OperatorsHandler.getOperatorColor(1);
    private static final int accentColor = Color.parseColor("#BE01F9");

    private XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
    private XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
    /**
     * Set by the data receiver once the chart holds the data.
     */
    public boolean ready = false;
    boolean animateRequested = false;
    boolean animationStarted = false;

    private BarChartAnimation animation;

    // Accessors used by the data receiver
    public static BarChartAnimation getAnimation(OptimizerSlide1Card card) {
        return card.animation;
    }

    public static XYMultipleSeriesDataset getDataset(OptimizerSlide1Card card) {
        return card.dataset;
    }

    public static XYMultipleSeriesRenderer getRenderer(OptimizerSlide1Card card) {
        return card.renderer;
    }

    public static void triggerAnimations(OptimizerSlide1Card card) {
        card.tryStartAnimations();
    }

    private void tryStartAnimations() {
        if (ready && animateRequested && !animationStarted) {
            animation.startAnimation();
            animationStarted = true;
        }
        if (animationStarted && animation != null && animation.isAnimationFinished()) {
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
     * Two series of two zero points, one per column; the receiver replaces them.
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

    /**
     * Same look as the SMS slide's chart. The column labels are left empty here; the receiver
     * puts in the outgoing and incoming names with the data.
     */
    public GraphicalView getFirstSlide() {
        fillData();
        Resources res = getResources();
        int[] colors = new int[]{operatorColor, accentColor};
        float smallCharSize = res.getDimension(R.dimen.smallCharSize);
        float smallLabelSize = res.getDimension(R.dimen.smallLabelSize);
        float smallValueSpacing = res.getDimension(R.dimen.smallValueSpacing);

        XYMultipleSeriesRenderer r = renderer;
        r.removeAllRenderers();
        for (int i : colors) {
            SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
            seriesRenderer.setColor(i);
            seriesRenderer.setChartValuesTextSize(smallCharSize);
            seriesRenderer.setChartValuesSpacing(smallValueSpacing);
            seriesRenderer.setDisplayChartValues(true);
            seriesRenderer.setChartValuesColor(res.getColor(R.color.textElementsColor));
            r.addSeriesRenderer(seriesRenderer);
        }
        // Bars at x = 1 and x = 2 with a unit of space around them.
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
        r.setShowAxes(false);
        r.setShowGridX(false);
        r.setMarginsColor(res.getColor(R.color.chartBckGray));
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
        return inflater.inflate(R.layout.fragment_optimizer_slide_1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setVisibility(View.GONE);
        animationStarted = false;
        ready = false;

        AsyncPieDataGetter callsGetter = new AsyncPieDataGetter(getActivity(), GetterGraphicType.GT_Calls, CachePreferences.CachedView.CallsSlide12, new OptimizerSlide1DataReceiver(this));
        FrameLayout chartFrame = (FrameLayout) view.findViewById(R.id.slide1chart1);
        GraphicalView chart = getFirstSlide();
        chartFrame.addView(chart, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The animation must exist before the data can arrive, since the receiver stops it first.
        animation = new BarChartAnimation(this, dataset, chart);
        callsGetter.fillWithCallsDataOptimizerSlides();

        DefaultPreferences pref = DefaultPreferences.getInstance(getActivity());
        Date from = new Date(pref.getValue(DefaultPreferences.OptimizerFrom));
        Date to = new Date(pref.getValue(DefaultPreferences.OptimizerTo));
        TextView text = (TextView) view.findViewById(R.id.tvGraphicDate);
        text.setText(Tools.getGraphicButtonText(from, to));
    }
}
