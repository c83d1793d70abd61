/*
 * Maps each layout resource name to the int ID that Android APIs such as LayoutInflater.inflate or
 * Activity.setContentView take to find that layout. Every value shares the high half 0x7f03, and
 * the low half counts up from 0x0000 to 0x00da, one step per field, as the names advance in
 * character order. The class has only static fields and no methods, so loading it just assigns
 * these values and readers fetch a field. The fields are not final, so they are not compile-time
 * constants: callers read them at run time instead of having the number inlined.
 */
package com.google.android.vending.licensing;

/**
 * Declared final so it cannot be subclassed. Every member is static, so there is nothing to
 * instantiate, though Java still supplies an implicit public no-argument constructor.
 */
public final class R$layout {
    /**
     * Under the Android resource ID scheme the value splits into parts: 0x7f is the package byte,
     * 0x03 is the type byte shared by every layout in this table, and the low 16 bits, 0x0000
     * here, are the entry index. This first name gets index 0, the next gets 1, and so on down the
     * list.
     */
    public static int abc_action_bar_title_item = 0x7f030000;
    public static int abc_action_bar_up_container = 0x7f030001;
    public static int abc_action_bar_view_list_nav_layout = 0x7f030002;
    public static int abc_action_menu_item_layout = 0x7f030003;
    public static int abc_action_menu_layout = 0x7f030004;
    public static int abc_action_mode_bar = 0x7f030005;
    public static int abc_action_mode_close_item_material = 0x7f030006;
    public static int abc_activity_chooser_view = 0x7f030007;
    public static int abc_activity_chooser_view_list_item = 0x7f030008;
    public static int abc_alert_dialog_material = 0x7f030009;
    public static int abc_dialog_title_material = 0x7f03000a;
    public static int abc_expanded_menu_layout = 0x7f03000b;
    public static int abc_list_menu_item_checkbox = 0x7f03000c;
    public static int abc_list_menu_item_icon = 0x7f03000d;
    public static int abc_list_menu_item_layout = 0x7f03000e;
    public static int abc_list_menu_item_radio = 0x7f03000f;
    public static int abc_popup_menu_item_layout = 0x7f030010;
    public static int abc_screen_content_include = 0x7f030011;
    public static int abc_screen_simple = 0x7f030012;
    public static int abc_screen_simple_overlay_action_mode = 0x7f030013;
    public static int abc_screen_toolbar = 0x7f030014;
    public static int abc_search_dropdown_item_icons_2line = 0x7f030015;
    public static int abc_search_view = 0x7f030016;
    public static int abc_select_dialog_material = 0x7f030017;
    /**
     * Index 0x0018 is 24, one past abc_select_dialog_material at 0x0017. All twenty-four names
     * starting with abc_ sort before this one, so the next index goes to it.
     */
    public static int appindexing_layout = 0x7f030018;
    public static int banner_form_simple_spinner_item = 0x7f030019;
    public static int banner_form_spinner_dropdown_item = 0x7f03001a;
    public static int banner_form_table_row = 0x7f03001b;
    /**
     * banners_image follows banner_form_table_row because at the seventh character the underscore
     * (0x5F) sorts before the letter s (0x73). Its index is 0x001c, which is 28.
     */
    public static int banners_image = 0x7f03001c;
    public static int bonuses_recycler_container = 0x7f03001d;
    public static int catalog_item_layout = 0x7f03001e;
    public static int catalog_number_layout = 0x7f03001f;
    public static int catalog_phone_number_layout = 0x7f030020;
    public static int catalog_recycler_layout = 0x7f030021;
    public static int costs_date_list_item = 0x7f030022;
    public static int costs_empty_layout = 0x7f030023;
    public static int costs_empty_list_item = 0x7f030024;
    public static int costs_list_item = 0x7f030025;
    public static int costs_settings = 0x7f030026;
    /**
     * This ID, 0x7f030027, is separate from the 0x7f030026 of costs_settings on the line above, so
     * this tablet layout is its own resource and not a configuration-qualified alternative.
     * Android's qualifier folders would give both versions one shared ID, so using this layout
     * means passing this field explicitly.
     */
    public static int costs_settings_tablet = 0x7f030027;
    public static int costs_wait_list_item = 0x7f030028;
    /**
     * Sorts after costs_wait_list_item because the underscore (0x5F) precedes the letter l (0x6C).
     * It therefore receives 0x29, directly after costs_wait_list_item at 0x28.
     */
    public static int costslk_suspicious_empty_layout = 0x7f030029;
    public static int design_layout_snackbar = 0x7f03002a;
    public static int design_layout_snackbar_include = 0x7f03002b;
    public static int design_layout_tab_icon = 0x7f03002c;
    public static int design_layout_tab_text = 0x7f03002d;
    public static int design_navigation_item = 0x7f03002e;
    public static int design_navigation_item_header = 0x7f03002f;
    public static int design_navigation_item_separator = 0x7f030030;
    public static int design_navigation_item_subheader = 0x7f030031;
    public static int design_navigation_menu = 0x7f030032;
    /**
     * dialog_complaint precedes dialog_contact_us because, after the shared dialog_co, m (0x6D)
     * sorts before n (0x6E). That gives them 0x33 and 0x34.
     */
    public static int dialog_complaint = 0x7f030033;
    public static int dialog_contact_us = 0x7f030034;
    public static int dialog_contact_us_test = 0x7f030035;
    public static int dialog_optimizer_share_layout = 0x7f030036;
    public static int dialog_premium_layout = 0x7f030037;
    public static int dialog_premium_share_layout = 0x7f030038;
    public static int dialog_rating_layout = 0x7f030039;
    public static int dialog_rating_positive_layout = 0x7f03003a;
    public static int dialog_recommended_options_share_layout = 0x7f03003b;
    public static int dialog_slider = 0x7f03003c;
    public static int dialog_ussd_chooser = 0x7f03003d;
    public static int drtariff_collect_user_info = 0x7f03003e;
    public static int drtariff_collect_user_info_tablet = 0x7f03003f;
    public static int drtariff_date_spiner = 0x7f030040;
    public static int drtariff_main = 0x7f030041;
    /**
     * Like the tablet variants, the large variant has its own ID, 0x42, one above drtariff_main at
     * 0x41.
     */
    public static int drtariff_main_large = 0x7f030042;
    public static int drtariff_offices_listitem = 0x7f030043;
    public static int drtariff_offices_section_listitem = 0x7f030044;
    public static int drtariff_preference_activity = 0x7f030045;
    public static int drtariff_recommended_options_listitem = 0x7f030046;
    public static int drtariff_recommended_options_listitem_full = 0x7f030047;
    public static int empty_layout = 0x7f030048;
    public static int form_fragment_edittext = 0x7f030049;
    public static int form_fragment_maplist = 0x7f03004a;
    public static int form_fragment_spinner = 0x7f03004b;
    public static int fragment_balance_recharge = 0x7f03004c;
    public static int fragment_balance_recharge_chooser_icons = 0x7f03004d;
    public static int fragment_banner_economy_vipabonent = 0x7f03004e;
    public static int fragment_banner_form = 0x7f03004f;
    public static int fragment_banner_form_beeline_complete = 0x7f030050;
    public static int fragment_banner_form_beeline_push = 0x7f030051;
    public static int fragment_banner_form_mts_tariff = 0x7f030052;
    public static int fragment_banner_form_tele2_complete = 0x7f030053;
    public static int fragment_banner_form_teletie = 0x7f030054;
    public static int fragment_banner_form_teletie_complete = 0x7f030055;
    public static int fragment_banner_form_yota = 0x7f030056;
    public static int fragment_banner_form_yota_complete = 0x7f030057;
    public static int fragment_banner_tele2_tariff = 0x7f030058;
    public static int fragment_banner_yota_economy = 0x7f030059;
    public static int fragment_banners_spinner_card = 0x7f03005a;
    public static int fragment_bonuses_beeline = 0x7f03005b;
    public static int fragment_bonuses_not_enabled = 0x7f03005c;
    public static int fragment_bonuses_unknown = 0x7f03005d;
    public static int fragment_collect_user_info_block_dualsim = 0x7f03005e;
    public static int fragment_collect_user_info_lk_pass = 0x7f03005f;
    public static int fragment_collect_user_info_lk_pass_request_tablet = 0x7f030060;
    public static int fragment_collect_user_info_no_lk = 0x7f030061;
    public static int fragment_collect_user_info_no_lk_tablet = 0x7f030062;
    public static int fragment_collect_user_info_number = 0x7f030063;
    public static int fragment_collect_user_info_number_dualsim = 0x7f030064;
    public static int fragment_collect_user_info_operator = 0x7f030065;
    public static int fragment_costslk_suspicious_without_premium = 0x7f030066;
    public static int fragment_error_no_internet = 0x7f030067;
    /**
     * These fields are not constant expressions, so fragment_home and the other IDs cannot serve
     * as case labels in a Java switch. Code that branches on a layout ID has to compare it with
     * if/else instead.
     */
    public static int fragment_home = 0x7f030068;
    public static int fragment_home_dualsim = 0x7f030069;
    public static int fragment_home_fab_info = 0x7f03006a;
    public static int fragment_instruments = 0x7f03006b;
    public static int fragment_main_info_card = 0x7f03006c;
    public static int fragment_offices_list_header = 0x7f03006d;
    public static int fragment_optimizer = 0x7f03006e;
    public static int fragment_optimizer_roaming = 0x7f03006f;
    public static int fragment_optimizer_slide_1 = 0x7f030070;
    public static int fragment_optimizer_slide_2 = 0x7f030071;
    public static int fragment_optimizer_slide_3 = 0x7f030072;
    public static int fragment_optimizer_slide_4 = 0x7f030073;
    public static int fragment_optimizer_slide_5 = 0x7f030074;
    public static int fragment_optimizer_slide_6 = 0x7f030075;
    public static int fragment_optimizer_slide_7 = 0x7f030076;
    /**
     * Comes after fragment_optimizer_slide_7 because the s at that position sorts after the
     * underscore. The seven numbered slides therefore hold 0x70 to 0x76, and this one holds 0x77.
     */
    public static int fragment_optimizer_slides = 0x7f030077;
    public static int fragment_option_bonuses_card = 0x7f030078;
    public static int fragment_options_without_premium = 0x7f030079;
    public static int fragment_premium = 0x7f03007a;
    public static int fragment_premium_both = 0x7f03007b;
    public static int fragment_premium_both_no_trial = 0x7f03007c;
    public static int fragment_premium_optimizer = 0x7f03007d;
    public static int fragment_premium_tariff_promote = 0x7f03007e;
    public static int fragment_premium_variant_loader = 0x7f03007f;
    public static int fragment_premium_yandex = 0x7f030080;
    public static int fragment_request_editor = 0x7f030081;
    public static int fragment_request_lk_editor = 0x7f030082;
    public static int fragment_request_pattern_editor = 0x7f030083;
    public static int fragment_roaming_card = 0x7f030084;
    public static int fragment_roaming_chooser = 0x7f030085;
    public static int fragment_settings_lk = 0x7f030086;
    public static int fragment_settings_widget = 0x7f030087;
    public static int fragment_tariff_detailed = 0x7f030088;
    public static int fragment_widgets_tutorial = 0x7f030089;
    public static int graphic_call_settings = 0x7f03008a;
    public static int graphic_empty_layout = 0x7f03008b;
    public static int graphic_internet_settings = 0x7f03008c;
    public static int graphic_linear_item = 0x7f03008d;
    public static int graphic_list_item = 0x7f03008e;
    public static int graphic_pie_item = 0x7f03008f;
    public static int graphic_recycler_delete_block = 0x7f030090;
    public static int graphic_recycler_layout = 0x7f030091;
    public static int graphic_sms_settings = 0x7f030092;
    public static int help_item = 0x7f030093;
    public static int help_item_detailed = 0x7f030094;
    public static int horizontal_delimeter = 0x7f030095;
    public static int image_detail_fragment = 0x7f030096;
    public static int info_window_hint = 0x7f030097;
    public static int map_layout = 0x7f030098;
    public static int menu_dualsim_sim_switcher = 0x7f030099;
    public static int menu_onesim_sim_switcher = 0x7f03009a;
    public static int menu_switch_layout_dualsim = 0x7f03009b;
    public static int notification_media_action = 0x7f03009c;
    public static int notification_media_cancel_action = 0x7f03009d;
    public static int notification_template_big_media = 0x7f03009e;
    public static int notification_template_big_media_narrow = 0x7f03009f;
    public static int notification_template_lines = 0x7f0300a0;
    public static int notification_template_media = 0x7f0300a1;
    public static int notification_template_part_chronometer = 0x7f0300a2;
    public static int notification_template_part_time = 0x7f0300a3;
    public static int number_check_item = 0x7f0300a4;
    public static int number_check_wait_item = 0x7f0300a5;
    public static int number_picker_with_selector_wheel = 0x7f0300a6;
    public static int optimizer_costs_block = 0x7f0300a7;
    public static int optimizer_listfooter = 0x7f0300a8;
    public static int optimizer_roaming_listitem_closed = 0x7f0300a9;
    public static int optimizer_roaming_listitem_opened = 0x7f0300aa;
    public static int optimizer_table_cell = 0x7f0300ab;
    public static int optimizer_table_row = 0x7f0300ac;
    public static int optimizer_tariff_listitem = 0x7f0300ad;
    public static int optimizer_tariff_listitem_button = 0x7f0300ae;
    public static int optimizer_tariff_listitem_stripe = 0x7f0300af;
    public static int option_list_item = 0x7f0300b0;
    public static int phone_number_layout = 0x7f0300b1;
    public static int preference_list_content = 0x7f0300b2;
    public static int progress_dialog_layout = 0x7f0300b3;
    public static int recycler_delete_block = 0x7f0300b4;
    public static int recycler_layout = 0x7f0300b5;
    public static int recycler_refresh_layout = 0x7f0300b6;
    public static int region_operator_setting = 0x7f0300b7;
    public static int requests_progress_bar = 0x7f0300b8;
    public static int roaming_option = 0x7f0300b9;
    public static int roaming_option_opened = 0x7f0300ba;
    public static int select_dialog_item_material = 0x7f0300bb;
    public static int select_dialog_multichoice_material = 0x7f0300bc;
    public static int select_dialog_singlechoice_material = 0x7f0300bd;
    public static int spinner_item_hint = 0x7f0300be;
    public static int status_bar_icon_tariff = 0x7f0300bf;
    public static int support_advice_footer = 0x7f0300c0;
    public static int support_advice_listview_item = 0x7f0300c1;
    public static int support_concrete_button = 0x7f0300c2;
    public static int support_general_button = 0x7f0300c3;
    public static int support_general_listview_item = 0x7f0300c4;
    public static int support_simple_spinner_dropdown_item = 0x7f0300c5;
    public static int svyaznoy_tutorial = 0x7f0300c6;
    public static int tab_fragment_layout = 0x7f0300c7;
    public static int tariff_detailed_data_block = 0x7f0300c8;
    public static int test_activity = 0x7f0300c9;
    public static int toast_layout = 0x7f0300ca;
    public static int toast_layout_wo_adbanner = 0x7f0300cb;
    public static int tutorial_layout = 0x7f0300cc;
    /**
     * A name that is a prefix of another sorts first, so widget_1x1 takes 0xcd ahead of
     * widget_1x1_1_block at 0xce. The six widget_1x layouts fill 0xcd through 0xd2, before
     * widget_configurator_layout.
     */
    public static int widget_1x1 = 0x7f0300cd;
    public static int widget_1x1_1_block = 0x7f0300ce;
    public static int widget_1x1_2_blocks = 0x7f0300cf;
    public static int widget_1x2_1_block = 0x7f0300d0;
    public static int widget_1x2_2_blocks = 0x7f0300d1;
    public static int widget_1x4 = 0x7f0300d2;
    public static int widget_configurator_layout = 0x7f0300d3;
    public static int widget_extended_settings_switcher = 0x7f0300d4;
    /**
     * The widget_pack_ names sort after widget_extended_settings_switcher because p follows e.
     * They take 0xd5 to 0xd7, with widget_pack_configurator_layout next at 0xd8 because the digit
     * 1 sorts before c.
     */
    public static int widget_pack_1x1 = 0x7f0300d5;
    public static int widget_pack_1x2 = 0x7f0300d6;
    public static int widget_pack_1x4 = 0x7f0300d7;
    public static int widget_pack_configurator_layout = 0x7f0300d8;
    public static int widget_switch = 0x7f0300d9;
    /**
     * Last entry: 0x00da is 218, so the table holds 219 layout IDs with indices 0 through 218, all
     * inside 0x7f030000 to 0x7f0300da.
     */
    public static int xy_chart = 0x7f0300da;
}
