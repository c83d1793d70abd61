/*
 * Maps style names to Android resource IDs: each public static int holds the ID of one style,
 * theme or text appearance, so code can name a style by field rather than by string lookup. The
 * class has no methods and no state beyond these fields, and needs no particular order of calls. A
 * value read here is handed to platform APIs that take a style resource ID. The resource table
 * then resolves it to the style's attributes for the device's current configuration.
 */
package com.google.android.vending.licensing;

/**
 * The class is final and declares no constructor, so Java supplies a public no-argument one; an
 * instance would carry nothing, since every member is static. The fields are static but not final,
 * so none is a constant variable in the Java sense and its value is not folded into code that uses
 * it. Each use reads the field at run time and gets whatever int it holds then. A caller that
 * copies a value into its own field keeps that number even if this field is later assigned
 * another.
 */
public final class R$style {
    /**
     * Every value shares the high 16 bits 0x7f07 and differs only in the low 16 bits. Under
     * Android's resource ID layout, the top byte 0x7f marks the application's own package and the
     * next byte the resource type. So these IDs belong where a style ID is expected, not where a
     * layout, string or drawable ID is. For this field, 0x7f070049 is 2131165184 + 73 =
     * 2131165257. The top byte stays below 0x80, so every value in the class is a positive int.
     */
    public static int AlertDialog_AppCompat = 0x7f070049;
    public static int AlertDialog_AppCompat_Light = 0x7f07004a;
    public static int Animation_AppCompat_Dialog = 0x7f07004f;
    public static int Animation_AppCompat_DropDownUp = 0x7f070050;
    /**
     * Fields are listed by name, not by value, so neighbouring fields can hold far-apart IDs.
     * BannerFormButtonGeneral is 0x7f07014f, while the next field, Base_AlertDialog_AppCompat, is
     * 0x7f0700d0, which is 127 lower. Code that needs the IDs in numeric order, such as a binary
     * search over an array of them, must sort them itself. Where a field sits in this list says
     * nothing about where its value falls.
     */
    public static int BannerFormButtonGeneral = 0x7f07014f;
    public static int Base_AlertDialog_AppCompat = 0x7f0700d0;
    public static int Base_AlertDialog_AppCompat_Light = 0x7f0700d1;
    public static int Base_Animation_AppCompat_Dialog = 0x7f0700cc;
    public static int Base_Animation_AppCompat_DropDownUp = 0x7f0700cf;
    public static int Base_DialogWindowTitle_AppCompat = 0x7f0700cb;
    public static int Base_DialogWindowTitleBackground_AppCompat = 0x7f0700ca;
    public static int Base_TextAppearance_AppCompat = 0x7f0700d4;
    public static int Base_TextAppearance_AppCompat_Body1 = 0x7f0700df;
    public static int Base_TextAppearance_AppCompat_Body2 = 0x7f0700de;
    public static int Base_TextAppearance_AppCompat_Button = 0x7f0700e2;
    public static int Base_TextAppearance_AppCompat_Caption = 0x7f0700e0;
    /**
     * The numbering does not follow the digits in names. Display1 through Display4 hold
     * 0x7f0700d8, 0x7f0700d7, 0x7f0700d6 and 0x7f0700d5, counting down as the digit goes up. Code
     * that picks a style by adding an offset to one field, such as Display1 + (n - 1), lands on
     * the wrong style. For n = 2 it yields 0x7f0700d9, which is
     * Base_TextAppearance_AppCompat_Headline. Pick the field by name, or keep an explicit table of
     * fields.
     */
    public static int Base_TextAppearance_AppCompat_Display1 = 0x7f0700d8;
    public static int Base_TextAppearance_AppCompat_Display2 = 0x7f0700d7;
    public static int Base_TextAppearance_AppCompat_Display3 = 0x7f0700d6;
    public static int Base_TextAppearance_AppCompat_Display4 = 0x7f0700d5;
    public static int Base_TextAppearance_AppCompat_Headline = 0x7f0700d9;
    public static int Base_TextAppearance_AppCompat_Inverse = 0x7f0700e5;
    public static int Base_TextAppearance_AppCompat_Large = 0x7f0700e6;
    public static int Base_TextAppearance_AppCompat_Large_Inverse = 0x7f0700e7;
    public static int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 0x7f0700aa;
    public static int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 0x7f0700ab;
    public static int Base_TextAppearance_AppCompat_Medium = 0x7f0700e8;
    public static int Base_TextAppearance_AppCompat_Medium_Inverse = 0x7f0700e9;
    public static int Base_TextAppearance_AppCompat_Menu = 0x7f0700e1;
    public static int Base_TextAppearance_AppCompat_SearchResult = 0x7f0700ac;
    public static int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 0x7f0700ae;
    public static int Base_TextAppearance_AppCompat_SearchResult_Title = 0x7f0700ad;
    public static int Base_TextAppearance_AppCompat_Small = 0x7f0700ea;
    public static int Base_TextAppearance_AppCompat_Small_Inverse = 0x7f0700eb;
    public static int Base_TextAppearance_AppCompat_Subhead = 0x7f0700dc;
    public static int Base_TextAppearance_AppCompat_Subhead_Inverse = 0x7f0700dd;
    public static int Base_TextAppearance_AppCompat_Title = 0x7f0700da;
    public static int Base_TextAppearance_AppCompat_Title_Inverse = 0x7f0700db;
    public static int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 0x7f070093;
    public static int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 0x7f070095;
    public static int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 0x7f070097;
    public static int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7f070094;
    public static int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 0x7f070096;
    public static int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 0x7f070092;
    public static int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 0x7f070091;
    public static int Base_TextAppearance_AppCompat_Widget_Button = 0x7f0700e3;
    public static int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 0x7f0700e4;
    public static int Base_TextAppearance_AppCompat_Widget_DropDownItem = 0x7f0700a0;
    public static int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 0x7f0700a8;
    public static int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 0x7f0700a9;
    public static int Base_TextAppearance_AppCompat_Widget_Switch = 0x7f0700c0;
    public static int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 0x7f0700c9;
    public static int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 0x7f0700a1;
    public static int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 0x7f0700b6;
    public static int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 0x7f0700b5;
    /**
     * Theme IDs such as this are the kind of argument Context.setTheme(int) and the
     * ContextThemeWrapper constructor take. An Activity needs setTheme before it inflates its
     * views. Views already inflated have resolved their attributes and do not re-read them when a
     * different theme ID is set later. Passing a widget or text appearance ID here instead still
     * compiles, since every field is a plain int, but yields a theme missing the attributes views
     * look for.
     */
    public static int Base_Theme_AppCompat = 0x7f070110;
    public static int Base_Theme_AppCompat_CompactMenu = 0x7f070113;
    public static int Base_Theme_AppCompat_Dialog = 0x7f070116;
    public static int Base_Theme_AppCompat_Dialog_Alert = 0x7f070118;
    public static int Base_Theme_AppCompat_Dialog_FixedSize = 0x7f07011c;
    public static int Base_Theme_AppCompat_Dialog_MinWidth = 0x7f07011a;
    public static int Base_Theme_AppCompat_DialogWhenLarge = 0x7f07011e;
    public static int Base_Theme_AppCompat_Light = 0x7f070111;
    public static int Base_Theme_AppCompat_Light_DarkActionBar = 0x7f070112;
    public static int Base_Theme_AppCompat_Light_Dialog = 0x7f070117;
    public static int Base_Theme_AppCompat_Light_Dialog_Alert = 0x7f070119;
    public static int Base_Theme_AppCompat_Light_Dialog_FixedSize = 0x7f07011d;
    public static int Base_Theme_AppCompat_Light_Dialog_MinWidth = 0x7f07011b;
    public static int Base_Theme_AppCompat_Light_DialogWhenLarge = 0x7f07011f;
    public static int Base_ThemeOverlay_AppCompat = 0x7f070121;
    public static int Base_ThemeOverlay_AppCompat_ActionBar = 0x7f070126;
    public static int Base_ThemeOverlay_AppCompat_Dark = 0x7f070125;
    public static int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 0x7f070127;
    public static int Base_ThemeOverlay_AppCompat_Light = 0x7f070124;
    /**
     * Any ID in this class is looked up against the device's current configuration each time a
     * style is resolved. So one field can produce different attribute values on different devices
     * or after a configuration change. The int held by the field stays the same throughout. Fields
     * whose names differ only by an inserted segment, as here against Base_Theme_AppCompat_Dialog,
     * each have their own ID and are never interchangeable at the ID level.
     */
    public static int Base_V11_Theme_AppCompat_Dialog = 0x7f07012a;
    public static int Base_V11_Theme_AppCompat_Light_Dialog = 0x7f07012b;
    public static int Base_V12_Widget_AppCompat_AutoCompleteTextView = 0x7f0700d3;
    public static int Base_V12_Widget_AppCompat_EditText = 0x7f0700d2;
    public static int Base_V21_Theme_AppCompat = 0x7f07012e;
    public static int Base_V21_Theme_AppCompat_Dialog = 0x7f070130;
    public static int Base_V21_Theme_AppCompat_Light = 0x7f07012f;
    public static int Base_V21_Theme_AppCompat_Light_Dialog = 0x7f070131;
    public static int Base_V22_Theme_AppCompat = 0x7f070132;
    public static int Base_V22_Theme_AppCompat_Light = 0x7f070133;
    public static int Base_V23_Theme_AppCompat = 0x7f070134;
    public static int Base_V23_Theme_AppCompat_Light = 0x7f070135;
    public static int Base_V7_Theme_AppCompat = 0x7f07010e;
    public static int Base_V7_Theme_AppCompat_Dialog = 0x7f070114;
    public static int Base_V7_Theme_AppCompat_Light = 0x7f07010f;
    public static int Base_V7_Theme_AppCompat_Light_Dialog = 0x7f070115;
    public static int Base_V7_Widget_AppCompat_AutoCompleteTextView = 0x7f0700b0;
    public static int Base_V7_Widget_AppCompat_EditText = 0x7f0700ba;
    public static int Base_Widget_AlertDialogPro_Material_Button = 0x7f070170;
    /**
     * Widget style IDs like these fit the defStyleRes argument of the four-argument View
     * constructor or Context.obtainStyledAttributes(AttributeSet, int[], int, int). That argument
     * is consulted only when the defStyleAttr argument is 0 or names an attribute the theme does
     * not set. Attributes given in layout XML or an explicit style attribute still take priority.
     * For example, passing 0 and Base_Widget_AppCompat_ActionBar fills still-missing attributes
     * from style 0x7f070082.
     */
    public static int Base_Widget_AppCompat_ActionBar = 0x7f070082;
    public static int Base_Widget_AppCompat_ActionBar_Solid = 0x7f070084;
    public static int Base_Widget_AppCompat_ActionBar_TabBar = 0x7f070089;
    public static int Base_Widget_AppCompat_ActionBar_TabText = 0x7f07008d;
    public static int Base_Widget_AppCompat_ActionBar_TabView = 0x7f07008b;
    public static int Base_Widget_AppCompat_ActionButton = 0x7f070086;
    public static int Base_Widget_AppCompat_ActionButton_CloseMode = 0x7f070087;
    public static int Base_Widget_AppCompat_ActionButton_Overflow = 0x7f070088;
    public static int Base_Widget_AppCompat_ActionMode = 0x7f070090;
    public static int Base_Widget_AppCompat_ActivityChooserView = 0x7f0700b1;
    public static int Base_Widget_AppCompat_AutoCompleteTextView = 0x7f0700af;
    public static int Base_Widget_AppCompat_Button = 0x7f0700c2;
    public static int Base_Widget_AppCompat_Button_Borderless = 0x7f0700c5;
    public static int Base_Widget_AppCompat_Button_Borderless_Colored = 0x7f0700c6;
    public static int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 0x7f0700c7;
    public static int Base_Widget_AppCompat_Button_Colored = 0x7f0700c4;
    public static int Base_Widget_AppCompat_Button_Small = 0x7f0700c3;
    public static int Base_Widget_AppCompat_ButtonBar = 0x7f0700cd;
    public static int Base_Widget_AppCompat_ButtonBar_AlertDialog = 0x7f0700ce;
    public static int Base_Widget_AppCompat_CompoundButton_CheckBox = 0x7f0700bd;
    public static int Base_Widget_AppCompat_CompoundButton_RadioButton = 0x7f0700be;
    public static int Base_Widget_AppCompat_CompoundButton_Switch = 0x7f0700bf;
    public static int Base_Widget_AppCompat_DrawerArrowToggle = 0x7f0700bc;
    public static int Base_Widget_AppCompat_DrawerArrowToggle_Common = 0x7f0700bb;
    public static int Base_Widget_AppCompat_DropDownItem_Spinner = 0x7f07009d;
    public static int Base_Widget_AppCompat_EditText = 0x7f0700b9;
    public static int Base_Widget_AppCompat_Light_ActionBar = 0x7f070083;
    public static int Base_Widget_AppCompat_Light_ActionBar_Solid = 0x7f070085;
    public static int Base_Widget_AppCompat_Light_ActionBar_TabBar = 0x7f07008a;
    public static int Base_Widget_AppCompat_Light_ActionBar_TabText = 0x7f07008e;
    public static int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 0x7f07008f;
    public static int Base_Widget_AppCompat_Light_ActionBar_TabView = 0x7f07008c;
    public static int Base_Widget_AppCompat_Light_PopupMenu = 0x7f0700a7;
    public static int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 0x7f0700a5;
    public static int Base_Widget_AppCompat_ListPopupWindow = 0x7f0700a3;
    public static int Base_Widget_AppCompat_ListView = 0x7f07009e;
    public static int Base_Widget_AppCompat_ListView_DropDown = 0x7f07009f;
    public static int Base_Widget_AppCompat_ListView_Menu = 0x7f0700a2;
    public static int Base_Widget_AppCompat_PopupMenu = 0x7f0700a6;
    public static int Base_Widget_AppCompat_PopupMenu_Overflow = 0x7f0700a4;
    public static int Base_Widget_AppCompat_PopupWindow = 0x7f0700b2;
    public static int Base_Widget_AppCompat_ProgressBar = 0x7f070099;
    public static int Base_Widget_AppCompat_ProgressBar_Horizontal = 0x7f070098;
    public static int Base_Widget_AppCompat_RatingBar = 0x7f0700c1;
    public static int Base_Widget_AppCompat_SearchView = 0x7f0700b7;
    public static int Base_Widget_AppCompat_SearchView_ActionBar = 0x7f0700b8;
    public static int Base_Widget_AppCompat_Spinner = 0x7f07009b;
    public static int Base_Widget_AppCompat_Spinner_Underlined = 0x7f07009c;
    public static int Base_Widget_AppCompat_TextView_SpinnerItem = 0x7f0700c8;
    public static int Base_Widget_AppCompat_Toolbar = 0x7f0700b3;
    public static int Base_Widget_AppCompat_Toolbar_Button_Navigation = 0x7f0700b4;
    public static int Base_Widget_Design_TabLayout = 0x7f07013a;
    /**
     * Fields without a shared prefix draw their IDs from the same 0x7f07 range as the prefixed
     * ones. FragmentCard (0x7f070165), BlackFragmentCard (0x7f070166) and WhiteFragmentCard
     * (0x7f070167) are consecutive in value even though their names sit far apart in this list. No
     * value range marks one family of names off from another, so the name prefix is the only
     * grouping there is.
     */
    public static int BlackFragmentCard = 0x7f070166;
    public static int CardView = 0x7f070005;
    public static int CardView_Dark = 0x7f070007;
    public static int CardView_Light = 0x7f070006;
    public static int DrTariff = 0x7f07015d;
    public static int DrTariffActionBar = 0x7f07015f;
    public static int DrTariffActionBarTheme = 0x7f07015e;
    public static int DrTariffTabLayout = 0x7f07015a;
    public static int DrTariffTabTextAppearance = 0x7f07015b;
    public static int DrTariff_Banner_Form_Beeline_Button = 0x7f070150;
    public static int DrTariff_Banner_Form_Blue_Button = 0x7f070153;
    public static int DrTariff_Banner_Form_Button = 0x7f070151;
    public static int DrTariff_Banner_Form_Button_Mts = 0x7f070152;
    /**
     * These three EditText styles hold nearby values in a different order from their names.
     * PhoneNumber is 0x7f070148, Number is 0x7f070149 and Password is 0x7f07014a, while the list
     * runs Number, Password, PhoneNumber. Code that maps an input kind to a style should switch on
     * named fields rather than compute one ID from another.
     */
    public static int DrTariff_Number_EditText = 0x7f070149;
    public static int DrTariff_Password_EditText = 0x7f07014a;
    public static int DrTariff_PhoneNumber_EditText = 0x7f070148;
    public static int DrTariff_Roaming_SeekBar = 0x7f070155;
    public static int DrTariff_SeekBar = 0x7f070154;
    public static int DrTariff_Settings_Hint = 0x7f070158;
    public static int FlatButton = 0x7f070164;
    public static int FragmentCard = 0x7f070165;
    public static int GraphicSettingsDateButton = 0x7f07016e;
    public static int GraphicSettingsSpinner = 0x7f07016d;
    public static int GraphicSettingsText = 0x7f07016f;
    public static int HomeInfoCard = 0x7f070162;
    public static int HomeInfoFab = 0x7f070163;
    public static int MainAccentFab = 0x7f070169;
    public static int MainInfoBlock = 0x7f07016b;
    public static int MaterialBottomButton = 0x7f070161;
    public static int MaterialButton = 0x7f070160;
    public static int MaterialUnderlinedSpinner = 0x7f07016c;
    /**
     * NPWidget and its three NumberPicker variants hold 0x7f07014b through 0x7f07014e. Whether one
     * inherits attributes from another is set in the style definitions, not in these numbers. The
     * numbers only label each style, so adjacent values imply no parent-child link.
     */
    public static int NPWidget = 0x7f07014b;
    public static int NPWidget_Holo_Light_NumberPicker = 0x7f07014e;
    public static int NPWidget_Holo_NumberPicker = 0x7f07014d;
    public static int NPWidget_NumberPicker = 0x7f07014c;
    public static int OptimizerCostsImage = 0x7f070147;
    public static int OptimizerCostsText = 0x7f070145;
    public static int Platform_AppCompat = 0x7f07010c;
    public static int Platform_AppCompat_Light = 0x7f07010d;
    public static int Platform_ThemeOverlay_AppCompat = 0x7f070120;
    public static int Platform_ThemeOverlay_AppCompat_Dark = 0x7f070122;
    public static int Platform_ThemeOverlay_AppCompat_Light = 0x7f070123;
    public static int Platform_V11_AppCompat = 0x7f070128;
    public static int Platform_V11_AppCompat_Light = 0x7f070129;
    public static int Platform_V14_AppCompat = 0x7f07012c;
    public static int Platform_V14_AppCompat_Light = 0x7f07012d;
    public static int Platform_Widget_AppCompat_Spinner = 0x7f07009a;
    public static int PremiumText = 0x7f07015c;
    public static int RoamingHeaderText = 0x7f070156;
    public static int RoamingLegendText = 0x7f070157;
    public static int RoamingOptimizerCostsText = 0x7f070146;
    /**
     * The thirteen RtlOverlay fields hold the contiguous run 0x7f0700ec to 0x7f0700f8, with each
     * value in that run used exactly once. Their list order scatters them across it.
     * Search_DropDown_Icon1 and Icon2 are 0x7f0700ef and 0x7f0700f0, while the SearchView_MagIcon
     * field at the end of the group has the lowest value, 0x7f0700ec.
     */
    public static int RtlOverlay_DialogWindowTitle_AppCompat = 0x7f0700f8;
    public static int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 0x7f0700f2;
    public static int RtlOverlay_Widget_AppCompat_ActionButton_Overflow = 0x7f0700f3;
    public static int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 0x7f0700f7;
    public static int RtlOverlay_Widget_AppCompat_PopupMenuItem = 0x7f0700f4;
    public static int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 0x7f0700f5;
    public static int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 0x7f0700f6;
    public static int RtlOverlay_Widget_AppCompat_Search_DropDown = 0x7f0700ed;
    public static int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 0x7f0700ef;
    public static int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 0x7f0700f0;
    public static int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 0x7f0700ee;
    public static int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 0x7f0700f1;
    public static int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 0x7f0700ec;
    public static int ShareInfoBlock = 0x7f07016a;
    public static int StandardAccentFab = 0x7f070168;
    /**
     * Fields named TextAppearance are the kind of ID TextView.setTextAppearance takes. That call
     * reads the style's text attributes and applies them to the one view at the time of the call.
     * Views styled earlier keep what they were given, so a field assigned a new value later does
     * not change them.
     */
    public static int TextAppearance_AppCompat = 0x7f070051;
    public static int TextAppearance_AppCompat_Body1 = 0x7f07005c;
    public static int TextAppearance_AppCompat_Body2 = 0x7f07005b;
    public static int TextAppearance_AppCompat_Button = 0x7f070066;
    public static int TextAppearance_AppCompat_Caption = 0x7f07005d;
    public static int TextAppearance_AppCompat_Display1 = 0x7f070055;
    public static int TextAppearance_AppCompat_Display2 = 0x7f070054;
    public static int TextAppearance_AppCompat_Display3 = 0x7f070053;
    public static int TextAppearance_AppCompat_Display4 = 0x7f070052;
    public static int TextAppearance_AppCompat_Headline = 0x7f070056;
    public static int TextAppearance_AppCompat_Inverse = 0x7f07005f;
    public static int TextAppearance_AppCompat_Large = 0x7f070060;
    public static int TextAppearance_AppCompat_Large_Inverse = 0x7f070061;
    public static int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 0x7f07006f;
    public static int TextAppearance_AppCompat_Light_SearchResult_Title = 0x7f07006e;
    public static int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 0x7f070033;
    public static int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 0x7f070034;
    public static int TextAppearance_AppCompat_Medium = 0x7f070062;
    public static int TextAppearance_AppCompat_Medium_Inverse = 0x7f070063;
    public static int TextAppearance_AppCompat_Menu = 0x7f07005e;
    public static int TextAppearance_AppCompat_SearchResult_Subtitle = 0x7f070036;
    public static int TextAppearance_AppCompat_SearchResult_Title = 0x7f070035;
    public static int TextAppearance_AppCompat_Small = 0x7f070064;
    public static int TextAppearance_AppCompat_Small_Inverse = 0x7f070065;
    public static int TextAppearance_AppCompat_Subhead = 0x7f070059;
    public static int TextAppearance_AppCompat_Subhead_Inverse = 0x7f07005a;
    public static int TextAppearance_AppCompat_Title = 0x7f070057;
    public static int TextAppearance_AppCompat_Title_Inverse = 0x7f070058;
    public static int TextAppearance_AppCompat_Widget_ActionBar_Menu = 0x7f07001d;
    public static int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 0x7f07000d;
    public static int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 0x7f07000f;
    public static int TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7f07000c;
    public static int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 0x7f07000e;
    public static int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 0x7f070020;
    public static int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 0x7f070072;
    public static int TextAppearance_AppCompat_Widget_ActionMode_Title = 0x7f07001f;
    public static int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 0x7f070071;
    public static int TextAppearance_AppCompat_Widget_Button = 0x7f070067;
    public static int TextAppearance_AppCompat_Widget_Button_Inverse = 0x7f070068;
    public static int TextAppearance_AppCompat_Widget_DropDownItem = 0x7f070021;
    public static int TextAppearance_AppCompat_Widget_PopupMenu_Large = 0x7f070031;
    public static int TextAppearance_AppCompat_Widget_PopupMenu_Small = 0x7f070032;
    public static int TextAppearance_AppCompat_Widget_Switch = 0x7f070069;
    public static int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 0x7f07006a;
    public static int TextAppearance_Design_CollapsingToolbar_Expanded = 0x7f070144;
    public static int TextAppearance_Design_Error = 0x7f07013e;
    public static int TextAppearance_Design_Hint = 0x7f07013d;
    public static int TextAppearance_Design_Snackbar_Message = 0x7f07013f;
    public static int TextAppearance_Design_Tab = 0x7f07013b;
    /**
     * The five StatusBar_EventContent fields hold the contiguous run 0x7f07007d to 0x7f070081. In
     * list order their values are 0x7d, 0x80, 0x7f, 0x81 and 0x7e in the low byte, so here too
     * name order and value order differ.
     */
    public static int TextAppearance_StatusBar_EventContent = 0x7f07007d;
    public static int TextAppearance_StatusBar_EventContent_Info = 0x7f070080;
    public static int TextAppearance_StatusBar_EventContent_Line2 = 0x7f07007f;
    public static int TextAppearance_StatusBar_EventContent_Time = 0x7f070081;
    public static int TextAppearance_StatusBar_EventContent_Title = 0x7f07007e;
    public static int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 0x7f070029;
    public static int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 0x7f07004e;
    public static int TextAppearance_Widget_AppCompat_Toolbar_Title = 0x7f07004d;
    public static int Theme_AppCompat = 0x7f0700f9;
    public static int Theme_AppCompat_CompactMenu = 0x7f070106;
    public static int Theme_AppCompat_Dialog = 0x7f070100;
    public static int Theme_AppCompat_Dialog_Alert = 0x7f070102;
    public static int Theme_AppCompat_Dialog_MinWidth = 0x7f070104;
    public static int Theme_AppCompat_DialogWhenLarge = 0x7f0700fe;
    public static int Theme_AppCompat_Light = 0x7f0700fa;
    public static int Theme_AppCompat_Light_DarkActionBar = 0x7f0700fb;
    public static int Theme_AppCompat_Light_Dialog = 0x7f070101;
    public static int Theme_AppCompat_Light_Dialog_Alert = 0x7f070103;
    public static int Theme_AppCompat_Light_Dialog_MinWidth = 0x7f070105;
    public static int Theme_AppCompat_Light_DialogWhenLarge = 0x7f0700ff;
    public static int Theme_AppCompat_Light_NoActionBar = 0x7f0700fd;
    public static int Theme_AppCompat_NoActionBar = 0x7f0700fc;
    /**
     * This field holds 0x7f070000, the lowest value in the class, and its low 16 bits are all
     * zero. The whole value is still 2131165184, not zero, so a check such as id != 0 treats it as
     * a real ID. In Android resource APIs only the ID 0 means no resource.
     */
    public static int Theme_IAPTheme = 0x7f070000;
    public static int ThemeOverlay_AppCompat = 0x7f070107;
    public static int ThemeOverlay_AppCompat_ActionBar = 0x7f07010a;
    public static int ThemeOverlay_AppCompat_Dark = 0x7f070109;
    public static int ThemeOverlay_AppCompat_Dark_ActionBar = 0x7f07010b;
    public static int ThemeOverlay_AppCompat_Light = 0x7f070108;
    public static int ThemeOverlay_DrTariff_ActionBar = 0x7f070159;
    /**
     * The four Wallet fields, Theme_IAPTheme and the three CardView fields together hold
     * 0x7f070000 through 0x7f070007, the eight lowest values here. Within the Wallet group the
     * order is again mixed. DetailsTextAppearance is 0x7f070001, DetailsHeaderTextAppearance
     * 0x7f070002, ButtonTextAppearance 0x7f070003 and Style 0x7f070004.
     */
    public static int WalletFragmentDefaultButtonTextAppearance = 0x7f070003;
    public static int WalletFragmentDefaultDetailsHeaderTextAppearance = 0x7f070002;
    public static int WalletFragmentDefaultDetailsTextAppearance = 0x7f070001;
    public static int WalletFragmentDefaultStyle = 0x7f070004;
    public static int WhiteFragmentCard = 0x7f070167;
    /**
     * Fields with and without the Base_ prefix are distinct IDs, not aliases.
     * Widget_AppCompat_ActionBar is 0x7f070008, while Base_Widget_AppCompat_ActionBar is
     * 0x7f070082. Passing one where the other is expected resolves a different style, and nothing
     * at the int level warns of the swap.
     */
    public static int Widget_AppCompat_ActionBar = 0x7f070008;
    public static int Widget_AppCompat_ActionBar_Solid = 0x7f07000a;
    public static int Widget_AppCompat_ActionBar_TabBar = 0x7f070015;
    public static int Widget_AppCompat_ActionBar_TabText = 0x7f070019;
    public static int Widget_AppCompat_ActionBar_TabView = 0x7f070017;
    public static int Widget_AppCompat_ActionButton = 0x7f070012;
    public static int Widget_AppCompat_ActionButton_CloseMode = 0x7f070013;
    public static int Widget_AppCompat_ActionButton_Overflow = 0x7f070014;
    public static int Widget_AppCompat_ActionMode = 0x7f07001e;
    public static int Widget_AppCompat_ActivityChooserView = 0x7f070038;
    public static int Widget_AppCompat_AutoCompleteTextView = 0x7f070037;
    public static int Widget_AppCompat_Button = 0x7f070040;
    public static int Widget_AppCompat_Button_Borderless = 0x7f070042;
    public static int Widget_AppCompat_Button_Borderless_Colored = 0x7f070043;
    public static int Widget_AppCompat_Button_ButtonBar_AlertDialog = 0x7f070044;
    public static int Widget_AppCompat_Button_Colored = 0x7f070045;
    public static int Widget_AppCompat_Button_Small = 0x7f070041;
    public static int Widget_AppCompat_ButtonBar = 0x7f070046;
    public static int Widget_AppCompat_ButtonBar_AlertDialog = 0x7f070047;
    public static int Widget_AppCompat_CompoundButton_CheckBox = 0x7f07003d;
    public static int Widget_AppCompat_CompoundButton_RadioButton = 0x7f07003e;
    public static int Widget_AppCompat_CompoundButton_Switch = 0x7f07003c;
    public static int Widget_AppCompat_DrawerArrowToggle = 0x7f07001a;
    public static int Widget_AppCompat_DropDownItem_Spinner = 0x7f070026;
    public static int Widget_AppCompat_EditText = 0x7f07003b;
    public static int Widget_AppCompat_Light_ActionBar = 0x7f070009;
    public static int Widget_AppCompat_Light_ActionBar_Solid = 0x7f07000b;
    public static int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 0x7f07006b;
    public static int Widget_AppCompat_Light_ActionBar_TabBar = 0x7f070016;
    public static int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 0x7f07006c;
    public static int Widget_AppCompat_Light_ActionBar_TabText = 0x7f07001b;
    public static int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 0x7f07001c;
    public static int Widget_AppCompat_Light_ActionBar_TabView = 0x7f070018;
    public static int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 0x7f07006d;
    public static int Widget_AppCompat_Light_ActionButton = 0x7f070075;
    public static int Widget_AppCompat_Light_ActionButton_CloseMode = 0x7f070077;
    public static int Widget_AppCompat_Light_ActionButton_Overflow = 0x7f070076;
    public static int Widget_AppCompat_Light_ActionMode_Inverse = 0x7f070070;
    public static int Widget_AppCompat_Light_ActivityChooserView = 0x7f07007c;
    public static int Widget_AppCompat_Light_AutoCompleteTextView = 0x7f07007b;
    public static int Widget_AppCompat_Light_DropDownItem_Spinner = 0x7f070073;
    public static int Widget_AppCompat_Light_ListPopupWindow = 0x7f07007a;
    public static int Widget_AppCompat_Light_ListView_DropDown = 0x7f070079;
    public static int Widget_AppCompat_Light_PopupMenu = 0x7f07002e;
    public static int Widget_AppCompat_Light_PopupMenu_Overflow = 0x7f07002c;
    public static int Widget_AppCompat_Light_SearchView = 0x7f070074;
    public static int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 0x7f070078;
    public static int Widget_AppCompat_ListPopupWindow = 0x7f07002a;
    public static int Widget_AppCompat_ListView = 0x7f070027;
    public static int Widget_AppCompat_ListView_DropDown = 0x7f070028;
    public static int Widget_AppCompat_ListView_Menu = 0x7f07002f;
    public static int Widget_AppCompat_PopupMenu = 0x7f07002d;
    public static int Widget_AppCompat_PopupMenu_Overflow = 0x7f07002b;
    public static int Widget_AppCompat_PopupWindow = 0x7f070030;
    public static int Widget_AppCompat_ProgressBar = 0x7f070011;
    public static int Widget_AppCompat_ProgressBar_Horizontal = 0x7f070010;
    public static int Widget_AppCompat_RatingBar = 0x7f07003f;
    public static int Widget_AppCompat_SearchView = 0x7f070039;
    public static int Widget_AppCompat_SearchView_ActionBar = 0x7f07003a;
    public static int Widget_AppCompat_Spinner = 0x7f070022;
    public static int Widget_AppCompat_Spinner_DropDown = 0x7f070024;
    public static int Widget_AppCompat_Spinner_DropDown_ActionBar = 0x7f070025;
    public static int Widget_AppCompat_Spinner_Underlined = 0x7f070023;
    public static int Widget_AppCompat_TextView_SpinnerItem = 0x7f070048;
    public static int Widget_AppCompat_Toolbar = 0x7f07004b;
    public static int Widget_AppCompat_Toolbar_Button_Navigation = 0x7f07004c;
    /**
     * The list ends here, but the highest value in the class is
     * Base_Widget_AlertDialogPro_Material_Button at 0x7f070170, not the last field. There are 369
     * fields, and the span 0x7f070000 to 0x7f070170 holds exactly 369 values, so the count of
     * fields and the width of the range match.
     */
    public static int Widget_Design_AppBarLayout = 0x7f070142;
    public static int Widget_Design_CollapsingToolbar = 0x7f070141;
    public static int Widget_Design_CoordinatorLayout = 0x7f070143;
    public static int Widget_Design_FloatingActionButton = 0x7f070136;
    public static int Widget_Design_NavigationView = 0x7f070138;
    public static int Widget_Design_ScrimInsetsFrameLayout = 0x7f070137;
    public static int Widget_Design_Snackbar = 0x7f070140;
    public static int Widget_Design_TabLayout = 0x7f070139;
    public static int Widget_Design_TextInputLayout = 0x7f07013c;
}
