// Stands in for the achartengine chart library (org.achartengine), which is not served: a small
// working replacement with only the members this app calls.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Bars spanning a range: the series come in pairs, an even series holding the low ends and the
 * odd series after it the high ends at the same x positions. The odd series draws the bars in its
 * colour.
 */
public class RangeBarChart extends BarChart
{
  RangeBarChart()
  {
  }

  public RangeBarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer)
  {
    super(dataset, renderer);
  }

  @Override
  public String getChartType()
  {
    return "RangeBar";
  }

  @Override
  public void drawSeries(Canvas canvas, Paint paint, float[] points, SimpleSeriesRenderer seriesRenderer, float yAxisValue, int seriesIndex, int startIndex)
  {
    List<Float> lows = this.previousPointsMap.get(seriesIndex - 1);
    if (seriesIndex % 2 == 0 || lows == null)
      return;
    float halfDiffX = getHalfDiffX(points, points.length, this.mDataset.getSeriesCount());
    int scale = this.mDataset.getSeriesAt(seriesIndex).getScaleNumber();
    paint.setColor(seriesRenderer.getColor());
    paint.setStyle(Paint.Style.FILL);
    for (int i = 0; i < points.length && i + 1 < lows.size(); i += 2)
      drawBar(canvas, points[i] - halfDiffX, lows.get(i + 1), points[i] + halfDiffX, points[i + 1], scale, seriesIndex, paint);
  }

  /** One bar per pair of series in each slot. */
  @Override
  protected int getCoeficient()
  {
    return 1;
  }
}
