// Stands in for the achartengine chart library (org.achartengine), which is not served: a small
// working replacement with only the members this app calls.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/**
 * Concentric rings, one per category series, outermost first. The rings fill the outer half of
 * the radius so the centre stays free for the caller's text. Ring r starts at its own start angle
 * in its own direction; slice i has the colour of series renderer i with ring r's alpha. Only the
 * first arc-length degrees of each ring are drawn.
 */
public class DoughnutChart extends AbstractChart
{
  private final MultipleCategorySeries mDataset;
  private final DefaultRenderer mRenderer;

  public DoughnutChart(MultipleCategorySeries dataset, DefaultRenderer renderer)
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
    float centerX = x + margins[1] + (width - margins[1] - margins[3]) / 2f;
    float centerY = y + margins[0] + (height - margins[0] - margins[2]) / 2f;
    float radius = Math.min(width - margins[1] - margins[3], height - margins[0] - margins[2]) * 0.35f * this.mRenderer.getScale();
    int rings = this.mDataset.getCategoriesCount();
    float ringWidth = radius / 2 / rings;
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(ringWidth);
    for (int ring = 0; ring < rings; ring++)
    {
      double[] values = this.mDataset.getValues(ring);
      double total = 0;
      for (double value : values)
        total += value;
      float ringRadius = radius - ringWidth * (ring + 0.5f);
      RectF oval = new RectF(centerX - ringRadius, centerY - ringRadius, centerX + ringRadius, centerY + ringRadius);
      float angle = this.mRenderer.getStartAngle(ring);
      float direction = this.mRenderer.isClockwise(ring) ? 1 : -1;
      float left = (float)this.mRenderer.getArcLength();
      for (int i = 0; total > 0 && i < values.length && left > 0; i++)
      {
        float sweep = Math.min(left, (float)(360 * values[i] / total));
        left -= sweep;
        paint.setColor(this.mRenderer.getSeriesRendererAt(i).getColor(ring));
        canvas.drawArc(oval, angle, sweep * direction, false, paint);
        angle += sweep * direction;
      }
    }
    paint.setStyle(Paint.Style.FILL);
  }
}
