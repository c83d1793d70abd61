/*
 * Adapts Property to an int-valued setter: the boxed set override forwards to the abstract
 * primitive setValue that subclasses implement.
 */
package com.transitionseverywhere;

import android.annotation.TargetApi;
import android.util.Property;

@TargetApi(14)
public abstract class IntProperty<T> extends Property<T, Integer>
{
  public IntProperty(String name)
  {
    super(Integer.class, name);
  }

  @Override
  public final void set(T object, Integer value)
  {
    // Passing the Integer to an int parameter unboxes it, so a null value throws
    // NullPointerException here.
    setValue(object, value);
  }

  public abstract void setValue(T object, int value);
}
