/*
 * Static helpers that set up AChartEngine renderers and fill chart datasets for line, bar, pie and
 * ring charts. For the XY charts, a build*Renderer method first resets an XYMultipleSeriesRenderer
 * and adds one series renderer per series. The matching input* method then clears the dataset,
 * adds one series per entry of an AsyncLinearDataGetter or AsyncPieDataGetter GraphicData, and
 * colors renderer i from entry i. So every input* method needs the renderer to already hold at
 * least as many series renderers as there are entries. Bottom bar charts draw each entry as its
 * own one-bar series so that every bar can have its own color.
 */
package ru.velvevo.dr.tariff.graphic;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.widget.TextView;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import ru.velvevo.dr.tariff.R;

public class DrTariff_GraphicUtils {
    private final static int colorBlack = Color.parseColor("#000000");
    /**
     * Eight hex digits are read as alpha then RGB, so this gray has alpha 0x20 out of 0xFF and is
     * mostly see-through; inputRingSeriesData paints the extra remainder slice with it.
     */
    private final static int colorTranslucentGray = Color.parseColor("#20494C57");

    private static String formatTwoDecimalPart(double d) {
        return getFormattedDecimalPart(d, 2);
    }

    /**
     * Adds the values in array order under one title; the setLinear*DefaultData methods pass
     * all-zero arrays to make placeholder series.
     */
    private static CategorySeries createCategorySeries(String title, double[] vals) {
        CategorySeries cs = new CategorySeries(title);
        for (double d : vals)
            cs.add(d);
        return cs;
    }

    // Series that is zero everywhere except at the given position
    private static XYSeries createSpikeSeries(String title, double val, int pos, int posCount) {
        XYSeries cs = new XYSeries(title);
        // Points sit at x = 1..posCount so bars line up with the 0.5..n+0.5 axis; e.g. val 5, pos
        // 1, posCount 3 gives (1,0), (2,5), (3,0).
        for (int i = 0; i < posCount; ++i) {
            if (i == pos)
                cs.add(pos + 1, val);
            else
                cs.add(i + 1, 0.0);
        }
        return cs;
    }

    /**
     * Pairs Xs[i] with Ys[i]; Ys must be at least as long as Xs, and extra Ys entries are ignored.
     */
    private static XYSeries createXYSeries(String title, double[] Xs, double[] Ys) {
        XYSeries cs = new XYSeries(title);
        for (int i = 0; i < Xs.length; ++i)
            cs.add(Xs[i], Ys[i]);
        return cs;
    }

    /**
     * Sets up a bar chart with one bar slot per series, from series in all, with no axes, no Y
     * labels and no zoom or pan; input*BottomSeriesData later supplies the data, colors and text
     * labels.
     */
    public static void buildLinearBottomBarRenderer(Resources res, XYMultipleSeriesRenderer dest, int from) {
        final float valuesSize = res.getDimension(R.dimen.graphic_hintValuesSize);
        final float labelsSize = res.getDimension(R.dimen.graphic_axisLabelsSize);
        final float escapePadding = res.getDimension(R.dimen.graphic_escapeEachSize);
        final int bottomColor = res.getColor(R.color.graphic_bottomLabelsColor);
        // Clearing first keeps renderer index i matched to series i when the same renderer is
        // rebuilt.
        dest.removeAllRenderers();

        // With from = 3 the X range is 0.5..3.5, so bars at x = 1, 2, 3 are centred with half a
        // slot of room on each side.
        dest.setXAxisMin(0.5);
        dest.setXAxisMax(from + 0.5);
        dest.setYAxisMin(0);
        // Only the bottom margin is nonzero, 1.5 times the label text size, which leaves room for
        // the text labels under the bars.
        dest.setMargins(new int[]{0, 0, (int)(labelsSize * 1.5f), 0});

        dest.setZoomEnabled(false, false);
        dest.setPanEnabled(false, false);

        dest.setLabelsColor(bottomColor);
        // Zero numeric X labels means only the text labels added with addXTextLabel show on the X
        // axis.
        dest.setXLabels(0);
        dest.setYLabels(2);
        dest.setLabelsTextSize(labelsSize);

        dest.setBarSpacing(0.2f);


        dest.setShowLabels(true);
        dest.setShowLabelsY(false);
        dest.setXLabelsColor(bottomColor);

        dest.setShowAxes(false);
        dest.setShowGridX(false);
        dest.setMarginsColor(res.getColor(R.color.graphic_hintBackgroundColor));

        dest.setShowLegend(true);
        dest.setShowLabelsOnly(true);

        for (int i = 0; i < from; ++i) {
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setChartValuesTextSize(valuesSize);
            r.setChartValuesSpacing(escapePadding);
            r.setDisplayChartValues(false);
            r.setShowCustomLabels(true);
            r.setChartValuesColor(bottomColor);
            dest.addSeriesRenderer(r);

            // Seeds an empty text label at each bar position; the input*BottomSeriesData methods
            // set real labels at these same x values.
            dest.addXTextLabel(i + 1, "");
        }
    }

    /**
     * Configures a line chart with from series, each filled below its line, with a dashed X grid,
     * no legend, no zoom or pan, and labels in the bottom label color.
     */
    public static void buildLinearRenderer(Resources res, XYMultipleSeriesRenderer dest, int from) {
        // Five styles means from may be at most five, or styles[i] throws
        // ArrayIndexOutOfBoundsException.
        PointStyle[] styles = {PointStyle.POINT, PointStyle.POINT, PointStyle.POINT, PointStyle.POINT, PointStyle.POINT};

        final float line1 = res.getDimension(2131427478);
        final float valuesSize = res.getDimension(2131427479);
        final float labelsSize = res.getDimension(2131427480);
        final float legendSize = res.getDimension(2131427481);
        final float strokeWidth = res.getDimension(2131427476);
        final float lineWidth = res.getDimension(2131427477);
        final int marginSize = res.getDimensionPixelSize(2131427482);
        final int highlightRadius = res.getDimensionPixelSize(2131427483);
        final int bottomColor = res.getColor(R.color.graphic_bottomLabelsColor);
        dest.removeAllRenderers();
        // The first two margins are twice the label text size; the last two come from a pixel
        // dimension, one of them scaled by 0.75.
        dest.setMargins(new int[]{(int)(labelsSize * 2f), (int)(labelsSize * 2f), (int)(marginSize * 0.75), marginSize});

        dest.setXLabels(16);
        dest.setYLabels(8);

        dest.setAxisTitleTextSize(labelsSize);
        dest.setLabelsTextSize(labelsSize);
        dest.setLegendTextSize(legendSize);

        dest.setShowAxes(false);
        dest.setShowGridX(true);
        dest.setZoomEnabled(false, false);
        dest.setPanEnabled(false, false);
        // Grid dashes are line1 long with gaps a third of that, starting at phase 0.
        dest.setGridPathEffect(new DashPathEffect(new float[]{line1, line1 / 3}, 0));
        dest.setMarginsColor(res.getColor(R.color.drTariffWhiteColor));
        dest.setLabelsColor(bottomColor);
        dest.setXLabelsColor(bottomColor);
        dest.setYLabelsColor(0, bottomColor);
        dest.setShowLegend(false);
        dest.setTouchValueHighlighted(false);
        dest.setHighlightPointRadius(highlightRadius);

        for (int i = 0; i < from; ++i) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setPointStyle(styles[i]);
            r.setFillBelowLine(true);
            r.setStroke(new BasicStroke(Paint.Cap.ROUND, Paint.Join.ROUND, strokeWidth, null, 0));
            r.setLineWidth(lineWidth);
            r.setChartValuesTextSize(valuesSize);
            dest.addSeriesRenderer(r);
        }
    }

    /**
     * Precision 0 keeps only the part before the point, truncating rather than rounding: 12.7
     * gives "12".
     */
    public static String getFormattedDecimalPart(double d) {
        return getFormattedDecimalPart(d, 0);
    }

    /**
     * Works on the text from Double.toString, so it cuts digits off instead of rounding; a string
     * with no '.' is returned unchanged.
     */
    public static String getFormattedDecimalPart(double d, int precision) {
        String s = Double.toString(d);
        int idx = s.indexOf('.');
        if (idx != -1) {
            // Keeps the point plus precision digits: 3.14159 with precision 2 is cut to "3.14",
            // and 2.5 stays "2.5" because min() caps the cut at the string length.
            s = s.substring(0, Math.min(s.length(), idx + (precision > 0 ? precision + 1 : 0)));
            if (precision > 0) //clears zeroes
            {
                // Trailing zeros and then a bare point are stripped, so 2.0 with precision 2
                // becomes "2." and then "2".
                while (s.charAt(s.length() - 1) == '0')
                    s = s.substring(0, s.length() - 1);
                if (s.charAt(s.length() - 1) == '.')
                    s = s.substring(0, s.length() - 1);
            }
        }
        return s;
    }

    /**
     * Loads one line series per entry, with line and fill colors from the entry, then fits the Y
     * axis to the smallest and largest y across all entries.
     */
    public static void inputBalanceSeriesData(XYMultipleSeriesRenderer controller, XYMultipleSeriesDataset data, AsyncLinearDataGetter.GraphicData graphicData) {
        data.clear();

        double maxY = Double.MIN_VALUE;
        double minY = Double.MAX_VALUE;

        for (int i = 0; i < graphicData.info.size(); ++i) {
            AsyncLinearDataGetter.GraphicDataInfo di = graphicData.info.get(i);

            data.addSeries(createXYSeries(di.name, di.x, di.y));

            controller.getSeriesRendererAt(i).setColor(di.color);

            ((XYSeriesRenderer) controller.getSeriesRendererAt(i)).setFillBelowLineColor(di.colorHypograph);

            // Scans every entry's y values so the axis bounds cover all series together.
            for (double v : di.y) {
                if (maxY < v)
                    maxY = v;

                if (minY > v)
                    minY = v;
            }
        }

        controller.setYAxisMax(maxY);
        controller.setYAxisMin(minY);
    }

    /**
     * Fills a bottom bar chart: entry i becomes a one-bar series at x = i+1 with height valueSum,
     * labelled with its name and its valueSum to two decimals.
     */
    public static void inputLinearBottomSeriesData(XYMultipleSeriesRenderer controller, XYMultipleSeriesDataset data, AsyncLinearDataGetter.GraphicData graphicData) {
        data.clear();

        // Starting at the entry count, firstValue only drops below it once some entry has a
        // nonzero valueSum, and the axis block below runs only then.
        int firstValue = graphicData.info.size();
        double maxValue = 0;

        for (int i = 0; i < graphicData.info.size(); ++i) {
            AsyncLinearDataGetter.GraphicDataInfo di = graphicData.info.get(i);

            {
                XYSeries series = createSpikeSeries(di.name, di.valueSum, i, graphicData.info.size());

                // Zero-valued entries stay in the dataset so series indices still match renderer
                // indices, but they are not drawn.
                if (di.valueSum == 0)
                    series.setShowing(false);

                data.addSeries(series);
            }


            // The newline puts the formatted sum under the name, e.g. "Calls\n12.5" for 12.50.
            controller.addXTextLabel(i + 1, di.name + "\n" + formatTwoDecimalPart(di.valueSum));
            controller.getSeriesRendererAt(i).setColor(di.color);

            if (di.valueSum != 0 && firstValue != -1)
                firstValue = i;

            if (maxValue < di.valueSum)
                maxValue = di.valueSum;
        }

        // Sets the Y minimum to half the selected entry's valueSum, the X maximum to half a slot
        // past that entry's bar, and the Y maximum to twice the largest sum, e.g. 10 gives 20.
        if (firstValue < graphicData.info.size()) {
            double newMin = graphicData.info.get(firstValue).valueSum;
            newMin /= 2;
            controller.setYAxisMin(newMin);

            controller.setXAxisMax(firstValue + 1.5);

            maxValue *= 2.0;
            controller.setYAxisMax(maxValue);
        }
    }

    public static void inputLinearSeriesData(XYMultipleSeriesRenderer controller, XYMultipleSeriesDataset data, AsyncLinearDataGetter.GraphicData graphicData) {
        data.clear();

        for (int i = 0; i < graphicData.info.size(); ++i) {
            AsyncLinearDataGetter.GraphicDataInfo di = graphicData.info.get(i);

            XYSeries series = createXYSeries(di.name, di.x, di.y);

            if (di.valueSum == 0)
                series.setShowing(false);

            data.addSeries(series);

            controller.getSeriesRendererAt(i).setColor(di.color);

            ((XYSeriesRenderer) controller.getSeriesRendererAt(i)).setFillBelowLineColor(di.colorHypograph);
        }
    }

    /**
     * Puts every entry into one category with value inbox + outbox and shows the grand total,
     * truncated to a whole number, in centerCircle; e.g. a total of 12.7 reads "12".
     */
    public static void inputOptimizerRingSeriesData(MultipleCategorySeries data, DefaultRenderer controller, AsyncPieDataGetter.GraphicData graphicData, TextView centerCircle) {
        double outbox = 0;
        double inbox = 0;

        data.clear();

        String[] labels = new String[graphicData.info.size()];
        double[] vals = new double[graphicData.info.size()];

        for (int i = 0; i < graphicData.info.size(); ++i) {
            AsyncPieDataGetter.GraphicDataInfo di = graphicData.info.get(i);

            labels[i] = di.name;
            vals[i] = di.inbox + di.outbox;
            outbox += di.outbox;
            inbox += di.inbox;

            controller.getSeriesRendererAt(i).setColor(di.color);
        }
        data.add(labels, vals);
        centerCircle.setText(getFormattedDecimalPart(outbox + inbox));
    }

    /**
     * Same steps as inputLinearBottomSeriesData but for pie data; the X maximum is firstValue +
     * 1.51 and the Y maximum is 1.2 times the largest sum, e.g. 10 gives about 12.
     */
    public static void inputPieBottomSeriesData(XYMultipleSeriesRenderer controller, XYMultipleSeriesDataset data, AsyncPieDataGetter.GraphicData graphicData) {
        data.clear();

        int firstValue = graphicData.info.size();
        double maxValue = 0;

        for (int i = 0; i < graphicData.info.size(); ++i) {
            AsyncPieDataGetter.GraphicDataInfo di = graphicData.info.get(i);

            {
                XYSeries series = createSpikeSeries(di.name, di.valueSum, i, graphicData.info.size());

                if (di.valueSum == 0)
                    series.setShowing(false);

                data.addSeries(series);
            }


            controller.addXTextLabel(i + 1, di.name + "\n" + formatTwoDecimalPart(di.valueSum));
            controller.getSeriesRendererAt(i).setColor(di.color);

            if (di.valueSum != 0 && firstValue != -1)
                firstValue = i;

            if (maxValue < di.valueSum)
                maxValue = di.valueSum;
        }

        if (firstValue < graphicData.info.size()) {
            double newMin = graphicData.info.get(firstValue).valueSum;
            newMin /= 2;
            controller.setYAxisMin(newMin);

            controller.setXAxisMax(firstValue + 1.51);

            maxValue *= 1.2f;
            controller.setYAxisMax(maxValue);
        }
    }

    /**
     * Adds one slice per entry named by the entry, colors renderer i, and returns the sum of all
     * valueSum values, e.g. 3 + 5 + 2 returns 10.
     */
    public static double inputPieSeriesData(CategorySeries data, DefaultRenderer controller, AsyncPieDataGetter.GraphicData graphicData) {
        data.clear();

        int count = graphicData.info.size();
        double sum = 0;

        for (int i = 0; i < count; ++i) {
            AsyncPieDataGetter.GraphicDataInfo di = graphicData.info.get(i);

            data.add(di.name, di.valueSum);
            sum += di.valueSum;

            controller.getSeriesRendererAt(i).setColor(di.color);
        }

        return sum;
    }

    /**
     * Like inputPieBottomSeriesData, but labels carry only the name and the Y maximum is doubled.
     */
    public static void inputRingBottomSeriesData(XYMultipleSeriesRenderer controller, XYMultipleSeriesDataset data, AsyncPieDataGetter.GraphicData graphicData) {
        data.clear();

        int firstValue = graphicData.info.size();
        double maxValue = 0;

        for (int i = 0; i < graphicData.info.size(); ++i) {
            AsyncPieDataGetter.GraphicDataInfo di = graphicData.info.get(i);

            {
                XYSeries series = createSpikeSeries(di.name, di.valueSum, i, graphicData.info.size());

                if (di.valueSum == 0)
                    series.setShowing(false);

                data.addSeries(series);
            }


            controller.addXTextLabel(i + 1, di.name);
            controller.getSeriesRendererAt(i).setColor(di.color);

            if (di.valueSum != 0 && firstValue != -1)
                firstValue = i;

            if (maxValue < di.valueSum)
                maxValue = di.valueSum;
        }

        if (firstValue < graphicData.info.size()) {
            double newMin = graphicData.info.get(firstValue).valueSum;
            newMin /= 2;
            controller.setYAxisMin(newMin);

            controller.setXAxisMax(firstValue + 1.51);

            maxValue *= 2.0;
            controller.setYAxisMax(maxValue);
        }
    }

    /**
     * Variant of inputRingBottomSeriesData that plots each entry's inbox value instead of
     * valueSum, with a Y maximum of 1.2 times the largest inbox.
     */
    public static void inputRingBottomSeriesDataInput(XYMultipleSeriesRenderer controller, XYMultipleSeriesDataset data, AsyncPieDataGetter.GraphicData graphicData) {
        data.clear();

        int firstValue = graphicData.info.size();
        double maxValue = 0;

        for (int i = 0; i < graphicData.info.size(); ++i) {
            AsyncPieDataGetter.GraphicDataInfo di = graphicData.info.get(i);

            {
                XYSeries series = createSpikeSeries(di.name, di.inbox, i, graphicData.info.size());

                if (di.inbox == 0)
                    series.setShowing(false);

                data.addSeries(series);
            }


            controller.addXTextLabel(i + 1, di.name);
            controller.getSeriesRendererAt(i).setColor(di.color);

            if (di.inbox != 0 && firstValue != -1)
                firstValue = i;

            if (maxValue < di.inbox)
                maxValue = di.inbox;
        }

        if (firstValue < graphicData.info.size()) {
            double newMin = graphicData.info.get(firstValue).inbox;
            newMin /= 2;
            controller.setYAxisMin(newMin);

            controller.setXAxisMax(firstValue + 1.51);

            maxValue *= 1.2f;
            controller.setYAxisMax(maxValue);
        }
    }

    /**
     * Variant of inputRingBottomSeriesData that plots each entry's outbox value, with the Y
     * maximum doubled.
     */
    public static void inputRingBottomSeriesDataOutput(XYMultipleSeriesRenderer controller, XYMultipleSeriesDataset data, AsyncPieDataGetter.GraphicData graphicData) {
        data.clear();

        int firstValue = graphicData.info.size();
        double maxValue = 0;

        for (int i = 0; i < graphicData.info.size(); ++i) {
            AsyncPieDataGetter.GraphicDataInfo di = graphicData.info.get(i);

            {
                XYSeries series = createSpikeSeries(di.name, di.outbox, i, graphicData.info.size());

                if (di.outbox == 0)
                    series.setShowing(false);

                data.addSeries(series);
            }


            controller.addXTextLabel(i + 1, di.name);
            controller.getSeriesRendererAt(i).setColor(di.color);

            if (di.outbox != 0 && firstValue != -1)
                firstValue = i;

            if (maxValue < di.outbox)
                maxValue = di.outbox;
        }

        if (firstValue < graphicData.info.size()) {
            double newMin = graphicData.info.get(firstValue).outbox;
            newMin /= 2;
            controller.setYAxisMin(newMin);

            controller.setXAxisMax(firstValue + 1.51);

            maxValue *= 2.0;
            controller.setYAxisMax(maxValue);
        }
    }

    /**
     * Builds two rings, outbox values in category 0 and inbox values in category 1, each with one
     * extra unlabeled slice, and returns inbox + outbox; the renderer needs info.size() + 1 series
     * renderers.
     */
    public static double inputRingSeriesData(MultipleCategorySeries data, DefaultRenderer controller, AsyncPieDataGetter.GraphicData graphicData) {
        double outbox = 0;
        double inbox = 0;

        data.clear();

        String[] labels = new String[graphicData.info.size() + 1];
        double[] valuesOutbox = new double[graphicData.info.size() + 1];
        double[] valuesInbox = new double[graphicData.info.size() + 1];

        for (int i = 0; i < graphicData.info.size(); ++i) {
            AsyncPieDataGetter.GraphicDataInfo di = graphicData.info.get(i);

            labels[i] = di.name;

            valuesOutbox[i] = di.outbox;
            outbox += di.outbox;

            valuesInbox[i] = di.inbox;
            inbox += di.inbox;

            controller.getSeriesRendererAt(i).setColor(di.color);
        }
        // Each ring's extra slice holds the other ring's total, so both rings add up to the same
        // grand total; e.g. outbox 30 and inbox 10 give 30 + 10 and 10 + 30.
        valuesOutbox[valuesOutbox.length - 1] = inbox;
        valuesInbox[valuesInbox.length - 1] = outbox;
        labels[labels.length - 1] = "";
        data.add(labels, valuesOutbox);
        data.add(labels, valuesInbox);
        // The extra slice is painted in the translucent gray so it reads as a remainder rather
        // than as a named entry.
        controller.getSeriesRendererAt(labels.length - 1).setColor(colorTranslucentGray);
        // Rotates the inbox ring back by the outbox share of a full turn from -90 degrees; e.g.
        // outbox 30 of total 40 gives -90 - 270 = -360.
        float oa = (float) (-90.0 - 360.0 * outbox / (outbox + inbox));
        controller.setStartAngle(1, oa);

        return inbox + outbox;
    }

    /**
     * Replaces the dataset with v blank series of v zeros each, matching the slot count that
     * buildLinearBottomBarRenderer sets up for v.
     */
    public static void setLinearBottomSeriesDefaultData(XYMultipleSeriesDataset data, int v) {
        // The dataset's monitor is held for the clear and the refill, so other code that
        // synchronizes on the same dataset sees either the old series or the full placeholder set.
        synchronized (data) {
            data.clear();

            for (int i = 0; i < v; ++i)
                data.addSeries(createCategorySeries("", new double[v]).toXYSeries());
        }
    }

    /**
     * Replaces the dataset with v blank series of 31 zeros each.
     */
    public static void setLinearSeriesDefaultData(XYMultipleSeriesDataset data, int v) {
        synchronized (data) {
            data.clear();

            for (int i = 0; i < v; ++i)
                data.addSeries(createCategorySeries("", new double[31]).toXYSeries());
        }
    }

    /**
     * Raises the Y maximum to the highest y of any series that is showing, so hidden zero-sum
     * series do not count.
     */
    public static void setLinearSeriesMax(XYMultipleSeriesRenderer controller, XYMultipleSeriesDataset data) {
        double max = 0d;
        for (XYSeries cs : data.getSeries()) {
            double tmp;

            if (cs.isShowing()) {
                tmp = cs.getMaxY();
                if (max < tmp)
                    max = tmp;
            }
        }

        // If no shown series has a positive maximum, e.g. all hidden or all zero, the previous Y
        // maximum is kept.
        if (max > 0d)
            controller.setYAxisMax(max);
    }
}
