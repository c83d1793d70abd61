/*
 * Animator listener base that holds an optional target object and reports a fixed property name,
 * with a value getter that returns null and a setter that does nothing until a subclass overrides
 * them.
 */
package com.transitionseverywhere.utils;

import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;

@TargetApi(11)
public class PropertyCompatObject<T, F> extends AnimatorListenerAdapter
{
  private T object;

  public PropertyCompatObject()
  {
  }

  public PropertyCompatObject(T object)
  {
    this.object = object;
  }

  public T getObject()
  {
    return this.object;
  }

  public String getProperty()
  {
    // The name is constant, whatever object is held.
    return "value";
  }

  public F getValue()
  {
    return null;
  }

  public void setValue(F value)
  {
  }
}
