/*
 * Lists the menu resource IDs, all under type byte 0x10, with entry indices 0 to 5 assigned in
 * name order.
 */
package com.google.android.vending.licensing;

public final class R$menu {
    public static int dualsim_sim_switcher_with_all = 0x7f100000;
    public static int dualsim_switcher = 0x7f100001;
    public static int main_menu = 0x7f100002;
    public static int menu_banner_list = 0x7f100003;
    public static int menu_banner_map = 0x7f100004;
    public static int onesim_sim_switcher_with_all = 0x7f100005;
}
