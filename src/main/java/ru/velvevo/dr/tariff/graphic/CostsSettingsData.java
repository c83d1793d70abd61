/*
 * Serializable, unchangeable set of three display flags for costs data, with each flag set once in
 * the constructor. The equals method compares by value, so two instances with the same three flags
 * count as equal.
 */
package ru.velvevo.dr.tariff.graphic;

import java.io.Serializable;

public class CostsSettingsData implements Serializable {
    private final boolean showInternetData;
    private final boolean showZeroCosts;
    private final boolean costsLkData;

    public CostsSettingsData(boolean costsLkData, boolean showZeroCosts, boolean showInternetData) {
        this.costsLkData = costsLkData;
        this.showZeroCosts = showZeroCosts;
        this.showInternetData = showInternetData;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test also rejects null, so equals(null) returns false instead of
        // throwing.
        if (!(obj instanceof CostsSettingsData)) {
            return false;
        }
        CostsSettingsData costsSettingsData = (CostsSettingsData) obj;
        return costsSettingsData.costsLkData == this.costsLkData && costsSettingsData.showZeroCosts == this.showZeroCosts && costsSettingsData.showInternetData == this.showInternetData;
    }

    public boolean isCostsLkData() {
        return this.costsLkData;
    }

    public boolean isShowInternetData() {
        return this.showInternetData;
    }

    public boolean isShowZeroCosts() {
        return this.showZeroCosts;
    }
}
