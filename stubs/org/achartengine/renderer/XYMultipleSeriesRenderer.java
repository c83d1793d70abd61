// Stands in for the achartengine chart library (org.achartengine), which is not served: a small
// working replacement with only the members this app calls.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.PathEffect;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Settings of an XY chart. Axis limits left unset (NaN) follow the data. xLabels and yLabels are
 * the counts of numeric labels; text labels are put at chosen x values.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer
{
  private double mXAxisMin = Double.NaN;
  private double mXAxisMax = Double.NaN;
  private double mYAxisMin = Double.NaN;
  private double mYAxisMax = Double.NaN;
  private int mXLabels = 5;
  private int mYLabels = 5;
  private boolean mShowLabelsY = true;
  private boolean mShowLabelsOnly;
  private int mXLabelsColor = Color.LTGRAY;
  private final Map<Integer, Integer> mYLabelsColor = new HashMap<Integer, Integer>();
  private final TreeMap<Double, String> mXTextLabels = new TreeMap<Double, String>();
  private boolean mShowAxes = true;
  private boolean mShowGridX;
  private PathEffect mGridPathEffect;
  private int mMarginsColor = Color.TRANSPARENT;
  private double mBarSpacing;
  private final float mBarMinimalWith = 10;
  private float mPointSize = 3;
  private final boolean mDisplayNullValues = false;
  private final float mXPaddingBarValues = 0;
  private final float mYPaddingBarValues = 0;
  private final float mScaleRateChartValuesText = 0;
  private final String mValuePostfix = "";
  // Stored for the callers; this stand-in has no touch handling and draws no axis titles.
  private boolean mPanX;
  private boolean mPanY;
  private boolean mZoomX;
  private boolean mZoomY;
  private boolean mTouchValueHighlighted;
  private int mHighlightPointRadius;
  private float mAxisTitleTextSize;

  public double getXAxisMin()
  {
    return this.mXAxisMin;
  }

  public void setXAxisMin(double min)
  {
    this.mXAxisMin = min;
  }

  public double getXAxisMax()
  {
    return this.mXAxisMax;
  }

  public void setXAxisMax(double max)
  {
    this.mXAxisMax = max;
  }

  public double getYAxisMin()
  {
    return this.mYAxisMin;
  }

  public void setYAxisMin(double min)
  {
    this.mYAxisMin = min;
  }

  public double getYAxisMax()
  {
    return this.mYAxisMax;
  }

  public void setYAxisMax(double max)
  {
    this.mYAxisMax = max;
  }

  public int getXLabels()
  {
    return this.mXLabels;
  }

  public void setXLabels(int count)
  {
    this.mXLabels = count;
  }

  public int getYLabels()
  {
    return this.mYLabels;
  }

  public void setYLabels(int count)
  {
    this.mYLabels = count;
  }

  public boolean isShowLabelsY()
  {
    return this.mShowLabelsY;
  }

  public void setShowLabelsY(boolean show)
  {
    this.mShowLabelsY = show;
  }

  /** Only the text labels are drawn, no numeric ones. */
  public boolean isShowLabelsOnly()
  {
    return this.mShowLabelsOnly;
  }

  public void setShowLabelsOnly(boolean only)
  {
    this.mShowLabelsOnly = only;
  }

  public int getXLabelsColor()
  {
    return this.mXLabelsColor;
  }

  public void setXLabelsColor(int color)
  {
    this.mXLabelsColor = color;
  }

  public int getYLabelsColor(int scale)
  {
    Integer color = this.mYLabelsColor.get(scale);
    return color == null ? Color.LTGRAY : color;
  }

  public void setYLabelsColor(int scale, int color)
  {
    this.mYLabelsColor.put(scale, color);
  }

  /** A label drawn under the x axis at x; "\n" starts a new line. */
  public void addXTextLabel(double x, String text)
  {
    this.mXTextLabels.put(x, text);
  }

  public String getXTextLabel(Double x)
  {
    return this.mXTextLabels.get(x);
  }

  public TreeMap<Double, String> getXTextLabels()
  {
    return this.mXTextLabels;
  }

  public boolean isShowAxes()
  {
    return this.mShowAxes;
  }

  public void setShowAxes(boolean show)
  {
    this.mShowAxes = show;
  }

  /** Grid lines along the x axis, one at each y label. */
  public boolean isShowGridX()
  {
    return this.mShowGridX;
  }

  public void setShowGridX(boolean show)
  {
    this.mShowGridX = show;
  }

  public PathEffect getGridPathEffect()
  {
    return this.mGridPathEffect;
  }

  public void setGridPathEffect(PathEffect effect)
  {
    this.mGridPathEffect = effect;
  }

  public int getMarginsColor()
  {
    return this.mMarginsColor;
  }

  public void setMarginsColor(int color)
  {
    this.mMarginsColor = color;
  }

  /** Gap between bar slots as a share of the bar width: 0.5 leaves half a bar free. */
  public double getBarSpacing()
  {
    return this.mBarSpacing;
  }

  public void setBarSpacing(double spacing)
  {
    this.mBarSpacing = spacing;
  }

  /** Bar width when a series gives none, a single point. */
  public float getBarMinimalWith()
  {
    return this.mBarMinimalWith;
  }

  public float getPointSize()
  {
    return this.mPointSize;
  }

  public void setPointSize(float size)
  {
    this.mPointSize = size;
  }

  public boolean isDisplayNullValues()
  {
    return this.mDisplayNullValues;
  }

  public float getXPaddingBarValues()
  {
    return this.mXPaddingBarValues;
  }

  public float getYPaddingBarValues()
  {
    return this.mYPaddingBarValues;
  }

  /** Above 0, chart value texts are scaled by it. */
  public float getScaleRateChartValuesText()
  {
    return this.mScaleRateChartValuesText;
  }

  public String getValuePostfix()
  {
    return this.mValuePostfix;
  }

  public void setPanEnabled(boolean x, boolean y)
  {
    this.mPanX = x;
    this.mPanY = y;
  }

  public void setZoomEnabled(boolean x, boolean y)
  {
    this.mZoomX = x;
    this.mZoomY = y;
  }

  public void setTouchValueHighlighted(boolean highlighted)
  {
    this.mTouchValueHighlighted = highlighted;
  }

  public void setHighlightPointRadius(int radius)
  {
    this.mHighlightPointRadius = radius;
  }

  public void setAxisTitleTextSize(float size)
  {
    this.mAxisTitleTextSize = size;
  }
}
