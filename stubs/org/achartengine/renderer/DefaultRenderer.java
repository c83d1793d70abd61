// Stands in for the achartengine chart library (org.achartengine), which is not served: a small
// working replacement with only the members this app calls.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings of a whole chart and its series renderers, one per series or pie slice. Margins are
 * {top, left, bottom, right} in pixels.
 */
public class DefaultRenderer implements Cloneable
{
  private List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
  private int mBackgroundColor = Color.TRANSPARENT;
  private boolean mApplyBackgroundColor;
  private int[] mMargins = new int[] { 20, 30, 10, 20 };
  private boolean mShowLegend = true;
  private boolean mShowLabels = true;
  private int mLabelsColor = Color.LTGRAY;
  private float mLabelsTextSize = 10;
  private float mLegendTextSize = 12;
  private int mLegendHeight;
  private int mXPaddingLegent;
  private int mYPaddingLegent;
  private int mLegentSpacing = 10;
  private float mScale = 1;
  private float mStartAngle;
  /** Start angle and direction of each doughnut ring, by ring index. */
  private Map<Integer, Float> mRingStartAngles = new HashMap<Integer, Float>();
  private List<Boolean> mClockwise = new ArrayList<Boolean>();
  private double mArcLength = 360;
  private int mSelectableBuffer = 15;
  private final float mChartTitleTextSize = 15;
  private final int mChartTitleTextColor = Color.LTGRAY;
  private final int mChartTitleTextMaxWidth = -1;
  // Stored for the callers; this stand-in has no touch handling and no value labels on slices.
  private boolean mPanEnabled;
  private boolean mZoomEnabled;
  private boolean mInScroll;
  private boolean mDisplayValues;

  public void addSeriesRenderer(SimpleSeriesRenderer renderer)
  {
    this.mRenderers.add(renderer);
  }

  public void removeAllRenderers()
  {
    this.mRenderers.clear();
  }

  public SimpleSeriesRenderer getSeriesRendererAt(int index)
  {
    return this.mRenderers.get(index);
  }

  public int getSeriesRendererCount()
  {
    return this.mRenderers.size();
  }

  public SimpleSeriesRenderer[] getSeriesRenderers()
  {
    return this.mRenderers.toArray(new SimpleSeriesRenderer[0]);
  }

  public int getBackgroundColor()
  {
    return this.mBackgroundColor;
  }

  public void setBackgroundColor(int color)
  {
    this.mBackgroundColor = color;
  }

  public boolean isApplyBackgroundColor()
  {
    return this.mApplyBackgroundColor;
  }

  public void setApplyBackgroundColor(boolean apply)
  {
    this.mApplyBackgroundColor = apply;
  }

  public int[] getMargins()
  {
    return this.mMargins;
  }

  public void setMargins(int[] margins)
  {
    this.mMargins = margins;
  }

  public boolean isShowLegend()
  {
    return this.mShowLegend;
  }

  public void setShowLegend(boolean show)
  {
    this.mShowLegend = show;
  }

  public boolean isShowLabels()
  {
    return this.mShowLabels;
  }

  public void setShowLabels(boolean show)
  {
    this.mShowLabels = show;
  }

  public int getLabelsColor()
  {
    return this.mLabelsColor;
  }

  public void setLabelsColor(int color)
  {
    this.mLabelsColor = color;
  }

  public float getLabelsTextSize()
  {
    return this.mLabelsTextSize;
  }

  public void setLabelsTextSize(float size)
  {
    this.mLabelsTextSize = size;
  }

  public float getLegendTextSize()
  {
    return this.mLegendTextSize;
  }

  public void setLegendTextSize(float size)
  {
    this.mLegendTextSize = size;
  }

  /** 0 lets the chart choose the legend height. */
  public int getLegendHeight()
  {
    return this.mLegendHeight;
  }

  public void setLegendHeight(int height)
  {
    this.mLegendHeight = height;
  }

  public int getXPaddingLegent()
  {
    return this.mXPaddingLegent;
  }

  public void setXPaddingLegent(int padding)
  {
    this.mXPaddingLegent = padding;
  }

  public int getYPaddingLegent()
  {
    return this.mYPaddingLegent;
  }

  public void setYPaddingLegent(int padding)
  {
    this.mYPaddingLegent = padding;
  }

  /** Space between two legend entries. */
  public int getLegentSpacing()
  {
    return this.mLegentSpacing;
  }

  public void setLegentSpacing(int spacing)
  {
    this.mLegentSpacing = spacing;
  }

  /** Size factor of a pie or doughnut. */
  public float getScale()
  {
    return this.mScale;
  }

  public void setScale(float scale)
  {
    this.mScale = scale;
  }

  /** Where the first slice starts, in degrees clockwise from three o'clock. */
  public float getStartAngle()
  {
    return this.mStartAngle;
  }

  public void setStartAngle(float angle)
  {
    this.mStartAngle = angle;
  }

  /** The start angle of this ring, or the chart's start angle when the ring has none. */
  public float getStartAngle(int ring)
  {
    Float angle = this.mRingStartAngles.get(ring);
    return angle == null ? this.mStartAngle : angle;
  }

  public void setStartAngle(int ring, float angle)
  {
    this.mRingStartAngles.put(ring, angle);
  }

  /** Gives the next ring its start angle. */
  public void addStartAngle(float angle)
  {
    this.mRingStartAngles.put(this.mRingStartAngles.size(), angle);
  }

  /** Rings draw clockwise unless set otherwise. */
  public boolean isClockwise(int ring)
  {
    return ring >= this.mClockwise.size() || this.mClockwise.get(ring);
  }

  public void addClockwise(boolean clockwise)
  {
    this.mClockwise.add(clockwise);
  }

  /** How many degrees of each doughnut ring are drawn, 360 for whole rings. */
  public double getArcLength()
  {
    return this.mArcLength;
  }

  public void setArcLength(double arcLength)
  {
    this.mArcLength = arcLength;
  }

  /** How far outside a slice or point a touch still selects it, in pixels. */
  public int getSelectableBuffer()
  {
    return this.mSelectableBuffer;
  }

  public void setSelectableBuffer(int buffer)
  {
    this.mSelectableBuffer = buffer;
  }

  public float getChartTitleTextSize()
  {
    return this.mChartTitleTextSize;
  }

  public int getChartTitleTextColor()
  {
    return this.mChartTitleTextColor;
  }

  /** Characters per title line; -1 leaves titles unsplit. */
  public int getChartTitleTextMaxWidth()
  {
    return this.mChartTitleTextMaxWidth;
  }

  public void setPanEnabled(boolean enabled)
  {
    this.mPanEnabled = enabled;
  }

  public void setZoomEnabled(boolean enabled)
  {
    this.mZoomEnabled = enabled;
  }

  public void setInScroll(boolean inScroll)
  {
    this.mInScroll = inScroll;
  }

  public void setDisplayValues(boolean display)
  {
    this.mDisplayValues = display;
  }

  /** A shallow copy: the copy shares the series renderers. */
  @Override
  public DefaultRenderer clone()
  {
    try
    {
      return (DefaultRenderer)super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new AssertionError(e);
    }
  }
}
