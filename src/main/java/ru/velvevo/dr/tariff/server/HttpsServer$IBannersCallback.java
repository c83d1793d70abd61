/*
 * Receives a list of loaded banners and reports the BannerPlace it serves.
 */
package ru.velvevo.dr.tariff.server;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.fragment.banners.BannerData;
import ru.velvevo.dr.tariff.fragment.banners.BannerPlace;

public interface HttpsServer$IBannersCallback {
	
	public void onBannersLoaded(ArrayList<BannerData> banners);
	
	public BannerPlace getPlace();
}
