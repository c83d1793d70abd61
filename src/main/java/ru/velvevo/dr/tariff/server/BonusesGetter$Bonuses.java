package ru.velvevo.dr.tariff.server;

import java.io.Serializable;

/**
 * This is serializable because CachePreferences stores it as an object under the "bonuses_count"
 * key.
 */
public class BonusesGetter$Bonuses implements Serializable {

    public final Integer bonuses;
    public final boolean isActive;

    public BonusesGetter$Bonuses(boolean isActive, Integer bonuses) {
        this.isActive = isActive;
        this.bonuses = bonuses;
    }
}
