// Stands in for the achartengine chart library (org.achartengine), which is not served: a small
// working replacement with only the members this app calls.
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.chart.DoughnutChart;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PieChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Views showing a chart of the given data and renderer. The chart keeps both, so later changes to
 * them show on the next repaint.
 */
public class ChartFactory
{
  public static GraphicalView getPieChartView(Context context, CategorySeries dataset, DefaultRenderer renderer)
  {
    return new GraphicalView(context, new PieChart(dataset, renderer));
  }

  public static GraphicalView getDoughnutChartView(Context context, MultipleCategorySeries dataset, DefaultRenderer renderer)
  {
    return new GraphicalView(context, new DoughnutChart(dataset, renderer));
  }

  public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, BarChart.Type type)
  {
    return new GraphicalView(context, new BarChart(dataset, renderer, type));
  }

  public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer)
  {
    return new GraphicalView(context, new LineChart(dataset, renderer, 0));
  }

  public static GraphicalView getCubeLineChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, float smoothness)
  {
    return new GraphicalView(context, new LineChart(dataset, renderer, smoothness));
  }
}
