/*
 * Toggles the statistics card, which is the container's first child, with a slide-from-bottom
 * transition on each click. Hiding the card also removes the container's touch listener. Showing
 * it restores the listener supplied at construction, which hides the card again on touch. On the
 * first showing the child is still a ViewStub, so making it visible inflates the layout. The card
 * and button click targets are then pointed at the fragment, and its three text views are handed
 * over and refreshed.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.transitionseverywhere.Slide;
import com.transitionseverywhere.Transition;
import com.transitionseverywhere.TransitionManager;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.HomeFragment;

public class StatisticsToggleClickListener extends AnimationOnClickListener {

	final HomeFragment fragment;
	final ViewGroup container;
	final View.OnTouchListener listener;

	public StatisticsToggleClickListener(HomeFragment fragment,
										 ViewGroup container,
										 View.OnTouchListener listener) {
		this.fragment = fragment;
		this.container = container;
		this.listener = listener;
	}

	@Override
	public Transition getTransition(View v) {
		return new Slide(Gravity.BOTTOM);
	}

	@Override
	public void onAnimateClick(View v, Transition animation) {

		FlurryEvents.writeEvent(fragment.getActivity(), "home_statistics_fab");

		// The transition has to begin before the visibility change, or the change is applied
		// without the slide.
		TransitionManager.beginDelayedTransition(container, animation);

		final View statisticsCard = container.getChildAt(0);

		if (statisticsCard.getVisibility() != View.GONE) {
			statisticsCard.setVisibility(View.GONE);
			container.setOnTouchListener(null);
		} else {

			container.setOnTouchListener(listener);
			container.requestDisallowInterceptTouchEvent(false);

			final View view = container.getChildAt(0);
			view.setVisibility(View.VISIBLE);

			// The view variable still refers to the stub after setVisibility has replaced it with
			// the inflated layout. This branch therefore runs only on the first showing, and later
			// showings find the inflated card and skip the wiring.
			if (view instanceof ViewStub) {

				container.findViewById(R.id.calls_fab).setOnClickListener(fragment);
				container.findViewById(R.id.calls_card).setOnClickListener(fragment);
				container.findViewById(R.id.sms_fab).setOnClickListener(fragment);
				container.findViewById(R.id.sms_card).setOnClickListener(fragment);
				container.findViewById(R.id.internet_fab).setOnClickListener(fragment);
				container.findViewById(R.id.internet_card).setOnClickListener(fragment);
				container.findViewById(R.id.faq_fab).setOnClickListener(fragment);
				container.findViewById(R.id.faq_card).setOnClickListener(fragment);

				HomeFragment.setFirstText(fragment, (TextView) container.findViewById(R.id.calls_text));
				HomeFragment.setSecondText(fragment, (TextView) container.findViewById(R.id.sms_text));
				HomeFragment.setThirdText(fragment, (TextView) container.findViewById(R.id.internet_text));

				HomeFragment.updateTexts(fragment);
			}
		}
	}

}
