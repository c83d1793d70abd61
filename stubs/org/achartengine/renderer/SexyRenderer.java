// Stands in for the achartengine chart library (org.achartengine), which is not served: a small
// working replacement with only the members this app calls.
package org.achartengine.renderer;

/**
 * A pie renderer with shading: the slices are darkened or lightened by the middle coefficient
 * and the rim is shaded towards black by the border coefficient (0 to 1).
 */
public class SexyRenderer extends DefaultRenderer
{
  private final boolean mMiddleDark = false;
  private final float mMiddleCoefficient = 0.1f;
  private final float mBorderCoefficient = 0.3f;

  public boolean isMiddleDark()
  {
    return this.mMiddleDark;
  }

  public float getMiddleCoefficient()
  {
    return this.mMiddleCoefficient;
  }

  public float getBorderCoefficient()
  {
    return this.mBorderCoefficient;
  }
}
