// Stands in for the achartengine chart library (org.achartengine), which is not served: a small
// working replacement with only the members this app calls.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.AbstractChart;

/** A view that has its chart draw over its whole area. */
public class GraphicalView extends View
{
  private final AbstractChart mChart;
  private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public GraphicalView(Context context, AbstractChart chart)
  {
    super(context);
    this.mChart = chart;
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    this.mChart.draw(canvas, 0, 0, getWidth(), getHeight(), this.mPaint);
  }

  /** Redraws with the current data; callable from any thread. */
  public void repaint()
  {
    postInvalidate();
  }
}
