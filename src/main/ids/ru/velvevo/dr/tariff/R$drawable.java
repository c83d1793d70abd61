/*
 * Maps each drawable name to a fixed int resource ID, the kind of value that Android calls such as
 * Resources.getDrawable or ImageView.setImageResource accept, so callers can name a drawable by
 * constant instead of by literal number. Every ID has the upper 16 bits 0x7f02. The lower 16 bits
 * count up by one from 0x0000 in declaration order and end at 0x0132, which gives 307 distinct
 * values. There is no state beyond these compile-time constants and no method, so no call order
 * applies. Because static final int fields are inlined into every class that reads them, a changed
 * value here only reaches classes that are compiled again.
 */
package ru.velvevo.dr.tariff;

/**
 * Java accepts a dollar sign in identifiers, so code refers to this class as R$drawable. Being
 * final, with only constant fields, it is never subclassed or given instance state, and its
 * members are read directly as R$drawable.name.
 */
public final class R$drawable {
    /**
     * Under Android's resource ID layout, the top byte 0x7f marks the app's own package and the
     * next byte the resource type. That is 0x02 for every constant here and 0x0a in R$integer, so
     * a drawable ID can never equal an integer ID even where the low entry index is the same. This
     * first constant takes entry index 0x0000.
     */
    public static final int __icon_stub=0x7f020000;
    /**
     * Worked example: 0x7f020001 has entry index 1, one past __icon_stub, and the next constant
     * takes 2. Counting constants from zero in the order listed, a constant's position equals its
     * entry index, so the 23rd constant sits at 0x16.
     */
    public static final int abc_ab_share_pack_mtrl_alpha=0x7f020001;
    public static final int abc_action_bar_item_background_material=0x7f020002;
    public static final int abc_btn_borderless_material=0x7f020003;
    public static final int abc_btn_check_material=0x7f020004;
    public static final int abc_btn_check_to_on_mtrl_000=0x7f020005;
    public static final int abc_btn_check_to_on_mtrl_015=0x7f020006;
    public static final int abc_btn_colored_material=0x7f020007;
    public static final int abc_btn_default_mtrl_shape=0x7f020008;
    public static final int abc_btn_radio_material=0x7f020009;
    public static final int abc_btn_radio_to_on_mtrl_000=0x7f02000a;
    public static final int abc_btn_radio_to_on_mtrl_015=0x7f02000b;
    public static final int abc_btn_rating_star_off_mtrl_alpha=0x7f02000c;
    public static final int abc_btn_rating_star_on_mtrl_alpha=0x7f02000d;
    public static final int abc_btn_switch_to_on_mtrl_00001=0x7f02000e;
    public static final int abc_btn_switch_to_on_mtrl_00012=0x7f02000f;
    public static final int abc_cab_background_internal_bg=0x7f020010;
    public static final int abc_cab_background_top_material=0x7f020011;
    public static final int abc_cab_background_top_mtrl_alpha=0x7f020012;
    public static final int abc_control_background_material=0x7f020013;
    public static final int abc_dialog_material_background_dark=0x7f020014;
    public static final int abc_dialog_material_background_light=0x7f020015;

    /**
     * The blank line before this constant does not affect numbering. The previous constant ends at
     * 0x15 and this one takes 0x16, so blank lines in the list mean nothing for the values.
     */
    public static final int abc_edit_text_material=0x7f020016;
    public static final int abc_ic_ab_back_mtrl_am_alpha=0x7f020017;
    public static final int abc_ic_clear_mtrl_alpha=0x7f020018;
    public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f020019;
    public static final int abc_ic_go_search_api_mtrl_alpha=0x7f02001a;
    public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f02001b;
    public static final int abc_ic_menu_cut_mtrl_alpha=0x7f02001c;
    public static final int abc_ic_menu_moreoverflow_mtrl_alpha=0x7f02001d;
    public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f02001e;
    public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f02001f;
    public static final int abc_ic_menu_share_mtrl_alpha=0x7f020020;
    public static final int abc_ic_search_api_mtrl_alpha=0x7f020021;
    public static final int abc_ic_voice_search_api_mtrl_alpha=0x7f020022;
    public static final int abc_item_background_holo_dark=0x7f020023;
    public static final int abc_item_background_holo_light=0x7f020024;
    public static final int abc_list_divider_mtrl_alpha=0x7f020025;
    public static final int abc_list_focused_holo=0x7f020026;
    public static final int abc_list_longpressed_holo=0x7f020027;
    public static final int abc_list_pressed_holo_dark=0x7f020028;
    public static final int abc_list_pressed_holo_light=0x7f020029;
    public static final int abc_list_selector_background_transition_holo_dark=0x7f02002a;
    public static final int abc_list_selector_background_transition_holo_light=0x7f02002b;
    public static final int abc_list_selector_disabled_holo_dark=0x7f02002c;
    public static final int abc_list_selector_disabled_holo_light=0x7f02002d;
    public static final int abc_list_selector_holo_dark=0x7f02002e;
    public static final int abc_list_selector_holo_light=0x7f02002f;
    public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f020030;
    public static final int abc_popup_background_mtrl_mult=0x7f020031;
    public static final int abc_ratingbar_full_material=0x7f020032;
    public static final int abc_spinner_mtrl_am_alpha=0x7f020033;
    public static final int abc_spinner_textfield_background_material=0x7f020034;
    public static final int abc_switch_thumb_material=0x7f020035;
    public static final int abc_switch_track_mtrl_alpha=0x7f020036;
    public static final int abc_tab_indicator_material=0x7f020037;

    /**
     * Numbering again runs across the blank line, from 0x37 to 0x38. Up to widget_tutorial_4,
     * names are in ASCII order (underscore sorts before letters, which is why __icon_stub comes
     * first), so the order of names and the order of IDs agree.
     */
    public static final int abc_tab_indicator_mtrl_alpha=0x7f020038;
    public static final int abc_text_cursor_material=0x7f020039;
    public static final int abc_textfield_activated_mtrl_alpha=0x7f02003a;
    public static final int abc_textfield_default_mtrl_alpha=0x7f02003b;
    public static final int abc_textfield_search_activated_mtrl_alpha=0x7f02003c;
    public static final int abc_textfield_search_default_mtrl_alpha=0x7f02003d;
    public static final int abc_textfield_search_material=0x7f02003e;
    /**
     * The abc_ prefixed names end just before this constant. They fill indexes 0x01 through 0x3e,
     * which is 62 consecutive values, and this first name outside that prefix takes 0x3f.
     */
    public static final int achartengine=0x7f02003f;
    public static final int arrow_gray_down=0x7f020040;
    public static final int arrow_gray_up=0x7f020041;
    /**
     * The banner_ names take 23 consecutive indexes, 0x42 through 0x58, including the run across
     * the blank line at 0x4c to 0x4d. Names sharing a prefix get adjacent IDs only because they
     * sort together, not because the prefix carries any meaning in the value.
     */
    public static final int banner_beeline_3=0x7f020042;
    public static final int banner_beeline_alcatel=0x7f020043;
    public static final int banner_beeline_lenovo=0x7f020044;
    public static final int banner_economy_form_vipabonent_1=0x7f020045;
    public static final int banner_economy_form_vipabonent_2=0x7f020046;
    public static final int banner_economy_form_vipabonent_3=0x7f020047;
    public static final int banner_economy_form_vipabonent_4=0x7f020048;
    public static final int banner_economy_form_vipabonent_5=0x7f020049;
    public static final int banner_economy_form_vipabonent_6=0x7f02004a;
    public static final int banner_logo_beeline_form=0x7f02004b;
    public static final int banner_logo_beeline_push=0x7f02004c;

    public static final int banner_logo_mts=0x7f02004d;
    public static final int banner_logo_simtravel=0x7f02004e;
    public static final int banner_logo_tele2=0x7f02004f;
    public static final int banner_logo_teletie=0x7f020050;
    public static final int banner_logo_vipabonent=0x7f020051;
    public static final int banner_logo_yota=0x7f020052;
    public static final int banner_mts_1=0x7f020053;
    public static final int banner_mts_header=0x7f020054;
    public static final int banner_tele2_2=0x7f020055;
    public static final int banner_teletie_3=0x7f020056;
    public static final int banner_vipabonent_1=0x7f020057;
    public static final int banner_yota_3=0x7f020058;
    public static final int bonus_program_beeline=0x7f020059;
    public static final int bonus_program_beeline_loyalty=0x7f02005a;
    public static final int bonus_program_megafon=0x7f02005b;
    public static final int bonus_program_mts=0x7f02005c;
    public static final int calltoast_background=0x7f02005d;
    public static final int calltoast_background_white=0x7f02005e;
    public static final int card_calendar=0x7f02005f;
    public static final int case_green=0x7f020060;
    public static final int case_green_selection=0x7f020061;
    public static final int case_green_selection_border=0x7f020062;
    public static final int case_orange=0x7f020063;
    public static final int case_orange_selection=0x7f020064;
    public static final int case_orange_selection_border=0x7f020065;
    public static final int case_red=0x7f020066;
    public static final int case_red_selection=0x7f020067;
    public static final int case_red_selection_border=0x7f020068;

    /**
     * The common_ names run from 0x69 through 0x82, 26 entries. Variant pairs such as the _dark
     * and _light forms are separate constants with separate IDs, so code that switches between
     * variants has to pick the constant itself.
     */
    public static final int common_full_open_on_phone=0x7f020069;
    public static final int common_ic_googleplayservices=0x7f02006a;
    public static final int common_signin_btn_icon_dark=0x7f02006b;
    public static final int common_signin_btn_icon_disabled_dark=0x7f02006c;
    public static final int common_signin_btn_icon_disabled_focus_dark=0x7f02006d;
    public static final int common_signin_btn_icon_disabled_focus_light=0x7f02006e;
    public static final int common_signin_btn_icon_disabled_light=0x7f02006f;
    public static final int common_signin_btn_icon_focus_dark=0x7f020070;
    public static final int common_signin_btn_icon_focus_light=0x7f020071;
    public static final int common_signin_btn_icon_light=0x7f020072;
    public static final int common_signin_btn_icon_normal_dark=0x7f020073;
    public static final int common_signin_btn_icon_normal_light=0x7f020074;
    public static final int common_signin_btn_icon_pressed_dark=0x7f020075;
    public static final int common_signin_btn_icon_pressed_light=0x7f020076;
    public static final int common_signin_btn_text_dark=0x7f020077;
    public static final int common_signin_btn_text_disabled_dark=0x7f020078;
    public static final int common_signin_btn_text_disabled_focus_dark=0x7f020079;
    public static final int common_signin_btn_text_disabled_focus_light=0x7f02007a;
    public static final int common_signin_btn_text_disabled_light=0x7f02007b;
    public static final int common_signin_btn_text_focus_dark=0x7f02007c;
    public static final int common_signin_btn_text_focus_light=0x7f02007d;
    public static final int common_signin_btn_text_light=0x7f02007e;
    public static final int common_signin_btn_text_normal_dark=0x7f02007f;
    public static final int common_signin_btn_text_normal_light=0x7f020080;
    public static final int common_signin_btn_text_pressed_dark=0x7f020081;
    public static final int common_signin_btn_text_pressed_light=0x7f020082;
    /**
     * The costs_icon_ names take ten indexes, 0x83 through 0x8c. The constant after them,
     * costs_lk_suspicious, takes 0x8d because "i" sorts before "l".
     */
    public static final int costs_icon_beeline=0x7f020083;
    public static final int costs_icon_megafon=0x7f020084;
    public static final int costs_icon_mts=0x7f020085;
    public static final int costs_icon_noname=0x7f020086;
    public static final int costs_icon_rostelecom=0x7f020087;
    public static final int costs_icon_simtravel=0x7f020088;
    public static final int costs_icon_svyaznoy=0x7f020089;
    public static final int costs_icon_tele2=0x7f02008a;
    public static final int costs_icon_vipabonent=0x7f02008b;
    public static final int costs_icon_yota=0x7f02008c;
    public static final int costs_lk_suspicious=0x7f02008d;
    public static final int design_fab_background=0x7f02008e;
    public static final int design_snackbar_background=0x7f02008f;
    public static final int drtariff_app_icon=0x7f020090;
    public static final int drtariff_banner_form_beeline_btn=0x7f020091;
    public static final int drtariff_banner_form_blue_btn=0x7f020092;
    public static final int drtariff_banner_form_btn=0x7f020093;
    public static final int drtariff_banner_form_white_btn=0x7f020094;
    public static final int drtariff_logo_2=0x7f020095;
    public static final int drtariff_slides_progress_bar=0x7f020096;
    public static final int empty_doge=0x7f020097;

    /**
     * Numbering runs across the blank line from 0x97 to 0x98, so the blank lines in this list,
     * eight in all, never leave a gap in the indexes.
     */
    public static final int enable_info_window=0x7f020098;
    public static final int home_cat=0x7f020099;
    public static final int home_fragment_tariff_hint=0x7f02009a;
    public static final int ic_more_vert_white_48dp=0x7f02009b;
    public static final int ic_plusone_medium_off_client=0x7f02009c;
    public static final int ic_plusone_small_off_client=0x7f02009d;
    public static final int ic_plusone_standard_off_client=0x7f02009e;
    public static final int ic_plusone_tall_off_client=0x7f02009f;
    public static final int icon_alpha_bank=0x7f0200a0;
    public static final int icon_close=0x7f0200a1;
    public static final int icon_contact_list=0x7f0200a2;
    public static final int icon_default_contact=0x7f0200a3;
    public static final int icon_eye=0x7f0200a4;
    public static final int icon_infinity=0x7f0200a5;
    public static final int icon_list=0x7f0200a6;
    public static final int icon_map=0x7f0200a7;
    public static final int icon_premium=0x7f0200a8;
    /**
     * The numbered icon_premium_hint_ names map their digit n to index 0xa8 + n. For example,
     * icon_premium_hint_5 is 0x7f0200ad and icon_premium_hint_9 is 0x7f0200b1. This holds only
     * because single digits 1 to 9 sort in numeric order.
     */
    public static final int icon_premium_hint_1=0x7f0200a9;
    public static final int icon_premium_hint_2=0x7f0200aa;
    public static final int icon_premium_hint_3=0x7f0200ab;
    public static final int icon_premium_hint_4=0x7f0200ac;
    public static final int icon_premium_hint_5=0x7f0200ad;
    public static final int icon_premium_hint_6=0x7f0200ae;
    public static final int icon_premium_hint_7=0x7f0200af;
    public static final int icon_premium_hint_8=0x7f0200b0;
    public static final int icon_premium_hint_9=0x7f0200b1;
    public static final int icon_qiwi_wallet=0x7f0200b2;
    public static final int icon_sberbank=0x7f0200b3;
    public static final int icon_share_facebook=0x7f0200b4;
    public static final int icon_share_vk=0x7f0200b5;
    public static final int icon_share_whatsapp=0x7f0200b6;
    public static final int icon_svyaznoy_qbank=0x7f0200b7;
    public static final int image_placeholder=0x7f0200b8;
    public static final int instruments_balance_recharge=0x7f0200b9;
    public static final int instruments_contacts=0x7f0200ba;
    public static final int instruments_find=0x7f0200bb;
    public static final int instruments_roaming=0x7f0200bc;
    public static final int instruments_statistics=0x7f0200bd;
    public static final int item_background_holo_dark=0x7f0200be;
    public static final int item_background_holo_light=0x7f0200bf;
    public static final int list_delete_trash=0x7f0200c0;
    public static final int list_focused_holo=0x7f0200c1;
    public static final int list_longpressed_holo=0x7f0200c2;
    public static final int list_pressed_holo_dark=0x7f0200c3;
    public static final int list_pressed_holo_light=0x7f0200c4;
    public static final int list_selector_background_transition_holo_dark=0x7f0200c5;
    public static final int list_selector_background_transition_holo_light=0x7f0200c6;
    public static final int list_selector_disabled_holo_dark=0x7f0200c7;
    public static final int list_selector_disabled_holo_light=0x7f0200c8;
    /**
     * The eight main_fab_ names span 0xc9 through 0xd0 across the blank line. Worked example:
     * main_fab_refresh, the fourth of them, is 0xc9 + 3 = 0xcc.
     */
    public static final int main_fab_calls=0x7f0200c9;
    public static final int main_fab_faq=0x7f0200ca;
    public static final int main_fab_internet=0x7f0200cb;

    public static final int main_fab_refresh=0x7f0200cc;
    public static final int main_fab_settings=0x7f0200cd;
    public static final int main_fab_share=0x7f0200ce;
    public static final int main_fab_sms=0x7f0200cf;
    public static final int main_fab_statistics=0x7f0200d0;
    public static final int map_mark_svyaznoy=0x7f0200d1;
    public static final int map_mark_tele2=0x7f0200d2;
    public static final int material_button=0x7f0200d3;
    public static final int material_button_flat=0x7f0200d4;
    public static final int material_button_flat_disabled=0x7f0200d5;
    public static final int material_button_flat_enabled=0x7f0200d6;
    public static final int material_button_green=0x7f0200d7;
    public static final int material_button_green_disabled=0x7f0200d8;
    public static final int material_button_green_enabled=0x7f0200d9;
    public static final int material_button_inset=0x7f0200da;
    public static final int menu_white_background=0x7f0200db;
    public static final int notification_icon=0x7f0200dc;
    public static final int np_numberpicker_selection_divider=0x7f0200dd;
    public static final int optim_beeline=0x7f0200de;
    public static final int optim_megafon=0x7f0200df;
    public static final int optim_mts=0x7f0200e0;
    public static final int optim_rostelecom=0x7f0200e1;
    public static final int optim_simtravel=0x7f0200e2;
    public static final int optim_svyaznoy=0x7f0200e3;
    public static final int optim_tele2=0x7f0200e4;
    public static final int optim_teletie=0x7f0200e5;
    public static final int optim_vipabonent=0x7f0200e6;
    public static final int optim_yota=0x7f0200e7;
    public static final int optimizer_fab_calendar=0x7f0200e8;
    /**
     * The numbered optimizer_form1_icon names follow the same rule as the premium hints: iconN is
     * 0xe8 + N, so optimizer_form1_icon4 is 0x7f0200ec.
     */
    public static final int optimizer_form1_icon1=0x7f0200e9;
    public static final int optimizer_form1_icon2=0x7f0200ea;
    public static final int optimizer_form1_icon3=0x7f0200eb;
    public static final int optimizer_form1_icon4=0x7f0200ec;
    public static final int placeholder=0x7f0200ed;
    public static final int powered_by_google_dark=0x7f0200ee;
    public static final int powered_by_google_light=0x7f0200ef;
    public static final int premium_header=0x7f0200f0;
    public static final int premium_help=0x7f0200f1;
    public static final int progress_bar=0x7f0200f2;

    public static final int qbank_dark=0x7f0200f3;
    public static final int rating_bar_layer=0x7f0200f4;
    public static final int rating_star_empty=0x7f0200f5;
    public static final int rating_star_filled=0x7f0200f6;
    public static final int seekbar_progress=0x7f0200f7;
    public static final int seekbar_thumb=0x7f0200f8;
    public static final int statistics_list_selector=0x7f0200f9;
    /**
     * The status_bar_ names fill 24 indexes, 0xfa through 0x111. Their run crosses from 0xff to
     * 0x100 between status_bar_icon_costs_normal and status_bar_icon_costs_selected. The entry
     * index therefore takes more than one byte, and the low 16 bits leave room for indexes up to
     * 0xffff.
     */
    public static final int status_bar_costs=0x7f0200fa;
    public static final int status_bar_costs_normal=0x7f0200fb;
    public static final int status_bar_home=0x7f0200fc;
    public static final int status_bar_home_normal=0x7f0200fd;
    public static final int status_bar_icon_costs=0x7f0200fe;
    public static final int status_bar_icon_costs_normal=0x7f0200ff;
    /**
     * Here the entry index passes one byte: 0x7f0200ff + 1 = 0x7f020100. The 0x7f02 prefix stays
     * the same because the carry only moves within the low 16 bits.
     */
    public static final int status_bar_icon_costs_selected=0x7f020100;
    public static final int status_bar_icon_home=0x7f020101;
    public static final int status_bar_icon_home_normal=0x7f020102;
    public static final int status_bar_icon_home_selected=0x7f020103;
    public static final int status_bar_icon_instruments=0x7f020104;
    public static final int status_bar_icon_instruments_normal=0x7f020105;
    public static final int status_bar_icon_instruments_selected=0x7f020106;
    public static final int status_bar_icon_statistics=0x7f020107;
    public static final int status_bar_icon_statistics_normal=0x7f020108;
    public static final int status_bar_icon_statistics_selected=0x7f020109;
    public static final int status_bar_icon_tariff=0x7f02010a;
    public static final int status_bar_instruments=0x7f02010b;
    public static final int status_bar_instruments_normal=0x7f02010c;
    public static final int status_bar_special_tab_highlight=0x7f02010d;
    public static final int status_bar_statistics=0x7f02010e;
    public static final int status_bar_statistics_normal=0x7f02010f;
    public static final int status_bar_tab_highlight=0x7f020110;
    public static final int status_bar_tariff=0x7f020111;
    /**
     * Each of the four numbered names here is one more than the last, 0x112 through 0x115,
     * continuing the same single-step sequence.
     */
    public static final int svyaznoy_tutotial_1=0x7f020112;
    public static final int svyaznoy_tutotial_2=0x7f020113;
    public static final int svyaznoy_tutotial_3=0x7f020114;
    public static final int svyaznoy_tutotial_4=0x7f020115;
    /**
     * The tariff_ names take 0x116 through 0x120. Each _gray variant follows its base name
     * directly, for example tariff_calls at 0x116 and tariff_calls_gray at 0x117, because a name
     * that is a prefix of another sorts first.
     */
    public static final int tariff_calls=0x7f020116;
    public static final int tariff_calls_gray=0x7f020117;
    public static final int tariff_fab_plus=0x7f020118;
    public static final int tariff_fee=0x7f020119;
    public static final int tariff_fee_gray=0x7f02011a;
    public static final int tariff_internet=0x7f02011b;
    public static final int tariff_internet_gray=0x7f02011c;
    public static final int tariff_mts_block=0x7f02011d;
    public static final int tariff_promote=0x7f02011e;
    public static final int tariff_sms=0x7f02011f;
    public static final int tariff_sms_gray=0x7f020120;
    public static final int widget_background_opaque=0x7f020121;
    public static final int widget_background_semitransparent=0x7f020122;

    public static final int widget_background_transparent=0x7f020123;
    public static final int widget_balance=0x7f020124;
    public static final int widget_call=0x7f020125;
    public static final int widget_day=0x7f020126;
    public static final int widget_first_progress=0x7f020127;
    public static final int widget_internet=0x7f020128;
    public static final int widget_lock=0x7f020129;
    public static final int widget_month=0x7f02012a;
    public static final int widget_second_progress=0x7f02012b;
    public static final int widget_sms=0x7f02012c;
    public static final int widget_third_progress=0x7f02012d;
    /**
     * The widget_tutorial_ names take 0x12e through 0x131, the last run in name order.
     * widget_tutorial_4 at 0x131 is the highest ID among the names that are in ASCII order.
     */
    public static final int widget_tutorial_1=0x7f02012e;
    public static final int widget_tutorial_2=0x7f02012f;
    public static final int widget_tutorial_3=0x7f020130;
    public static final int widget_tutorial_4=0x7f020131;
    /**
     * This is the only constant that is not in name order: it sorts among the n names but comes
     * last. It takes 0x132, the next index after widget_tutorial_4, so every value in the class is
     * still unique. Any further constant needs an index not already used here.
     */
    public static final int notification_template_icon_bg = 0x7f020132;
}
