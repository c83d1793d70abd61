// Stands in for the achartengine chart library (org.achartengine), which is not served: a small
// working replacement with only the members this app calls.
package org.achartengine.util;

import android.graphics.Color;

public class ColorHelper
{
  /**
   * Moves each RGB channel towards 0 (dark) or 255 (light) by coefficient, keeping alpha. For
   * example, red 200 darkened by 0.25 gives 150, lightened by 0.25 gives 214.
   */
  public static int getDarkOrLightColor(int color, boolean dark, float coefficient)
  {
    int[] channels = { Color.red(color), Color.green(color), Color.blue(color) };
    for (int i = 0; i < 3; i++)
      channels[i] = Math.round(dark ? channels[i] * (1 - coefficient) : channels[i] + (255 - channels[i]) * coefficient);
    return Color.argb(Color.alpha(color), channels[0], channels[1], channels[2]);
  }
}
