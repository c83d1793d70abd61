/*
 * Gives each boolean resource name a fixed int id; all twelve share the high half 0x7f0d, with low
 * halves from 0x0000 up to 0x000b, so 0x7f0d000b (2131558411) is the largest.
 */
package ru.velvevo.dr.tariff;

public final class R$bool {
    public static final int abc_action_bar_embed_tabs           =0x7f0d0000;
    public static final int abc_action_bar_embed_tabs_pre_jb    =0x7f0d0001;
    public static final int abc_action_bar_expanded_action_views_exclusive =0x7f0d0002;
    /**
     * Name order and value order differ: this entry is 0x0005, the next 0x0004, the one after
     * 0x0006, so no id follows from its line's position.
     */
    public static final int abc_config_actionMenuItemAllCaps    =0x7f0d0005;
    public static final int abc_config_allowActionMenuItemTextWithIcon =0x7f0d0004;
    public static final int abc_config_closeDialogWhenTouchOutside=0x7f0d0006;
    public static final int abc_config_showMenuShortcutsWhenKeyboardPresent=0x7f0d0003;
    public static final int default_circle_indicator_centered   =0x7f0d0007;
    public static final int default_circle_indicator_snap       =0x7f0d0008;
    public static final int default_line_indicator_centered     =0x7f0d0009;
    public static final int default_title_indicator_selected_bold=0x7f0d000a;
    public static final int default_underline_indicator_fades   =0x7f0d000b;
}
