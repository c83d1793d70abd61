/*
 * Shows a card with an animated cubic line chart of two series, coloured by operator, and keeps it
 * hidden until its data has loaded and an animation has been asked for. onViewCreated builds the
 * chart on a dataset holding one point per series and wraps it in LineChartBuildAnimation. It then
 * calls fillWithSmsData on DrTariff_AsyncOptimizerDataGetter, passing a receiver that holds this
 * card. tryStartAnimation is the gate that animate() shares: only a call that finds dataReady and
 * animateRequested both set, with no earlier start, begins the animation. The dataset and renderer
 * are created once per fragment and refilled on each view build.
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

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.graphic.AsyncLinearDataGetter;
import ru.velvevo.dr.tariff.graphic.DrTariff_AsyncOptimizerDataGetter;
import ru.velvevo.dr.tariff.graphic.LineChartBuildAnimation;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.OptimizerSlide6DataReceiver;

public class OptimizerSlide6Card extends GeneralSlideFragment {
    private XYMultipleSeriesRenderer lineRenderer;
    private XYMultipleSeriesDataset lineDataset;
    private GraphicalView lineChartView;
    private LineChartBuildAnimation lineAnimation;
    public boolean dataReady = false;
    /**
     * onViewCreated resets dataReady and animationStarted, but animateRequested, set by animate(),
     * survives view rebuilds.
     */
    boolean animateRequested = false;
    boolean animationStarted = false;
    /**
     * Colours are resolved once, when the class loads; the alpha variants fill the area under each
     * line.
     */
    private static final int operatorColor1 = OperatorsHandler.getOperatorColor(1);
    private static final int operatorColor2 = OperatorsHandler.getOperatorColor(2);
    private static final int alphaColor1 = AsyncLinearDataGetter.getAlphaColor(operatorColor1);
    private static final int alphaColor2 = AsyncLinearDataGetter.getAlphaColor(operatorColor2);
    private static StringBuilder textBuilder = new StringBuilder();
    public OptimizerSlide6Card() {

        super();
        lineRenderer = new XYMultipleSeriesRenderer();
        lineDataset = new XYMultipleSeriesDataset();
    }
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_optimizer_slide6, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Stays hidden until tryStartAnimation sees both flags set.
        view.setVisibility(View.GONE);
        animationStarted = false;
        dataReady = false;
        DrTariff_AsyncOptimizerDataGetter asyncDataGetter = new DrTariff_AsyncOptimizerDataGetter(getActivity(), new OptimizerSlide6DataReceiver(this));
        FrameLayout frame = (FrameLayout) view.findViewById(R.id.optimizer_animated_line_chart);
        lineChartView = getGraphic();
        frame.addView(lineChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Built after getGraphic has filled lineDataset and configured lineRenderer, because the
        // animation takes both along with the view.
        lineAnimation = new LineChartBuildAnimation(this, lineRenderer, lineDataset, lineChartView);
        // The data request starts only after the animation exists.
        asyncDataGetter.fillWithSmsData();
        TextView graphicButton = (TextView) view.findViewById(R.id.graphic_datebutton);
        // The date range runs from the epoch, Date(0), to the timestamp from Tools.getNextDay().
        graphicButton.setText(Tools.getGraphicButtonText(new Date(0), new Date(Tools.getNextDay())));
    }
    public GraphicalView getGraphic() {
        fillLineDataset(lineDataset);
        buildLineRenderer(lineRenderer);
        // 0.2f is the smoothness of the cubic lines.
        return ChartFactory.getCubeLineChartView(getActivity(), lineDataset, lineRenderer, 0.2f);
    }
    /**
     * Pairs x[k] with y[k] for each y value, so x must be at least as long as y or an
     * ArrayIndexOutOfBoundsException follows; extra x values are ignored and an empty y gives an
     * empty series.
     */
    private XYSeries createSeries(String title, double[] x, double[] y) {
        XYSeries series = new XYSeries(title);
        for (int k = 0; k < y.length; k++) {
            series.add(x[k], y[k]);
        }
        return series;
    }
    private void fillLineDataset(XYMultipleSeriesDataset dataset) {
        // Cleared so a rebuilt view doesn't append more series to the reused dataset.
        dataset.clear();
        List<double[]> x = new ArrayList<double[]>();
        List<double[]> values = new ArrayList<double[]>();
        String[] titles = new String[] { "", "" };
        // A new double[1] is zero-filled, so each of the two series starts with a single point at
        // (0, 0).
        x.add(new double[1]);
        x.add(new double[1]);
        values.add(new double[1]);
        values.add(new double[1]);
        int length = titles.length;
        for (int i = 0; i < length; i++) {
            XYSeries series = createSeries(titles[i], x.get(i), values.get(i));
            dataset.addSeries(series);
        }

    }
    private void buildLineRenderer(XYMultipleSeriesRenderer renderer) {
        // Series 0 gets operator 2's colour and series 1 gets operator 1's; fill_below keeps the
        // same order.
        int[] colors = new int[] { operatorColor2, operatorColor1 };
        int[] fill_below = new int[] { alphaColor2, alphaColor1 };
        Resources res = getResources();
        float line_width1 =  res.getDimension(R.dimen.line_width1),
                line_width2 = res.getDimension(R.dimen.line_width2),
                graphic_bottom_padding = res.getDimension(R.dimen.graphic_bottom_padding),
                rect_width = res.getDimension(R.dimen.line_rect_width),
                rect_height = res.getDimension(R.dimen.line_rect_height),
                point_width = res.getDimension(R.dimen.line_point_width),
                legend_text_size = res.getDimension(2131427487),
                point_size = res.getDimension(2131427489);
        int line_bottom_padding = res.getDimensionPixelSize(R.dimen.line_bottom_padding),
            point_x_padding = res.getDimensionPixelSize(R.dimen.line_point_x_padding),
            point_y_padding = res.getDimensionPixelSize(R.dimen.line_point_y_padding),
            point_spacing = res.getDimensionPixelSize(R.dimen.line_point_legent_spacing),
            left_padding = res.getDimensionPixelSize(R.dimen.line_left_padding);

        // The renderer is reused across view builds, so the old series renderers are removed
        // before two new ones are added.
        renderer.removeAllRenderers();
        // Margins are ordered top, left, bottom, right; for example, a graphic_bottom_padding of
        // 20 px and a left_padding of 40 px give 0, 30, 30, 40.
        renderer.setMargins(new int[]{0, (int)(graphic_bottom_padding * 1.5), (int)(left_padding * 0.75), left_padding});
        // Dashed grid lines: a dash of rect_height, then a gap of a third of it, for example 9 px
        // on and 3 px off.
        renderer.setGridPathEffect(new DashPathEffect(new float[]{rect_height, rect_height / 3.0f}, 0.0f));
        renderer.setMarginsColor(getResources().getColor(R.color.graphicbkg));
        renderer.setLabelsColor(Color.BLACK);
        renderer.setShowLegend(false);
        renderer.setPanEnabled(false, false);
        renderer.setZoomEnabled(false, false);
        // No numeric X labels are drawn; ten Y labels are requested.
        renderer.setXLabels(0);
        renderer.setYLabels(10);
        renderer.setLabelsTextSize(graphic_bottom_padding);
        renderer.setLegendTextSize(legend_text_size);
        renderer.setShowAxes(false);
        renderer.setShowGridX(true);
        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(Color.TRANSPARENT);
        renderer.setMarginsColor(Color.parseColor("#00ff0000"));
        renderer.setMarginsColor(getResources().getColor(R.color.graphicbkg));
        renderer.setLabelsColor(Color.BLACK);
        renderer.setShowLegend(true);
        renderer.setLegendHeight(line_bottom_padding);
        renderer.setPointSize(point_size);
        renderer.setXPaddingLegent(point_x_padding);
        renderer.setYPaddingLegent(point_y_padding);
        renderer.setLegentSpacing(point_spacing);
        int length = colors.length;
        // One XYSeriesRenderer per colour; colors and the dataset both have two entries, so
        // renderers and series line up by index.
        for (int i = 0; i < length; i++) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(colors[i]);
            r.setPointStyle( PointStyle.POINT);
            r.setFillBelowLine(true);
            r.setFillBelowLineColor(fill_below[i]);
            r.setStroke(new BasicStroke(Paint.Cap.ROUND, Paint.Join.ROUND, line_width2, null, 0));
            r.setLineWidth(line_width1);
            r.setChartValuesTextSize(rect_width);
            r.setLegendStyle(PointStyle.CIRCLE);
            r.setFillPoints(true);
            r.setShowLegend(true);
            r.setShapePadding(point_width);
            renderer.addSeriesRenderer(r);
        }

    }
    /**
     * Example: animate() before the data arrives leaves the view hidden; a later call with
     * dataReady true starts the line animation once, sets animationStarted and shows the view.
     */
    public static void tryStartAnimation(OptimizerSlide6Card slide) {
        if (slide.dataReady && slide.animateRequested && !slide.animationStarted) {
            slide.lineAnimation.startAnimation();
            slide.animationStarted = true;
        }
        // Reported only after a start, and once the line animation says it has finished.
        if(slide.animationStarted && slide.lineAnimation != null && slide.lineAnimation.isAnimationFinished()) {
            slide.notifyAnimationFinish();
        }
        if (slide.dataReady && slide.animateRequested) {
            View view = slide.getView();
            if(view != null) view.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Static wrapper that exposes the private createSeries to code outside the class; the same
     * rule on the length of x applies.
     */
    public static XYSeries createSeries(OptimizerSlide6Card slide, String title, double[] x, double[] y) {
        return slide.createSeries(title, x, y);
    }
    /**
     * lineAnimation and lineChartView are null until onViewCreated has run; the dataset and
     * renderer exist from construction.
     */
    public static LineChartBuildAnimation getLineAnimation(OptimizerSlide6Card slide) {
        return slide.lineAnimation;
    }
    public static GraphicalView getLineChartView(OptimizerSlide6Card slide) {
        return slide.lineChartView;
    }
    public static XYMultipleSeriesDataset getLineDataset(OptimizerSlide6Card slide) {
        return slide.lineDataset;
    }
    public static XYMultipleSeriesRenderer getLineRenderer(OptimizerSlide6Card slide) {
        return slide.lineRenderer;
    }
    @Override
    public FragmentType getType() {
        return FragmentType.OptimizerSlides;
    }
    @Override
    public void animate() {
        // The request is kept so that a later tryStartAnimation call, after the data is ready, can
        // still start the animation.
        animateRequested = true;
        tryStartAnimation(this);
    }
}
