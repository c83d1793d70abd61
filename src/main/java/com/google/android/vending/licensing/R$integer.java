/*
 * Maps twelve integer-resource names to distinct ints in the same static-field form, with no
 * logic. The values fill 2131361792 to 2131361803 without gaps, but fields are declared by name,
 * so their values are not in line order.
 */
package com.google.android.vending.licensing;

public final class R$integer {
    public static int abc_config_activityDefaultDur = 2131361794;
    public static int abc_config_activityShortDur = 2131361793;
    public static int abc_max_action_buttons = 2131361797;
    public static int cancel_button_image_alpha = 2131361796;
    public static int default_circle_indicator_orientation = 2131361799;
    public static int default_title_indicator_footer_indicator_style = 2131361800;
    public static int default_title_indicator_line_position = 2131361801;
    public static int default_underline_indicator_fade_delay = 2131361802;
    public static int default_underline_indicator_fade_length = 2131361803;
    public static int design_snackbar_text_max_lines = 2131361798;
    /**
     * This field holds the lowest value in the table, 2131361792, even though it is declared near
     * the end.
     */
    public static int google_play_services_version = 2131361792;
    public static int status_bar_notification_info_maxnum = 2131361795;
}
