/*
 * Holds integer identifiers for the application's XML resources, one public static field per
 * resource, so other code can refer to a resource such as general_preferences by name instead of
 * by a literal number.
 */
package com.google.android.vending.licensing;

/**
 * It has no methods and only static fields, so callers read the IDs without creating an instance.
 */
public final class R$xml {
    /**
     * Every value shares the 0x7f05 upper half, and the lower half counts up by one per field, so
     * no two IDs are equal.
     */
    public static int accessibility=0x7f050000;
    public static int balance_preferences0=0x7f050001;
    public static int balance_preferences1=0x7f050002;
    public static int balance_preferences_tablet0=0x7f050003;
    public static int balance_preferences_tablet1=0x7f050004;
    public static int device_admin=0x7f050005;
    public static int general_preferences=0x7f050006;
    /**
     * The widget configurator, installer and provider groups each cover the 1x1, 1x2 and 1x4
     * sizes.
     */
    public static int widget_configurator_1x1=0x7f050007;
    public static int widget_configurator_1x1_extended=0x7f050008;
    public static int widget_configurator_1x1_extended_1_block=0x7f050009;
    public static int widget_configurator_1x1_extended_2_blocks=0x7f05000a;
    public static int widget_configurator_1x1_statistics=0x7f05000b;
    public static int widget_configurator_1x2=0x7f05000c;
    public static int widget_configurator_1x2_extended_1_block=0x7f05000d;
    public static int widget_configurator_1x2_extended_2_blocks=0x7f05000e;
    public static int widget_configurator_1x2_statistics=0x7f05000f;
    public static int widget_configurator_1x4=0x7f050010;
    public static int widget_installer_1x1=0x7f050011;
    public static int widget_installer_1x1_extended=0x7f050012;
    public static int widget_installer_1x1_extended_1_block=0x7f050013;
    public static int widget_installer_1x1_extended_2_blocks=0x7f050014;
    public static int widget_installer_1x1_statistics=0x7f050015;
    public static int widget_installer_1x2=0x7f050016;
    public static int widget_installer_1x2_extended_1_block=0x7f050017;
    public static int widget_installer_1x2_extended_2_blocks=0x7f050018;
    public static int widget_installer_1x2_statistics=0x7f050019;
    public static int widget_installer_1x4=0x7f05001a;
    /**
     * The widget_pack entries repeat the configurator, installer and provider groups, with one
     * entry per size.
     */
    public static int widget_pack_configurator_1x1=0x7f05001b;
    public static int widget_pack_configurator_1x2=0x7f05001c;
    public static int widget_pack_configurator_1x4=0x7f05001d;
    public static int widget_pack_installer_1x1=0x7f05001e;
    public static int widget_pack_installer_1x2=0x7f05001f;
    public static int widget_pack_installer_1x4=0x7f050020;
    public static int widget_pack_provider_1x1=0x7f050021;
    public static int widget_pack_provider_1x2=0x7f050022;
    public static int widget_pack_provider_1x4=0x7f050023;
    public static int widget_provider_1x1=0x7f050024;
    public static int widget_provider_1x2=0x7f050025;
    /**
     * This is the last entry: 0x7f050026 is 0x7f050000 plus 38, which makes it the thirty-ninth
     * field.
     */
    public static int widget_provider_1x4=0x7f050026;
}
