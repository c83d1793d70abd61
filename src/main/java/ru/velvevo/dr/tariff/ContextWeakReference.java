package ru.velvevo.dr.tariff;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Base of the long-lived helpers that need a Context but must not keep it alive. Between
 * setStrong() and releaseStrong() the context is also held strongly, so it cannot be collected
 * while a constructor or a task is still using it.
 */
public class ContextWeakReference {
	private WeakReference<Context> contextReference;
	private Context strongContext;

	public ContextWeakReference(Context context) {
		contextReference = new WeakReference<Context>(context);
	}

	/**
	 * Null once the context has been collected.
	 */
	public Context getContext() {
		return contextReference.get();
	}

	public void updateContext(Context context) {
		contextReference = new WeakReference<Context>(context);
	}

	protected void setStrong() {
		strongContext = contextReference.get();
	}

	protected void releaseStrong() {
		strongContext = null;
	}
}
