// Stands in for the achartengine chart library (org.achartengine), which is not served: a small
// working replacement with only the members this app calls.
package org.achartengine.model;

/** A point on the screen. */
public class Point
{
  private final float mX;
  private final float mY;

  public Point(float x, float y)
  {
    this.mX = x;
    this.mY = y;
  }

  public float getX()
  {
    return this.mX;
  }

  public float getY()
  {
    return this.mY;
  }
}
