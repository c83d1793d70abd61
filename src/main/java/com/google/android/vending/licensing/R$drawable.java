/*
 * Maps each drawable name to a distinct int through public static fields, with no methods and no
 * logic. The values run without gaps in declaration order: the first field holds 2130837504, and
 * each later field holds one more than the field above it. So the field declared k places after
 * the first holds 2130837504 + k, and the last of the 307 fields holds 2130837810. Because the
 * fields are not final, they are not compile-time constants. Each read therefore fetches the
 * field's current value instead of a number folded into the reading class, and the fields cannot
 * serve as switch case labels.
 */
package com.google.android.vending.licensing;

/**
 * Being final, the class cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, but every member is static and is read through the class without an
 * instance.
 */
public final class R$drawable {
    /**
     * This is the lowest value in the table and the base of every worked offset below: a field's
     * value minus 2130837504 gives its position counted from zero.
     */
    public static int __icon_stub = 2130837504;
    /**
     * The abc_ entries run from here down to abc_textfield_search_material and take offsets 1
     * through 62, which is 2130837505 to 2130837566. Inserting an entry among them and keeping the
     * run gapless would raise every value below by one.
     */
    public static int abc_ab_share_pack_mtrl_alpha = 2130837505;
    public static int abc_action_bar_item_background_material = 2130837506;
    public static int abc_btn_borderless_material = 2130837507;
    public static int abc_btn_check_material = 2130837508;
    public static int abc_btn_check_to_on_mtrl_000 = 2130837509;
    public static int abc_btn_check_to_on_mtrl_015 = 2130837510;
    public static int abc_btn_colored_material = 2130837511;
    public static int abc_btn_default_mtrl_shape = 2130837512;
    public static int abc_btn_radio_material = 2130837513;
    public static int abc_btn_radio_to_on_mtrl_000 = 2130837514;
    public static int abc_btn_radio_to_on_mtrl_015 = 2130837515;
    public static int abc_btn_rating_star_off_mtrl_alpha = 2130837516;
    public static int abc_btn_rating_star_on_mtrl_alpha = 2130837517;
    public static int abc_btn_switch_to_on_mtrl_00001 = 2130837518;
    public static int abc_btn_switch_to_on_mtrl_00012 = 2130837519;
    public static int abc_cab_background_internal_bg = 2130837520;
    public static int abc_cab_background_top_material = 2130837521;
    public static int abc_cab_background_top_mtrl_alpha = 2130837522;
    public static int abc_control_background_material = 2130837523;
    public static int abc_dialog_material_background_dark = 2130837524;
    public static int abc_dialog_material_background_light = 2130837525;
    public static int abc_edit_text_material = 2130837526;
    public static int abc_ic_ab_back_mtrl_am_alpha = 2130837527;
    public static int abc_ic_clear_mtrl_alpha = 2130837528;
    public static int abc_ic_commit_search_api_mtrl_alpha = 2130837529;
    public static int abc_ic_go_search_api_mtrl_alpha = 2130837530;
    public static int abc_ic_menu_copy_mtrl_am_alpha = 2130837531;
    public static int abc_ic_menu_cut_mtrl_alpha = 2130837532;
    public static int abc_ic_menu_moreoverflow_mtrl_alpha = 2130837533;
    public static int abc_ic_menu_paste_mtrl_am_alpha = 2130837534;
    public static int abc_ic_menu_selectall_mtrl_alpha = 2130837535;
    public static int abc_ic_menu_share_mtrl_alpha = 2130837536;
    public static int abc_ic_search_api_mtrl_alpha = 2130837537;
    public static int abc_ic_voice_search_api_mtrl_alpha = 2130837538;
    public static int abc_item_background_holo_dark = 2130837539;
    public static int abc_item_background_holo_light = 2130837540;
    public static int abc_list_divider_mtrl_alpha = 2130837541;
    public static int abc_list_focused_holo = 2130837542;
    public static int abc_list_longpressed_holo = 2130837543;
    public static int abc_list_pressed_holo_dark = 2130837544;
    public static int abc_list_pressed_holo_light = 2130837545;
    public static int abc_list_selector_background_transition_holo_dark = 2130837546;
    public static int abc_list_selector_background_transition_holo_light = 2130837547;
    public static int abc_list_selector_disabled_holo_dark = 2130837548;
    public static int abc_list_selector_disabled_holo_light = 2130837549;
    public static int abc_list_selector_holo_dark = 2130837550;
    public static int abc_list_selector_holo_light = 2130837551;
    public static int abc_menu_hardkey_panel_mtrl_mult = 2130837552;
    public static int abc_popup_background_mtrl_mult = 2130837553;
    public static int abc_ratingbar_full_material = 2130837554;
    public static int abc_spinner_mtrl_am_alpha = 2130837555;
    public static int abc_spinner_textfield_background_material = 2130837556;
    public static int abc_switch_thumb_material = 2130837557;
    public static int abc_switch_track_mtrl_alpha = 2130837558;
    public static int abc_tab_indicator_material = 2130837559;
    public static int abc_tab_indicator_mtrl_alpha = 2130837560;
    public static int abc_text_cursor_material = 2130837561;
    public static int abc_textfield_activated_mtrl_alpha = 2130837562;
    public static int abc_textfield_default_mtrl_alpha = 2130837563;
    public static int abc_textfield_search_activated_mtrl_alpha = 2130837564;
    public static int abc_textfield_search_default_mtrl_alpha = 2130837565;
    public static int abc_textfield_search_material = 2130837566;
    /**
     * This is the first entry without the abc_ prefix, at offset 63 and value 2130837567. The two
     * arrow_gray entries follow at 2130837568 and 2130837569.
     */
    public static int achartengine = 2130837567;
    public static int arrow_gray_down = 2130837568;
    public static int arrow_gray_up = 2130837569;
    /**
     * The banner_ run holds 23 entries at offsets 66 through 88, which is 2130837570 up to
     * banner_yota_3 at 2130837592. The six numbered vipabonent form entries sit at 2130837573 to
     * 2130837578, so the Nth holds 2130837572 + N.
     */
    public static int banner_beeline_3 = 2130837570;
    public static int banner_beeline_alcatel = 2130837571;
    public static int banner_beeline_lenovo = 2130837572;
    public static int banner_economy_form_vipabonent_1 = 2130837573;
    public static int banner_economy_form_vipabonent_2 = 2130837574;
    public static int banner_economy_form_vipabonent_3 = 2130837575;
    public static int banner_economy_form_vipabonent_4 = 2130837576;
    public static int banner_economy_form_vipabonent_5 = 2130837577;
    public static int banner_economy_form_vipabonent_6 = 2130837578;
    public static int banner_logo_beeline_form = 2130837579;
    public static int banner_logo_beeline_push = 2130837580;
    public static int banner_logo_mts = 2130837581;
    public static int banner_logo_simtravel = 2130837582;
    public static int banner_logo_tele2 = 2130837583;
    public static int banner_logo_teletie = 2130837584;
    public static int banner_logo_vipabonent = 2130837585;
    public static int banner_logo_yota = 2130837586;
    public static int banner_mts_1 = 2130837587;
    public static int banner_mts_header = 2130837588;
    public static int banner_tele2_2 = 2130837589;
    public static int banner_teletie_3 = 2130837590;
    public static int banner_vipabonent_1 = 2130837591;
    public static int banner_yota_3 = 2130837592;
    /**
     * The four bonus_program entries take 2130837593 to 2130837596, one apart as in the rest of
     * the table.
     */
    public static int bonus_program_beeline = 2130837593;
    public static int bonus_program_beeline_loyalty = 2130837594;
    public static int bonus_program_megafon = 2130837595;
    public static int bonus_program_mts = 2130837596;
    public static int calltoast_background = 2130837597;
    public static int calltoast_background_white = 2130837598;
    public static int card_calendar = 2130837599;
    /**
     * The nine case_ entries form three groups of three: a colour, its _selection and its
     * _selection_border. Green holds 2130837600 to 2130837602, orange 2130837603 to 2130837605 and
     * red 2130837606 to 2130837608, so each variant is its group's base plus 0, 1 or 2.
     */
    public static int case_green = 2130837600;
    public static int case_green_selection = 2130837601;
    public static int case_green_selection_border = 2130837602;
    public static int case_orange = 2130837603;
    public static int case_orange_selection = 2130837604;
    public static int case_orange_selection_border = 2130837605;
    public static int case_red = 2130837606;
    public static int case_red_selection = 2130837607;
    public static int case_red_selection_border = 2130837608;
    /**
     * The common_ run holds 26 entries, from 2130837609 here to
     * common_signin_btn_text_pressed_light at 2130837634. Icon variants come before text variants
     * because of name order. The value does not encode dark or light; only the name does.
     */
    public static int common_full_open_on_phone = 2130837609;
    public static int common_ic_googleplayservices = 2130837610;
    public static int common_signin_btn_icon_dark = 2130837611;
    public static int common_signin_btn_icon_disabled_dark = 2130837612;
    public static int common_signin_btn_icon_disabled_focus_dark = 2130837613;
    public static int common_signin_btn_icon_disabled_focus_light = 2130837614;
    public static int common_signin_btn_icon_disabled_light = 2130837615;
    public static int common_signin_btn_icon_focus_dark = 2130837616;
    public static int common_signin_btn_icon_focus_light = 2130837617;
    public static int common_signin_btn_icon_light = 2130837618;
    public static int common_signin_btn_icon_normal_dark = 2130837619;
    public static int common_signin_btn_icon_normal_light = 2130837620;
    public static int common_signin_btn_icon_pressed_dark = 2130837621;
    public static int common_signin_btn_icon_pressed_light = 2130837622;
    public static int common_signin_btn_text_dark = 2130837623;
    public static int common_signin_btn_text_disabled_dark = 2130837624;
    public static int common_signin_btn_text_disabled_focus_dark = 2130837625;
    public static int common_signin_btn_text_disabled_focus_light = 2130837626;
    public static int common_signin_btn_text_disabled_light = 2130837627;
    public static int common_signin_btn_text_focus_dark = 2130837628;
    public static int common_signin_btn_text_focus_light = 2130837629;
    public static int common_signin_btn_text_light = 2130837630;
    public static int common_signin_btn_text_normal_dark = 2130837631;
    public static int common_signin_btn_text_normal_light = 2130837632;
    public static int common_signin_btn_text_pressed_dark = 2130837633;
    public static int common_signin_btn_text_pressed_light = 2130837634;
    /**
     * The eleven costs_ entries take 2130837635 to 2130837645. costs_lk_suspicious ends the group
     * at offset 141.
     */
    public static int costs_icon_beeline = 2130837635;
    public static int costs_icon_megafon = 2130837636;
    public static int costs_icon_mts = 2130837637;
    public static int costs_icon_noname = 2130837638;
    public static int costs_icon_rostelecom = 2130837639;
    public static int costs_icon_simtravel = 2130837640;
    public static int costs_icon_svyaznoy = 2130837641;
    public static int costs_icon_tele2 = 2130837642;
    public static int costs_icon_vipabonent = 2130837643;
    public static int costs_icon_yota = 2130837644;
    public static int costs_lk_suspicious = 2130837645;
    public static int design_fab_background = 2130837646;
    public static int design_snackbar_background = 2130837647;
    /**
     * The drtariff_ entries run from 2130837648 to 2130837654. The four banner_form buttons sit
     * one apart in name order from 2130837649.
     */
    public static int drtariff_app_icon = 2130837648;
    public static int drtariff_banner_form_beeline_btn = 2130837649;
    public static int drtariff_banner_form_blue_btn = 2130837650;
    public static int drtariff_banner_form_btn = 2130837651;
    public static int drtariff_banner_form_white_btn = 2130837652;
    public static int drtariff_logo_2 = 2130837653;
    public static int drtariff_slides_progress_bar = 2130837654;
    public static int empty_doge = 2130837655;
    public static int enable_info_window = 2130837656;
    public static int home_cat = 2130837657;
    public static int home_fragment_tariff_hint = 2130837658;
    /**
     * The ic_ and icon_ entries continue the same single-step run. The four plusone entries hold
     * 2130837660 to 2130837663 in name order (medium, small, standard, tall), not in size order.
     */
    public static int ic_more_vert_white_48dp = 2130837659;
    public static int ic_plusone_medium_off_client = 2130837660;
    public static int ic_plusone_small_off_client = 2130837661;
    public static int ic_plusone_standard_off_client = 2130837662;
    public static int ic_plusone_tall_off_client = 2130837663;
    public static int icon_alpha_bank = 2130837664;
    public static int icon_close = 2130837665;
    public static int icon_contact_list = 2130837666;
    public static int icon_default_contact = 2130837667;
    public static int icon_eye = 2130837668;
    public static int icon_infinity = 2130837669;
    public static int icon_list = 2130837670;
    public static int icon_map = 2130837671;
    public static int icon_premium = 2130837672;
    /**
     * Each numbered hint is one above icon_premium at 2130837672, so icon_premium_hint_N holds
     * 2130837672 + N. For example, hint_5 is 2130837677 and hint_9 is 2130837681.
     */
    public static int icon_premium_hint_1 = 2130837673;
    public static int icon_premium_hint_2 = 2130837674;
    public static int icon_premium_hint_3 = 2130837675;
    public static int icon_premium_hint_4 = 2130837676;
    public static int icon_premium_hint_5 = 2130837677;
    public static int icon_premium_hint_6 = 2130837678;
    public static int icon_premium_hint_7 = 2130837679;
    public static int icon_premium_hint_8 = 2130837680;
    public static int icon_premium_hint_9 = 2130837681;
    public static int icon_qiwi_wallet = 2130837682;
    public static int icon_sberbank = 2130837683;
    public static int icon_share_facebook = 2130837684;
    public static int icon_share_vk = 2130837685;
    public static int icon_share_whatsapp = 2130837686;
    public static int icon_svyaznoy_qbank = 2130837687;
    public static int image_placeholder = 2130837688;
    /**
     * The five instruments_ entries take 2130837689 to 2130837693, directly before the two
     * item_background entries at 2130837694 and 2130837695.
     */
    public static int instruments_balance_recharge = 2130837689;
    public static int instruments_contacts = 2130837690;
    public static int instruments_find = 2130837691;
    public static int instruments_roaming = 2130837692;
    public static int instruments_statistics = 2130837693;
    public static int item_background_holo_dark = 2130837694;
    public static int item_background_holo_light = 2130837695;
    /**
     * The list_ entries from list_delete_trash at 2130837696 through
     * list_selector_disabled_holo_light at 2130837704 repeat several abc_list_ names without the
     * prefix. They hold different values, so an abc_ field and its unprefixed counterpart never
     * share a value.
     */
    public static int list_delete_trash = 2130837696;
    public static int list_focused_holo = 2130837697;
    public static int list_longpressed_holo = 2130837698;
    public static int list_pressed_holo_dark = 2130837699;
    public static int list_pressed_holo_light = 2130837700;
    public static int list_selector_background_transition_holo_dark = 2130837701;
    public static int list_selector_background_transition_holo_light = 2130837702;
    public static int list_selector_disabled_holo_dark = 2130837703;
    public static int list_selector_disabled_holo_light = 2130837704;
    /**
     * The eight main_fab_ entries take 2130837705 to 2130837712 in name order, so main_fab_calls
     * is the lowest and main_fab_statistics the highest of them.
     */
    public static int main_fab_calls = 2130837705;
    public static int main_fab_faq = 2130837706;
    public static int main_fab_internet = 2130837707;
    public static int main_fab_refresh = 2130837708;
    public static int main_fab_settings = 2130837709;
    public static int main_fab_share = 2130837710;
    public static int main_fab_sms = 2130837711;
    public static int main_fab_statistics = 2130837712;
    public static int map_mark_svyaznoy = 2130837713;
    public static int map_mark_tele2 = 2130837714;
    /**
     * The eight material_button entries take 2130837715 to 2130837722. Each colour's base,
     * _disabled and _enabled variants sit next to each other, as with the case_ groups.
     */
    public static int material_button = 2130837715;
    public static int material_button_flat = 2130837716;
    public static int material_button_flat_disabled = 2130837717;
    public static int material_button_flat_enabled = 2130837718;
    public static int material_button_green = 2130837719;
    public static int material_button_green_disabled = 2130837720;
    public static int material_button_green_enabled = 2130837721;
    public static int material_button_inset = 2130837722;
    public static int menu_white_background = 2130837723;
    public static int notification_icon = 2130837724;
    public static int np_numberpicker_selection_divider = 2130837725;
    /**
     * The ten optim_ entries take 2130837726 to 2130837735, one per name in sorted order, ending
     * just before the optimizer_ entries.
     */
    public static int optim_beeline = 2130837726;
    public static int optim_megafon = 2130837727;
    public static int optim_mts = 2130837728;
    public static int optim_rostelecom = 2130837729;
    public static int optim_simtravel = 2130837730;
    public static int optim_svyaznoy = 2130837731;
    public static int optim_tele2 = 2130837732;
    public static int optim_teletie = 2130837733;
    public static int optim_vipabonent = 2130837734;
    public static int optim_yota = 2130837735;
    public static int optimizer_fab_calendar = 2130837736;
    /**
     * The numbered form icons follow optimizer_fab_calendar at 2130837736, so
     * optimizer_form1_iconN holds 2130837736 + N, giving 2130837737 to 2130837740.
     */
    public static int optimizer_form1_icon1 = 2130837737;
    public static int optimizer_form1_icon2 = 2130837738;
    public static int optimizer_form1_icon3 = 2130837739;
    public static int optimizer_form1_icon4 = 2130837740;
    public static int placeholder = 2130837741;
    public static int powered_by_google_dark = 2130837742;
    public static int powered_by_google_light = 2130837743;
    public static int premium_header = 2130837744;
    public static int premium_help = 2130837745;
    public static int progress_bar = 2130837746;
    public static int qbank_dark = 2130837747;
    public static int rating_bar_layer = 2130837748;
    public static int rating_star_empty = 2130837749;
    public static int rating_star_filled = 2130837750;
    public static int seekbar_progress = 2130837751;
    public static int seekbar_thumb = 2130837752;
    public static int statistics_list_selector = 2130837753;
    /**
     * The status_bar_ run holds 24 entries, 2130837754 to 2130837777. Each status_bar_icon_ tab
     * with variants keeps base, _normal and _selected together. Costs, for example, holds
     * 2130837758, 2130837759 and 2130837760.
     */
    public static int status_bar_costs = 2130837754;
    public static int status_bar_costs_normal = 2130837755;
    public static int status_bar_home = 2130837756;
    public static int status_bar_home_normal = 2130837757;
    public static int status_bar_icon_costs = 2130837758;
    public static int status_bar_icon_costs_normal = 2130837759;
    public static int status_bar_icon_costs_selected = 2130837760;
    public static int status_bar_icon_home = 2130837761;
    public static int status_bar_icon_home_normal = 2130837762;
    public static int status_bar_icon_home_selected = 2130837763;
    public static int status_bar_icon_instruments = 2130837764;
    public static int status_bar_icon_instruments_normal = 2130837765;
    public static int status_bar_icon_instruments_selected = 2130837766;
    public static int status_bar_icon_statistics = 2130837767;
    public static int status_bar_icon_statistics_normal = 2130837768;
    public static int status_bar_icon_statistics_selected = 2130837769;
    public static int status_bar_icon_tariff = 2130837770;
    public static int status_bar_instruments = 2130837771;
    public static int status_bar_instruments_normal = 2130837772;
    public static int status_bar_special_tab_highlight = 2130837773;
    public static int status_bar_statistics = 2130837774;
    public static int status_bar_statistics_normal = 2130837775;
    public static int status_bar_tab_highlight = 2130837776;
    public static int status_bar_tariff = 2130837777;
    /**
     * The four tutotial entries follow status_bar_tariff at 2130837777, so the Nth holds
     * 2130837777 + N. The names are used exactly as spelled, so any lookup by name must match that
     * spelling.
     */
    public static int svyaznoy_tutotial_1 = 2130837778;
    public static int svyaznoy_tutotial_2 = 2130837779;
    public static int svyaznoy_tutotial_3 = 2130837780;
    public static int svyaznoy_tutotial_4 = 2130837781;
    /**
     * The eleven tariff_ entries take 2130837782 to 2130837792. Each _gray variant is one above
     * its plain entry, for example tariff_calls at 2130837782 and tariff_calls_gray at 2130837783.
     */
    public static int tariff_calls = 2130837782;
    public static int tariff_calls_gray = 2130837783;
    public static int tariff_fab_plus = 2130837784;
    public static int tariff_fee = 2130837785;
    public static int tariff_fee_gray = 2130837786;
    public static int tariff_internet = 2130837787;
    public static int tariff_internet_gray = 2130837788;
    public static int tariff_mts_block = 2130837789;
    public static int tariff_promote = 2130837790;
    public static int tariff_sms = 2130837791;
    public static int tariff_sms_gray = 2130837792;
    /**
     * The widget_ run holds 17 entries, 2130837793 to 2130837809. The three background variants
     * lead it, and the four tutorial entries close it with widget_tutorial_N holding 2130837805 +
     * N.
     */
    public static int widget_background_opaque = 2130837793;
    public static int widget_background_semitransparent = 2130837794;
    public static int widget_background_transparent = 2130837795;
    public static int widget_balance = 2130837796;
    public static int widget_call = 2130837797;
    public static int widget_day = 2130837798;
    public static int widget_first_progress = 2130837799;
    public static int widget_internet = 2130837800;
    public static int widget_lock = 2130837801;
    public static int widget_month = 2130837802;
    public static int widget_second_progress = 2130837803;
    public static int widget_sms = 2130837804;
    public static int widget_third_progress = 2130837805;
    public static int widget_tutorial_1 = 2130837806;
    public static int widget_tutorial_2 = 2130837807;
    public static int widget_tutorial_3 = 2130837808;
    public static int widget_tutorial_4 = 2130837809;
    /**
     * This entry is placed after the widget_ entries although its name would sort among the n
     * entries. Its value, 2130837810 at offset 306, follows its position rather than its name, and
     * it is the table's highest value. That is still 16645837 below the int maximum of 2147483647,
     * so every value here is positive.
     */
    public static int notification_template_icon_bg = 2130837810;
}
