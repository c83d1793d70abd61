/*
 * Banner kinds; BannerData maps server type strings to them and picks a banner fragment for each
 * kind.
 */
package ru.velvevo.dr.tariff.fragment.banners;

public enum BannerData$BannerType
{
    YOTA,
    TELE2,
    TELETIE,
    BEELINE,
    VIPABONENT,
    MTS,
    BEELINE_ALCATEL,
    BEELINE_LENOVO,
    IMAGE,
    EMPTY;
    
    private BannerData$BannerType()
    {
    }
}
