/*
 * Draws several pie charts in a grid of countInLine columns, each with its own title above it,
 * plus one shared legend drawn by the combined chart. The constructors build one PieChart or
 * SexyPieChart per series, switching off each sub-chart's legend. draw sizes the grid cells and
 * delegates to every sub-chart, and hit testing asks the sub-charts in order before falling back
 * to the base chart.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SexyRenderer;

public class CombinedPieChart extends PieChart
{
  /**
   * Number of sub-charts per grid row; must be positive.
   */
  protected int countInLine;
  /**
   * One sub-chart per series, indexed like the series array.
   */
  protected PieChart[] mCharts;
  /**
   * Number of sub-charts built and drawn; seriess (and renderers) must hold at least this many
   * entries.
   */
  protected int length;

  public CombinedPieChart(CategorySeries[] seriess, DefaultRenderer renderer, int length, int countInLine)
  {
    super(seriess[0], renderer);
    this.length = length;
    this.countInLine = countInLine;
    this.mCharts = new PieChart[length];
    int i = 0;
    while (i < length)
    {
      // Each sub-chart gets a clone with its legend off, because the combined chart draws the
      // single legend itself.
      DefaultRenderer chartRenderer = renderer.clone();
      chartRenderer.setShowLegend(false);
      // A SexyRenderer selects the shaded SexyPieChart variant.
      if ((chartRenderer instanceof SexyRenderer))
        this.mCharts[i] = new SexyPieChart(seriess[i], (SexyRenderer)chartRenderer);
      else
        this.mCharts[i] = new PieChart(seriess[i], chartRenderer);
      // The last series whose item count equals the renderer's series-renderer count becomes
      // mDataset; if none match, the base dataset from seriess[0] stays.
      if (seriess[i].getItemCount() == renderer.getSeriesRendererCount())
        this.mDataset = seriess[i];
      i++;
    }
  }

  /**
   * Uses the caller's renderers directly, so their legends are switched off on those same objects.
   */
  public CombinedPieChart(CategorySeries[] seriess, DefaultRenderer[] renderers, int length, int countInLine)
  {
    super(seriess[0], renderers[0]);
    this.length = length;
    this.countInLine = countInLine;
    this.mCharts = new PieChart[length];
    int i = 0;
    while (i < length)
    {
      DefaultRenderer chartRenderer = renderers[i];
      chartRenderer.setShowLegend(false);
      if ((chartRenderer instanceof SexyRenderer))
        this.mCharts[i] = new SexyPieChart(seriess[i], (SexyRenderer)chartRenderer);
      else
        this.mCharts[i] = new PieChart(seriess[i], chartRenderer);
      // Compared against this chart's own renderer, unlike the single-renderer constructor.
      if (seriess[i].getItemCount() == chartRenderer.getSeriesRendererCount())
        this.mDataset = seriess[i];
      i++;
    }
  }

  @Override
  public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint)
  {
    // charts are laid out in a grid of countInLine columns
    int chartWidth = (int)Math.round(width / (1.0D * this.countInLine));
    // Row count is ceil(length / countInLine), at least 1. For example, length 5 and countInLine 2
    // give ceil(2.5) = 3 rows. countInLine must be positive, or the modulo below throws
    // ArithmeticException.
    int chartHeight = (int)(height / (1.0D * Math.max(1.0D, Math.ceil(this.length / (1.0D * this.countInLine))) * 1.0D));
    // Starts one row above the top so the first column-0 step moves it to row 0.
    int rowY = -chartHeight;
    int index = 0;
    while (index < this.length)
    {
      // Example with countInLine 2: index 3 gives column 1 at x = chartWidth, and index 4 gives
      // column 0, which starts a new row.
      int column = index % this.countInLine;
      int columnX = column * chartWidth;
      if (column == 0)
      {
        rowY += chartHeight;
        columnX = 0;
      }
      int chartX = columnX + x;
      // The chart is pushed down by the title text size to leave room for the title drawn at rowY
      // + y.
      int chartY = rowY + (y + (int)this.mRenderer.getChartTitleTextSize());
      this.mCharts[index].draw(canvas, chartX, chartY, chartWidth, chartHeight, paint);
      drawTitle(this.mCharts[index].mDataset.getTitle(), canvas, chartX, rowY + y, chartWidth, paint);
      index++;
    }
    // The legend is placed a third of a cell height below the top.
    int legendY = y + chartHeight / 3;
    drawLegend(canvas, this.mRenderer, getTitles(), x, x + width, legendY, width, height, getLegendSize(this.mRenderer, height / 5, 0.0F), paint, false);
  }

  /**
   * Draws a title centred horizontally in the given width, using the renderer's title colour and
   * size.
   */
  protected void drawTitle(String title, Canvas canvas, int x, int y, int width, Paint paint)
  {
    paint.setColor(this.mRenderer.getChartTitleTextColor());
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTextSize(this.mRenderer.getChartTitleTextSize());
    String text;
    // A max width of -1 means no limit; otherwise the text is split and cut to fit.
    if (this.mRenderer.getChartTitleTextMaxWidth() == -1)
      text = title;
    else
      text = splitAndCutText(title, 3, this.mRenderer.getChartTitleTextMaxWidth());
    // The baseline is one text size below y so the text sits inside the reserved band.
    drawString(canvas, text, width / 2 + x, y + this.mRenderer.getChartTitleTextSize(), paint);
  }

  /**
   * The first sub-chart that reports a hit wins and is tagged with its index; only when none hit
   * is the base chart asked.
   */
  @Override
  public SeriesSelection getSeriesAndPointForScreenCoordinate(Point screenPoint, Point point)
  {
    for (int i = 0; i < this.length; i++)
    {
      SeriesSelection selection = this.mCharts[i].getSeriesAndPointForScreenCoordinate(screenPoint, point);
      if (selection != null)
      {
        selection.setChartIndex(i);
        return selection;
      }
    }
    return super.getSeriesAndPointForScreenCoordinate(screenPoint, point);
  }
}
