// Stands in for the achartengine chart library (org.achartengine), which is not served: a small
// working replacement with only the members this app calls.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.util.MathHelper;

/**
 * A chart of x/y series inside the renderer's margins: margins colour, background, grid, axes,
 * labels, then each shown series through drawSeries (clipped to the plot area), then the values
 * of each through drawChartValuesText, then the legend.
 */
public abstract class XYChart extends AbstractChart
{
  private static final int GRID_COLOR = Color.LTGRAY;

  protected XYMultipleSeriesDataset mDataset;
  protected XYMultipleSeriesRenderer mRenderer;
  /** Screen points of the series drawn in this draw, flat x,y pairs, by series index in order. */
  protected Map<Integer, List<Float>> previousPointsMap = new TreeMap<Integer, List<Float>>();
  /** Right edge of the plot area. */
  protected int a;
  private final Map<Integer, ClickableArea[]> mClickableAreas = new HashMap<Integer, ClickableArea[]>();
  private double mXMin;
  private double mYMin;
  private double mXPixelsPerUnit;
  private double mYPixelsPerUnit;
  private int mLeft;
  private int mBottom;

  protected XYChart()
  {
  }

  public XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer)
  {
    this.mDataset = dataset;
    this.mRenderer = renderer;
  }

  protected void setDatasetRenderer(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer)
  {
    this.mDataset = dataset;
    this.mRenderer = renderer;
  }

  public abstract void drawSeries(Canvas canvas, Paint paint, float[] points, SimpleSeriesRenderer seriesRenderer, float yAxisValue, int seriesIndex, int startIndex);

  @Override
  public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint)
  {
    synchronized (this.mDataset)
    {
      paint.setAntiAlias(true);
      int[] margins = this.mRenderer.getMargins();
      int legendSize = getLegendSize(this.mRenderer, height / 5, 0);
      int left = x + margins[1];
      int top = y + margins[0];
      int right = x + width - margins[3];
      int bottom = y + height - margins[2] - legendSize;
      this.a = right;
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(this.mRenderer.getMarginsColor());
      canvas.drawRect(x, y, x + width, y + height, paint);
      if (this.mRenderer.isApplyBackgroundColor())
      {
        paint.setColor(this.mRenderer.getBackgroundColor());
        canvas.drawRect(left, top, right, bottom, paint);
      }
      XYSeries[] series = this.mDataset.getSeries();
      double[] range = getRange(series);
      this.mXMin = range[0];
      this.mYMin = range[2];
      this.mXPixelsPerUnit = (right - left) / (range[1] - range[0]);
      this.mYPixelsPerUnit = (bottom - top) / (range[3] - range[2]);
      this.mLeft = left;
      this.mBottom = bottom;
      drawGridAndLabels(canvas, paint, range, left, top, right, bottom);

      // bars and fills stand on the x axis, kept inside the plot area
      float yAxisValue = (float)Math.max(top, Math.min(bottom, toScreenPoint(new double[] { 0, 0 }, 0)[1]));
      this.previousPointsMap.clear();
      this.mClickableAreas.clear();
      for (int i = 0; i < series.length; i++)
      {
        if (!series[i].isShowing() || series[i].getItemCount() == 0)
          continue;
        SimpleSeriesRenderer seriesRenderer = this.mRenderer.getSeriesRendererAt(i);
        float[] points;
        double[] values;
        synchronized (series[i])
        {
          points = new float[series[i].getItemCount() * 2];
          values = new double[points.length];
          for (int k = 0; k < points.length; k += 2)
          {
            values[k] = series[i].getX(k / 2);
            values[k + 1] = series[i].getY(k / 2);
            double[] screen = toScreenPoint(new double[] { values[k], values[k + 1] }, series[i].getScaleNumber());
            points[k] = (float)screen[0];
            points[k + 1] = (float)screen[1];
          }
        }
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        drawSeries(canvas, paint, points, seriesRenderer, yAxisValue, i, 0);
        canvas.restore();
        List<Float> drawn = new ArrayList<Float>();
        for (float point : points)
          drawn.add(point);
        this.previousPointsMap.put(i, drawn);
        this.mClickableAreas.put(i, clickableAreasForPoints(points, values, yAxisValue, i, 0));
      }
      // values go over all the series so no later bar covers them
      for (int i : this.previousPointsMap.keySet())
      {
        SimpleSeriesRenderer seriesRenderer = this.mRenderer.getSeriesRendererAt(i);
        if (!seriesRenderer.isDisplayChartValues())
          continue;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(seriesRenderer.getChartValuesColor());
        paint.setTextSize(seriesRenderer.getChartValuesTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        drawChartValuesText(canvas, series[i], seriesRenderer, paint, MathHelper.getFloats(this.previousPointsMap.get(i)), i, 0, yAxisValue);
      }
      String[] titles = new String[series.length];
      for (int i = 0; i < series.length; i++)
        titles[i] = series[i].getTitle();
      drawLegend(canvas, this.mRenderer, titles, x, x + width, y, width, height, legendSize, paint, false);
    }
  }

  /** {xMin, xMax, yMin, yMax}: the renderer's limits, else those of the shown points. */
  private double[] getRange(XYSeries[] series)
  {
    double[] range = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
    for (XYSeries s : series)
      for (int k = 0; s.isShowing() && k < s.getItemCount(); k++)
      {
        range[0] = Math.min(range[0], s.getX(k));
        range[1] = Math.max(range[1], s.getX(k));
        range[2] = Math.min(range[2], s.getY(k));
        range[3] = Math.max(range[3], s.getY(k));
      }
    double[] set = { this.mRenderer.getXAxisMin(), this.mRenderer.getXAxisMax(), this.mRenderer.getYAxisMin(), this.mRenderer.getYAxisMax() };
    for (int i = 0; i < 4; i += 2)
    {
      if (range[i] > range[i + 1])
      {
        range[i] = 0;
        range[i + 1] = 1;
      }
      if (!Double.isNaN(set[i]))
        range[i] = set[i];
      if (!Double.isNaN(set[i + 1]))
        range[i + 1] = set[i + 1];
      // a flat range still needs a scale
      if (range[i + 1] == range[i])
        range[i + 1] = range[i] + 1;
    }
    return range;
  }

  private void drawGridAndLabels(Canvas canvas, Paint paint, double[] range, int left, int top, int right, int bottom)
  {
    boolean labels = this.mRenderer.isShowLabels();
    boolean numbers = labels && !this.mRenderer.isShowLabelsOnly();
    float textSize = this.mRenderer.getLabelsTextSize();
    paint.setTextSize(textSize);
    int yLabels = this.mRenderer.getYLabels();
    for (int k = 1; k <= yLabels; k++)
    {
      double value = range[2] + (range[3] - range[2]) * k / yLabels;
      float labelY = (float)toScreenPoint(new double[] { range[0], value }, 0)[1];
      if (this.mRenderer.isShowGridX())
      {
        paint.setColor(GRID_COLOR);
        paint.setPathEffect(this.mRenderer.getGridPathEffect());
        canvas.drawLine(left, labelY, right, labelY, paint);
        paint.setPathEffect(null);
      }
      if (numbers && this.mRenderer.isShowLabelsY())
      {
        paint.setColor(this.mRenderer.getYLabelsColor(0));
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(getLabel(value), left - 4, labelY + textSize / 3, paint);
      }
    }
    if (this.mRenderer.isShowAxes())
    {
      paint.setColor(GRID_COLOR);
      canvas.drawLine(left, bottom, right, bottom, paint);
      canvas.drawLine(left, top, left, bottom, paint);
    }
    if (!labels)
      return;
    paint.setColor(this.mRenderer.getXLabelsColor());
    paint.setTextAlign(Paint.Align.CENTER);
    int xLabels = this.mRenderer.getXLabels();
    for (int k = 0; numbers && k < xLabels; k++)
    {
      double value = range[0] + (range[1] - range[0]) * k / Math.max(1, xLabels - 1);
      canvas.drawText(getLabel(value), (float)toScreenPoint(new double[] { value, 0 }, 0)[0], bottom + textSize + 2, paint);
    }
    for (Map.Entry<Double, String> label : this.mRenderer.getXTextLabels().subMap(range[0], true, range[1], true).entrySet())
      drawString(canvas, label.getValue(), (float)toScreenPoint(new double[] { label.getKey(), 0 }, 0)[0], bottom + textSize + 2, paint);
  }

  /** Screen x and y of the real point {x, y}, as of the last draw. */
  public double[] toScreenPoint(double[] realPoint, int scale)
  {
    return new double[] { this.mLeft + (realPoint[0] - this.mXMin) * this.mXPixelsPerUnit, this.mBottom - (realPoint[1] - this.mYMin) * this.mYPixelsPerUnit };
  }

  /** Each point's value above it, skipping zeros unless null values are displayed. */
  protected void drawChartValuesText(Canvas canvas, XYSeries series, SimpleSeriesRenderer renderer, Paint paint, float[] points, int seriesIndex, int startIndex, float yAxisValue)
  {
    double total = 0;
    for (XYSeries s : this.mDataset.getSeries())
      for (int k = 0; k < s.getItemCount(); k++)
        total += s.getY(k);
    for (int i = 0; i < points.length; i += 2)
    {
      double value = series.getY(i / 2 + startIndex);
      if (isNullValue(value) || (value == 0 && !this.mRenderer.isDisplayNullValues()))
        continue;
      String text = renderer.isShowPercentage() ? getLabel(Math.round(100 * value / total)) + "%" : getLabel(value);
      drawText(canvas, text, points[i], points[i + 1] - renderer.getChartValuesSpacing(), paint, 0);
    }
  }

  /** An area of the selectable buffer around each point. */
  protected ClickableArea[] clickableAreasForPoints(float[] points, double[] values, float yAxisValue, int seriesIndex, int startIndex)
  {
    float buffer = this.mRenderer.getSelectableBuffer();
    ClickableArea[] areas = new ClickableArea[points.length / 2];
    for (int i = 0; i < points.length; i += 2)
      areas[i / 2] = new ClickableArea(new RectF(points[i] - buffer, points[i + 1] - buffer, points[i] + buffer, points[i + 1] + buffer), values[i], values[i + 1]);
    return areas;
  }

  /** The point or bar under screenPoint as of the last draw. */
  @Override
  public SeriesSelection getSeriesAndPointForScreenCoordinate(Point screenPoint, Point point)
  {
    for (Map.Entry<Integer, ClickableArea[]> entry : this.mClickableAreas.entrySet())
      for (int i = 0; i < entry.getValue().length; i++)
      {
        ClickableArea area = entry.getValue()[i];
        if (area.getRect().contains(screenPoint.getX(), screenPoint.getY()))
          return new SeriesSelection(entry.getKey(), i, area.getX(), area.getY());
      }
    return null;
  }

  /** Text lines centred on x, turned by extraAngle degrees around (x, y). */
  protected void drawText(Canvas canvas, String text, float x, float y, Paint paint, float extraAngle)
  {
    canvas.save();
    canvas.rotate(extraAngle, x, y);
    drawString(canvas, text, x, y, paint);
    canvas.restore();
  }

  /** As drawText, with the text size multiplied by scaleRate. */
  protected void drawText(Canvas canvas, String text, float x, float y, Paint paint, float extraAngle, float scaleRate)
  {
    float size = paint.getTextSize();
    paint.setTextSize(size * scaleRate);
    drawText(canvas, text, x, y, paint, extraAngle);
    paint.setTextSize(size);
  }

  /** Whole numbers without a fraction, others with up to two decimals: 12, 12.5, 0.33. */
  protected String getLabel(double value)
  {
    if (value == Math.rint(value))
      return Long.toString(Math.round(value));
    return new DecimalFormat("0.##").format(value);
  }

  protected String getValueString(double value)
  {
    return getLabel(value);
  }

  /** NaN marks a missing value. */
  protected boolean isNullValue(double value)
  {
    return Double.isNaN(value);
  }
}
