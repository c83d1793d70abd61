// Stands in for the achartengine chart library (org.achartengine), which is not served: a small
// working replacement with only the members this app calls.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Lines through each series' points, optionally filled down to the x axis, with a mark at each
 * point. A smoothness above 0 draws cubic curves instead of straight segments (0.2 is gentle).
 */
public class LineChart extends XYChart
{
  private final float mSmoothness;

  public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, float smoothness)
  {
    super(dataset, renderer);
    this.mSmoothness = smoothness;
  }

  @Override
  public void drawSeries(Canvas canvas, Paint paint, float[] points, SimpleSeriesRenderer seriesRenderer, float yAxisValue, int seriesIndex, int startIndex)
  {
    XYSeriesRenderer renderer = (XYSeriesRenderer)seriesRenderer;
    int last = points.length - 2;
    Path line = new Path();
    line.moveTo(points[0], points[1]);
    for (int i = 2; i <= last; i += 2)
    {
      if (this.mSmoothness == 0)
      {
        line.lineTo(points[i], points[i + 1]);
        continue;
      }
      // control points follow the direction from the point before to the point after
      int before = Math.max(0, i - 4);
      int after = Math.min(last, i + 2);
      line.cubicTo(points[i - 2] + (points[i] - points[before]) * this.mSmoothness, points[i - 1] + (points[i + 1] - points[before + 1]) * this.mSmoothness,
          points[i] - (points[after] - points[i - 2]) * this.mSmoothness, points[i + 1] - (points[after + 1] - points[i - 1]) * this.mSmoothness, points[i], points[i + 1]);
    }
    if (renderer.isFillBelowLine())
    {
      Path fill = new Path(line);
      fill.lineTo(points[last], yAxisValue);
      fill.lineTo(points[0], yAxisValue);
      fill.close();
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(renderer.getFillBelowLineColor());
      canvas.drawPath(fill, paint);
    }
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(renderer.getColor());
    paint.setStrokeWidth(renderer.getLineWidth());
    if (renderer.getStroke() != null)
      renderer.getStroke().apply(paint);
    canvas.drawPath(line, paint);
    paint.setPathEffect(null);
    float size = this.mRenderer.getPointSize();
    if (renderer.getPointStyle() == PointStyle.CIRCLE)
    {
      paint.setStyle(renderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
      for (int i = 0; i <= last; i += 2)
        canvas.drawCircle(points[i], points[i + 1], size, paint);
    }
    else if (renderer.getPointStyle() == PointStyle.POINT)
    {
      paint.setStrokeWidth(size);
      paint.setStrokeCap(Paint.Cap.ROUND);
      canvas.drawPoints(points, paint);
    }
    paint.setStrokeWidth(0);
    paint.setStyle(Paint.Style.FILL);
  }
}
