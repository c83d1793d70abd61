/*
 * Gives each color resource name a fixed int id, so code can name a color by constant rather than
 * by number. All 170 constants share the high half 0x7f09, and their low halves lie between 0x0000
 * (common_signin_btn_dark_text_default) and 0x00a9 (wallet_secondary_text_holo_dark). Lines are
 * sorted by name while values follow their own order, so neighbouring lines often hold far-apart
 * ids. The class has no methods or mutable state, and its final fields can only be read.
 */
package ru.velvevo.dr.tariff;

/**
 * Each member is a static final int set from a literal, which Java treats as a compile-time
 * constant: javac copies the number into every class that reads it, so a value changed here
 * reaches a caller only when that caller is compiled again, and the constants may serve as switch
 * case labels.
 */
public final class R$color {
    /**
     * The abc_ entries fall into two value bands: these ten sit at 0x98 to 0xa1, while
     * abc_input_method_navigation_guard and the three abc_search_url_text_ states sit far lower,
     * at 0x1b to 0x1e.
     */
    public static final int abc_background_cache_hint_selector_material_dark=0x7f090098;
    public static final int abc_background_cache_hint_selector_material_light=0x7f090099;
    public static final int abc_color_highlight_material        =0x7f09009a;
    public static final int abc_input_method_navigation_guard   =0x7f09001e;
    public static final int abc_primary_text_disable_only_material_dark=0x7f09009b;
    public static final int abc_primary_text_disable_only_material_light=0x7f09009c;
    public static final int abc_primary_text_material_dark      =0x7f09009d;
    public static final int abc_primary_text_material_light     =0x7f09009e;
    public static final int abc_search_url_text                 =0x7f09009f;
    /**
     * The three states are listed normal, pressed, selected but numbered 0x1b, 0x1d, 0x1c, so
     * their ids do not step by one in line order.
     */
    public static final int abc_search_url_text_normal          =0x7f09001b;
    public static final int abc_search_url_text_pressed         =0x7f09001d;
    public static final int abc_search_url_text_selected        =0x7f09001c;
    public static final int abc_secondary_text_material_dark    =0x7f0900a0;
    public static final int abc_secondary_text_material_light   =0x7f0900a1;
    /**
     * Dark is listed before light yet holds the larger id, 0x2c against 0x2b; the same flip shows
     * up again below, for instance holo_blue_dark 0x68 and holo_blue_light 0x67.
     */
    public static final int accent_material_dark                =0x7f09002c;
    public static final int accent_material_light               =0x7f09002b;
    public static final int action_button_blue                  =0x7f09008e;
    public static final int action_button_white                 =0x7f09008d;
    /**
     * The four background ids form the run 0x21 to 0x24, with the plain pair at 0x21 and 0x22 and
     * the floating pair after it, the reverse of their line order.
     */
    public static final int background_floating_material_dark   =0x7f090023;
    public static final int background_floating_material_light  =0x7f090024;
    public static final int background_material_dark            =0x7f090021;
    public static final int background_material_light           =0x7f090022;
    public static final int banner_test_background              =0x7f09008c;
    public static final int black                               =0x7f09006d;
    public static final int bright_foreground_disabled_material_dark=0x7f090035;
    public static final int bright_foreground_disabled_material_light=0x7f090036;
    public static final int bright_foreground_inverse_material_dark=0x7f090037;
    public static final int bright_foreground_inverse_material_light=0x7f090038;
    public static final int bright_foreground_material_dark     =0x7f090033;
    public static final int bright_foreground_material_light    =0x7f090034;
    public static final int button_material_dark                =0x7f09002d;
    public static final int button_material_disabled            =0x7f090090;
    public static final int button_material_light               =0x7f09002e;
    public static final int button_state                        =0x7f0900a2;
    public static final int button_text_state                   =0x7f0900a3;
    public static final int cardview_dark_background            =0x7f090018;
    public static final int cardview_light_background           =0x7f090017;
    public static final int cardview_shadow_end_color           =0x7f09001a;
    public static final int cardview_shadow_start_color         =0x7f090019;
    /**
     * The five color-prefixed ids take the run 0x7d to 0x81 in the order colorPrimary,
     * colorPrimaryLight, colorPrimaryDark, colorControl, colorAccent, unlike the name order of the
     * lines.
     */
    public static final int colorAccent                         =0x7f090081;
    public static final int colorControl                        =0x7f090080;
    public static final int colorPrimary                        =0x7f09007d;
    public static final int colorPrimaryDark                    =0x7f09007f;
    public static final int colorPrimaryLight                   =0x7f09007e;
    public static final int common_action_bar_splitter          =0x7f090009;
    /**
     * The nine common_signin_btn_ ids from here to the default background fill 0x00 to 0x08; for
     * dark text, default is 0x00, pressed 0x01, disabled 0x02 and focused 0x03. 0x7f090000 prints
     * as 2131296256 when shown as a plain int.
     */
    public static final int common_signin_btn_dark_text_default =0x7f090000;
    public static final int common_signin_btn_dark_text_disabled=0x7f090002;
    public static final int common_signin_btn_dark_text_focused =0x7f090003;
    public static final int common_signin_btn_dark_text_pressed =0x7f090001;
    public static final int common_signin_btn_default_background=0x7f090008;
    public static final int common_signin_btn_light_text_default=0x7f090004;
    public static final int common_signin_btn_light_text_disabled=0x7f090006;
    public static final int common_signin_btn_light_text_focused=0x7f090007;
    public static final int common_signin_btn_light_text_pressed=0x7f090005;
    public static final int common_signin_btn_text_dark         =0x7f0900a4;
    public static final int common_signin_btn_text_light        =0x7f0900a5;
    /**
     * The costs_ ids are not contiguous: the button background is 0x73, while card, negative and
     * positive sit at 0x95, 0x93 and 0x94.
     */
    public static final int costs_btn_background_active         =0x7f090073;
    public static final int costs_card                          =0x7f090095;
    public static final int costs_negative                      =0x7f090093;
    public static final int costs_positive                      =0x7f090094;
    /**
     * The nine default indicator colors fill the unbroken run 0x5e to 0x66 in the same order as
     * their lines, one of the few spots where name order and value order agree.
     */
    public static final int default_circle_indicator_fill_color =0x7f09005e;
    public static final int default_circle_indicator_page_color =0x7f09005f;
    public static final int default_circle_indicator_stroke_color=0x7f090060;
    public static final int default_line_indicator_selected_color=0x7f090061;
    public static final int default_line_indicator_unselected_color=0x7f090062;
    public static final int default_title_indicator_footer_color=0x7f090063;
    public static final int default_title_indicator_selected_color=0x7f090064;
    public static final int default_title_indicator_text_color  =0x7f090065;
    public static final int default_underline_indicator_selected_color=0x7f090066;
    public static final int delete_cancel_btn                   =0x7f090091;
    public static final int delete_ok_btn                       =0x7f090092;
    /**
     * The seven design_fab_ ids count down from 0x5b to 0x55 as the lines go on, so each later
     * line here has a smaller id.
     */
    public static final int design_fab_shadow_end_color         =0x7f09005b;
    public static final int design_fab_shadow_mid_color         =0x7f09005a;
    public static final int design_fab_shadow_start_color       =0x7f090059;
    public static final int design_fab_stroke_end_inner_color   =0x7f090058;
    public static final int design_fab_stroke_end_outer_color   =0x7f090057;
    public static final int design_fab_stroke_top_inner_color   =0x7f090056;
    public static final int design_fab_stroke_top_outer_color   =0x7f090055;
    public static final int design_snackbar_background_color    =0x7f09005d;
    public static final int design_textinput_error_color        =0x7f09005c;
    public static final int dialog_btn_pressed                  =0x7f090069;
    /**
     * The four dim_foreground ids fill 0x39 to 0x3c, with the disabled pair listed first but
     * holding the top two values, 0x3b and 0x3c.
     */
    public static final int dim_foreground_disabled_material_dark=0x7f09003b;
    public static final int dim_foreground_disabled_material_light=0x7f09003c;
    public static final int dim_foreground_material_dark        =0x7f090039;
    public static final int dim_foreground_material_light       =0x7f09003a;
    public static final int divider                             =0x7f090084;
    public static final int drtariff_cost_color                 =0x7f09007a;
    public static final int drtariff_edit_mode_color            =0x7f090071;
    public static final int drtariff_optimizer_block_delimeter  =0x7f090072;
    public static final int foreground_material_dark            =0x7f09001f;
    public static final int foreground_material_light           =0x7f090020;
    public static final int general_background                  =0x7f090087;
    public static final int graphic_btn_active                  =0x7f090074;
    public static final int graphic_btn_inactive                =0x7f090075;
    /**
     * highlighted_text_ (0x3f, 0x40) and hint_foreground_ (0x3d, 0x3e) belong to the block that
     * continues into the primary and secondary text ids at 0x41 to 0x48.
     */
    public static final int highlighted_text_material_dark      =0x7f09003f;
    public static final int highlighted_text_material_light     =0x7f090040;
    public static final int hint_foreground_material_dark       =0x7f09003d;
    public static final int hint_foreground_material_light      =0x7f09003e;
    public static final int holo_blue_dark                      =0x7f090068;
    public static final int holo_blue_light                     =0x7f090067;
    public static final int home_grey_color                     =0x7f09008a;
    public static final int list_items_highlight                =0x7f090086;
    public static final int main_background                     =0x7f09008b;
    /**
     * The material_ colors fill 0x49 to 0x54; blue grey (0x52 to 0x54) and deep teal (0x50, 0x51)
     * rise with their shade numbers.
     */
    public static final int material_blue_grey_800              =0x7f090052;
    public static final int material_blue_grey_900              =0x7f090053;
    public static final int material_blue_grey_950              =0x7f090054;
    public static final int material_deep_teal_200              =0x7f090050;
    public static final int material_deep_teal_500              =0x7f090051;
    /**
     * For the greys the id falls as the shade number grows: 100 is 0x4e, 300 is 0x4d, 600 is 0x4c,
     * 800 is 0x4b, 850 is 0x4a, 900 is 0x49, while 50, listed third because names sort as text,
     * holds the highest, 0x4f.
     */
    public static final int material_grey_100                   =0x7f09004e;
    public static final int material_grey_300                   =0x7f09004d;
    public static final int material_grey_50                    =0x7f09004f;
    public static final int material_grey_600                   =0x7f09004c;
    public static final int material_grey_800                   =0x7f09004b;
    public static final int material_grey_850                   =0x7f09004a;
    public static final int material_grey_900                   =0x7f090049;
    /**
     * negative is listed first yet has the higher id, 0x77 against 0x76 for
     * positive_balance_color.
     */
    public static final int negative_balance_color              =0x7f090077;
    public static final int positive_balance_color              =0x7f090076;
    public static final int premium_button_background           =0x7f090085;
    public static final int pressed_drtariff_green              =0x7f09006f;
    public static final int primary_dark_material_dark          =0x7f090027;
    public static final int primary_dark_material_light         =0x7f090028;
    public static final int primary_material_dark               =0x7f090025;
    public static final int primary_material_light              =0x7f090026;
    /**
     * The eight primary and secondary text ids interleave across two groups of lines: for default
     * text, light primary is 0x41, light secondary 0x42, dark primary 0x43, dark secondary 0x44;
     * the disabled set repeats this pattern at 0x45 to 0x48.
     */
    public static final int primary_text_default_material_dark  =0x7f090043;
    public static final int primary_text_default_material_light =0x7f090041;
    public static final int primary_text_disabled_material_dark =0x7f090047;
    public static final int primary_text_disabled_material_light=0x7f090045;
    public static final int ripple_material_dark                =0x7f090029;
    public static final int ripple_material_light               =0x7f09002a;
    public static final int roaming_optimizer_banner_button_text=0x7f090096;
    public static final int secondary_text_default_material_dark=0x7f090044;
    public static final int secondary_text_default_material_light=0x7f090042;
    public static final int secondary_text_disabled_material_dark=0x7f090048;
    public static final int secondary_text_disabled_material_light=0x7f090046;
    public static final int slides_background                   =0x7f090088;
    public static final int spinner_color                       =0x7f090097;
    public static final int status_bar_background               =0x7f09007b;
    public static final int status_bar_background_selected      =0x7f09007c;
    /**
     * Of the switch_thumb ids, disabled (0x31, 0x32) and normal (0x2f, 0x30) sit in the low block,
     * but the plain dark and light ids jump to 0xa6 and 0xa7.
     */
    public static final int switch_thumb_disabled_material_dark =0x7f090031;
    public static final int switch_thumb_disabled_material_light=0x7f090032;
    public static final int switch_thumb_material_dark          =0x7f0900a6;
    public static final int switch_thumb_material_light         =0x7f0900a7;
    public static final int switch_thumb_normal_material_dark   =0x7f09002f;
    public static final int switch_thumb_normal_material_light  =0x7f090030;
    public static final int tariff_detailed_sim_button_text     =0x7f09008f;
    public static final int tariff_list_background              =0x7f090089;
    public static final int text_main                           =0x7f090082;
    public static final int text_secondary                      =0x7f090083;
    public static final int transparent                         =0x7f09006e;
    /**
     * Thirteen wallet_ ids fill 0x0a to 0x16; the last two wallet_ entries of the class sit
     * instead at 0xa8 and 0xa9.
     */
    public static final int wallet_bright_foreground_disabled_holo_light=0x7f09000f;
    public static final int wallet_bright_foreground_holo_dark  =0x7f09000a;
    public static final int wallet_bright_foreground_holo_light =0x7f090010;
    public static final int wallet_dim_foreground_disabled_holo_dark=0x7f09000c;
    public static final int wallet_dim_foreground_holo_dark     =0x7f09000b;
    public static final int wallet_dim_foreground_inverse_disabled_holo_dark=0x7f09000e;
    public static final int wallet_dim_foreground_inverse_holo_dark=0x7f09000d;
    public static final int wallet_highlighted_text_holo_dark    =0x7f090014;
    public static final int wallet_highlighted_text_holo_light   =0x7f090013;
    public static final int wallet_hint_foreground_holo_dark     =0x7f090012;
    public static final int wallet_hint_foreground_holo_light    =0x7f090011;
    public static final int wallet_holo_blue_light               =0x7f090015;
    public static final int wallet_link_text_light               =0x7f090016;
    public static final int wallet_primary_text_holo_light          =0x7f0900a8;
    /**
     * 0x7f0900a9 (2131296425) is the highest id here, so every id in the class lies within 170
     * low-half values for its 170 constants.
     */
    public static final int wallet_secondary_text_holo_dark         =0x7f0900a9;
    /**
     * The white ids take 0x6a to 0x6c, with black (0x6d) and transparent (0x6e) directly above
     * them although those lines stand far apart.
     */
    public static final int white                                   =0x7f09006a;
    public static final int white_button_transparent                =0x7f09006b;
    public static final int white_transparent                       =0x7f09006c;
    /**
     * widget_labels_green is 0x70, next to the drtariff_ ids at 0x71 and 0x72, while the titles
     * and values colors are 0x78 and 0x79.
     */
    public static final int widget_labels_green                     =0x7f090070;
    public static final int widget_titles_color                     =0x7f090078;
    public static final int widget_values_color                     =0x7f090079;
}
