package unnamed;

import android.view.View;

import com.transitionseverywhere.Transition;

/**
 * A click listener that hands each click on together with the transition to animate it with.
 */
public abstract class AnimationOnClickListener implements View.OnClickListener {

	public abstract Transition getTransition(View v);

	public abstract void onAnimateClick(View v, Transition animation);

	@Override
	public void onClick(View v) {
		onAnimateClick(v, getTransition(v));
	}
}
