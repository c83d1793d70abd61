/*
 * Screens where a banner can be placed; BannerData parcels it by name.
 */
package ru.velvevo.dr.tariff.fragment.banners;

public enum BannerPlace
{
    Home,
    Optimizer,
    Instruments,
    Tariff,
    Push;
}
