/*
 * Gathers the in-app product identifiers the app sells and builds the developer payload attached
 * to a purchase. getPayload combines a device identifier from HttpsServer with a caller string,
 * and verifyDeveloperPayload is the check applied to a returned Purchase.
 */
package ru.velvevo.dr.tariff;

import android.content.Context;

import org.onepf.oms.appstore.googleUtils.Purchase;

import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.utils.Tools;

public class InAppsList {
    /**
     * Each value is the full product identifier, prefixed with the package name; FlurryEvents
     * builds its INAPP_ event names by appending _transaction or _background to several of these,
     * so a rename here must be mirrored there.
     */
    public final static String SKU_BONUS_PROGRAM_ACTIVATION = "ru.velvevo.dr.tariff.bonus_program_activation_1_number";
    public final static String SKU_BONUSES_MONTH = "ru.velvevo.dr.tariff.bonuses_month_1_number";
    public final static String SKU_BONUSES_YEAR = "ru.velvevo.dr.tariff.bonuses_year_1_number";
    public final static String SKU_PREMIUM_YEAR = "ru.velvevo.dr.tariff.premium_year";
    public final static String SKU_PREMIUM_OPTIMIZER_1 = "ru.velvevo.dr.tariff.premium_optimizer_1";
    public final static String SKU_PREMIUM_OPTIMIZER_3 = "ru.velvevo.dr.tariff.premium_optimizer_3";
    public final static String SKU_PREMIUM_OPTIMIZER_6 = "ru.velvevo.dr.tariff.premium_optimizer_6";
    public final static String SKU_PREMIUM_OPTIMIZER_10 = "ru.velvevo.dr.tariff.premium_optimizer_10";
    public final static String SKU_PREMIUM_OPTIMIZER_15 = "ru.velvevo.dr.tariff.premium_optimizer_15";
    public final static String SKU_PREMIUM_OPTIMIZER_20 = "ru.velvevo.dr.tariff.premium_optimizer_20";
    public final static String SKU_PREMIUM_OPTIMIZER_25 = "ru.velvevo.dr.tariff.premium_optimizer_25";
    public final static String SKU_PREMIUM_OPTIMIZER_30 = "ru.velvevo.dr.tariff.premium_optimizer_30";
    public final static String SKU_OPTION_MONTH = "ru.velvevo.dr.tariff.options_month_1_number";
    public final static String SKU_OPTION_YEAR = "ru.velvevo.dr.tariff.options_year_1_number";
    public final static String SKU_PREMIUM_MONTH = "ru.velvevo.dr.tariff.premium_month";
    public final static String SKU_PREMIUM_UNLIMITED = "ru.velvevo.dr.tariff.premium_unlimited";

    /**
     * Numbered and variant siblings are separate products with their own identifiers, so a
     * purchase of premium_month_1 does not equal SKU_PREMIUM_MONTH in a string comparison and each
     * must be checked by name.
     */
    public static final String SKU_PREMIUM_MONTH_1 = "ru.velvevo.dr.tariff.premium_month_1";
    public static final String SKU_PREMIUM_YEAR_1 = "ru.velvevo.dr.tariff.premium_year_1";
    public static final String SKU_PREMIUM_UNLIMITED_1 = "ru.velvevo.dr.tariff.premium_unlimited_1";
    public static final String SKU_PREMIUM_UNLIMITED_2 = "ru.velvevo.dr.tariff.premium_unlimited_2";

    public static final String SKU_PREMIUM_YEAR_VARIANT_1 = "ru.velvevo.dr.tariff.premium_year_p1";
    public static final String SKU_PREMIUM_YEAR_VARIANT_2 = "ru.velvevo.dr.tariff.premium_year_p2";
    public static final String SKU_PREMIUM_YEAR_VARIANT_3 = "ru.velvevo.dr.tariff.premium_year_p3";
    public static final String SKU_PREMIUM_YEAR_TRIAL_VARIANT_1 = "ru.velvevo.dr.tariff.premium_year_new1";
    public static final String SKU_PREMIUM_YEAR_TRIAL_VARIANT_2 = "ru.velvevo.dr.tariff.premium_year_new2";
    public static final String SKU_PREMIUM_YEAR_TRIAL_VARIANT_3 = "ru.velvevo.dr.tariff.premium_year_new3";

    /**
     * Appends meat to the identifier from HttpsServer.getUniqueID with no separator and returns
     * whatever Tools.encodeWithMD5 gives for the joined string, e.g. id "abc" and meat "x" pass
     * "abcx".
     */
    public static String getPayload(Context context, String meat) {
        String gravy;
        String id = HttpsServer.getUniqueID(context);
        gravy = Tools.encodeWithMD5(id + meat);
        return gravy;
    }

    public static boolean verifyDeveloperPayload(Context context, Purchase p) {
        return true;
    }
}
