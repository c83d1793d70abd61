/*
 * Gives each dimension resource name a fixed int id. All 187 constants share the high half 0x7f0b;
 * their low halves lie between 0x0000, held by item_touch_helper_max_drag_scroll_per_frame, and
 * 0x00ba, held by graphic_text_size. Lines are sorted by name while ids often cluster by name
 * prefix, so an id cannot be inferred from a line's position. The ints are identifiers, so adding
 * or comparing them says nothing about the sizes they name.
 */
package ru.velvevo.dr.tariff;

/**
 * Code compiled against these constant variables holds the numbers themselves, so after any value
 * here changes, each class using it must be recompiled or it keeps the old id.
 */
public final class R$dimen {
    /**
     * The four inset and padding ids take 0x2d to 0x30, with default_height lowest and
     * padding_start (0x2f) before padding_end (0x30), the reverse of their lines.
     */
    public static final int abc_action_bar_content_inset_material                =0x7f0b002e;
    public static final int abc_action_bar_default_height_material              =0x7f0b002d;
    public static final int abc_action_bar_default_padding_end_material         =0x7f0b0030;
    public static final int abc_action_bar_default_padding_start_material       =0x7f0b002f;
    public static final int abc_action_bar_icon_vertical_padding_material       =0x7f0b0031;
    public static final int abc_action_bar_overflow_padding_end_material        =0x7f0b0036;
    public static final int abc_action_bar_overflow_padding_start_material      =0x7f0b0035;
    /**
     * progress_bar_size, stacked_max_height and stacked_tab_max_width count down 0x0c, 0x0b, 0x0a
     * as the lines go on.
     */
    public static final int abc_action_bar_progress_bar_size                    =0x7f0b000c;
    public static final int abc_action_bar_stacked_max_height                   =0x7f0b000b;
    public static final int abc_action_bar_stacked_tab_max_width                =0x7f0b000a;
    public static final int abc_action_bar_subtitle_bottom_margin_material      =0x7f0b0033;
    public static final int abc_action_bar_subtitle_top_margin_material         =0x7f0b0032;
    /**
     * The three button minimum ids run backwards: min_height 0x39, min_width 0x38,
     * min_width_overflow 0x37.
     */
    public static final int abc_action_button_min_height_material               =0x7f0b0039;
    public static final int abc_action_button_min_width_material                =0x7f0b0038;
    public static final int abc_action_button_min_width_overflow_material       =0x7f0b0037;
    public static final int abc_alert_dialog_button_bar_height                  =0x7f0b0024;
    public static final int abc_button_inset_horizontal_material                =0x7f0b0018;
    public static final int abc_button_inset_vertical_material                  =0x7f0b0017;
    public static final int abc_button_padding_horizontal_material              =0x7f0b001a;
    public static final int abc_button_padding_vertical_material                =0x7f0b0019;
    public static final int abc_config_prefDialogWidth                          =0x7f0b0009;
    public static final int abc_control_corner_material                         =0x7f0b001d;
    public static final int abc_control_inset_material                          =0x7f0b001b;
    public static final int abc_control_padding_material                        =0x7f0b001c;
    public static final int abc_dialog_list_padding_vertical_material           =0x7f0b0025;
    public static final int abc_dialog_min_width_major                          =0x7f0b0026;
    public static final int abc_dialog_min_width_minor                          =0x7f0b0027;
    public static final int abc_dialog_padding_material                         =0x7f0b0022;
    public static final int abc_dialog_padding_top_material                     =0x7f0b0023;
    /**
     * These two (0x4b, 0x4a) are separate ids from disabled_alpha_material_dark (0x05) and
     * disabled_alpha_material_light (0x04) further down; changing one pair leaves the other
     * untouched.
     */
    public static final int abc_disabled_alpha_material_dark                    =0x7f0b004b;
    public static final int abc_disabled_alpha_material_light                   =0x7f0b004a;
    public static final int abc_dropdownitem_icon_width                         =0x7f0b0012;
    public static final int abc_dropdownitem_text_padding_left                  =0x7f0b0010;
    public static final int abc_dropdownitem_text_padding_right                 =0x7f0b0011;
    public static final int abc_edit_text_inset_bottom_material                 =0x7f0b0020;
    public static final int abc_edit_text_inset_horizontal_material             =0x7f0b001e;
    public static final int abc_edit_text_inset_top_material                    =0x7f0b001f;
    public static final int abc_floating_window_z                               =0x7f0b0049;
    public static final int abc_list_item_padding_horizontal_material           =0x7f0b0034;
    public static final int abc_panel_menu_list_width                           =0x7f0b000d;
    public static final int abc_search_view_preferred_width                     =0x7f0b000f;
    public static final int abc_search_view_text_min_width                      =0x7f0b000e;
    public static final int abc_switch_padding                                  =0x7f0b0021;
    /**
     * The fifteen abc_text_size_ ids not ending in _toolbar fill the unbroken run 0x3a to 0x48 in
     * the order display_4, display_3, display_2, display_1, headline, title, subhead, menu,
     * body_2, body_1, caption, button, large, medium, small; the two toolbar ids sit apart at 0x2b
     * and 0x2c.
     */
    public static final int abc_text_size_body_1_material                       =0x7f0b0043;
    public static final int abc_text_size_body_2_material                       =0x7f0b0042;
    public static final int abc_text_size_button_material                       =0x7f0b0045;
    public static final int abc_text_size_caption_material                      =0x7f0b0044;
    public static final int abc_text_size_display_1_material                    =0x7f0b003d;
    public static final int abc_text_size_display_2_material                    =0x7f0b003c;
    public static final int abc_text_size_display_3_material                    =0x7f0b003b;
    public static final int abc_text_size_display_4_material                    =0x7f0b003a;
    public static final int abc_text_size_headline_material                     =0x7f0b003e;
    public static final int abc_text_size_large_material                        =0x7f0b0046;
    public static final int abc_text_size_medium_material                       =0x7f0b0047;
    public static final int abc_text_size_menu_material                         =0x7f0b0041;
    public static final int abc_text_size_small_material                        =0x7f0b0048;
    public static final int abc_text_size_subhead_material                      =0x7f0b0040;
    public static final int abc_text_size_subtitle_material_toolbar             =0x7f0b002c;
    public static final int abc_text_size_title_material                        =0x7f0b003f;
    public static final int abc_text_size_title_material_toolbar                =0x7f0b002b;
    public static final int about_us_label_size                                 =0x7f0b0085;
    /**
     * This id (0x78) differs from abc_alert_dialog_button_bar_height (0x24), so code must pick the
     * one it means.
     */
    public static final int alert_dialog_button_bar_height                      =0x7f0b0078;
    public static final int appbar_elevation                                    =0x7f0b007b;
    /**
     * balance_label_size is 0x7f, balance_size 0x80 and balance_date_size 0x81, although the date
     * id is listed first.
     */
    public static final int balance_date_size                                   =0x7f0b0081;
    public static final int balance_label_size                                  =0x7f0b007f;
    public static final int balance_size                                        =0x7f0b0080;
    /**
     * The banner ids fall between 0xab and 0xb5, with banners_form_header_size at 0xae and this
     * one at 0xb0 inside that span rather than at its ends.
     */
    public static final int banner_without_tariffs_text_size                    =0x7f0b00b0;
    public static final int banners_form_header_size                            =0x7f0b00ae;
    public static final int banners_tele2_header_text                           =0x7f0b00b3;
    public static final int banners_tele2_main_header_text                      =0x7f0b00b1;
    public static final int banners_tele2_main_text                             =0x7f0b00b2;
    public static final int banners_tele2_margin                                =0x7f0b00b5;
    public static final int banners_tele2_text                                  =0x7f0b00b4;
    public static final int banners_yota_home_text                              =0x7f0b00ab;
    public static final int banners_yota_home_text_small                        =0x7f0b00ad;
    /**
     * The three cardview_ ids count down from inset_shadow (0x03) to default_radius (0x01); only
     * the 0x00 entry is lower.
     */
    public static final int cardview_compat_inset_shadow                        =0x7f0b0003;
    public static final int cardview_default_elevation                          =0x7f0b0002;
    public static final int cardview_default_radius                             =0x7f0b0001;
    public static final int costsListPadding                                    =0x7f0b00a6;
    public static final int costs_item_icon_size                                =0x7f0b00a7;
    /**
     * These thirteen indicator ids fill 0x66 to 0x72; line gap_width (0x69) and line_width (0x68)
     * swap relative to their lines, as do footer_line_height (0x6c) and the two footer_indicator_
     * ids (0x6d, 0x6e).
     */
    public static final int default_circle_indicator_radius                     =0x7f0b0066;
    public static final int default_circle_indicator_stroke_width               =0x7f0b0067;
    public static final int default_line_indicator_gap_width                    =0x7f0b0069;
    public static final int default_line_indicator_line_width                   =0x7f0b0068;
    public static final int default_line_indicator_stroke_width                 =0x7f0b006a;
    public static final int default_title_indicator_clip_padding                =0x7f0b006b;
    public static final int default_title_indicator_footer_indicator_height     =0x7f0b006d;
    public static final int default_title_indicator_footer_indicator_underline_padding=0x7f0b006e;
    public static final int default_title_indicator_footer_line_height          =0x7f0b006c;
    public static final int default_title_indicator_footer_padding              =0x7f0b006f;
    public static final int default_title_indicator_text_size                   =0x7f0b0070;
    public static final int default_title_indicator_title_padding               =0x7f0b0071;
    public static final int default_title_indicator_top_padding                 =0x7f0b0072;
    /**
     * At 0x65, directly below the indicator run, this is a different id from appbar_elevation
     * (0x7b); updating one resource does not update the other.
     */
    public static final int design_appbar_elevation                             =0x7f0b0065;
    /**
     * The six design_fab_ ids fill 0x4c to 0x51: elevation, translation_z_pressed, content_size,
     * size_normal, size_mini, then border_width.
     */
    public static final int design_fab_border_width                             =0x7f0b0051;
    public static final int design_fab_content_size                             =0x7f0b004e;
    public static final int design_fab_elevation                                =0x7f0b004c;
    public static final int design_fab_size_mini                                =0x7f0b0050;
    public static final int design_fab_size_normal                              =0x7f0b004f;
    public static final int design_fab_translation_z_pressed                    =0x7f0b004d;
    /**
     * The seven navigation ids fill 0x52 to 0x58, starting with max_width at 0x52 although it is
     * listed fourth.
     */
    public static final int design_navigation_elevation                         =0x7f0b0053;
    public static final int design_navigation_icon_padding                      =0x7f0b0054;
    public static final int design_navigation_icon_size                         =0x7f0b0055;
    public static final int design_navigation_max_width                         =0x7f0b0052;
    public static final int design_navigation_padding_bottom                    =0x7f0b0058;
    public static final int design_navigation_padding_top_default               =0x7f0b0057;
    public static final int design_navigation_separator_vertical_padding        =0x7f0b0056;
    /**
     * The ten snackbar ids fill 0x5b to 0x64 from min_width (0x5b) and max_width (0x5c); this
     * first-listed id is 0x63, one below text_size at 0x64.
     */
    public static final int design_snackbar_action_inline_max_width             =0x7f0b0063;
    public static final int design_snackbar_background_corner_radius            =0x7f0b005e;
    public static final int design_snackbar_elevation                           =0x7f0b005d;
    public static final int design_snackbar_extra_spacing_horizontal            =0x7f0b0062;
    public static final int design_snackbar_max_width                           =0x7f0b005c;
    public static final int design_snackbar_min_width                           =0x7f0b005b;
    public static final int design_snackbar_padding_horizontal                  =0x7f0b005f;
    public static final int design_snackbar_padding_vertical                    =0x7f0b0060;
    public static final int design_snackbar_padding_vertical_2lines             =0x7f0b0061;
    public static final int design_snackbar_text_size                           =0x7f0b0064;
    /**
     * The tab widths, min 0x59 and max 0x5a, sit between the navigation run ending at 0x58 and the
     * snackbar run starting at 0x5b.
     */
    public static final int design_tab_max_width                                =0x7f0b005a;
    public static final int design_tab_min_width                                =0x7f0b0059;
    /**
     * Values put widths first: width_major 0x13, width_minor 0x14, height_major 0x15, height_minor
     * 0x16, although heights are listed first.
     */
    public static final int dialog_fixed_height_major                           =0x7f0b0015;
    public static final int dialog_fixed_height_minor                           =0x7f0b0016;
    public static final int dialog_fixed_width_major                            =0x7f0b0013;
    public static final int dialog_fixed_width_minor                            =0x7f0b0014;
    /**
     * Five alpha ids sit low in the range: disabled light 0x04, disabled dark 0x05, then highlight
     * light 0x06, dark 0x07 and colored 0x08.
     */
    public static final int disabled_alpha_material_dark                        =0x7f0b0005;
    public static final int disabled_alpha_material_light                       =0x7f0b0004;
    public static final int fragment_bonuses_hint_message_size                  =0x7f0b00a9;
    public static final int fragment_bonuses_hint_title_size                    =0x7f0b00a8;
    /**
     * 0x7f0b00ba (2131427514) is the highest id in the class, despite the early place of this
     * name.
     */
    public static final int graphic_text_size                                   =0x7f0b00ba;
    public static final int highlight_alpha_material_colored                    =0x7f0b0008;
    public static final int highlight_alpha_material_dark                       =0x7f0b0007;
    public static final int highlight_alpha_material_light                      =0x7f0b0006;
    public static final int home_balance_refresh_margin                         =0x7f0b008c;
    public static final int home_image_size                                     =0x7f0b008d;
    public static final int home_tariff_button_text_size                        =0x7f0b00af;
    public static final int home_tariff_text_size                               =0x7f0b008e;
    /**
     * 0x7f0b0000, 2131427328 in decimal, is the lowest dimen id.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame         =0x7f0b0000;
    public static final int last_month_label_size                               =0x7f0b0082;
    /**
     * The eighteen linear_ ids fill 0x94 to 0xa5, starting at linear_graphic_line_stroke (0x94),
     * while the bottom-graphic ids listed first fall mid-run at 0x9c to 0x9e.
     */
    public static final int linear_bottom_graphic_chart_value_spacing           =0x7f0b009e;
    public static final int linear_bottom_graphic_chart_value_text_size         =0x7f0b009d;
    public static final int linear_bottom_graphic_labels_text_size              =0x7f0b009c;
    public static final int linear_graphic_chart_value_text_size                =0x7f0b0097;
    public static final int linear_graphic_dash                                 =0x7f0b0096;
    public static final int linear_graphic_highlight_point_radius               =0x7f0b009b;
    public static final int linear_graphic_labels_text_size                     =0x7f0b0098;
    public static final int linear_graphic_legend_text_size                     =0x7f0b0099;
    public static final int linear_graphic_line_stroke                           =0x7f0b0094;
    public static final int linear_graphic_line_width                           =0x7f0b0095;
    public static final int linear_graphic_margin                               =0x7f0b009a;
    public static final int linear_slides_graphic_legend_height                 =0x7f0b00a0;
    public static final int linear_slides_graphic_legend_spacing                =0x7f0b00a4;
    public static final int linear_slides_graphic_legend_text_size              =0x7f0b009f;
    public static final int linear_slides_graphic_legend_x_padding              =0x7f0b00a2;
    public static final int linear_slides_graphic_legend_y_padding              =0x7f0b00a3;
    public static final int linear_slides_graphic_point_size                    =0x7f0b00a1;
    public static final int linear_slides_graphic_shape_padding                 =0x7f0b00a5;
    public static final int listDividerHeight                                   =0x7f0b0074;
    /**
     * The null variant is 0x7a and the plain size 0x79, so the line listed first has the larger
     * id.
     */
    public static final int main_balance_null_text_size                         =0x7f0b007a;
    public static final int main_balance_text_size                              =0x7f0b0079;
    public static final int notification_large_icon_height                      =0x7f0b0029;
    public static final int notification_large_icon_width                       =0x7f0b0028;
    public static final int notification_subtext_size                           =0x7f0b002a;
    public static final int operator_size                                       =0x7f0b0083;
    /**
     * The options_ text sizes run standard 0x75, price 0x76, large 0x77, the exact reverse of
     * their lines.
     */
    public static final int options_large_text_size                             =0x7f0b0077;
    public static final int options_price_text_size                             =0x7f0b0076;
    public static final int options_standard_text_size                          =0x7f0b0075;
    public static final int pick_tariff_size                                    =0x7f0b0084;
    /**
     * The ring_graphic_ ids fill 0x8f to 0x93: center text, center side text, mark size, then the
     * two mark margins.
     */
    public static final int ring_graphic_center_side_text_size                  =0x7f0b0090;
    public static final int ring_graphic_center_text_size                       =0x7f0b008f;
    public static final int ring_graphic_mark_margin_bottom                     =0x7f0b0092;
    public static final int ring_graphic_mark_margin_right                      =0x7f0b0093;
    public static final int ring_graphic_mark_size                              =0x7f0b0091;
    public static final int share_icon_height                                   =0x7f0b007c;
    /**
     * The two padding ids are adjacent at 0x8a and 0x8b, but side_panel_image_width is far off at
     * 0xaa.
     */
    public static final int side_panel_image_padding                            =0x7f0b008a;
    public static final int side_panel_image_width                              =0x7f0b00aa;
    public static final int side_panel_premium_image_padding                    =0x7f0b008b;
    public static final int standard_padding                                    =0x7f0b0073;
    public static final int start_screen_label_size                             =0x7f0b0087;
    public static final int statistics_indicator_padding                        =0x7f0b0089;
    public static final int statistics_text_padding                             =0x7f0b0088;
    public static final int status_bar_icon_padding                             =0x7f0b007d;
    public static final int status_bar_tariff_icon_padding                      =0x7f0b007e;
    /**
     * The widget minimum sizes take 0xb6 to 0xb9 in line order, just below graphic_text_size,
     * while widgets_label_size after them is 0x86.
     */
    public static final int widgetMinHeight                                     =0x7f0b00b6;
    public static final int widgetMinWidth1x1                                   =0x7f0b00b7;
    public static final int widgetMinWidth1x2                                   =0x7f0b00b8;
    public static final int widgetMinWidth1x4                                   =0x7f0b00b9;
    public static final int widgets_label_size                                  =0x7f0b0086;
    /**
     * The last line by name holds 0x00ac, not the top of the range.
     */
    public static final int yota_banner_text_size                               =0x7f0b00ac;
}
