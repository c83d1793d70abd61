// Stands in for the achartengine chart library (org.achartengine), which is not served: a small
// working replacement with only the members this app calls.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.Hyphenator;

/** A chart that draws itself into a rectangle of a canvas; a GraphicalView shows one. */
public abstract class AbstractChart
{
  public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

  /** What lies under screenPoint; null for nothing. point is not used by these charts. */
  public SeriesSelection getSeriesAndPointForScreenCoordinate(Point screenPoint, Point point)
  {
    return null;
  }

  /** Height the legend takes: none when hidden, else the renderer's legend height or defaultHeight. */
  protected int getLegendSize(DefaultRenderer renderer, int defaultHeight, float extraHeight)
  {
    if (!renderer.isShowLegend())
      return 0;
    return Math.round((renderer.getLegendHeight() > 0 ? renderer.getLegendHeight() : defaultHeight) + extraHeight);
  }

  /**
   * Draws one coloured mark and title per series renderer in the band of legendSize at the bottom
   * of the area (y, height), left to right, wrapping at right. With calculate it only measures.
   * Returns the height used.
   */
  protected int drawLegend(Canvas canvas, DefaultRenderer renderer, String[] titles, int left, int right, int y, int width, int height, int legendSize, Paint paint, boolean calculate)
  {
    if (!renderer.isShowLegend())
      return 0;
    float size = renderer.getLegendTextSize();
    float startX = left + renderer.getXPaddingLegent();
    float top = y + height - legendSize + renderer.getYPaddingLegent();
    float currentX = startX;
    float currentY = top + size;
    paint.setTextSize(size);
    paint.setTextAlign(Paint.Align.LEFT);
    paint.setStyle(Paint.Style.FILL);
    for (int i = 0; i < titles.length && i < renderer.getSeriesRendererCount(); i++)
    {
      SimpleSeriesRenderer r = renderer.getSeriesRendererAt(i);
      XYSeriesRenderer line = r instanceof XYSeriesRenderer ? (XYSeriesRenderer)r : null;
      if (line != null && !line.isShowLegend())
        continue;
      float textX = size + (line != null ? line.getShapePadding() : size / 2);
      float itemWidth = textX + paint.measureText(titles[i]) + renderer.getLegentSpacing();
      if (currentX > startX && currentX + itemWidth > right)
      {
        currentX = startX;
        currentY += size * 1.5f;
      }
      if (!calculate)
      {
        paint.setColor(r.getColor());
        if (line != null && line.getLegendStyle() == PointStyle.CIRCLE)
          canvas.drawCircle(currentX + size / 2, currentY - size / 3, size / 2, paint);
        else
          canvas.drawRect(currentX, currentY - size * 0.8f, currentX + size * 0.8f, currentY, paint);
        paint.setColor(renderer.getLabelsColor());
        canvas.drawText(titles[i], currentX + textX, currentY, paint);
      }
      currentX += itemWidth;
    }
    return Math.round(currentY + size / 2 - top);
  }

  /** Draws text with its first baseline at y; each "\n" starts a line below. */
  protected void drawString(Canvas canvas, String text, float x, float y, Paint paint)
  {
    String[] lines = text.split("\n");
    for (int i = 0; i < lines.length; i++)
      canvas.drawText(lines[i], x, y + i * paint.getTextSize(), paint);
  }

  /**
   * Wraps text into lines of at most maxWidth characters, breaking a word that does not fit
   * between its syllables with a "-", and keeps the first maxLines lines.
   */
  protected String splitAndCutText(String text, int maxLines, int maxWidth)
  {
    Hyphenator hyphenator = new Hyphenator();
    List<String> lines = new ArrayList<String>();
    StringBuilder line = new StringBuilder();
    for (String word : text.split(" "))
    {
      if (line.length() > 0 && line.length() + 1 + word.length() <= maxWidth)
      {
        line.append(' ').append(word);
        continue;
      }
      if (line.length() > 0)
      {
        lines.add(line.toString());
        line.setLength(0);
      }
      for (String particle : hyphenator.hyphenateWord(word))
      {
        if (line.length() > 0 && line.length() + particle.length() + 1 > maxWidth)
        {
          lines.add(line + "-");
          line.setLength(0);
        }
        line.append(particle);
      }
    }
    lines.add(line.toString());
    return TextUtils.join("\n", lines.subList(0, Math.min(maxLines, lines.size())));
  }
}
