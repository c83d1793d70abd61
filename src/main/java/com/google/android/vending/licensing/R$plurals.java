/*
 * Holds plural-string IDs under type byte 0x0f for Resources.getQuantityString; indices 0 to 4 do
 * not follow the field order.
 */
package com.google.android.vending.licensing;

public final class R$plurals {
    public static int bonuses = 0x7f0f0000;
    public static int bonuses_points = 0x7f0f0002;
    public static int enabled_options = 0x7f0f0004;
    public static int number = 0x7f0f0001;
    public static int options = 0x7f0f0003;
}
