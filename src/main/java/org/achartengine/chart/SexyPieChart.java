/*
 * Draws a pie chart whose segments are recoloured by the middle coefficient, then overlays a
 * radial shade that darkens the rim. Both adjustments read their settings from a SexyRenderer, and
 * the overlay radius comes from the dimension recorded in setDimensions.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.SexyRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.util.ColorHelper;

public class SexyPieChart extends PieChart
{
  /**
   * Pie radius captured in setDimensions and used as the overlay radius.
   */
  private int dimension;
  private SexyRenderer renderer;

  public SexyPieChart(CategorySeries series, SexyRenderer renderer)
  {
    super(series, renderer);
    this.renderer = renderer;
  }

  @Override
  public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint)
  {
    super.draw(canvas, x, y, width, height, paint);
    // Empty datasets get no rim overlay.
    if (this.mDataset.getItemCount() != 0)
    {
      // shade towards the pie border with an alpha taken from the border coefficient
      String alphaHex = Integer.toHexString((int)(255.0F * this.renderer.getBorderCoefficient()));
      // Pads to two hex digits for the colour string; e.g. coefficient 0.05 gives 12, hex "c",
      // padded to "0c".
      if (alphaHex.length() == 1)
        alphaHex = "0" + alphaHex;
      int transparentColor = Color.parseColor("#00000000");
      int borderColor = Color.parseColor("#" + alphaHex + "000000");
      // With null positions the seven colours are spread evenly, so the disc stays transparent
      // until 5/6 of the radius and then ramps to the border colour.
      RadialGradient gradient = new RadialGradient(this.mCenterX, this.mCenterY, this.dimension, new int[] { transparentColor, transparentColor, transparentColor, transparentColor, transparentColor, transparentColor, borderColor }, null, Shader.TileMode.CLAMP);
      // The previous shader is saved and restored so later drawing with this paint is unaffected.
      Shader shader = paint.getShader();
      paint.setShader(gradient);
      // The extra pixel lets the shade cover the pie's outer edge.
      canvas.drawCircle(this.mCenterX, this.mCenterY, this.dimension + 1, paint);
      paint.setShader(shader);
    }
  }

  @Override
  protected void drawSegment(Canvas canvas, Paint paint, SimpleSeriesRenderer seriesRenderer, RectF oval, float startAngle, float sweepAngle)
  {
    // Each segment is darkened or lightened by the middle settings, and the paint colour is
    // restored afterwards.
    int segmentColor = ColorHelper.getDarkOrLightColor(seriesRenderer.getColor(), this.renderer.isMiddleDark(), this.renderer.getMiddleCoefficient());
    int color = paint.getColor();
    paint.setColor(segmentColor);
    super.drawSegment(canvas, paint, seriesRenderer, oval, startAngle, sweepAngle);
    paint.setColor(color);
  }

  @Override
  protected void setDimensions(int dimension)
  {
    super.setDimensions(dimension);
    this.dimension = dimension;
  }
}
