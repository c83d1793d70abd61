/*
 * Shows a card with a doughnut chart and a stacked bar chart, both animated, and keeps the card
 * hidden until its data has loaded and an animation has been asked for. onViewCreated builds both
 * charts on zero-valued datasets and wraps them in RingChartBuildAnimation and BarChartAnimation.
 * It then calls fillWithSmsDataOptimizerSlides on an AsyncPieDataGetter, whose receiver holds this
 * card and its main layout. The chart models are created once in the constructor and reused across
 * view rebuilds, so each build step clears them first. animate() records the request and calls
 * startAnimations, and that gate must be called again once dataReady is true, since only a call
 * that sees both flags starts anything.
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
import org.achartengine.model.CategorySeries;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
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

import unnamed.OptimizerSlide5RingReceiver;

public class OptimizerSlide5Card extends GeneralSlideFragment {
    private DefaultRenderer pieRenderer;
    private MultipleCategorySeries pieDataset;
    private RingChartBuildAnimation ringAnimation;
    private GraphicalView pieChartView;
    private TextView centerText;
    private BarChartAnimation barAnimation;
    private GraphicalView barChartView;
    private XYMultipleSeriesDataset barDataset;
    private XYMultipleSeriesRenderer barRenderer;
    /**
     * Public so code outside the class can mark the data as loaded; onViewCreated resets it to
     * false on every view build.
     */
    public boolean dataReady = false;
    /**
     * Set by animate() and never cleared here, so after one request a rebuilt view starts
     * animating as soon as its data is ready.
     */
    boolean animateRequested = false;
    /**
     * This guards against starting the animations twice. It is reset when the view is rebuilt.
     */
    boolean animationStarted = false;
    /**
     * The datasets and bar renderer live as long as the fragment; each view build refills these
     * same objects instead of creating new ones.
     */
    public OptimizerSlide5Card() {

        super();
        pieDataset = new MultipleCategorySeries("");
        barDataset = new XYMultipleSeriesDataset();
        barRenderer = new XYMultipleSeriesRenderer();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_optimizer_slide5, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Stays hidden until startAnimations sees both dataReady and animateRequested set.
        view.setVisibility(View.GONE);
        // A new view needs its own animations and its own data, so both flags start over;
        // animateRequested is deliberately kept.
        animationStarted = false;
        dataReady = false;
        View main_layout = view.findViewById(R.id.optimizer_slide5_main_layout);
        AsyncPieDataGetter pieDataGetter = new AsyncPieDataGetter(getActivity(), GetterGraphicType.GT_Sms, CachePreferences.CachedView.SmsSlide12, new OptimizerSlide5RingReceiver(this, main_layout));
        FrameLayout frame = (FrameLayout) view.findViewById(R.id.optimizer_animated_line_chart);
        // createPieChart also assigns pieRenderer, so it must run before the
        // RingChartBuildAnimation below is built, or that animation would receive a null renderer.
        pieChartView = createPieChart();
        frame.addView(pieChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout frame2 = (FrameLayout) view.findViewById(R.id.optimizer_bar_chart);
        barChartView = getBottomGraphic();
        frame2.addView(barChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Built after getBottomGraphic has filled barDataset and created barChartView, because the
        // animation takes both.
        barAnimation = new BarChartAnimation(this, barDataset, barChartView);
        centerText = (TextView) view.findViewById(R.id.optimizer_ring_center_text);
        ringAnimation = new RingChartBuildAnimation(pieRenderer, pieDataset, pieChartView, centerText);
        // The data request is made only after both chart views and both animations exist.
        pieDataGetter.fillWithSmsDataOptimizerSlides();
        pieChartView.setVisibility(View.GONE);
        DefaultPreferences pref = DefaultPreferences.getInstance(getActivity());
        // The stored period bounds are read as millisecond timestamps and turned into the
        // date-range text of the graphic button.
        Date from = new Date(pref.getValue(DefaultPreferences.OptimizerFrom));
        Date to = new Date(pref.getValue(DefaultPreferences.OptimizerTo));
        TextView graphicButton = (TextView) view.findViewById(R.id.graphic_datebutton);
        graphicButton.setText(Tools.getGraphicButtonText(from, to));
    }
    private GraphicalView createPieChart() {

        // The dataset is filled before the doughnut view is created from it.
        fillPieDataset();
        pieRenderer = buildPieRenderer();
        GraphicalView gv = ChartFactory.getDoughnutChartView(getActivity(), pieDataset, pieRenderer);
        return gv;
    }
    private void fillPieDataset() {
        // Without clear() every view rebuild would append two more rings to the reused dataset.
        pieDataset.clear();
        String[] titles = {"", "", "", "", ""};
        // Two rings of five zero-valued slices with empty titles.
        pieDataset.add(titles, new double[] {0,0,0,0,0});
        pieDataset.add(titles, new double[] {0,0,0,0,0});
    }
    private DefaultRenderer buildPieRenderer() {

        DefaultRenderer renderer = new DefaultRenderer();
        renderer.setShowLegend(false);

        renderer.setPanEnabled(false);
        renderer.setZoomEnabled(false);

        renderer.setApplyBackgroundColor(true);
        renderer.setMargins(new int[]{0, 0, 0, 0});
        renderer.setStartAngle(-90);
        renderer.setDisplayValues(false);
        renderer.setInScroll(true);
        renderer.setShowLabels(false);

        renderer.setScale(1.2f);
        renderer.setBackgroundColor(getResources().getColor(R.color.graphicbkg));

        renderer.setSelectableBuffer(10);
        // One series renderer per slice position, matching the five values in each ring from
        // fillPieDataset.
        for (int i = 0; i < 5; i++) {
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setDisplayChartValues(false);
            r.addColorAlpha(255);
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }
    protected XYMultipleSeriesRenderer buildBarRenderer() {

        Resources res = getResources();
        float c_s_size = res.getDimension(R.dimen.bar_label_text_size_default),
                label_size = res.getDimension(R.dimen.bar_label_text_size2),
                bar_spacing = res.getDimension(R.dimen.bar_label_yspacing);
        // Reuses the barRenderer field; removeAllRenderers drops the series renderers of an
        // earlier build, otherwise each rebuild would add five more.
        XYMultipleSeriesRenderer multirenderer = barRenderer;
        multirenderer.removeAllRenderers();
        // The X range 0.5 to 5.5 leaves half a unit either side of bar positions 1 to 5, where the
        // five empty text labels below are placed.
        multirenderer.setXAxisMin(0.5);
        multirenderer.setXAxisMax(5.5);
        multirenderer.setYAxisMin(0.5);
        multirenderer.setMargins(new int[]{0, 0, 0, 0});
        multirenderer.setZoomEnabled(false, false);
        multirenderer.setPanEnabled(false, false);
        multirenderer.setLabelsColor(Color.BLACK);
        multirenderer.setXLabels(0);
        multirenderer.setYLabels(2);
        multirenderer.setLabelsTextSize(label_size);
        multirenderer.addXTextLabel(1, "");
        multirenderer.addXTextLabel(2, "");
        multirenderer.addXTextLabel(3, "");
        multirenderer.addXTextLabel(4, "");
        multirenderer.addXTextLabel(5, "");
        multirenderer.setShowLabels(false);
        multirenderer.setShowAxes(false);
        multirenderer.setShowGridX(false);
        multirenderer.setMarginsColor(getResources().getColor(R.color.graphicbkg));
        multirenderer.setLabelsColor(Color.BLACK);
        multirenderer.setShowLegend(false);
        multirenderer.setBarSpacing(0.5d);
        // One renderer per series from fillBarDataset, drawing each value above its bar in grey
        // with the size and spacing taken from dimension resources.
        for (int r = 0; r < 5; r++) {
            SimpleSeriesRenderer simpleseriesrenderer = new SimpleSeriesRenderer();
            simpleseriesrenderer.setChartValuesTextSize(c_s_size);
            simpleseriesrenderer.setChartValuesSpacing(bar_spacing);
            simpleseriesrenderer.setDisplayChartValues(true);
            simpleseriesrenderer.setShowCustomLabels(true);
            simpleseriesrenderer.setShowPercentage(true);
            simpleseriesrenderer.setChartValuesColor(getResources().getColor(R.color.grey));
            multirenderer.addSeriesRenderer(simpleseriesrenderer);
        }
        return multirenderer;
    }
    private void fillBarDataset() {

        // Cleared so a rebuilt view doesn't stack extra series onto the reused dataset.
        barDataset.clear();
        String[] titles = {"", "", "", "", ""};
        List<double[]> values = new ArrayList<double[]>();
        values.add(new double[]{0.,0,0,0,0});
        values.add(new double[]{0.,0,0,0,0});
        values.add(new double[]{0.,0,0,0,0});
        values.add(new double[]{0.,0,0,0,0});
        values.add(new double[]{0.,0,0,0,0});

        // Each of the five zero rows becomes a CategorySeries, then an XYSeries; with the STACKED
        // type the five series pile up at each X position.
        for (int i = 0; i < titles.length; i++) {
            CategorySeries categoryseries = new CategorySeries(titles[i]);
            double adouble[];
            int k = (adouble = values.get(i)).length;
            for (int l = 0; l < k; l++) {
                double d = adouble[l];
                categoryseries.add(d);
            }

            XYSeries xyseries = categoryseries.toXYSeries();
            barDataset.addSeries(xyseries);
        }
    }
    public GraphicalView getBottomGraphic() {
        fillBarDataset();
        // fillBarDataset runs before buildBarRenderer, so when the view is created the dataset and
        // the renderer each hold five series.
        return ChartFactory.getBarChartView(getActivity(), barDataset, buildBarRenderer(), org.achartengine.chart.BarChart.Type.STACKED);
    }
    @Override
    public FragmentType getType() {
        return FragmentType.OptimizerSlides;
    }
    @Override
    public void animate() {
        // The request is kept even when data isn't ready yet, so a later startAnimations call can
        // still begin the animations.
        animateRequested = true;
        startAnimations(this);
    }
    /**
     * Example: animate() arrives before data, so the first check fails and the view stays hidden;
     * once dataReady is true and this is called again, both animations start, animationStarted
     * blocks any second start, and the view becomes visible.
     */
    public static void startAnimations(OptimizerSlide5Card self) {
        if (self.dataReady && self.animateRequested && !self.animationStarted) {
            self.barAnimation.startAnimation();
            self.ringAnimation.startAnimation();
            self.animationStarted = true;
        }
        // Finish is reported only after a start, and only from the bar animation's state; the ring
        // animation is not consulted.
        if(self.animationStarted && self.barAnimation != null && self.barAnimation.isAnimationFinished()) {
            self.notifyAnimationFinish();
        }
        // Visibility depends on the two flags alone, so it is applied again on every call once
        // both are set.
        if (self.dataReady && self.animateRequested) {
            View view = self.getView();
            if(view != null) view.setVisibility(View.VISIBLE);
        }
    }
    /**
     * These static accessors hand the private chart objects to code outside the class; those
     * assigned in onViewCreated are null before it runs, while the two datasets and barRenderer
     * exist from construction.
     */
    public static RingChartBuildAnimation getRingAnimation(OptimizerSlide5Card self) {
        return self.ringAnimation;
    }
    public static GraphicalView getPieChartView(OptimizerSlide5Card self) {
        return self.pieChartView;
    }
    public static MultipleCategorySeries getPieDataset(OptimizerSlide5Card self) {
        return self.pieDataset;
    }
    public static DefaultRenderer getPieRenderer(OptimizerSlide5Card self) {
        return self.pieRenderer;
    }
    public static TextView getCenterText(OptimizerSlide5Card self) {
        return self.centerText;
    }
    public static BarChartAnimation getBarAnimation(OptimizerSlide5Card self) {
        return self.barAnimation;
    }
    public static XYMultipleSeriesRenderer getBarRenderer(OptimizerSlide5Card self) {
        return self.barRenderer;
    }
    public static XYMultipleSeriesDataset getBarDataset(OptimizerSlide5Card self) {
        return self.barDataset;
    }
    public static GraphicalView getBarChartView(OptimizerSlide5Card self) {
        return self.barChartView;
    }
}
