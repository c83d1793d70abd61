// Stands in for the achartengine chart library (org.achartengine), which is not served: a small
// working replacement with only the members this app calls.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/** How one line series is drawn. */
public class XYSeriesRenderer extends SimpleSeriesRenderer
{
  private PointStyle mPointStyle = PointStyle.POINT;
  private boolean mFillPoints;
  private boolean mFillBelowLine;
  private int mFillBelowLineColor = Color.argb(125, 0, 0, 200);
  private BasicStroke mStroke;
  private float mLineWidth = 1;
  private PointStyle mLegendStyle;
  private boolean mShowLegend = true;
  private float mShapePadding;

  public PointStyle getPointStyle()
  {
    return this.mPointStyle;
  }

  public void setPointStyle(PointStyle style)
  {
    this.mPointStyle = style;
  }

  public boolean isFillPoints()
  {
    return this.mFillPoints;
  }

  public void setFillPoints(boolean fill)
  {
    this.mFillPoints = fill;
  }

  public boolean isFillBelowLine()
  {
    return this.mFillBelowLine;
  }

  public void setFillBelowLine(boolean fill)
  {
    this.mFillBelowLine = fill;
  }

  public int getFillBelowLineColor()
  {
    return this.mFillBelowLineColor;
  }

  public void setFillBelowLineColor(int color)
  {
    this.mFillBelowLineColor = color;
  }

  /** Null draws a plain solid line. */
  public BasicStroke getStroke()
  {
    return this.mStroke;
  }

  public void setStroke(BasicStroke stroke)
  {
    this.mStroke = stroke;
  }

  public float getLineWidth()
  {
    return this.mLineWidth;
  }

  public void setLineWidth(float width)
  {
    this.mLineWidth = width;
  }

  /** The legend mark: a circle for CIRCLE, a square otherwise. */
  public PointStyle getLegendStyle()
  {
    return this.mLegendStyle;
  }

  public void setLegendStyle(PointStyle style)
  {
    this.mLegendStyle = style;
  }

  public boolean isShowLegend()
  {
    return this.mShowLegend;
  }

  public void setShowLegend(boolean show)
  {
    this.mShowLegend = show;
  }

  /** Space between the legend mark and its title. */
  public float getShapePadding()
  {
    return this.mShapePadding;
  }

  public void setShapePadding(float padding)
  {
    this.mShapePadding = padding;
  }
}
