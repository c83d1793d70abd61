package ru.velvevo.dr.tariff.graphic;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.achartengine.GraphicalView;
import org.achartengine.chart.SexyBarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SexyXYMultipleSeriesRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A chart class of the first commit (the shaded SexyBarChart) in a GraphicalView, as ChartFactory
 * puts a chart on screen, drawn on a real canvas: its bars are found there, as tall as their values
 * and shaded from the middle to the edges.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartDrawingTest {

    /** True when every channel of the pixel is within 12 of the colour's. */
    private static boolean near(int pixel, int color) {
        return Math.abs(Color.red(pixel) - Color.red(color)) <= 12 && Math.abs(Color.green(pixel) - Color.green(color)) <= 12
                && Math.abs(Color.blue(pixel) - Color.blue(color)) <= 12 && Color.alpha(pixel) == 255;
    }

    @Test
    public void theBarsOfASexyBarChartAreOnTheCanvas() {
        XYSeries calls = new XYSeries("calls");
        calls.add(1, 10);
        calls.add(2, 20);
        calls.add(3, 15);
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(calls);
        SexyXYMultipleSeriesRenderer renderer = new SexyXYMultipleSeriesRenderer();
        SimpleSeriesRenderer bars = new SimpleSeriesRenderer();
        int red = Color.rgb(200, 40, 40);
        bars.setColor(red);
        renderer.addSeriesRenderer(bars);
        renderer.setMargins(new int[]{0, 0, 0, 0});
        renderer.setShowLegend(false);
        renderer.setShowLabels(false);
        renderer.setXAxisMin(0.5);
        renderer.setXAxisMax(3.5);
        renderer.setYAxisMin(0);
        renderer.setYAxisMax(30);
        renderer.setBarSpacing(0.5);

        // 300 x 200 px: a bar each 100 px, 67 px wide; 30 units high
        GraphicalView view = new GraphicalView(RuntimeEnvironment.getApplication(), new SexyBarChart(dataset, renderer));
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 200);
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        int middle = Color.rgb(206, 62, 62);   // the bar colour lightened by 0.1
        int border = Color.rgb(140, 28, 28);   // darkened by 0.3
        // the middle of each bar, just below its top and just above the axis
        int[] tops = {133, 67, 100};
        for (int bar = 0; bar < 3; bar++) {
            int x = 50 + 100 * bar;
            assertEquals("bar " + bar + " top", true, near(bitmap.getPixel(x, tops[bar] + 3), middle));
            assertEquals("bar " + bar + " bottom", true, near(bitmap.getPixel(x, 197), middle));
            assertEquals("above bar " + bar, 0, bitmap.getPixel(x, tops[bar] - 3));
        }
        // the shading darkens to the edges of a bar; between the bars nothing is drawn
        assertEquals(true, near(bitmap.getPixel(118, 150), border));
        assertEquals(0, bitmap.getPixel(100, 190));
    }
}
