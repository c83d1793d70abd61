// Stands in for the achartengine chart library (org.achartengine), which is not served: a small
// working replacement with only the members this app calls.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Bars from each point down (or up) to the x axis. DEFAULT puts the series' bars side by side in
 * each x slot; STACKED draws them all over the same slot, in series order.
 */
public class BarChart extends XYChart
{
  public enum Type
  {
    DEFAULT, STACKED
  }

  protected Type mType = Type.DEFAULT;

  BarChart()
  {
  }

  public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer)
  {
    super(dataset, renderer);
  }

  public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type)
  {
    super(dataset, renderer);
    this.mType = type;
  }

  public String getChartType()
  {
    return "Bar";
  }

  @Override
  public void drawSeries(Canvas canvas, Paint paint, float[] points, SimpleSeriesRenderer seriesRenderer, float yAxisValue, int seriesIndex, int startIndex)
  {
    float halfDiffX = getHalfDiffX(points, points.length, this.mDataset.getSeriesCount());
    int scale = this.mDataset.getSeriesAt(seriesIndex).getScaleNumber();
    paint.setColor(seriesRenderer.getColor());
    paint.setStyle(Paint.Style.FILL);
    for (int i = 0; i < points.length; i += 2)
    {
      float x = getBarCenter(points[i], halfDiffX, seriesIndex);
      drawBar(canvas, x - halfDiffX, points[i + 1], x + halfDiffX, yAxisValue, scale, seriesIndex, paint);
    }
  }

  @Override
  protected ClickableArea[] clickableAreasForPoints(float[] points, double[] values, float yAxisValue, int seriesIndex, int startIndex)
  {
    float halfDiffX = getHalfDiffX(points, points.length, this.mDataset.getSeriesCount());
    ClickableArea[] areas = new ClickableArea[points.length / 2];
    for (int i = 0; i < points.length; i += 2)
    {
      float x = getBarCenter(points[i], halfDiffX, seriesIndex);
      areas[i / 2] = new ClickableArea(new RectF(x - halfDiffX, Math.min(points[i + 1], yAxisValue), x + halfDiffX, Math.max(points[i + 1], yAxisValue)), values[i], values[i + 1]);
    }
    return areas;
  }

  /** Side by side, series i takes the i-th bar width of the slot around x. */
  private float getBarCenter(float x, float halfDiffX, int seriesIndex)
  {
    if (this.mType == Type.STACKED)
      return x;
    return x + (2 * seriesIndex + 1 - this.mDataset.getSeriesCount()) * halfDiffX;
  }

  /** Draws the bar between the two corners in whatever order they come. */
  protected void drawBar(Canvas canvas, float xMin, float yMin, float xMax, float yMax, int scale, int seriesIndex, Paint paint)
  {
    onDrawBar(canvas, paint, Math.round(Math.min(xMin, xMax)), Math.round(Math.min(yMin, yMax)), Math.round(Math.max(xMin, xMax)), Math.round(Math.max(yMin, yMax)), scale);
  }

  /** Fills the bar with the paint's colour. */
  protected void onDrawBar(Canvas canvas, Paint paint, int left, int top, int right, int bottom, int scale)
  {
    canvas.drawRect(left, top, right, bottom, paint);
  }

  /**
   * Half a bar's width: half the spacing of the points, shared by getCoeficient() bars and
   * shrunk by the bar spacing. A single point uses the minimal bar width.
   */
  protected float getHalfDiffX(float[] points, int length, int seriesNr)
  {
    float barW = length > 2 ? (points[length - 2] - points[0]) / (length - 2) : 0;
    if (barW == 0)
      barW = this.mRenderer.getBarMinimalWith();
    return (float)(barW / (getCoeficient() * (1 + this.mRenderer.getBarSpacing())));
  }

  /** How many bars share one x slot. */
  protected int getCoeficient()
  {
    return this.mType == Type.STACKED ? 1 : this.mDataset.getSeriesCount();
  }
}
