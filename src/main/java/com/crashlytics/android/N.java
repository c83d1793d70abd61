/*
 * Packs a date, thread and throwable into a Callable whose call hands them, together with the
 * stored core object, to the static v.access$4200 helper. The four fields are fixed at
 * construction and read once per call.
 */
package com.crashlytics.android;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.Callable;

final class N
  implements Callable
{
  private v d;
  private Date a;
  private Thread b;
  private Throwable c;

  N(v core, Date date, Thread thread, Throwable throwable)
  {
    this.d = core;
    this.a = date;
    this.b = thread;
    this.c = throwable;
  }

  @Override
  public final Object call()
    throws IOException
  {
    v.access$4200(this.d, this.a, this.b, this.c);
    // The work is done only for its side effects, so the Callable yields null.
    return null;
  }
}
