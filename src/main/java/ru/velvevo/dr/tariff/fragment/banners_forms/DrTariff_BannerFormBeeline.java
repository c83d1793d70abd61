package ru.velvevo.dr.tariff.fragment.banners_forms;

import ru.velvevo.dr.tariff.fragment.FragmentType;

/**
 * Beeline's call and push forms: the general banner form with Beeline's own layout, which
 * FragmentType gives through setLayoutId.
 */
public class DrTariff_BannerFormBeeline extends DrTariff_BannerForm {

	@Override
	public FragmentType getType() {
		return FragmentType.BannerFormBeeline;
	}
}
