/*
 * Maps six hundred names to fixed int identifiers, held as public static final fields of the final
 * class R$id. The class declares no methods and changes no state, so callers just read a constant
 * by name. Each initializer is a constant expression, so javac copies the number into every class
 * that reads it. That lets the names serve as switch case labels, but a changed number reaches a
 * caller only when that caller is recompiled. The names follow the shape of an Android R.id table.
 * Within many name families the numbers rise in steps of one, as traced below, yet nothing here
 * enforces that spacing.
 */
package ru.velvevo.dr.tariff;

/**
 * Declared final, so it cannot be subclassed. No constructor is declared, so Java supplies a
 * public no-argument one, but an instance holds nothing, since every field is static.
 */
public final class R$id {
    /**
     * action0 at 2131493331 starts a run of twelve consecutive values that ends at end_padder,
     * 2131493342. In between come cancel_action, status_bar_latest_event_content, media_actions,
     * action_divider, line1, time, chronometer, text2, line3 and info, in that order. These ids
     * sit together numerically even though their names are spread across the alphabet.
     */
    public static final int action0 = 2131493331;
    /**
     * The action bar family is numbered in an order unlike its names. action_bar_root is
     * 2131492982, followed by action_mode_bar_stub, action_mode_bar, decor_content_parent,
     * action_bar_container, this action_bar at 2131492987, and action_context_bar at 2131492988.
     */
    public static final int action_bar = 2131492987;
    public static final int action_bar_activity_content = 2131492875;
    public static final int action_bar_container = 2131492986;
    public static final int action_bar_root = 2131492982;
    public static final int action_bar_spinner = 2131492874;
    public static final int action_bar_subtitle = 2131492959;
    public static final int action_bar_title = 2131492958;
    public static final int action_context_bar = 2131492988;
    public static final int action_divider = 2131493335;
    public static final int action_menu_divider = 2131492877;
    public static final int action_menu_presenter = 2131492878;
    public static final int action_mode_bar = 2131492984;
    public static final int action_mode_bar_stub = 2131492983;
    public static final int action_mode_close_button = 2131492960;
    public static final int activate_premium = 2131493198;
    /**
     * activityButton and activity_chooser_view_content share a prefix but differ in case style and
     * value: 2131493054 against 2131492961. Java names are case-sensitive, so each spelling refers
     * only to its own constant.
     */
    public static final int activityButton = 2131493054;
    public static final int activity_chooser_view_content = 2131492961;
    public static final int adView = 2131493407;
    public static final int add = 2131493456;
    public static final int address = 2131493069;
    public static final int adjust_height = 2131492884;
    public static final int adjust_width = 2131492885;
    public static final int ads_remove = 2131493408;
    public static final int adv_start_sb = 2131493235;
    public static final int advice = 2131493399;
    public static final int alertTitle = 2131492971;
    public static final int alpha = 2131493091;
    /**
     * always, never, none, normal, fill, center and similar words are plain int ids here, not
     * flags or enum values. For example, always is 2131492932 and never is 2131492935, and neither
     * number carries a true or false meaning.
     */
    public static final int always = 2131492932;
    public static final int anchor = 2131493174;
    public static final int appBug = 2131493037;
    public static final int arrow = 2131493070;
    public static final int auto_payment = 2131493083;
    public static final int auto_payment_type = 2131493084;
    public static final int balance = 2131493181;
    /**
     * banner_block is 2131493148 and sits in a numeric run of screen sections. main_block is
     * 2131493146 and empty_block is 2131493147. After banner_block come premium_card at
     * 2131493149, widget_card at 2131493150 and catalog_card at 2131493151.
     */
    public static final int banner_block = 2131493148;
    public static final int banner_button = 2131493273;
    public static final int banner_button_2 = 2131493360;
    public static final int banner_button_divider = 2131493274;
    public static final int banner_button_main = 2131493350;
    public static final int banner_fab = 2131493288;
    public static final int banner_image = 2131493005;
    public static final int banners_list = 2131493123;
    public static final int banners_page_indicator = 2131493124;
    public static final int beeline_checkbox = 2131493320;
    public static final int beginning = 2131492937;
    public static final int bonus_program_activation = 2131493126;
    public static final int bonus_program_complete_text = 2131493125;
    public static final int bonuses = 2131493155;
    public static final int bonuses_2 = 2131493161;
    public static final int bonuses_options_space = 2131493154;
    public static final int bonuses_options_space_2 = 2131493160;
    public static final int book_now = 2131492900;
    public static final int bottom = 2131492911;
    public static final int button = 2131493013;
    public static final int buttonPanel = 2131492977;
    public static final int buyButton = 2131492896;
    public static final int buy_now = 2131492901;
    public static final int buy_with_google = 2131492902;
    public static final int callerIcon = 2131493024;
    /**
     * callsCosts (2131493267) and calls_costs (2131493276) are separate constants that differ only
     * in naming style. Swapping one for the other compiles without error but targets a different
     * id. The same holds for callsIcon and calls_icon, smsCosts and sms_costs, and internetCosts
     * and internet_costs.
     */
    public static final int callsCosts = 2131493267;
    public static final int callsIcon = 2131493266;
    public static final int calls_card = 2131493169;
    public static final int calls_costs = 2131493276;
    public static final int calls_divider = 2131493278;
    public static final int calls_fab = 2131493162;
    public static final int calls_icon = 2131493275;
    public static final int calls_legend = 2131493316;
    public static final int calls_table = 2131493277;
    public static final int calls_text = 2131493170;
    public static final int callslist_item = 2131493323;
    public static final int cancel = 2131493009;
    public static final int cancel_action = 2131493332;
    public static final int card_view = 2131493023;
    public static final int catalog_card = 2131493151;
    /**
     * center through start form a run from 2131492943 to 2131492951. The order is center, fill,
     * center_horizontal, center_vertical, clip_horizontal, clip_vertical, fill_horizontal,
     * fill_vertical, start.
     */
    public static final int center = 2131492943;
    public static final int center_horizontal = 2131492945;
    public static final int center_vertical = 2131492946;
    public static final int chart = 2131493457;
    /**
     * checkBox1 is 2131493117 and checkbox is 2131492979. The names differ by case and a suffix,
     * so a typo between them silently selects the other value.
     */
    public static final int checkBox1 = 2131493117;
    public static final int checkbox = 2131492979;
    public static final int chronometer = 2131493338;
    public static final int classic = 2131492904;
    public static final int clip_horizontal = 2131492947;
    public static final int clip_vertical = 2131492948;
    public static final int close = 2131493406;
    public static final int collapseActionView = 2131492933;
    public static final int comment = 2131493397;
    public static final int contact_picker = 2131493018;
    public static final int container = 2131493057;
    public static final int container_layout = 2131493056;
    public static final int contentPanel = 2131492972;
    public static final int content = 2131493192;
    public static final int content_frame = 2131493064;
    /**
     * content_table is 2131493096, one above custom_text at 2131493095. The six table_text
     * constants follow it at 2131493097 through 2131493102.
     */
    public static final int content_table = 2131493096;
    public static final int coordinator = 2131493145;
    public static final int cost = 2131493022;
    public static final int costs = 2131493190;
    /**
     * cost_total at 2131493122 comes right after the four table_cost constants, which run from
     * 2131493118 to 2131493121.
     */
    public static final int cost_total = 2131493122;
    public static final int cost_without_options = 2131493353;
    public static final int costs_block = 2131493346;
    public static final int costs_data_type = 2131493028;
    public static final int costs_month = 2131493430;
    public static final int costs_month_block = 2131493429;
    public static final int costs_text = 2131493141;
    public static final int country = 2131493238;
    public static final int current_scene = 2131492865;
    public static final int current_value = 2131493048;
    public static final int custom = 2131492976;
    public static final int customPanel = 2131492975;
    public static final int custom_cost_last = 2131493428;
    public static final int custom_cost_name = 2131493427;
    public static final int custom_text = 2131493095;
    /**
     * table_text1 through table_text6 rise by one each, from 2131493097 to 2131493102, so
     * table_textN equals 2131493096 plus N. For N = 4 that gives 2131493100. They are declared
     * after custom_text out of alphabetical order, but declaration order has no effect on the
     * values.
     */
    public static final int table_text1 = 2131493097;
    public static final int table_text2 = 2131493098;
    public static final int table_text3 = 2131493099;
    public static final int table_text4 = 2131493100;
    public static final int table_text5 = 2131493101;
    public static final int table_text6 = 2131493102;
    public static final int data_block = 2131493012;
    public static final int date = 2131493019;
    public static final int dateRange = 2131493185;
    public static final int date_button = 2131493085;
    public static final int date_text = 2131493021;
    public static final int date_text_2 = 2131493299;
    /**
     * The date pickers interleave by number. period_spinner is 2131493058, then
     * month_year_spinner1 at 2131493059, day_spinner1 at 2131493060, month_year_spinner2 at
     * 2131493061 and day_spinner2 at 2131493062. Each month spinner is therefore one below the day
     * spinner with the same suffix.
     */
    public static final int day_spinner1 = 2131493060;
    public static final int day_spinner2 = 2131493062;
    public static final int days = 2131493240;
    /**
     * In this roaming statistics group, each _header constant is exactly one below its value
     * constant. days_header 2131493239 pairs with days 2131493240, and traffic_count_header
     * 2131493253 pairs with traffic_count 2131493254. The same pattern holds for mean_duration,
     * incoming_calls, the three outgoing_calls pairs and sms_count.
     */
    public static final int days_header = 2131493239;
    public static final int decor_content_parent = 2131492985;
    public static final int default_activity_button = 2131492964;
    public static final int delete = 2131493010;
    public static final int delete_block = 2131493008;
    public static final int description = 2131493078;
    public static final int detailed_block = 2131493026;
    public static final int details = 2131493326;
    public static final int disableHome = 2131492921;
    public static final int distance = 2131493067;
    public static final int divider = 2131493415;
    public static final int divider_vertical = 2131493421;
    public static final int donate_with_google = 2131492903;
    public static final int drtariff_site = 2131493287;
    public static final int dualsim_switch = 2131493330;
    public static final int dualsim_switcher = 2131493459;
    /**
     * edit1 through edit4 run from 2131493105 to 2131493108, so editN equals 2131493104 plus N.
     * 2131493104 itself is spinner1, which sits just above next_btn at 2131493103.
     */
    public static final int edit1 = 2131493105;
    public static final int edit2 = 2131493106;
    public static final int edit3 = 2131493107;
    public static final int edit4 = 2131493108;
    public static final int edit_query = 2131492989;
    public static final int economy = 2131493094;
    public static final int economy_block = 2131493372;
    public static final int email = 2131493134;
    public static final int empty_block = 2131493147;
    public static final int empty_text = 2131493020;
    public static final int empty_text_grumpy = 2131493033;
    public static final int enable_btn = 2131493077;
    public static final int end = 2131492938;
    public static final int end_padder = 2131493342;
    /**
     * enterAlways (2131492952), enterAlwaysCollapsed, exitUntilCollapsed, scroll, parallax and pin
     * (2131492957) form a consecutive run of six.
     */
    public static final int enterAlways = 2131492952;
    public static final int enterAlwaysCollapsed = 2131492953;
    public static final int error = 2131493398;
    public static final int exitUntilCollapsed = 2131492954;
    public static final int expand_activities_button = 2131492962;
    public static final int expanded_menu = 2131492978;
    public static final int fade_in = 2131492908;
    public static final int fade_in_out = 2131492909;
    public static final int fade_out = 2131492910;
    public static final int faq = 2131493036;
    public static final int faq_card = 2131493164;
    public static final int faq_fab = 2131493165;
    public static final int feedback = 2131493039;
    public static final int fifth_checkbox = 2131493315;
    public static final int fifth_legend = 2131493313;
    public static final int fifth_legend_color = 2131493314;
    public static final int fill = 2131492944;
    public static final int fill_horizontal = 2131492949;
    public static final int fill_vertical = 2131492950;
    public static final int filtered_message_text_tv = 2131493236;
    /**
     * The legend rows come in triples of legend, legend_color and checkbox. They start at
     * first_legend 2131493301 and step by three per row. The fifth row therefore starts at
     * 2131493301 plus 12, which is 2131493313 for fifth_legend, with fifth_legend_color at
     * 2131493314 and fifth_checkbox at 2131493315. The row names are used as spelled, including
     * forth.
     */
    public static final int first_checkbox = 2131493303;
    public static final int first_legend = 2131493301;
    public static final int first_legend_color = 2131493302;
    /**
     * Each stat block progress bar is one above its _frame. Here green_progress_frame is
     * 2131493435 and green_progress is 2131493436. Then come yellow at 2131493437 and 2131493438,
     * and red at 2131493439 and 2131493440. The second and third blocks repeat this six-value
     * layout starting at 2131493441 and 2131493447.
     */
    public static final int first_stat_block_green_progress = 2131493436;
    public static final int first_stat_block_green_progress_frame = 2131493435;
    public static final int first_stat_block_icon = 2131493417;
    /**
     * first_stat_block_title, icon, period, operator and operator_mask run from 2131493416 to
     * 2131493420. The second block's matching five run from 2131493422 to 2131493426, six higher
     * each. The two _text constants sit apart, at 2131493412 and 2131493413.
     */
    public static final int first_stat_block_operator = 2131493419;
    public static final int first_stat_block_operator_mask = 2131493420;
    public static final int first_stat_block_period = 2131493418;
    public static final int first_stat_block_red_progress = 2131493440;
    public static final int first_stat_block_red_progress_frame = 2131493439;
    public static final int first_stat_block_text = 2131493412;
    public static final int first_stat_block_title = 2131493416;
    public static final int first_stat_block_yellow_progress = 2131493438;
    public static final int first_stat_block_yellow_progress_frame = 2131493437;
    public static final int fixed = 2131492941;
    public static final int footer = 2131493014;
    public static final int footer_ussd_direct = 2131493015;
    public static final int forth_checkbox = 2131493312;
    public static final int forth_legend = 2131493310;
    public static final int forth_legend_color = 2131493311;
    public static final int fragment_text = 2131493193;
    /**
     * from_date (2131493289) and to_date (2131493290) begin a consecutive run. It continues
     * through graphic_form_type, graphic_type_header, graphic_type, graphic_data_type,
     * graphic_data_value_type and graphic_container, and ends at graphic_settings, 2131493297.
     */
    public static final int from_date = 2131493289;
    public static final int goToSite = 2131493286;
    public static final int graphic = 2131493186;
    public static final int graphic_bottom = 2131493188;
    public static final int graphic_container = 2131493296;
    public static final int graphic_data_type = 2131493294;
    public static final int graphic_data_value_type = 2131493295;
    public static final int graphic_form_type = 2131493291;
    public static final int graphic_inner_text = 2131493187;
    public static final int graphic_settings = 2131493297;
    public static final int graphic_top = 2131493189;
    public static final int graphic_type = 2131493293;
    public static final int graphic_type_header = 2131493292;
    public static final int grayscale = 2131492905;
    public static final int group_layouttransition_cache = 2131492871;
    public static final int group_list = 2131493237;
    public static final int header = 2131493011;
    public static final int header_image = 2131493127;
    public static final int header_layout = 2131493114;
    public static final int highlight = 2131493325;
    public static final int hint = 2131493088;
    public static final int hint_layout = 2131493453;
    public static final int holo_dark = 2131492891;
    public static final int holo_light = 2131492892;
    public static final int home = 2131492872;
    public static final int homeAsUp = 2131492922;
    public static final int hybrid = 2131492887;
    public static final int icon = 2131492966;
    public static final int ifRoom = 2131492934;
    public static final int image = 2131492963;
    public static final int imageView = 2131493327;
    public static final int imageswitcher = 2131493401;
    /**
     * The in-app purchase rows are consecutive per row. inapp_content_1, inapp_selection_1 and
     * price_1 are 2131493204 to 2131493206. inapp_content_2, inapp_selection_2, label_2 and
     * price_2 are 2131493207 to 2131493210. The second row has one more member, label_2, so its
     * price sits four above its content, not two.
     */
    public static final int inapp_content_1 = 2131493204;
    public static final int inapp_content_2 = 2131493207;
    public static final int inapp_selection_1 = 2131493205;
    public static final int inapp_selection_2 = 2131493208;
    public static final int incoming_calls = 2131493244;
    public static final int incoming_calls_header = 2131493243;
    public static final int indicator_text = 2131493110;
    public static final int info = 2131493341;
    public static final int info_block = 2131493025;
    public static final int info_button = 2131493156;
    public static final int info_pos_seekbar = 2131493384;
    public static final int info_test_btn = 2131493385;
    /**
     * The camelCase cost rows run in icon-then-value pairs from 2131493264 to 2131493271. The
     * order is licenseFeeIcon, licenseFee, callsIcon, callsCosts, smsIcon, smsCosts, internetIcon,
     * internetCosts.
     */
    public static final int internetCosts = 2131493271;
    public static final int internetIcon = 2131493270;
    public static final int internet_card = 2131493166;
    public static final int internet_costs = 2131493284;
    public static final int internet_fab = 2131493163;
    public static final int internet_icon = 2131493283;
    public static final int internet_table = 2131493285;
    public static final int internet_text = 2131493167;
    public static final int item_count = 2131493317;
    public static final int item_count_2 = 2131493300;
    /**
     * item_touch_helper_previous_elevation is 2131492864. current_scene, transitionPosition,
     * transitionTransform, transitionName, parentMatrix, scene_layoutid_cache and
     * group_layouttransition_cache follow at 2131492865 through 2131492871.
     */
    public static final int item_touch_helper_previous_elevation = 2131492864;
    public static final int label_2 = 2131493209;
    public static final int left = 2131492912;
    public static final int licenseFee = 2131493265;
    public static final int licenseFeeIcon = 2131493264;
    public static final int line1 = 2131493336;
    public static final int line3 = 2131493340;
    public static final int linearLayout = 2131493414;
    public static final int listMode = 2131492919;
    public static final int list_container = 2131493182;
    public static final int list_item = 2131492965;
    public static final int list_mark = 2131493003;
    public static final int loadingProgressBar = 2131493410;
    public static final int loadingText = 2131493409;
    public static final int main_block = 2131493146;
    public static final int main_block_2 = 2131493157;
    public static final int map = 2131493328;
    public static final int map_list = 2131493109;
    public static final int map_list_content = 2131493079;
    public static final int map_path = 2131493115;
    public static final int market_btn = 2131493046;
    /**
     * match_parent here is the int 2131492898, and wrap_content below is 2131492899. They are not
     * the platform layout sizes ViewGroup.LayoutParams.MATCH_PARENT (-1) and WRAP_CONTENT (-2).
     * Passed as a width or height, they would be read as a size of over two billion pixels.
     */
    public static final int match_parent = 2131492898;
    public static final int max_value = 2131493051;
    public static final int mean_duration = 2131493242;
    public static final int mean_duration_header = 2131493241;
    public static final int media_actions = 2131493334;
    public static final int megafon_checkbox = 2131493322;
    /**
     * menu_list holds 2131493463. That is 15990184 below Integer.MAX_VALUE (2147483647), so it is
     * stored as a positive int with no sign change. menu_map (2131493462), premium (2131493461)
     * and overflow_menu (2131493460) sit just below it.
     */
    public static final int menu_list = 2131493463;
    public static final int menu_map = 2131493462;
    public static final int message_text_tv = 2131493234;
    public static final int middle = 2131492939;
    public static final int min_value = 2131493050;
    public static final int mini = 2131492940;
    public static final int mode_in = 2131492915;
    public static final int mode_out = 2131492916;
    public static final int monochrome = 2131492906;
    public static final int month_year_spinner1 = 2131493059;
    public static final int month_year_spinner2 = 2131493061;
    public static final int mts_checkbox = 2131493319;
    public static final int multiply = 2131492927;
    public static final int name = 2131493068;
    public static final int navigation_tabs = 2131493065;
    public static final int never = 2131492935;
    public static final int neverUssdButton = 2131493052;
    public static final int new_series = 2131493458;
    public static final int next_btn = 2131493103;
    public static final int none = 2131492886;
    public static final int normal = 2131492888;
    public static final int notice_text = 2131493112;
    /**
     * np__increment is 2131492882, one below np__decrement at 2131492883. Their numeric order is
     * the reverse of the alphabetical order in which they are declared.
     */
    public static final int np__decrement = 2131492883;
    public static final int np__increment = 2131492882;
    public static final int np__numberpicker_input = 2131493344;
    public static final int np__numberpicker_input_subtext = 2131493345;
    public static final int number = 2131493016;
    public static final int number_check = 2131493176;
    public static final int number_check_card = 2131493173;
    public static final int number_check_contacts = 2131493177;
    public static final int number_check_find = 2131493175;
    public static final int offices_listitem = 2131493066;
    public static final int offices_section_listitem = 2131493071;
    public static final int ok_btn = 2131493072;
    public static final int operatorIcon = 2131493324;
    public static final int operator_header = 2131493080;
    public static final int operator_icon = 2131493349;
    public static final int operator_logo = 2131493032;
    public static final int operator_name = 2131493180;
    public static final int operator_region = 2131493027;
    public static final int operator_spinner = 2131493081;
    public static final int operator_text = 2131493405;
    public static final int optimizer_message = 2131493183;
    public static final int optimizer_roaming_list_item_closed = 2131493348;
    public static final int optimizer_roaming_list_item_opened = 2131493351;
    public static final int optimizer_tariff_listitem = 2131493376;
    public static final int optimizer_tariff_listitem_button = 2131493379;
    /**
     * The option_1 family spans 2131493361 (option_block_1) to 2131493371
     * (option_1_internet_table). Each member of the plain option family further on is exactly 25
     * higher. For example, option_1_btn 2131493362 plus 25 gives option_btn 2131493387, and
     * option_1_cost 2131493365 plus 25 gives option_cost 2131493390.
     */
    public static final int option_1_about_table = 2131493368;
    public static final int option_1_block_arrow = 2131493366;
    public static final int option_1_btn = 2131493362;
    public static final int option_1_calls_table = 2131493369;
    public static final int option_1_cost = 2131493365;
    public static final int option_1_internet_table = 2131493371;
    public static final int option_1_opened_block = 2131493367;
    public static final int option_1_sms_table = 2131493370;
    public static final int option_1_text = 2131493364;
    public static final int option_1_text_block = 2131493363;
    public static final int option_about_table = 2131493393;
    public static final int option_block = 2131493386;
    public static final int option_block_1 = 2131493361;
    public static final int option_block_arrow = 2131493391;
    public static final int option_btn = 2131493387;
    public static final int option_calls_table = 2131493394;
    public static final int option_cost = 2131493390;
    public static final int option_fee = 2131493075;
    public static final int option_internet_table = 2131493396;
    public static final int option_listitem = 2131493073;
    public static final int option_listitem_full = 2131493076;
    public static final int option_name = 2131493074;
    public static final int option_opened_block = 2131493392;
    public static final int option_sms_table = 2131493395;
    public static final int option_text = 2131493389;
    public static final int option_text_block = 2131493388;
    public static final int options = 2131493153;
    /**
     * For the options, bonuses, bonuses_options_space and options_bonuses_block constants, the _2
     * form is six above the plain form. For example, options 2131493153 becomes options_2
     * 2131493159, and bonuses 2131493155 becomes bonuses_2 2131493161. main_block_2 does not
     * follow this rule: it is eleven above main_block.
     */
    public static final int options_2 = 2131493159;
    public static final int options_bonuses_block = 2131493152;
    public static final int options_bonuses_block_2 = 2131493158;
    public static final int options_costs = 2131493197;
    public static final int options_count_text = 2131493196;
    /**
     * other_checkbox is 2131493321, inside a run of five checkbox ids from 2131493318 to
     * 2131493322. The run comes straight after calls_legend at 2131493316 and item_count at
     * 2131493317.
     */
    public static final int other_checkbox = 2131493321;
    public static final int other_options_block = 2131493373;
    public static final int other_options_block_arrow = 2131493374;
    public static final int other_options_opened_block = 2131493375;
    public static final int outgoing_calls_native_country = 2131493246;
    public static final int outgoing_calls_native_country_header = 2131493245;
    public static final int outgoing_calls_other_country = 2131493250;
    public static final int outgoing_calls_other_country_header = 2131493249;
    public static final int outgoing_calls_target_country = 2131493248;
    public static final int outgoing_calls_target_country_header = 2131493247;
    public static final int overflow_menu = 2131493460;
    public static final int pager = 2131493403;
    public static final int paid_optimizer_content = 2131493045;
    public static final int parallax = 2131492956;
    public static final int parentMatrix = 2131492869;
    public static final int parentPanel = 2131492968;
    public static final int password = 2131493131;
    public static final int periodButton = 2131493053;
    public static final int period_spinner = 2131493058;
    public static final int phone_number = 2131493017;
    public static final int phone_number1 = 2131493138;
    public static final int phone_number2 = 2131493139;
    public static final int pin = 2131492957;
    public static final int postscript = 2131493116;
    public static final int premium = 2131493461;
    public static final int premium_card = 2131493149;
    public static final int premium_help = 2131493199;
    public static final int premium_hint = 2131493142;
    public static final int premium_show = 2131493143;
    public static final int price = 2131493263;
    public static final int price_1 = 2131493206;
    public static final int price_2 = 2131493210;
    public static final int price_subscription = 2131493201;
    public static final int price_unlimited = 2131493203;
    public static final int production = 2131492893;
    public static final int progressBar = 2131493031;
    public static final int progressBarText = 2131493140;
    public static final int progress_circular = 2131492879;
    public static final int progress_horizontal = 2131492880;
    public static final int qiwi = 2131493092;
    public static final int radio = 2131492981;
    public static final int rating_bar = 2131493047;
    public static final int readyButton = 2131493402;
    public static final int recharge_button = 2131493089;
    public static final int recharge_card = 2131493178;
    public static final int recharge_sum = 2131493082;
    public static final int recycler = 2131493007;
    public static final int refresh_block_text = 2131493128;
    public static final int region_contact_legend = 2131493298;
    public static final int region_operator = 2131493343;
    public static final int region_spinner = 2131493130;
    public static final int remove_btn = 2131493382;
    /**
     * The request condition controls are consecutive but not in name order.
     * request_condition_call, sms, internet and time_exact take 2131493225 to 2131493228.
     * request_conditions_btn sits at 2131493229, between time_exact and
     * request_condition_time_period at 2131493230.
     */
    public static final int request_condition_call = 2131493225;
    public static final int request_condition_internet = 2131493227;
    public static final int request_condition_sms = 2131493226;
    public static final int request_condition_time_exact = 2131493228;
    public static final int request_condition_time_period = 2131493230;
    public static final int request_conditions_btn = 2131493229;
    public static final int request_conditions_periods_spinner = 2131493231;
    public static final int request_lk_pass = 2131493233;
    /**
     * Each request input is one above its enclosing _block. request_name_block 2131493214 pairs
     * with request_name 2131493215, request_num_block 2131493216 with request_num_et 2131493217,
     * and request_text_block 2131493218 with request_text_et 2131493219. The response_type and
     * request_response_num pairs follow the same pattern.
     */
    public static final int request_name = 2131493215;
    public static final int request_name_block = 2131493214;
    public static final int request_num_block = 2131493216;
    public static final int request_num_et = 2131493217;
    public static final int request_pass = 2131493132;
    public static final int request_response_num_block = 2131493222;
    public static final int request_response_num_et = 2131493223;
    public static final int request_test_btn = 2131493224;
    public static final int request_text_block = 2131493218;
    public static final int request_text_et = 2131493219;
    public static final int request_type_block = 2131493212;
    public static final int request_type_spinner = 2131493213;
    public static final int requests_ll = 2131493211;
    public static final int response_type_block = 2131493220;
    public static final int response_type_spinner = 2131493221;
    public static final int right = 2131492913;
    public static final int roaming_card = 2131493179;
    public static final int sandbox = 2131492894;
    public static final int satellite = 2131492889;
    public static final int sberbank = 2131493090;
    public static final int scene_layoutid_cache = 2131492870;
    public static final int screen = 2131492928;
    public static final int scroll = 2131492955;
    public static final int scrollView = 2131492973;
    public static final int scrollable = 2131492942;
    /**
     * The search ids run unbroken from search_bar at 2131492990 to search_voice_btn at 2131493000.
     * submit_area (2131492998) and search_go_btn (2131492999) lie inside the run, so search_go_btn
     * and search_voice_btn are numerically adjacent.
     */
    public static final int search_badge = 2131492991;
    public static final int search_bar = 2131492990;
    public static final int search_button = 2131492992;
    public static final int search_close_btn = 2131492997;
    public static final int search_edit_frame = 2131492993;
    public static final int search_go_btn = 2131492999;
    public static final int search_mag_icon = 2131492994;
    public static final int search_plate = 2131492995;
    public static final int search_src_text = 2131492996;
    public static final int search_voice_btn = 2131493000;
    public static final int second_checkbox = 2131493306;
    public static final int second_legend = 2131493304;
    public static final int second_legend_color = 2131493305;
    public static final int second_stat_block_green_progress = 2131493442;
    public static final int second_stat_block_green_progress_frame = 2131493441;
    public static final int second_stat_block_icon = 2131493423;
    public static final int second_stat_block_operator = 2131493425;
    public static final int second_stat_block_operator_mask = 2131493426;
    public static final int second_stat_block_period = 2131493424;
    public static final int second_stat_block_red_progress = 2131493446;
    public static final int second_stat_block_red_progress_frame = 2131493445;
    public static final int second_stat_block_text = 2131493413;
    public static final int second_stat_block_title = 2131493422;
    public static final int second_stat_block_yellow_progress = 2131493444;
    public static final int second_stat_block_yellow_progress_frame = 2131493443;
    /**
     * seek_bar (2131493049) sits between current_value (2131493048) and min_value (2131493050),
     * with max_value at 2131493051.
     */
    public static final int seek_bar = 2131493049;
    public static final int select_dialog_listview = 2131493001;
    public static final int selectionDetails = 2131492897;
    public static final int send_mail = 2131493135;
    public static final int send_pass = 2131493133;
    public static final int send_request_btn = 2131493113;
    public static final int sequential = 2131492917;
    public static final int service_text = 2131493137;
    public static final int settings = 2131493144;
    public static final int settings_switch = 2131493434;
    public static final int share = 2131493184;
    public static final int share_facebook = 2131493043;
    public static final int share_other = 2131493044;
    public static final int share_vk = 2131493041;
    public static final int share_whatsapp = 2131493042;
    public static final int shortcut = 2131492980;
    public static final int showCustom = 2131492923;
    public static final int showHome = 2131492924;
    public static final int showTitle = 2131492925;
    public static final int show_all = 2131493347;
    public static final int show_internet_data = 2131493030;
    public static final int show_pass = 2131493232;
    public static final int show_zero_costs = 2131493029;
    /**
     * sim_number_text is 2131493129. The nearby region_spinner, password, request_pass, send_pass,
     * email, send_mail, skip and service_text follow at 2131493130 through 2131493137.
     */
    public static final int sim_number_text = 2131493129;
    public static final int sim_switcher = 2131493329;
    public static final int skip = 2131493136;
    public static final int slide = 2131492907;
    public static final int smsCosts = 2131493269;
    public static final int smsIcon = 2131493268;
    public static final int sms_card = 2131493168;
    public static final int sms_costs = 2131493280;
    public static final int sms_count = 2131493252;
    public static final int sms_count_header = 2131493251;
    public static final int sms_divider = 2131493282;
    public static final int sms_fab = 2131493171;
    public static final int sms_icon = 2131493279;
    public static final int sms_table = 2131493281;
    public static final int sms_text = 2131493172;
    public static final int snackbar_action = 2131493035;
    public static final int snackbar_text = 2131493034;
    public static final int spinner1 = 2131493104;
    public static final int split_action_bar = 2131492876;
    public static final int src_atop = 2131492929;
    public static final int src_in = 2131492930;
    public static final int src_over = 2131492931;
    public static final int start = 2131492951;
    public static final int status_bar_latest_event_content = 2131493333;
    public static final int strict_sandbox = 2131492895;
    public static final int stripe = 2131493381;
    public static final int submit_area = 2131492998;
    public static final int subscription = 2131493200;
    /**
     * swipe_refresh (2131493006) is one below recycler (2131493007). delete_block, cancel and
     * delete follow at 2131493008 to 2131493010.
     */
    public static final int swipe_refresh = 2131493006;
    public static final int tabMode = 2131492920;
    public static final int table_cost1 = 2131493118;
    public static final int table_cost2 = 2131493119;
    public static final int table_cost3 = 2131493120;
    public static final int table_cost4 = 2131493121;
    public static final int tabs = 2131493063;
    public static final int tariff = 2131493093;
    public static final int tariffBug = 2131493038;
    public static final int tariff_added_options = 2131493272;
    public static final int tariff_name = 2131493377;
    public static final int tariff_price = 2131493378;
    public static final int tariff_sim_button = 2131493380;
    public static final int tariffs_btn = 2131493191;
    public static final int tariffs_spinner = 2131493255;
    public static final int tele2_checkbox = 2131493318;
    public static final int terrain = 2131492890;
    public static final int testLog = 2131493040;
    public static final int test_text = 2131493404;
    public static final int text = 2131493004;
    public static final int text2 = 2131493339;
    public static final int textSpacerNoButtons = 2131492974;
    public static final int textView = 2131493400;
    public static final int textView3 = 2131493383;
    public static final int third_checkbox = 2131493309;
    public static final int third_legend = 2131493307;
    public static final int third_legend_color = 2131493308;
    /**
     * The third stat block's progress constants run from 2131493447 to 2131493452, keeping the
     * frame-then-bar order of the first two blocks. Its icon, text and period lie apart, at
     * 2131493431 to 2131493433.
     */
    public static final int third_stat_block_green_progress = 2131493448;
    public static final int third_stat_block_green_progress_frame = 2131493447;
    public static final int third_stat_block_icon = 2131493431;
    public static final int third_stat_block_period = 2131493433;
    public static final int third_stat_block_red_progress = 2131493452;
    public static final int third_stat_block_red_progress_frame = 2131493451;
    public static final int third_stat_block_text = 2131493432;
    public static final int third_stat_block_yellow_progress = 2131493450;
    public static final int third_stat_block_yellow_progress_frame = 2131493449;
    /**
     * threshold_block (2131493086) is one below threshold (2131493087), matching the
     * block-then-input spacing used in the request form.
     */
    public static final int threshold = 2131493087;
    public static final int threshold_block = 2131493086;
    public static final int time = 2131493337;
    public static final int title = 2131492967;
    public static final int title_template = 2131492970;
    public static final int to_date = 2131493290;
    public static final int together = 2131492918;
    public static final int top = 2131492914;
    public static final int topPanel = 2131492969;
    public static final int total_layout = 2131493055;
    public static final int traffic_count = 2131493254;
    public static final int traffic_count_header = 2131493253;
    public static final int transitionName = 2131492868;
    public static final int transitionPosition = 2131492866;
    public static final int transitionTransform = 2131492867;
    public static final int unlimited = 2131493202;
    public static final int up = 2131492873;
    public static final int useLogo = 2131492926;
    public static final int view_offset_helper = 2131492881;
    public static final int webview = 2131493002;
    public static final int what_next_table = 2131493111;
    /**
     * The widget variants run from widget_tutorial at 2131493256 to widget_pack_big_extended at
     * 2131493262. The order is tutorial, standard, standard_extended, big_extended, pack_standard,
     * pack_standard_extended, pack_big_extended.
     */
    public static final int widget_big_extended = 2131493259;
    public static final int widget_card = 2131493150;
    public static final int widget_layout = 2131493411;
    public static final int widget_pack_big_extended = 2131493262;
    public static final int widget_pack_standard = 2131493260;
    public static final int widget_pack_standard_extended = 2131493261;
    public static final int widget_standard = 2131493257;
    public static final int widget_standard_extended = 2131493258;
    public static final int widget_tutorial = 2131493256;
    public static final int withText = 2131492936;
    public static final int with_block = 2131493195;
    public static final int without_block = 2131493194;
    /**
     * The without_options family spans 2131493352 (without_options_block) to 2131493359
     * (without_options_internet_table). cost_without_options takes 2131493353 inside that span.
     * The block arrow, opened block and four tables therefore start at 2131493354, not 2131493353.
     */
    public static final int without_options_about_table = 2131493356;
    public static final int without_options_block = 2131493352;
    public static final int without_options_block_arrow = 2131493354;
    public static final int without_options_calls_table = 2131493357;
    public static final int without_options_internet_table = 2131493359;
    public static final int without_options_opened_block = 2131493355;
    public static final int without_options_sms_table = 2131493358;
    public static final int wrap_content = 2131492899;
    /**
     * hint_layout (2131493453), xValue (2131493454), yValue (2131493455), add, chart and
     * new_series (2131493458) form a consecutive run of six.
     */
    public static final int xValue = 2131493454;
    public static final int yValue = 2131493455;
}
