// Stands in for the achartengine chart library (org.achartengine), which is not served: a small
// working replacement with only the members this app calls.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * A pie of the series' values, slice i in the colour of series renderer i, from the renderer's
 * start angle in the direction of ring 0. A series of zeros draws no slice.
 */
public class PieChart extends AbstractChart
{
  protected CategorySeries mDataset;
  protected DefaultRenderer mRenderer;
  protected int mCenterX;
  protected int mCenterY;
  protected int mRadius;

  public PieChart(CategorySeries dataset, DefaultRenderer renderer)
  {
    this.mDataset = dataset;
    this.mRenderer = renderer;
  }

  @Override
  public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint)
  {
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL);
    if (this.mRenderer.isApplyBackgroundColor())
    {
      paint.setColor(this.mRenderer.getBackgroundColor());
      canvas.drawRect(x, y, x + width, y + height, paint);
    }
    int[] margins = this.mRenderer.getMargins();
    int legendSize = getLegendSize(this.mRenderer, height / 5, 0);
    int left = x + margins[1];
    int top = y + margins[0];
    int right = x + width - margins[3];
    int bottom = y + height - margins[2] - legendSize;
    this.mCenterX = (left + right) / 2;
    this.mCenterY = (top + bottom) / 2;
    setDimensions(Math.round(Math.min(right - left, bottom - top) * 0.35f * this.mRenderer.getScale()));
    RectF oval = new RectF(this.mCenterX - this.mRadius, this.mCenterY - this.mRadius, this.mCenterX + this.mRadius, this.mCenterY + this.mRadius);
    double total = getTotal();
    float angle = this.mRenderer.getStartAngle();
    float direction = this.mRenderer.isClockwise(0) ? 1 : -1;
    for (int i = 0; total > 0 && i < this.mDataset.getItemCount(); i++)
    {
      float sweep = (float)(360 * this.mDataset.getValue(i) / total) * direction;
      SimpleSeriesRenderer seriesRenderer = this.mRenderer.getSeriesRendererAt(i);
      paint.setColor(seriesRenderer.getColor(0));
      drawSegment(canvas, paint, seriesRenderer, oval, angle, sweep);
      angle += sweep;
    }
    drawLegend(canvas, this.mRenderer, getTitles(), left, right, y, width, height, legendSize, paint, false);
  }

  /** Fills one slice with the paint's colour. */
  protected void drawSegment(Canvas canvas, Paint paint, SimpleSeriesRenderer seriesRenderer, RectF oval, float startAngle, float sweepAngle)
  {
    canvas.drawArc(oval, startAngle, sweepAngle, true, paint);
  }

  /** Called on each draw with the pie's radius. */
  protected void setDimensions(int dimension)
  {
    this.mRadius = dimension;
  }

  protected String[] getTitles()
  {
    String[] titles = new String[this.mDataset.getItemCount()];
    for (int i = 0; i < titles.length; i++)
      titles[i] = this.mDataset.getCategory(i);
    return titles;
  }

  private double getTotal()
  {
    double total = 0;
    for (int i = 0; i < this.mDataset.getItemCount(); i++)
      total += this.mDataset.getValue(i);
    return total;
  }

  /** The slice under screenPoint as of the last draw, within the selectable buffer of the rim. */
  @Override
  public SeriesSelection getSeriesAndPointForScreenCoordinate(Point screenPoint, Point point)
  {
    double dx = screenPoint.getX() - this.mCenterX;
    double dy = screenPoint.getY() - this.mCenterY;
    double total = getTotal();
    if (total <= 0 || Math.hypot(dx, dy) > this.mRadius + this.mRenderer.getSelectableBuffer())
      return null;
    double direction = this.mRenderer.isClockwise(0) ? 1 : -1;
    double angle = ((Math.toDegrees(Math.atan2(dy, dx)) - this.mRenderer.getStartAngle()) * direction % 360 + 360) % 360;
    double sum = 0;
    for (int i = 0; i < this.mDataset.getItemCount(); i++)
    {
      sum += this.mDataset.getValue(i);
      if (angle <= 360 * sum / total)
        return new SeriesSelection(0, i, i, this.mDataset.getValue(i));
    }
    return null;
  }
}
