/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package ru.velvevo.dr.tariff;

public final class Manifest$permission {
    public static final java.lang.String C2D_MESSAGE = "ru.velvevo.dr.tariff.permission.C2D_MESSAGE";
}
