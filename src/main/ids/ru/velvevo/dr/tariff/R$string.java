/*
 * Maps string resource names to the integer identifiers that Android resource lookups take, such
 * as Context.getString(int) or Resources.getText(int). Every member is a public static final int
 * set from a literal, so the class holds no mutable state and needs no call order. Because each
 * field is a compile-time constant, the Java compiler copies its value into every class that reads
 * it. Changing a number here without recompiling those readers leaves them using the old value.
 * The numbers only resolve against the resource table packaged with the same build.
 */
package ru.velvevo.dr.tariff;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * default one, but an instance would carry nothing because every member is static.
 */
public final class R$string {
    public static final int AmazonPrivate=0x7f080043;
    public static final int AmazonPublic=0x7f080042;
    /**
     * Related names are not at related values. This field is 0x7f08004b, while DrTariffEmailLink
     * on the next line is 0x7f080048, three lower. No id can be derived from another by adding an
     * offset, so code must name each constant it wants.
     */
    public static final int DrTariffEmail=0x7f08004b;
    public static final int DrTariffEmailLink=0x7f080048;
    public static final int DrTariffRoamingLink=0x7f08004a;
    public static final int DrTariffSite=0x7f080046;
    public static final int DrTariffSmsLink=0x7f080047;
    public static final int DrTariffSocialNetworkLink=0x7f080049;
    /**
     * Every literal in this class starts with 0x7f08 and lies between 0x7f080000 and 0x7f0801b1.
     * In decimal that is 2131230720 to 2131231153, below Integer.MAX_VALUE of 2147483647. So every
     * field is a positive int and can be stored or compared as one without sign handling.
     */
    public static final int GraphicState=0x7f08004c;
    public static final int KeyString=0x7f080040;
    public static final int YandexPublic=0x7f080041;
    /**
     * The seventeen abc_ names fall between 0x7f080026 and 0x7f080036. As an example of the
     * decimal form seen in a debugger, this value is 0x7f080000 plus 39, which is 2131230759.
     * Passing it to getString returns whatever text the packaged table holds under that number;
     * the field name itself plays no part at run time.
     */
    public static final int abc_action_bar_home_description=0x7f080027;
    public static final int abc_action_bar_home_description_format=0x7f08002b;
    public static final int abc_action_bar_home_subtitle_description_format=0x7f08002c;
    public static final int abc_action_bar_up_description=0x7f080028;
    public static final int abc_action_menu_overflow_description=0x7f080029;
    public static final int abc_action_mode_done=0x7f080026;
    public static final int abc_activity_chooser_view_see_all=0x7f080034;
    public static final int abc_activitychooserview_choose_application=0x7f080033;
    public static final int abc_search_hint=0x7f08002e;
    public static final int abc_searchview_description_clear=0x7f080030;
    public static final int abc_searchview_description_query=0x7f08002f;
    public static final int abc_searchview_description_search=0x7f08002d;
    public static final int abc_searchview_description_submit=0x7f080031;
    public static final int abc_searchview_description_voice=0x7f080032;
    public static final int abc_shareactionprovider_share_with=0x7f080036;
    public static final int abc_shareactionprovider_share_with_application=0x7f080035;
    public static final int abc_toolbar_collapse_description=0x7f08002a;
    /**
     * accept and decline, with the store_picture_ and create_calendar_ entries, hold the six
     * lowest values, 0x7f080000 to 0x7f080005. Alphabetical placement scatters these six across
     * the list even though their numbers are adjacent.
     */
    public static final int accept=0x7f080002;
    public static final int activity_open_error_message=0x7f08008e;
    public static final int add=0x7f08003d;
    public static final int add_values=0x7f08003a;
    public static final int app_bug_button_text=0x7f08005f;
    public static final int appbar_scrolling_view_behavior=0x7f080038;
    public static final int applic_name=0x7f080039;
    public static final int application_name=0x7f080044;
    /**
     * banner_ad_unit_id is 0x7f0801ad and banner_ad_unit_id_test is 0x7f0801ac. Nothing in this
     * class picks one over the other, so that choice rests entirely with the code that calls the
     * lookup.
     */
    public static final int banner_ad_unit_id=0x7f0801ad;
    public static final int banner_ad_unit_id_test=0x7f0801ac;
    public static final int bonuses_beeline_text=0x7f08009c;
    public static final int bonuses_beeline_text_2=0x7f08009d;
    public static final int browser_not_found=0x7f0801a2;
    public static final int browser_not_found_error_message=0x7f080067;
    /**
     * The button_ names are grouped only by sorting. Their values range from button_cancel at
     * 0x7f08009f up to button_operator_site at 0x7f0801a9, so a check such as "id between two
     * button ids" would also match unrelated entries.
     */
    public static final int button_accept=0x7f080142;
    public static final int button_apply=0x7f080149;
    public static final int button_begin_work=0x7f080141;
    public static final int button_cancel=0x7f08009f;
    public static final int button_change=0x7f0801a8;
    public static final int button_connect=0x7f080121;
    public static final int button_delete=0x7f08011d;
    public static final int button_economy_start=0x7f0800df;
    public static final int button_error_report=0x7f080123;
    public static final int button_get_sim_card=0x7f080112;
    public static final int button_get_tariff=0x7f0800f0;
    public static final int button_look_up=0x7f0800ca;
    public static final int button_next=0x7f0800be;
    public static final int button_ok=0x7f080146;
    public static final int button_operator_site=0x7f0801a9;
    public static final int button_propose_idea=0x7f080124;
    public static final int button_request_password=0x7f080102;
    public static final int button_roaming_optimizer_share=0x7f0800d3;
    public static final int button_send=0x7f0800bf;
    public static final int button_show_all_tariffs=0x7f08011e;
    public static final int button_subscribe=0x7f0800ef;
    public static final int button_tariff_change=0x7f0801a5;
    public static final int button_to_settings=0x7f0800cd;
    public static final int com_crashlytics_android_build_id=0x7f08003f;
    /**
     * These are compile-time constants, so they can serve as case labels in a switch over an int
     * resource id. The compiler rejects a switch that has two labels with the same value, so a
     * duplicated number would surface as an error wherever such a switch lists both fields.
     */
    public static final int common_android_wear_notification_needs_update_text=0x7f080009;
    public static final int common_android_wear_update_text=0x7f080016;
    public static final int common_android_wear_update_title=0x7f080014;
    public static final int common_google_play_services_enable_button=0x7f080012;
    public static final int common_google_play_services_enable_text=0x7f080011;
    public static final int common_google_play_services_enable_title=0x7f080010;
    public static final int common_google_play_services_error_notification_requested_by_msg=0x7f08000b;
    public static final int common_google_play_services_install_button=0x7f08000f;
    public static final int common_google_play_services_install_text_phone=0x7f08000d;
    public static final int common_google_play_services_install_text_tablet=0x7f08000e;
    public static final int common_google_play_services_install_title=0x7f08000c;
    public static final int common_google_play_services_invalid_account_text=0x7f08001a;
    public static final int common_google_play_services_invalid_account_title=0x7f080019;
    public static final int common_google_play_services_needs_enabling_title=0x7f08000a;
    public static final int common_google_play_services_network_error_text=0x7f080018;
    public static final int common_google_play_services_network_error_title=0x7f080017;
    public static final int common_google_play_services_notification_needs_installation_title=0x7f080007;
    public static final int common_google_play_services_notification_needs_update_title=0x7f080008;
    public static final int common_google_play_services_notification_ticker=0x7f080006;
    public static final int common_google_play_services_sign_in_failed_text=0x7f080024;
    public static final int common_google_play_services_sign_in_failed_title=0x7f080023;
    public static final int common_google_play_services_unknown_issue=0x7f08001b;
    public static final int common_google_play_services_unsupported_text=0x7f08001d;
    public static final int common_google_play_services_unsupported_title=0x7f08001c;
    public static final int common_google_play_services_update_button=0x7f08001e;
    public static final int common_google_play_services_update_text=0x7f080015;
    public static final int common_google_play_services_update_title=0x7f080013;
    public static final int common_open_on_phone=0x7f080021;
    public static final int common_signin_button_text=0x7f08001f;
    public static final int common_signin_button_text_long=0x7f080020;
    public static final int commono_google_play_services_api_unavailable_text=0x7f080022;
    /**
     * costs_list_date_name, balance_name and internet_name are 0x7f08012d, 0x7f08012e and
     * 0x7f08012f. Sorting by name lists balance first, so list position and numeric order differ
     * even within a contiguous run.
     */
    public static final int costs_list_balance_name=0x7f08012e;
    public static final int costs_list_date_name=0x7f08012d;
    public static final int costs_list_empty_item=0x7f0800a2;
    public static final int costs_list_internet_name=0x7f08012f;
    public static final int costs_lk_suspicious_empty_text=0x7f0800a6;
    public static final int create_calendar_message=0x7f080005;
    public static final int create_calendar_title=0x7f080004;
    /**
     * The four custom_request_error_ ids run from 0x7f080129 to 0x7f08012c. The _time entry holds
     * the lowest of them, although it sorts last by name.
     */
    public static final int custom_request_error_no_group_position=0x7f08012a;
    public static final int custom_request_error_no_number=0x7f08012b;
    public static final int custom_request_error_no_password=0x7f08012c;
    public static final int custom_request_error_time=0x7f080129;
    public static final int decline=0x7f080003;
    public static final int dialog_bug_message=0x7f08005c;
    public static final int dialog_bug_title=0x7f08005b;
    public static final int dialog_complaint_message=0x7f08005e;
    public static final int dialog_complaint_title=0x7f08005d;
    public static final int dialog_edit_hint_message=0x7f080145;
    public static final int dialog_enter_number=0x7f08013d;
    public static final int dialog_optimizer_share_message=0x7f080081;
    public static final int dialog_optimizer_share_title=0x7f080080;
    public static final int dialog_premium_share_message=0x7f080088;
    public static final int dialog_premium_share_title=0x7f080087;
    public static final int dialog_rating_positive_message=0x7f08008a;
    public static final int dialog_rating_positive_title=0x7f080089;
    public static final int dialog_recommended_options_share_message=0x7f080082;
    public static final int dialog_rivals_warning_message=0x7f080051;
    public static final int dialog_rivals_warning_title=0x7f080050;
    public static final int dialog_show_ussd_title=0x7f08008b;
    public static final int dialog_skip=0x7f08013e;
    public static final int dialog_sms_warning_dualsim_title=0x7f08008c;
    public static final int dialog_sms_warning_title=0x7f08008d;
    public static final int dialog_tariff_change_warning_message=0x7f080053;
    public static final int dialog_tariff_change_warning_title=0x7f080052;
    public static final int dialog_title_choose_date_from=0x7f080147;
    public static final int dialog_title_choose_date_to=0x7f080148;
    public static final int dialog_title_choose_period=0x7f08017f;
    public static final int dialog_title_costs=0x7f080143;
    public static final int dialog_title_graphic=0x7f080144;
    public static final int dialog_ussd_warning_message=0x7f080055;
    public static final int dialog_ussd_warning_message_no_other_app=0x7f080056;
    public static final int dialog_ussd_warning_title=0x7f080054;
    public static final int email_app_bug_subject=0x7f080062;
    public static final int email_feedback_subject=0x7f080064;
    public static final int email_send_chooser=0x7f080065;
    public static final int email_send_error_message=0x7f080066;
    public static final int email_tariff_bug_subject=0x7f080063;
    public static final int error_app_not_found=0x7f08007f;
    public static final int error_internet_connection_message=0x7f08006d;
    public static final int error_no_internet_description=0x7f0800cc;
    public static final int error_no_internet_header=0x7f0800cb;
    public static final int error_server_answer_problems_message=0x7f08006e;
    public static final int error_server_connection_message=0x7f08006f;
    public static final int feedback_bug_button_text=0x7f080061;
    public static final int feedback_test_log=0x7f080096;
    /**
     * The fragment_balance_recharge_ entries split into two numeric bands. Eight of them fall from
     * 0x7f0800b0 to 0x7f0800b7, and seven from 0x7f080157 to 0x7f08015d. A shared name prefix
     * therefore says nothing about numeric closeness.
     */
    public static final int fragment_balance_recharge_account_bound_hint=0x7f0800b5;
    public static final int fragment_balance_recharge_alphabank_check=0x7f080157;
    public static final int fragment_balance_recharge_autopay_hint=0x7f0800b3;
    public static final int fragment_balance_recharge_button=0x7f0800b6;
    public static final int fragment_balance_recharge_chooser_comission_hint=0x7f0800b7;
    public static final int fragment_balance_recharge_date=0x7f080158;
    public static final int fragment_balance_recharge_error_number=0x7f08015b;
    public static final int fragment_balance_recharge_error_sum=0x7f08015c;
    public static final int fragment_balance_recharge_error_threshold=0x7f08015d;
    public static final int fragment_balance_recharge_number_hint=0x7f0800b0;
    public static final int fragment_balance_recharge_operator_hint=0x7f0800b1;
    public static final int fragment_balance_recharge_request_failed=0x7f08015a;
    public static final int fragment_balance_recharge_request_sent=0x7f080159;
    public static final int fragment_balance_recharge_summ_hint=0x7f0800b2;
    public static final int fragment_balance_recharge_threshold_hint=0x7f0800b4;
    public static final int fragment_costslk_suspicious_without_premium_text=0x7f0800c8;
    /**
     * fragment_home_internet_stat_gb, _mb and _kb are 0x7f080179, 0x7f08017a and 0x7f08017b.
     * Alphabetical order lists gb, kb, mb, while numeric order is gb, mb, kb. Any code picking one
     * of the three by unit must reference the field directly.
     */
    public static final int fragment_home_calls_stat=0x7f080177;
    public static final int fragment_home_internet_stat_gb=0x7f080179;
    public static final int fragment_home_internet_stat_kb=0x7f08017b;
    public static final int fragment_home_internet_stat_mb=0x7f08017a;
    public static final int fragment_home_sms_stat=0x7f080178;
    public static final int fragment_instruments_balance_recharge=0x7f0800d1;
    public static final int fragment_instruments_check_operator=0x7f0800d0;
    public static final int fragment_login_data_sent=0x7f080139;
    public static final int fragment_login_enter_pass_hint=0x7f0800b8;
    public static final int fragment_login_error_choose_operator=0x7f080134;
    public static final int fragment_login_error_choose_region=0x7f080135;
    public static final int fragment_login_error_enter_password=0x7f080136;
    /**
     * The _1 and _2 suffixes here sit on consecutive values, 0x7f08013a and 0x7f08013b, and the
     * dualsim pair on 0x7f08013f and 0x7f080140. The premium_hint_text_ entries further down show
     * that this does not hold in general.
     */
    public static final int fragment_login_error_number_1=0x7f08013a;
    public static final int fragment_login_error_number_2=0x7f08013b;
    public static final int fragment_login_error_number_dualsim_1=0x7f08013f;
    public static final int fragment_login_error_number_dualsim_2=0x7f080140;
    public static final int fragment_login_get_pass_button=0x7f0800ba;
    public static final int fragment_login_no_lk_hint=0x7f0800bc;
    public static final int fragment_login_no_lk_hint_tablet=0x7f0800bd;
    public static final int fragment_login_no_lk_sim_data=0x7f0800bb;
    public static final int fragment_login_number_data=0x7f080133;
    public static final int fragment_login_number_enter_field_hint=0x7f0800c1;
    public static final int fragment_login_number_enter_field_hint_sim1=0x7f0800c3;
    public static final int fragment_login_number_enter_field_hint_sim2=0x7f0800c4;
    public static final int fragment_login_number_enter_general_hint=0x7f0800c0;
    public static final int fragment_login_number_enter_skip_number_button=0x7f0800c2;
    public static final int fragment_login_operator_enter_general_hint=0x7f0800c5;
    public static final int fragment_login_operator_wait_hint=0x7f0800c7;
    public static final int fragment_login_operator_wait_text=0x7f0800c6;
    public static final int fragment_login_pass_hint=0x7f0800b9;
    public static final int fragment_login_password_failed=0x7f080138;
    public static final int fragment_login_password_received=0x7f080137;
    public static final int fragment_offices_list_header=0x7f0800d2;
    public static final int fragment_options_without_premium_hint=0x7f0800e1;
    public static final int fragment_options_without_premium_text=0x7f0800e0;
    public static final int fragment_pattern_editor_error=0x7f080187;
    public static final int fragment_premium_both_description=0x7f0800e3;
    public static final int fragment_premium_both_header=0x7f0800e2;
    public static final int fragment_premium_both_subscription_header=0x7f0800e4;
    public static final int fragment_premium_both_subscription_price_text=0x7f0800e5;
    public static final int fragment_premium_both_unlimited_header=0x7f0800e6;
    public static final int fragment_premium_both_unlimited_price_text=0x7f0800e7;
    public static final int fragment_premium_description=0x7f0800ee;
    public static final int fragment_premium_header=0x7f0800ed;
    public static final int fragment_premium_no_trial_header=0x7f0800e8;
    public static final int fragment_premium_no_trial_subscription_header=0x7f0800e9;
    public static final int fragment_premium_no_trial_subscription_price=0x7f0800ea;
    public static final int fragment_premium_no_trial_unlimited_header=0x7f0800eb;
    public static final int fragment_premium_no_trial_unlimited_price=0x7f0800ec;
    public static final int fragment_request_editor_answer_header=0x7f0800f6;
    public static final int fragment_request_editor_answer_number_hint=0x7f0800f8;
    public static final int fragment_request_editor_answer_type_header=0x7f0800f7;
    public static final int fragment_request_editor_check_after_calls=0x7f0800fb;
    public static final int fragment_request_editor_check_after_internet=0x7f0800fd;
    public static final int fragment_request_editor_check_after_sms=0x7f0800fc;
    public static final int fragment_request_editor_check_exact_time=0x7f0800fe;
    public static final int fragment_request_editor_check_period=0x7f0800ff;
    public static final int fragment_request_editor_check_type=0x7f0800fa;
    public static final int fragment_request_editor_pattern_setting=0x7f0800f9;
    public static final int fragment_request_editor_request_header=0x7f0800f1;
    public static final int fragment_request_editor_request_name_hint=0x7f0800f3;
    public static final int fragment_request_editor_request_number_hint=0x7f0800f4;
    public static final int fragment_request_editor_request_text_hint=0x7f0800f5;
    public static final int fragment_request_editor_request_type_header=0x7f0800f2;
    public static final int fragment_request_lk_editor_note=0x7f080103;
    public static final int fragment_request_pattern_editor_adv_header=0x7f080106;
    public static final int fragment_request_pattern_editor_received_text_header=0x7f080105;
    public static final int fragment_request_pattern_editor_send_button=0x7f080104;
    public static final int fragment_request_pattern_editor_text_without_adv_header=0x7f080107;
    public static final int fragment_settings_lk_error_wrong_password=0x7f08018a;
    public static final int fragment_settings_lk_no_request=0x7f08018b;
    public static final int fragment_support_advice_sent=0x7f0801a1;
    /**
     * Most fragment_title_ values lie between 0x7f08015e and 0x7f080176. The three
     * fragment_title_statistics_calls, _sms and _internet ids sit apart at 0x7f08019d to
     * 0x7f08019f, so the prefix is not a single numeric range.
     */
    public static final int fragment_title_balance_recharge=0x7f080170;
    public static final int fragment_title_banners_offices=0x7f08016f;
    public static final int fragment_title_bonuses=0x7f08016c;
    public static final int fragment_title_bonuses_list=0x7f08016b;
    public static final int fragment_title_catalog_general=0x7f080172;
    public static final int fragment_title_costs_general=0x7f080162;
    public static final int fragment_title_empty=0x7f080176;
    public static final int fragment_title_help=0x7f080171;
    public static final int fragment_title_instruments=0x7f08015e;
    public static final int fragment_title_optimizer=0x7f08015f;
    public static final int fragment_title_optimizer_slides=0x7f080160;
    public static final int fragment_title_options_list=0x7f080169;
    public static final int fragment_title_premium=0x7f080174;
    public static final int fragment_title_premium_test=0x7f080175;
    public static final int fragment_title_premium_variant_loader=0x7f080161;
    public static final int fragment_title_recommended_options_list=0x7f08016a;
    public static final int fragment_title_roaming_chooser=0x7f08016d;
    public static final int fragment_title_settings=0x7f080164;
    public static final int fragment_title_settings_lk=0x7f080165;
    public static final int fragment_title_settings_requests=0x7f080166;
    public static final int fragment_title_settings_widgets=0x7f080167;
    public static final int fragment_title_statistics=0x7f080163;
    public static final int fragment_title_statistics_calls=0x7f08019d;
    public static final int fragment_title_statistics_internet=0x7f08019f;
    public static final int fragment_title_statistics_sms=0x7f08019e;
    public static final int fragment_title_support_advice=0x7f080173;
    public static final int fragment_title_tariff_promote=0x7f08016e;
    public static final int fragment_title_widgets_tutorial=0x7f080168;
    public static final int fragment_widget_pack_settings_big_extended=0x7f080111;
    public static final int fragment_widget_pack_settings_standard=0x7f08010f;
    public static final int fragment_widget_pack_settings_standard_extended=0x7f080110;
    /**
     * fragment_widget_setting_inactive and its _for_empty_legeng variant are 0x7f080152 and
     * 0x7f080153. The odd spelling is the field name that callers must use exactly as written.
     */
    public static final int fragment_widget_setting_inactive=0x7f080152;
    public static final int fragment_widget_setting_inactive_for_empty_legeng=0x7f080153;
    public static final int fragment_widget_settings_big_extended=0x7f08010e;
    public static final int fragment_widget_settings_header=0x7f08010b;
    public static final int fragment_widget_settings_standard=0x7f08010c;
    public static final int fragment_widget_settings_standard_extended=0x7f08010d;
    public static final int fragment_widget_title_calls=0x7f080154;
    public static final int fragment_widget_title_internet=0x7f080156;
    public static final int fragment_widget_title_sms=0x7f080155;
    public static final int fragment_widget_tutorial_1=0x7f080113;
    public static final int fragment_widget_tutorial_2=0x7f080114;
    public static final int fragment_widget_tutorial_3=0x7f080115;
    public static final int general_list_empty_text=0x7f0800af;
    public static final int googleplay_postiverating_button_text=0x7f080090;
    /**
     * The graphic_ entries spread over three runs: 0x7f0800a3 to 0x7f0800a5, 0x7f080116 to
     * 0x7f08011c, and 0x7f08014a to 0x7f080151. Within the last run, graphic_sms_block
     * (0x7f08014a) comes before graphic_calls_block (0x7f08014b) numerically, the reverse of name
     * order.
     */
    public static final int graphic_calls_block=0x7f08014b;
    public static final int graphic_count_value_type=0x7f08014d;
    public static final int graphic_duration_hour_value_type=0x7f08014f;
    public static final int graphic_duration_value_type=0x7f08014e;
    public static final int graphic_empty_text=0x7f08011c;
    public static final int graphic_internet_block=0x7f08014c;
    public static final int graphic_internet_gb_value_type=0x7f080150;
    public static final int graphic_internet_mb_value_type=0x7f080151;
    public static final int graphic_setting_header_internet=0x7f0800a5;
    public static final int graphic_setting_header_source=0x7f0800a3;
    public static final int graphic_setting_header_zero_costs=0x7f0800a4;
    public static final int graphic_settings_data_type=0x7f08011a;
    public static final int graphic_settings_data_value_type=0x7f08011b;
    public static final int graphic_settings_date_from=0x7f080116;
    public static final int graphic_settings_date_to=0x7f080117;
    public static final int graphic_settings_graphic_form=0x7f080118;
    public static final int graphic_settings_group_by=0x7f080119;
    public static final int graphic_sms_block=0x7f08014a;
    /**
     * inapp_buy_error_1 to _3 are consecutive from 0x7f080180. inapp_buy_error_banned is
     * 0x7f080185, after inapp_buy_unlimited at 0x7f080183 and inapp_buy_year at 0x7f080184, so the
     * error entries are not one block.
     */
    public static final int inapp_buy_error_1=0x7f080180;
    public static final int inapp_buy_error_2=0x7f080181;
    public static final int inapp_buy_error_3=0x7f080182;
    public static final int inapp_buy_error_banned=0x7f080185;
    public static final int inapp_buy_unlimited=0x7f080183;
    public static final int inapp_buy_year=0x7f080184;
    public static final int list_editing_button_apply=0x7f0800a0;
    public static final int lk_pass_hint=0x7f080101;
    public static final int lk_question_answer=0x7f080093;
    public static final int lk_question_title=0x7f08013c;
    public static final int ls_pass_request_message=0x7f080095;
    public static final int main_info_card_balance_not_received=0x7f08017c;
    public static final int map_promo_code_message=0x7f080094;
    public static final int menu_buy_premium=0x7f080126;
    public static final int menu_settings=0x7f080127;
    public static final int menu_share=0x7f080128;
    public static final int new_series=0x7f08003e;
    public static final int not_now=0x7f080086;
    public static final int operator_choose_item=0x7f08004f;
    public static final int optimizer_costs_economy_text=0x7f0801a4;
    public static final int optimizer_costs_value_type=0x7f0801a3;
    public static final int optimizer_current_tariff_costs=0x7f0801ab;
    public static final int optimizer_current_tariff_costs_best=0x7f0801aa;
    public static final int other_send_chooser=0x7f08006a;
    public static final int phone_number_hint=0x7f080100;
    public static final int position=0x7f08011f;
    public static final int preferences_title=0x7f08004d;
    public static final int prefs_carrier=0x7f080077;
    public static final int prefs_region=0x7f080078;
    public static final int prefs_tariff=0x7f080079;
    /**
     * The numeric suffixes do not follow the values: _1 is 0x7f0800a7, _4 is 0x7f080097 and _7 is
     * 0x7f08009b. Adding 3 to the value of _1 gives 0x7f0800aa, which is _2, not _4. Code that
     * shows hint n therefore has to map n to these fields explicitly, for example through an array
     * or switch.
     */
    public static final int premium_hint_text_1=0x7f0800a7;
    public static final int premium_hint_text_2=0x7f0800aa;
    public static final int premium_hint_text_3=0x7f0800a9;
    public static final int premium_hint_text_4=0x7f080097;
    public static final int premium_hint_text_5=0x7f0800ad;
    public static final int premium_hint_text_6=0x7f0800ac;
    public static final int premium_hint_text_7=0x7f08009b;
    public static final int premium_hint_text_8=0x7f0800a8;
    public static final int premium_hint_text_9=0x7f0800ab;
    public static final int premium_varian_loader_error=0x7f080186;
    public static final int ragment_costslk_suspicious_without_premium_hint=0x7f0800c9;
    public static final int rating_dialog_header=0x7f080084;
    public static final int rating_dialog_title=0x7f080085;
    public static final int recommended_options_button_apply=0x7f0800ae;
    public static final int region_operator_dialog_test_message=0x7f080189;
    public static final int region_operator_dialog_title=0x7f080188;
    /**
     * The three region_operator_toast_ ids run from 0x7f080130 (region) through 0x7f080132 (both),
     * the reverse of their alphabetical order.
     */
    public static final int region_operator_toast_both_not_found=0x7f080132;
    public static final int region_operator_toast_operator_not_found=0x7f080131;
    public static final int region_operator_toast_region_not_found=0x7f080130;
    public static final int roaming_card_button=0x7f08010a;
    public static final int roaming_card_field_hint=0x7f080109;
    public static final int roaming_card_header=0x7f080108;
    public static final int sample_device_admin=0x7f08007e;
    public static final int sample_device_admin_description=0x7f08007d;
    public static final int samsungapp_postiverating_button_text=0x7f08008f;
    public static final int server_get_tariffs_data_message=0x7f08006c;
    public static final int server_internet_connection_message=0x7f08006b;
    public static final int services_rules=0x7f08009e;
    /**
     * The settings_request_ values span 0x7f08018c to 0x7f080197. The title entries for sms, ussd,
     * lk and user_request take 0x7f08018c to 0x7f08018f in that numeric order, which differs from
     * the sorted order shown here.
     */
    public static final int settings_request_date_not_found=0x7f080196;
    public static final int settings_request_error_fill_data=0x7f080197;
    public static final int settings_request_error_request_number=0x7f080192;
    public static final int settings_request_error_request_number_sms=0x7f080193;
    public static final int settings_request_error_request_text=0x7f080194;
    public static final int settings_request_error_responce_number=0x7f080195;
    public static final int settings_request_error_type=0x7f080190;
    public static final int settings_request_title_choose_date=0x7f080191;
    public static final int settings_request_title_lk=0x7f08018e;
    public static final int settings_request_title_sms=0x7f08018c;
    public static final int settings_request_title_user_request=0x7f08018f;
    public static final int settings_request_title_ussd=0x7f08018d;
    public static final int share_other_social=0x7f080069;
    public static final int share_vk=0x7f080068;
    /**
     * The slides_ entries mostly sit in 0x7f0800d4 to 0x7f0800de. slides_no_data_error alone is
     * 0x7f08017e, far from the rest.
     */
    public static final int slides_2_calls=0x7f0800d7;
    public static final int slides_calls_header=0x7f0800d4;
    public static final int slides_costs=0x7f0800dd;
    public static final int slides_costs_value_type=0x7f0800de;
    public static final int slides_day_activity=0x7f0800d8;
    public static final int slides_night_activity=0x7f0800d9;
    public static final int slides_no_data_error=0x7f08017e;
    public static final int slides_outgoing_calls=0x7f0800d5;
    public static final int slides_outgoing_sms=0x7f0800db;
    public static final int slides_sms=0x7f0800da;
    public static final int slides_sms_activity=0x7f0800dc;
    public static final int slides_total=0x7f0800d6;
    public static final int sms_warning_message=0x7f080083;
    public static final int start_operator=0x7f08007a;
    public static final int start_region=0x7f08007b;
    /**
     * The singular statistics_dialog_message_delete_item is 0x7f08019a, one above the plural
     * _items at 0x7f080199. Swapping the two fields would show the other text with no compile
     * error, since both are plain ints.
     */
    public static final int statistics_dialog_message_delete_item=0x7f08019a;
    public static final int statistics_dialog_message_delete_items=0x7f080199;
    public static final int statistics_dialog_title_delete_items=0x7f080198;
    public static final int statistics_empty_text=0x7f0800a1;
    public static final int statistics_file=0x7f080045;
    public static final int statistics_fragment_title_edit_mode=0x7f0801a0;
    public static final int statistics_progress_dialog_message=0x7f08019c;
    public static final int statistics_progress_dialog_title=0x7f08019b;
    public static final int status_bar_notification_info_overflow=0x7f080037;
    public static final int store_picture_message=0x7f080001;
    public static final int store_picture_title=0x7f080000;
    public static final int stripe_activate_premium=0x7f0800ce;
    public static final int stripe_catalog=0x7f0801b1;
    public static final int stripe_setup_widget=0x7f0800cf;
    public static final int support_add_coment=0x7f080122;
    public static final int tariff_bug_button_text=0x7f080060;
    public static final int tariff_change_dialog_message=0x7f0801a7;
    public static final int tariff_change_dialog_title=0x7f0801a6;
    public static final int tariff_choose_tariff_item=0x7f080057;
    public static final int tariff_manual_input_item=0x7f080058;
    public static final int test=0x7f080120;
    public static final int toast_hint_text=0x7f08007c;
    public static final int tutorial_layout_analyze_data=0x7f080125;
    public static final int unknown_region=0x7f08004e;
    public static final int unknown_tariff=0x7f080059;
    public static final int updating_text=0x7f08017d;
    public static final int ussd_accessibility_service_description=0x7f080092;
    public static final int ussd_accessibility_service_label=0x7f080091;
    /**
     * The ussd_chooser_ ids are never at 0x7f080074, 3hours at 0x7f080075 and activity at
     * 0x7f080076. The two _message_end variants sit just below them, at 0x7f080072 and 0x7f080073.
     */
    public static final int ussd_chooser_3hours=0x7f080075;
    public static final int ussd_chooser_activity=0x7f080076;
    public static final int ussd_chooser_never=0x7f080074;
    public static final int ussd_chooser_ussd_only_message_end=0x7f080072;
    public static final int ussd_chooser_ussd_only_message_end_4_1=0x7f080073;
    public static final int ussd_drtariff_message=0x7f080070;
    public static final int ussd_standard_message=0x7f080071;
    public static final int waiting_for_responce_ussd_message=0x7f08005a;
    public static final int wallet_buy_button_place_holder=0x7f080025;
    /**
     * The three widget_pack_configurator_ ids run from 0x7f0801ae to 0x7f0801b0, near the top of
     * the whole range.
     */
    public static final int widget_pack_configurator_hint=0x7f0801ae;
    public static final int widget_pack_configurator_no_number_pass_hint=0x7f0801af;
    public static final int widget_pack_configurator_no_packets_hint=0x7f0801b0;
    public static final int widget_settings_switcher_text_extended=0x7f080098;
    public static final int widget_settings_switcher_text_normal=0x7f080099;
    public static final int x=0x7f08003b;
    public static final int y=0x7f08003c;
    /**
     * The last field by name holds 0x7f08009a. The largest value in the class, 0x7f0801b1, belongs
     * to a field further up the list, because the order is by name rather than by number.
     */
    public static final int yandexstore_postiverating_button_text=0x7f08009a;
}
