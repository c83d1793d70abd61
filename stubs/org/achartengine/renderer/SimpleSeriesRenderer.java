// Stands in for the achartengine chart library (org.achartengine), which is not served: a small
// working replacement with only the members this app calls.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** How one series (or one pie slice) is drawn. */
public class SimpleSeriesRenderer
{
  private int mColor = Color.BLUE;
  private boolean mDisplayChartValues;
  private float mChartValuesTextSize = 10;
  private float mChartValuesSpacing = 5;
  private int mChartValuesColor = Color.DKGRAY;
  private boolean mShowCustomLabels;
  private boolean mShowPercentage;
  private boolean mChartValuesInCenterBar;
  private boolean mChartValuesInTopBar;
  /** Alpha of this slice in each ring of a doughnut, by ring index. */
  private final List<Integer> mColorAlphas = new ArrayList<Integer>();

  public int getColor()
  {
    return this.mColor;
  }

  public void setColor(int color)
  {
    this.mColor = color;
  }

  public void addColorAlpha(int alpha)
  {
    this.mColorAlphas.add(alpha);
  }

  /** Rings below index that have no alpha yet get 255. */
  public void setColorAlpha(int index, int alpha)
  {
    while (this.mColorAlphas.size() <= index)
      this.mColorAlphas.add(255);
    this.mColorAlphas.set(index, alpha);
  }

  /** The colour with the alpha set for this ring, or the colour as it is when none was set. */
  public int getColor(int ring)
  {
    if (ring >= this.mColorAlphas.size())
      return this.mColor;
    return (this.mColor & 0xFFFFFF) | (this.mColorAlphas.get(ring) << 24);
  }

  public boolean isDisplayChartValues()
  {
    return this.mDisplayChartValues;
  }

  public void setDisplayChartValues(boolean display)
  {
    this.mDisplayChartValues = display;
  }

  public float getChartValuesTextSize()
  {
    return this.mChartValuesTextSize;
  }

  public void setChartValuesTextSize(float size)
  {
    this.mChartValuesTextSize = size;
  }

  public float getChartValuesSpacing()
  {
    return this.mChartValuesSpacing;
  }

  public void setChartValuesSpacing(float spacing)
  {
    this.mChartValuesSpacing = spacing;
  }

  public int getChartValuesColor()
  {
    return this.mChartValuesColor;
  }

  public void setChartValuesColor(int color)
  {
    this.mChartValuesColor = color;
  }

  public boolean isShowCustomLabels()
  {
    return this.mShowCustomLabels;
  }

  public void setShowCustomLabels(boolean show)
  {
    this.mShowCustomLabels = show;
  }

  public boolean isShowPercentage()
  {
    return this.mShowPercentage;
  }

  public void setShowPercentage(boolean show)
  {
    this.mShowPercentage = show;
  }

  public boolean isChartValuesInCenterBar()
  {
    return this.mChartValuesInCenterBar;
  }

  public boolean isChartValuesInTopBar()
  {
    return this.mChartValuesInTopBar;
  }
}
