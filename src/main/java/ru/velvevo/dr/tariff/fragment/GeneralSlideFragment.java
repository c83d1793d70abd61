/*
 * Base for slide screens that each run their own animate step and then report through
 * notifyAnimationFinish to one optional listener; when no listener is set, the notice is dropped.
 */
package ru.velvevo.dr.tariff.fragment;

import ru.velvevo.dr.tariff.fragment.general.DrTariffFragment;

public abstract class GeneralSlideFragment extends DrTariffFragment {
	private OnAnimationFinishListener animationFinishListener;

	public abstract void animate();

	public void notifyAnimationFinish() {
		if (animationFinishListener != null) animationFinishListener.onAnimationFinish();
	}

	public void setOnAnimationFinishListener(OnAnimationFinishListener animationFinishListener) {
		this.animationFinishListener = animationFinishListener;
	}

	public interface OnAnimationFinishListener {
		void onAnimationFinish();
	}
}
