/*
 * Draws super-stacked bars through the superclass, then shades each drawn bar with a horizontal
 * gradient. The gradient puts a border colour on both sides and a middle colour in the centre,
 * both derived from the bar's paint colour by ColorHelper using the SexyXYMultipleSeriesRenderer's
 * dark/light flags and coefficients.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SexyXYMultipleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.util.ColorHelper;

public class SexySuperStackedBarChart extends SuperStackedBarChart
{
  public static final String TYPE = "SexySuperStackedBar";
  protected Rect mRect;
  /**
   * Typed renderer providing the shading flags and coefficients.
   */
  protected SexyXYMultipleSeriesRenderer mRenderer;

  SexySuperStackedBarChart()
  {
  }

  public SexySuperStackedBarChart(XYMultipleSeriesDataset dataset, SexyXYMultipleSeriesRenderer renderer)
  {
    super(dataset, renderer);
    // Repeated after the super constructor to initialise the typed renderer and mRect.
    setDatasetRenderer(dataset, renderer);
  }

  @Override
  public String getChartType()
  {
    return "SexySuperStackedBar";
  }

  @Override
  protected void onDrawBar(Canvas canvas, Paint paint, int left, int top, int right, int bottom, int scale)
  {
    // Drawing the plain bar first leaves its colour in paint, which the shading reads.
    super.onDrawBar(canvas, paint, left, top, right, bottom, scale);
    int middleColor = ColorHelper.getDarkOrLightColor(paint.getColor(), this.mRenderer.isMiddleDark(), this.mRenderer.getMiddleCoefficient());
    int borderColor = ColorHelper.getDarkOrLightColor(paint.getColor(), this.mRenderer.isBorderDark(), this.mRenderer.getBorderCoefficient());
    // The same Rect instance is refilled with each bar's bounds.
    this.mRect.left = Math.round(left);
    this.mRect.bottom = bottom;
    this.mRect.right = Math.round(right);
    this.mRect.top = top;
    // Edges take the border colour and the central three stops the middle colour.
    GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { borderColor, middleColor, middleColor, middleColor, borderColor });
    drawable.setGradientRadius((float)(Math.sqrt(2.0D) * 60.0D));
    drawable.setShape(0);
    drawable.setBounds(this.mRect);
    drawable.setGradientType(0);
    drawable.draw(canvas);
  }

  @Override
  protected void setDatasetRenderer(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer)
  {
    super.setDatasetRenderer(dataset, renderer);
    this.mRenderer = ((SexyXYMultipleSeriesRenderer)renderer);
    // Creates the Rect that onDrawBar requires, so this must precede drawing.
    this.mRect = new Rect();
  }
}
