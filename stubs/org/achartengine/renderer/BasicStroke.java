// Stands in for the achartengine chart library (org.achartengine), which is not served: a small
// working replacement with only the members this app calls.
package org.achartengine.renderer;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

/** Cap, join, miter limit and dash pattern of a line; null intervals give a solid line. */
public class BasicStroke
{
  private final Paint.Cap mCap;
  private final Paint.Join mJoin;
  private final float mMiter;
  private final float[] mIntervals;
  private final float mPhase;

  public BasicStroke(Paint.Cap cap, Paint.Join join, float miter, float[] intervals, float phase)
  {
    this.mCap = cap;
    this.mJoin = join;
    this.mMiter = miter;
    this.mIntervals = intervals;
    this.mPhase = phase;
  }

  /** Puts this stroke on the paint. */
  public void apply(Paint paint)
  {
    paint.setStrokeCap(this.mCap);
    paint.setStrokeJoin(this.mJoin);
    paint.setStrokeMiter(this.mMiter);
    paint.setPathEffect(this.mIntervals == null ? null : new DashPathEffect(this.mIntervals, this.mPhase));
  }
}
