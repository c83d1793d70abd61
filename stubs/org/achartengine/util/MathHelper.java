// Stands in for the achartengine chart library (org.achartengine), which is not served: a small
// working replacement with only the members this app calls.
package org.achartengine.util;

import java.util.List;

public class MathHelper
{
  /** The values as an array; null for no list. */
  public static float[] getFloats(List<Float> values)
  {
    if (values == null)
      return null;
    float[] result = new float[values.size()];
    for (int i = 0; i < result.length; i++)
      result[i] = values.get(i);
    return result;
  }
}
