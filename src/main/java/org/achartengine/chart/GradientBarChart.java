/*
 * Paints each bar with a vertical colour gradient between two y values from the renderer. The part
 * of the bar above the stop value is a solid stop colour, the part below the start value a solid
 * start colour, and the part in between is drawn by a GradientDrawable whose end colours are
 * blended to match where the bar is clipped.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.GradientXYMultipleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GradientBarChart extends BarChart
{
  /**
   * Typed gradient renderer, assigned only in setDatasetRenderer.
   */
  protected GradientXYMultipleSeriesRenderer mRenderer;

  GradientBarChart()
  {
  }

  public GradientBarChart(XYMultipleSeriesDataset dataset, GradientXYMultipleSeriesRenderer renderer)
  {
    super(dataset, renderer);
    // Called again after super so that the typed mRenderer field is set.
    setDatasetRenderer(dataset, renderer);
  }

  /**
   * Mixes each ARGB channel linearly: ratio 1 gives color and 0 gives otherColor; for example,
   * ratio 0.25 with reds 200 and 0 gives 50.
   */
  private int blendColor(int color, int otherColor, float ratio)
  {
    float rest = 1.0F - ratio;
    return Color.argb(Math.round(ratio * Color.alpha(color) + rest * Color.alpha(otherColor)), Math.round(ratio * Color.red(color) + rest * Color.red(otherColor)), Math.round(ratio * Color.green(color) + rest * Color.green(otherColor)), Math.round(ratio * Color.blue(color) + rest * Color.blue(otherColor)));
  }

  @Override
  protected void onDrawBar(Canvas canvas, Paint paint, int left, int top, int right, int bottom, int scale)
  {
    // Screen y positions of the stop and start values; the code treats stopY as above startY on
    // screen.
    float stopY = (float)toScreenPoint(new double[] { 0.0D, this.mRenderer.getGradientStopValue() }, scale)[1];
    float startY = (float)toScreenPoint(new double[] { 0.0D, this.mRenderer.getGradientStartValue() }, scale)[1];
    // Clamps the gradient band to the part of the bar lying between stopY and startY.
    float max = Math.max(stopY, Math.min(top, bottom));
    float min = Math.min(startY, Math.max(top, bottom));
    int gradientStopColor = this.mRenderer.getGradientStopColor();
    int gradientStartColor = this.mRenderer.getGradientStartColor();
    int topColor;
    if (top < stopY)
    {
      paint.setColor(gradientStopColor);
      canvas.drawRect(Math.round(left), Math.round(top), Math.round(right), Math.round(max), paint);
      topColor = gradientStopColor;
    }
    else
    {
      // The bar top is inside the band, so its colour is interpolated; with startY 400, stopY 100
      // and max 250 the ratio is 0.5.
      topColor = blendColor(gradientStopColor, gradientStartColor, (startY - max) / (startY - stopY));
    }
    if (bottom > startY)
    {
      paint.setColor(gradientStartColor);
      canvas.drawRect(Math.round(left), Math.round(min), Math.round(right), Math.round(bottom), paint);
    }
    else
    {
      // Likewise, the bottom colour is blended by the position of min inside the band.
      gradientStartColor = blendColor(gradientStartColor, gradientStopColor, (min - stopY) / (startY - stopY));
    }
    // Runs from the start colour at the bottom to the top colour.
    GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { gradientStartColor, topColor });
    drawable.setBounds(Math.round(left), Math.round(max), Math.round(right), Math.round(min));
    drawable.draw(canvas);
  }

  @Override
  protected void setDatasetRenderer(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer)
  {
    super.setDatasetRenderer(dataset, renderer);
    // A renderer that is not a GradientXYMultipleSeriesRenderer throws ClassCastException here.
    this.mRenderer = ((GradientXYMultipleSeriesRenderer)renderer);
  }
}
