/*
 * Shows a slide with a two-ring doughnut chart and a stacked bar chart below it. Both charts start
 * from zero-valued placeholder data. onViewCreated hides the view, builds both charts and their
 * animations, and asks an AsyncPieDataGetter for call data, passing it an
 * OptimizerSlide2RingReceiver that holds this fragment. The static accessors expose the chart
 * models and views to that receiver. The view stays hidden and the animations wait until ready is
 * true and animate() has been called; tryStartAnimations checks both conditions, whichever is met
 * last.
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.graphic.AsyncPieDataGetter;
import ru.velvevo.dr.tariff.graphic.BarChartAnimation;
import ru.velvevo.dr.tariff.graphic.GetterGraphicType;
import ru.velvevo.dr.tariff.graphic.RingChartBuildAnimation;
import ru.velvevo.dr.tariff.preferences.CachePreferences;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.OptimizerSlide2RingReceiver;

public class OptimizerSlide2Card extends GeneralSlideFragment {

    /**
     * Doughnut model that fillPieData fills with two rings; the ring animation and the accessors
     * share this same object.
     */
    private MultipleCategorySeries series = new MultipleCategorySeries("");
    private GraphicalView pieView;
    /**
     * Assigned in buildPieChart, so it is null until onViewCreated has run.
     */
    private DefaultRenderer renderer;

    private GraphicalView barView;
    /**
     * The bar dataset and renderer are created once and reused; fillBarData and buildBarRenderer
     * clear them before refilling, so rebuilding the view does not pile up series.
     */
    private XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
    private XYMultipleSeriesRenderer barRenderer = new XYMultipleSeriesRenderer();

    private RingChartBuildAnimation ringAnimation;
    private TextView centerText;
    private BarChartAnimation barAnimation;
    /**
     * Set from outside through this public field once the data is in; cleared when the view is
     * rebuilt.
     */
    public boolean ready = false;
    /**
     * Set by animate(); together with ready it decides when tryStartAnimations starts anything.
     */
    boolean animateRequested = false;
    /**
     * Keeps the two animations from being started twice; reset in onViewCreated so a rebuilt view
     * animates again.
     */
    boolean animationStarted = false;

    // Accessors used by the data receiver
    public static RingChartBuildAnimation getRingAnimation(OptimizerSlide2Card card) {
        return card.ringAnimation;
    }

    public static GraphicalView getPieView(OptimizerSlide2Card card) {
        return card.pieView;
    }

    public static MultipleCategorySeries getSeries(OptimizerSlide2Card card) {
        return card.series;
    }

    public static DefaultRenderer getRenderer(OptimizerSlide2Card card) {
        return card.renderer;
    }

    public static TextView getCenterText(OptimizerSlide2Card card) {
        return card.centerText;
    }

    public static BarChartAnimation getBarAnimation(OptimizerSlide2Card card) {
        return card.barAnimation;
    }

    public static XYMultipleSeriesRenderer getBarRenderer(OptimizerSlide2Card card) {
        return card.barRenderer;
    }

    public static XYMultipleSeriesDataset getBarDataset(OptimizerSlide2Card card) {
        return card.dataset;
    }

    /**
     * Lets code outside the class re-run the start check, so the last of the two conditions to
     * arrive can start the animations.
     */
    public static void triggerAnimations(OptimizerSlide2Card card) {
        card.tryStartAnimations();
    }

    public static GraphicalView getBarView(OptimizerSlide2Card card) {
        return card.barView;
    }

    /**
     * A call with ready and animateRequested true and animationStarted false starts both
     * animations and sets the flag. Once the bar animation reports finished, every later call
     * notifies again, so only the bar chart decides the finish. The view is made visible whenever
     * both conditions hold and the fragment still has a view.
     */
    private void tryStartAnimations() {
        if (ready && animateRequested && !animationStarted) {
            // Both animations are assigned in onViewCreated and are not null-checked here, so this
            // branch relies on the view having been created.
            ringAnimation.startAnimation();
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
     * Order matters: the series must hold its rings and the renderer must exist before the
     * doughnut view is built from them.
     */
    private GraphicalView buildPieChart() {
        fillPieData();
        renderer = buildPieRenderer();
        GraphicalView view = ChartFactory.getDoughnutChartView(getActivity(), series, renderer);
        return view;
    }

    /**
     * Each add() call appends one ring of five zero-valued slices, giving two rings. The series is
     * cleared first, so another call still leaves exactly two rings.
     */
    private void fillPieData() {
        series.clear();
        String[] titles = new String[]{"", "", "", "", ""};
        double[] values1 = new double[]{0,0,0,0,0};
        double[] values2 = new double[]{0,0,0,0,0};
        series.add(titles, values1);
        series.add(titles, values2);
    }

    /**
     * Builds five series of five zeros; toXYSeries places each series' values at x = 1 to 5, in
     * line with the bar renderer's 0.5 to 5.5 axis range and its text labels at 1 to 5. With the
     * STACKED type, each x position shows one bar made of all five series. Clearing first keeps
     * the count at five on repeated calls.
     */
    private void fillBarData() {
        dataset.clear();
        String[] titles = new String[]{"", "", "", "", ""};
        List<double[]> values = new ArrayList<double[]>();
        values.add(new double[]{0,0,0,0,0});
        values.add(new double[]{0,0,0,0,0});
        values.add(new double[]{0,0,0,0,0});
        values.add(new double[]{0,0,0,0,0});
        values.add(new double[]{0,0,0,0,0});
        for (int i = 0; i < titles.length; i++) {
            CategorySeries s = new CategorySeries("");
            for (double v : values.get(i)) {
                s.add(v);
            }
            dataset.addSeries(s.toXYSeries());
        }
    }


    /**
     * Adds one series renderer per slice index, five in total, to match the five slices in each
     * ring; no colors are set here.
     */
    private DefaultRenderer buildPieRenderer() {
        DefaultRenderer renderer = new DefaultRenderer();
        renderer.setShowLegend(false);
        renderer.setPanEnabled(false);
        renderer.setZoomEnabled(false);
        renderer.setApplyBackgroundColor(true);
        renderer.setMargins(new int[]{0, 0, 0, 0});
        // -90 degrees starts the first slice at the top of the ring instead of at the right.
        renderer.setStartAngle(-90f);
        renderer.setDisplayValues(false);
        renderer.setInScroll(true);
        renderer.setShowLabels(false);
        renderer.setScale(1.2f);
        renderer.setBackgroundColor(getResources().getColor(R.color.chartBckGray));
        renderer.setSelectableBuffer(10);
        for (int i = 0; i < 5; i++) {
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setDisplayChartValues(false);
            r.addColorAlpha(255);
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }

    @Override
    public void animate() {
        animateRequested = true;
        tryStartAnimations();
    }

    protected XYMultipleSeriesRenderer buildBarRenderer() {
        Resources res = getResources();
        float smallCharSize = res.getDimension(R.dimen.smallCharSize);
        float smallLabelSize = res.getDimension(R.dimen.smallLabelSize);
        float smallValueSpacing = res.getDimension(R.dimen.smallValueSpacing);

        // Reuses the shared barRenderer rather than a new one; removeAllRenderers drops the old
        // series renderers, so each call leaves exactly five, one per bar series.
        XYMultipleSeriesRenderer r = barRenderer;
        r.removeAllRenderers();

        // The x range 0.5 to 5.5 leaves half a category of space on each side of the bars at 1 to
        // 5.
        r.setXAxisMin(0.5);
        r.setXAxisMax(5.5);
        r.setYAxisMin(0.5);

        int margin = 0;
        r.setMargins(new int[]{margin, margin, margin, margin});

        r.setZoomEnabled(false, false);
        r.setPanEnabled(false, false);
        r.setLabelsColor(Color.BLACK);
        // 0 turns off numeric x labels; the empty text labels added below take their place at each
        // bar position.
        r.setXLabels(0);
        r.setYLabels(2);

        r.setLabelsTextSize(smallLabelSize);

        r.addXTextLabel(1, "");
        r.addXTextLabel(2, "");
        r.addXTextLabel(3, "");
        r.addXTextLabel(4, "");
        r.addXTextLabel(5, "");

        r.setShowLabels(false);
        r.setShowAxes(false);
        r.setShowGridX(false);
        r.setMarginsColor(getResources().getColor(R.color.chartBckGray));
        r.setLabelsColor(Color.BLACK);
        r.setShowLegend(false);
        r.setBarSpacing(0.5);

        for (int i = 0; i < 5; i++) {
            SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
            renderer.setChartValuesTextSize(smallCharSize);
            renderer.setChartValuesSpacing(smallValueSpacing);
            renderer.setDisplayChartValues(true);
            renderer.setShowCustomLabels(true);
            renderer.setShowPercentage(true);
            renderer.setChartValuesColor(getResources().getColor(R.color.textElementsColor));
            r.addSeriesRenderer(renderer);
        }
        return r;
    }

    /**
     * The dataset is filled before the renderer and view are built, so the chart starts with five
     * series of zeros.
     */
    public GraphicalView getBottomGraphic() {
        fillBarData();
        return ChartFactory.getBarChartView(getActivity(), dataset, buildBarRenderer(), BarChart.Type.STACKED);
    }

    @Override
    public FragmentType getType() {
        return FragmentType.OptimizerSlides;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_slide2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view stays hidden until tryStartAnimations sees both ready and animateRequested; the
        // flags are reset so a recreated view waits for new data.
        view.setVisibility(View.GONE);
        animationStarted = false;
        ready = false;
        View mainView = view.findViewById(R.id.content2);
        // The receiver gets this fragment and the content view. Data is only requested near the
        // end of this method, after the charts and animations exist, so the fields behind the
        // accessors are set by then.
        AsyncPieDataGetter tariffGetter = new AsyncPieDataGetter(getActivity(), GetterGraphicType.GT_Calls, CachePreferences.CachedView.CallsSlide12, new OptimizerSlide2RingReceiver(this, mainView));

        FrameLayout chartTop = (FrameLayout) view.findViewById(R.id.slide2chart1);
        pieView = buildPieChart();
        chartTop.addView(pieView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout frameBottom = (FrameLayout) view.findViewById(R.id.chartSlide2Bottom);
        barView = getBottomGraphic();
        frameBottom.addView(barView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Each animation takes the chart models and views built above, so it is created only after
        // those are in place.
        barAnimation = new BarChartAnimation(this, dataset, barView);

        centerText = (TextView) view.findViewById(R.id.pieCenterSlide2);
        ringAnimation = new RingChartBuildAnimation(renderer, series, pieView, centerText);
        tariffGetter.fillWithCallsDataOptimizerSlides();
        // The doughnut view is hidden on its own, apart from the fragment view.
        pieView.setVisibility(View.GONE);

        DefaultPreferences pref = DefaultPreferences.getInstance(getActivity());
        // The stored OptimizerFrom and OptimizerTo values are turned into Dates and formatted as
        // the period label.
        Date from = new Date(pref.getValue(DefaultPreferences.OptimizerFrom));
        Date to = new Date(pref.getValue(DefaultPreferences.OptimizerTo));
        TextView text = (TextView) view.findViewById(R.id.tvGraphicDate);
        String period = Tools.getGraphicButtonText(from, to);
        text.setText(period);
    }

}
