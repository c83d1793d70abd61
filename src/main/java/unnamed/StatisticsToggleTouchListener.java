/*
 * While the statistics card, the container's first child, is showing, the listener consumes every
 * touch on the container and hides the card with a slide to the bottom when the finger lifts. Once
 * the card is gone it returns false and lets touches pass through.
 */
package unnamed;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.transitionseverywhere.Slide;
import com.transitionseverywhere.TransitionManager;

import ru.velvevo.dr.tariff.fragment.HomeFragment;

public class StatisticsToggleTouchListener implements View.OnTouchListener {

	final HomeFragment fragment;
	final ViewGroup container;

	public StatisticsToggleTouchListener(HomeFragment fragment, ViewGroup container) {
		this.fragment = fragment;
		this.container = container;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		View statisticsCard = container.getChildAt(0);

		if (statisticsCard.getVisibility() != View.GONE) {

			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:

					Slide slideDown = new Slide(Gravity.BOTTOM);
					TransitionManager.beginDelayedTransition(container, slideDown);

					container.getChildAt(0).setVisibility(View.GONE);

					break;
			}

			// Returning true for ACTION_DOWN as well is what lets the later ACTION_UP reach this
			// listener.
			return true;
		}

		return false;
	}

}
