/*
 * Maps twelve integer resource names to IDs with the 0x7f0a prefix, using each entry index from
 * 0x0000 through 0x000b once. Unlike R$drawable, the names are in ASCII order but the indexes are
 * not.
 */
package ru.velvevo.dr.tariff;

public final class R$integer {
    public static final int abc_config_activityDefaultDur=0x7f0a0002;
    public static final int abc_config_activityShortDur=0x7f0a0001;
    public static final int abc_max_action_buttons=0x7f0a0005;
    public static final int cancel_button_image_alpha=0x7f0a0004;
    public static final int default_circle_indicator_orientation=0x7f0a0007;
    public static final int default_title_indicator_footer_indicator_style=0x7f0a0008;
    public static final int default_title_indicator_line_position=0x7f0a0009;
    public static final int default_underline_indicator_fade_delay=0x7f0a000a;
    public static final int default_underline_indicator_fade_length=0x7f0a000b;
    public static final int design_snackbar_text_max_lines=0x7f0a0006;
    /**
     * Its index is 0x0000 even though it is the eleventh name, which shows that the values here do
     * not follow declaration order.
     */
    public static final int google_play_services_version=0x7f0a0000;
    public static final int status_bar_notification_info_maxnum=0x7f0a0003;
}
