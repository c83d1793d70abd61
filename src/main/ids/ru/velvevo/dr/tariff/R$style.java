/*
 * Holds integer IDs for style resources, one public static final int per style name, for Android
 * code that looks a style up by number, for instance when it applies a theme or a text appearance.
 * The class has no methods and no instance state, and callers only read its fields, so there is no
 * call order to keep. Every value starts with the same upper half, 0x7f07, and only the low 16
 * bits tell entries apart. They range from 0x0000 for Theme_IAPTheme up to 0x0170 for
 * Base_Widget_AlertDialogPro_Material_Button. Fields are ordered by name, not by value, so
 * neighbouring lines seldom hold neighbouring numbers.
 */
package ru.velvevo.dr.tariff;

/**
 * The class is final and has only static constant fields, so nothing here is meant to be
 * subclassed or to carry state. Each field is a constant expression, so Java copies its value into
 * every class that reads it when that class is built. Editing a number here changes nothing in
 * classes already built against the old value until they are rebuilt. Because they are constants,
 * the fields can also serve as case labels in a switch over a style ID.
 */
public final class R$style {
	/**
	 * As a worked number, 0x7f070049 is 127 × 16777216 + 7 × 65536 + 73 = 2131165257. The top
	 * byte, 0x7f, is below 0x80, so every value in this class is a positive int and none equals 0
	 * or -1.
	 */
	public static final int AlertDialog_AppCompat=0x7f070049;
	public static final int AlertDialog_AppCompat_Light=0x7f07004a;
	public static final int Animation_AppCompat_Dialog=0x7f07004f;
	public static final int Animation_AppCompat_DropDownUp=0x7f070050;
	/**
	 * Its name places it apart from the DrTariff_Banner_Form_* fields further down. Its value,
	 * 0x7f07014f, sits directly below theirs, which run from 0x7f070150 to 0x7f070153. Finding a
	 * field by its value therefore means searching the whole list, not the nearby lines.
	 */
	public static final int BannerFormButtonGeneral=0x7f07014f;
	/**
	 * A Base_ field and the field whose name lacks that prefix are two separate IDs.
	 * Base_AlertDialog_AppCompat is 0x7f0700d0, while AlertDialog_AppCompat above is 0x7f070049,
	 * so passing one where the other was used selects a different style, although the names read
	 * alike.
	 */
	public static final int Base_AlertDialog_AppCompat=0x7f0700d0;
	public static final int Base_AlertDialog_AppCompat_Light=0x7f0700d1;
	public static final int Base_Animation_AppCompat_Dialog=0x7f0700cc;
	public static final int Base_Animation_AppCompat_DropDownUp=0x7f0700cf;
	public static final int Base_DialogWindowTitleBackground_AppCompat=0x7f0700ca;
	public static final int Base_DialogWindowTitle_AppCompat=0x7f0700cb;
	public static final int Base_TextAppearance_AppCompat=0x7f0700d4;
	/**
	 * Here value order runs against name order: Body1 is 0x7f0700df and Body2 is 0x7f0700de, one
	 * lower. Stepping from Body1's ID by adding 1 reaches 0x7f0700e0, which is Caption, not Body2.
	 */
	public static final int Base_TextAppearance_AppCompat_Body1=0x7f0700df;
	public static final int Base_TextAppearance_AppCompat_Body2=0x7f0700de;
	public static final int Base_TextAppearance_AppCompat_Button=0x7f0700e2;
	public static final int Base_TextAppearance_AppCompat_Caption=0x7f0700e0;
	/**
	 * Display1 through Display4 count down from 0x7f0700d8 to 0x7f0700d5, so a larger digit in the
	 * name gets a smaller value. The TextAppearance_AppCompat Display fields further on show the
	 * same reversal, at 0x7f070055 down to 0x7f070052.
	 */
	public static final int Base_TextAppearance_AppCompat_Display1=0x7f0700d8;
	public static final int Base_TextAppearance_AppCompat_Display2=0x7f0700d7;
	public static final int Base_TextAppearance_AppCompat_Display3=0x7f0700d6;
	public static final int Base_TextAppearance_AppCompat_Display4=0x7f0700d5;
	public static final int Base_TextAppearance_AppCompat_Headline=0x7f0700d9;
	public static final int Base_TextAppearance_AppCompat_Inverse=0x7f0700e5;
	public static final int Base_TextAppearance_AppCompat_Large=0x7f0700e6;
	public static final int Base_TextAppearance_AppCompat_Large_Inverse=0x7f0700e7;
	/**
	 * These Light PopupMenu entries, 0x7f0700aa and 0x7f0700ab, sit two above the plain PopupMenu
	 * pair at 0x7f0700a8 and 0x7f0700a9 further down. The Light pair is listed first only because
	 * its name sorts earlier.
	 */
	public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large=0x7f0700aa;
	public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small=0x7f0700ab;
	public static final int Base_TextAppearance_AppCompat_Medium=0x7f0700e8;
	public static final int Base_TextAppearance_AppCompat_Medium_Inverse=0x7f0700e9;
	public static final int Base_TextAppearance_AppCompat_Menu=0x7f0700e1;
	public static final int Base_TextAppearance_AppCompat_SearchResult=0x7f0700ac;
	public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle=0x7f0700ae;
	public static final int Base_TextAppearance_AppCompat_SearchResult_Title=0x7f0700ad;
	public static final int Base_TextAppearance_AppCompat_Small=0x7f0700ea;
	public static final int Base_TextAppearance_AppCompat_Small_Inverse=0x7f0700eb;
	public static final int Base_TextAppearance_AppCompat_Subhead=0x7f0700dc;
	public static final int Base_TextAppearance_AppCompat_Subhead_Inverse=0x7f0700dd;
	public static final int Base_TextAppearance_AppCompat_Title=0x7f0700da;
	public static final int Base_TextAppearance_AppCompat_Title_Inverse=0x7f0700db;
	public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu=0x7f070093;
	public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle=0x7f070095;
	public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse=0x7f070097;
	public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title=0x7f070094;
	public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse=0x7f070096;
	public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle=0x7f070092;
	public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title=0x7f070091;
	public static final int Base_TextAppearance_AppCompat_Widget_Button=0x7f0700e3;
	public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse=0x7f0700e4;
	public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem=0x7f0700a0;
	public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large=0x7f0700a8;
	public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small=0x7f0700a9;
	public static final int Base_TextAppearance_AppCompat_Widget_Switch=0x7f0700c0;
	public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem=0x7f0700c9;
	public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item=0x7f0700a1;
	public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle=0x7f0700b6;
	public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title=0x7f0700b5;
	/**
	 * ThemeOverlay and Theme fields form separate blocks of values. Base_ThemeOverlay_AppCompat is
	 * 0x7f070121, while Base_Theme_AppCompat, listed a few lines later, is 0x7f070110, so sorting
	 * by name puts the higher value first.
	 */
	public static final int Base_ThemeOverlay_AppCompat=0x7f070121;
	public static final int Base_ThemeOverlay_AppCompat_ActionBar=0x7f070126;
	public static final int Base_ThemeOverlay_AppCompat_Dark=0x7f070125;
	public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar=0x7f070127;
	public static final int Base_ThemeOverlay_AppCompat_Light=0x7f070124;
	public static final int Base_Theme_AppCompat=0x7f070110;
	public static final int Base_Theme_AppCompat_CompactMenu=0x7f070113;
	public static final int Base_Theme_AppCompat_Dialog=0x7f070116;
	public static final int Base_Theme_AppCompat_DialogWhenLarge=0x7f07011e;
	public static final int Base_Theme_AppCompat_Dialog_Alert=0x7f070118;
	public static final int Base_Theme_AppCompat_Dialog_FixedSize=0x7f07011c;
	public static final int Base_Theme_AppCompat_Dialog_MinWidth=0x7f07011a;
	public static final int Base_Theme_AppCompat_Light=0x7f070111;
	public static final int Base_Theme_AppCompat_Light_DarkActionBar=0x7f070112;
	public static final int Base_Theme_AppCompat_Light_Dialog=0x7f070117;
	public static final int Base_Theme_AppCompat_Light_DialogWhenLarge=0x7f07011f;
	public static final int Base_Theme_AppCompat_Light_Dialog_Alert=0x7f070119;
	public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize=0x7f07011d;
	public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth=0x7f07011b;
	/**
	 * Names carrying a V followed by digits are IDs of their own. For example,
	 * Base_V7_Theme_AppCompat is 0x7f07010e and Base_V21_Theme_AppCompat is 0x7f07012e, 0x20
	 * apart, and neither equals Base_Theme_AppCompat at 0x7f070110.
	 */
	public static final int Base_V11_Theme_AppCompat_Dialog=0x7f07012a;
	public static final int Base_V11_Theme_AppCompat_Light_Dialog=0x7f07012b;
	public static final int Base_V12_Widget_AppCompat_AutoCompleteTextView=0x7f0700d3;
	public static final int Base_V12_Widget_AppCompat_EditText=0x7f0700d2;
	public static final int Base_V21_Theme_AppCompat=0x7f07012e;
	public static final int Base_V21_Theme_AppCompat_Dialog=0x7f070130;
	public static final int Base_V21_Theme_AppCompat_Light=0x7f07012f;
	public static final int Base_V21_Theme_AppCompat_Light_Dialog=0x7f070131;
	public static final int Base_V22_Theme_AppCompat=0x7f070132;
	public static final int Base_V22_Theme_AppCompat_Light=0x7f070133;
	public static final int Base_V23_Theme_AppCompat=0x7f070134;
	public static final int Base_V23_Theme_AppCompat_Light=0x7f070135;
	public static final int Base_V7_Theme_AppCompat=0x7f07010e;
	public static final int Base_V7_Theme_AppCompat_Dialog=0x7f070114;
	public static final int Base_V7_Theme_AppCompat_Light=0x7f07010f;
	public static final int Base_V7_Theme_AppCompat_Light_Dialog=0x7f070115;
	public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView=0x7f0700b0;
	public static final int Base_V7_Widget_AppCompat_EditText=0x7f0700ba;
	/**
	 * This field holds the largest value in the class, 0x7f070170, which is 368 above the
	 * smallest, Theme_IAPTheme at 0x7f070000.
	 */
	public static final int Base_Widget_AlertDialogPro_Material_Button=0x7f070170;
	public static final int Base_Widget_AppCompat_ActionBar=0x7f070082;
	public static final int Base_Widget_AppCompat_ActionBar_Solid=0x7f070084;
	public static final int Base_Widget_AppCompat_ActionBar_TabBar=0x7f070089;
	public static final int Base_Widget_AppCompat_ActionBar_TabText=0x7f07008d;
	public static final int Base_Widget_AppCompat_ActionBar_TabView=0x7f07008b;
	public static final int Base_Widget_AppCompat_ActionButton=0x7f070086;
	public static final int Base_Widget_AppCompat_ActionButton_CloseMode=0x7f070087;
	public static final int Base_Widget_AppCompat_ActionButton_Overflow=0x7f070088;
	public static final int Base_Widget_AppCompat_ActionMode=0x7f070090;
	public static final int Base_Widget_AppCompat_ActivityChooserView=0x7f0700b1;
	public static final int Base_Widget_AppCompat_AutoCompleteTextView=0x7f0700af;
	public static final int Base_Widget_AppCompat_Button=0x7f0700c2;
	public static final int Base_Widget_AppCompat_ButtonBar=0x7f0700cd;
	public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog=0x7f0700ce;
	public static final int Base_Widget_AppCompat_Button_Borderless=0x7f0700c5;
	public static final int Base_Widget_AppCompat_Button_Borderless_Colored=0x7f0700c6;
	public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog=0x7f0700c7;
	public static final int Base_Widget_AppCompat_Button_Colored=0x7f0700c4;
	public static final int Base_Widget_AppCompat_Button_Small=0x7f0700c3;
	public static final int Base_Widget_AppCompat_CompoundButton_CheckBox=0x7f0700bd;
	public static final int Base_Widget_AppCompat_CompoundButton_RadioButton=0x7f0700be;
	public static final int Base_Widget_AppCompat_CompoundButton_Switch=0x7f0700bf;
	public static final int Base_Widget_AppCompat_DrawerArrowToggle=0x7f0700bc;
	public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common=0x7f0700bb;
	public static final int Base_Widget_AppCompat_DropDownItem_Spinner=0x7f07009d;
	public static final int Base_Widget_AppCompat_EditText=0x7f0700b9;
	public static final int Base_Widget_AppCompat_Light_ActionBar=0x7f070083;
	public static final int Base_Widget_AppCompat_Light_ActionBar_Solid=0x7f070085;
	public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar=0x7f07008a;
	public static final int Base_Widget_AppCompat_Light_ActionBar_TabText=0x7f07008e;
	public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse=0x7f07008f;
	public static final int Base_Widget_AppCompat_Light_ActionBar_TabView=0x7f07008c;
	public static final int Base_Widget_AppCompat_Light_PopupMenu=0x7f0700a7;
	public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow=0x7f0700a5;
	public static final int Base_Widget_AppCompat_ListPopupWindow=0x7f0700a3;
	public static final int Base_Widget_AppCompat_ListView=0x7f07009e;
	public static final int Base_Widget_AppCompat_ListView_DropDown=0x7f07009f;
	public static final int Base_Widget_AppCompat_ListView_Menu=0x7f0700a2;
	public static final int Base_Widget_AppCompat_PopupMenu=0x7f0700a6;
	public static final int Base_Widget_AppCompat_PopupMenu_Overflow=0x7f0700a4;
	public static final int Base_Widget_AppCompat_PopupWindow=0x7f0700b2;
	public static final int Base_Widget_AppCompat_ProgressBar=0x7f070099;
	public static final int Base_Widget_AppCompat_ProgressBar_Horizontal=0x7f070098;
	public static final int Base_Widget_AppCompat_RatingBar=0x7f0700c1;
	public static final int Base_Widget_AppCompat_SearchView=0x7f0700b7;
	public static final int Base_Widget_AppCompat_SearchView_ActionBar=0x7f0700b8;
	public static final int Base_Widget_AppCompat_Spinner=0x7f07009b;
	public static final int Base_Widget_AppCompat_Spinner_Underlined=0x7f07009c;
	public static final int Base_Widget_AppCompat_TextView_SpinnerItem=0x7f0700c8;
	public static final int Base_Widget_AppCompat_Toolbar=0x7f0700b3;
	public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation=0x7f0700b4;
	public static final int Base_Widget_Design_TabLayout=0x7f07013a;
	/**
	 * BlackFragmentCard, FragmentCard and WhiteFragmentCard hold 0x7f070166, 0x7f070165 and
	 * 0x7f070167. These are three consecutive values, yet they stand on separate lines of the list
	 * because it follows names.
	 */
	public static final int BlackFragmentCard=0x7f070166;
	/**
	 * CardView, CardView_Light and CardView_Dark are 0x7f070005, 0x7f070006 and 0x7f070007. The
	 * Light entry lies between the other two in value, although Dark is listed before Light.
	 */
	public static final int CardView=0x7f070005;
	public static final int CardView_Dark=0x7f070007;
	public static final int CardView_Light=0x7f070006;
	/**
	 * Four DrTariff fields together with PremiumText take 0x7f07015a to 0x7f07015f. TabLayout is
	 * 0x15a, TabTextAppearance 0x15b, PremiumText 0x15c, DrTariff 0x15d, ActionBarTheme 0x15e and
	 * ActionBar 0x15f. ThemeOverlay_DrTariff_ActionBar sits just below them at 0x7f070159.
	 */
	public static final int DrTariff=0x7f07015d;
	public static final int DrTariffActionBar=0x7f07015f;
	public static final int DrTariffActionBarTheme=0x7f07015e;
	public static final int DrTariffTabLayout=0x7f07015a;
	public static final int DrTariffTabTextAppearance=0x7f07015b;
	/**
	 * The banner button styles run General 0x14f, Beeline 0x150, Button 0x151, Mts 0x152 and Blue
	 * 0x153. This value order matches neither their order by name nor their position in the list.
	 */
	public static final int DrTariff_Banner_Form_Beeline_Button=0x7f070150;
	public static final int DrTariff_Banner_Form_Blue_Button=0x7f070153;
	public static final int DrTariff_Banner_Form_Button=0x7f070151;
	public static final int DrTariff_Banner_Form_Button_Mts=0x7f070152;
	/**
	 * The three EditText styles run PhoneNumber 0x7f070148, Number 0x7f070149 and Password
	 * 0x7f07014a, so PhoneNumber has the lowest value although it is listed last.
	 */
	public static final int DrTariff_Number_EditText=0x7f070149;
	public static final int DrTariff_Password_EditText=0x7f07014a;
	public static final int DrTariff_PhoneNumber_EditText=0x7f070148;
	/**
	 * Roaming_SeekBar, at 0x7f070155, is one above SeekBar at 0x7f070154. RoamingHeaderText and
	 * RoamingLegendText follow at 0x7f070156 and 0x7f070157, and DrTariff_Settings_Hint at
	 * 0x7f070158.
	 */
	public static final int DrTariff_Roaming_SeekBar=0x7f070155;
	public static final int DrTariff_SeekBar=0x7f070154;
	public static final int DrTariff_Settings_Hint=0x7f070158;
	public static final int FlatButton=0x7f070164;
	public static final int FragmentCard=0x7f070165;
	public static final int GraphicSettingsDateButton=0x7f07016e;
	public static final int GraphicSettingsSpinner=0x7f07016d;
	public static final int GraphicSettingsText=0x7f07016f;
	public static final int HomeInfoCard=0x7f070162;
	public static final int HomeInfoFab=0x7f070163;
	public static final int MainAccentFab=0x7f070169;
	public static final int MainInfoBlock=0x7f07016b;
	public static final int MaterialBottomButton=0x7f070161;
	public static final int MaterialButton=0x7f070160;
	public static final int MaterialUnderlinedSpinner=0x7f07016c;
	/**
	 * NPWidget and its three NumberPicker variants take 0x7f07014b to 0x7f07014e. NPWidget itself
	 * is lowest, then the plain NumberPicker, then Holo, with Holo_Light highest.
	 */
	public static final int NPWidget=0x7f07014b;
	public static final int NPWidget_Holo_Light_NumberPicker=0x7f07014e;
	public static final int NPWidget_Holo_NumberPicker=0x7f07014d;
	public static final int NPWidget_NumberPicker=0x7f07014c;
	/**
	 * OptimizerCostsText, RoamingOptimizerCostsText and OptimizerCostsImage hold the consecutive
	 * values 0x7f070145, 0x7f070146 and 0x7f070147. The middle one is listed further on, among the
	 * names that begin with R.
	 */
	public static final int OptimizerCostsImage=0x7f070147;
	public static final int OptimizerCostsText=0x7f070145;
	/**
	 * Platform_AppCompat and Platform_AppCompat_Light are 0x7f07010c and 0x7f07010d. They sit just
	 * below Base_V7_Theme_AppCompat at 0x7f07010e, although they are listed far from it.
	 */
	public static final int Platform_AppCompat=0x7f07010c;
	public static final int Platform_AppCompat_Light=0x7f07010d;
	public static final int Platform_ThemeOverlay_AppCompat=0x7f070120;
	public static final int Platform_ThemeOverlay_AppCompat_Dark=0x7f070122;
	public static final int Platform_ThemeOverlay_AppCompat_Light=0x7f070123;
	public static final int Platform_V11_AppCompat=0x7f070128;
	public static final int Platform_V11_AppCompat_Light=0x7f070129;
	public static final int Platform_V14_AppCompat=0x7f07012c;
	public static final int Platform_V14_AppCompat_Light=0x7f07012d;
	public static final int Platform_Widget_AppCompat_Spinner=0x7f07009a;
	public static final int PremiumText=0x7f07015c;
	public static final int RoamingHeaderText=0x7f070156;
	public static final int RoamingLegendText=0x7f070157;
	public static final int RoamingOptimizerCostsText=0x7f070146;
	/**
	 * The thirteen RtlOverlay fields fill every value from 0x7f0700ec to 0x7f0700f8.
	 * DialogWindowTitle_AppCompat is listed first but holds the highest of them.
	 */
	public static final int RtlOverlay_DialogWindowTitle_AppCompat=0x7f0700f8;
	public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem=0x7f0700f2;
	public static final int RtlOverlay_Widget_AppCompat_ActionButton_Overflow=0x7f0700f3;
	public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon=0x7f0700f7;
	public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem=0x7f0700f4;
	public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup=0x7f0700f5;
	public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text=0x7f0700f6;
	public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon=0x7f0700ec;
	public static final int RtlOverlay_Widget_AppCompat_Search_DropDown=0x7f0700ed;
	public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1=0x7f0700ef;
	public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2=0x7f0700f0;
	public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query=0x7f0700ee;
	public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text=0x7f0700f1;
	public static final int ShareInfoBlock=0x7f07016a;
	public static final int StandardAccentFab=0x7f070168;
	/**
	 * TextAppearance_AppCompat, at 0x7f070051, is one below Display4 at 0x7f070052, which starts
	 * that block's reversed Display run.
	 */
	public static final int TextAppearance_AppCompat=0x7f070051;
	public static final int TextAppearance_AppCompat_Body1=0x7f07005c;
	public static final int TextAppearance_AppCompat_Body2=0x7f07005b;
	public static final int TextAppearance_AppCompat_Button=0x7f070066;
	public static final int TextAppearance_AppCompat_Caption=0x7f07005d;
	public static final int TextAppearance_AppCompat_Display1=0x7f070055;
	public static final int TextAppearance_AppCompat_Display2=0x7f070054;
	public static final int TextAppearance_AppCompat_Display3=0x7f070053;
	public static final int TextAppearance_AppCompat_Display4=0x7f070052;
	public static final int TextAppearance_AppCompat_Headline=0x7f070056;
	public static final int TextAppearance_AppCompat_Inverse=0x7f07005f;
	public static final int TextAppearance_AppCompat_Large=0x7f070060;
	public static final int TextAppearance_AppCompat_Large_Inverse=0x7f070061;
	public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle=0x7f07006f;
	public static final int TextAppearance_AppCompat_Light_SearchResult_Title=0x7f07006e;
	public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large=0x7f070033;
	public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small=0x7f070034;
	public static final int TextAppearance_AppCompat_Medium=0x7f070062;
	public static final int TextAppearance_AppCompat_Medium_Inverse=0x7f070063;
	public static final int TextAppearance_AppCompat_Menu=0x7f07005e;
	public static final int TextAppearance_AppCompat_SearchResult_Subtitle=0x7f070036;
	public static final int TextAppearance_AppCompat_SearchResult_Title=0x7f070035;
	public static final int TextAppearance_AppCompat_Small=0x7f070064;
	public static final int TextAppearance_AppCompat_Small_Inverse=0x7f070065;
	public static final int TextAppearance_AppCompat_Subhead=0x7f070059;
	public static final int TextAppearance_AppCompat_Subhead_Inverse=0x7f07005a;
	public static final int TextAppearance_AppCompat_Title=0x7f070057;
	public static final int TextAppearance_AppCompat_Title_Inverse=0x7f070058;
	public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu=0x7f07001d;
	public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle=0x7f07000d;
	public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse=0x7f07000f;
	public static final int TextAppearance_AppCompat_Widget_ActionBar_Title=0x7f07000c;
	public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse=0x7f07000e;
	/**
	 * The ActionMode Subtitle and Title fields are 0x7f070020 and 0x7f07001f, but their Inverse
	 * forms are 0x7f070072 and 0x7f070071. The Inverse forms are adjacent to them by name yet far
	 * from them in value.
	 */
	public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle=0x7f070020;
	public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse=0x7f070072;
	public static final int TextAppearance_AppCompat_Widget_ActionMode_Title=0x7f07001f;
	public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse=0x7f070071;
	public static final int TextAppearance_AppCompat_Widget_Button=0x7f070067;
	public static final int TextAppearance_AppCompat_Widget_Button_Inverse=0x7f070068;
	public static final int TextAppearance_AppCompat_Widget_DropDownItem=0x7f070021;
	public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large=0x7f070031;
	public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small=0x7f070032;
	public static final int TextAppearance_AppCompat_Widget_Switch=0x7f070069;
	public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem=0x7f07006a;
	/**
	 * The TextAppearance_Design fields hold Tab 0x13b, Hint 0x13d, Error 0x13e, Snackbar_Message
	 * 0x13f and CollapsingToolbar_Expanded 0x144, all under 0x7f07. The gap at 0x7f07013c belongs
	 * to Widget_Design_TextInputLayout, the last field of the class.
	 */
	public static final int TextAppearance_Design_CollapsingToolbar_Expanded=0x7f070144;
	public static final int TextAppearance_Design_Error=0x7f07013e;
	public static final int TextAppearance_Design_Hint=0x7f07013d;
	public static final int TextAppearance_Design_Snackbar_Message=0x7f07013f;
	public static final int TextAppearance_Design_Tab=0x7f07013b;
	/**
	 * The five StatusBar text appearances take the consecutive values 0x7f07007d to 0x7f070081.
	 * EventContent is lowest, then Title, Line2 and Info, with Time highest.
	 */
	public static final int TextAppearance_StatusBar_EventContent=0x7f07007d;
	public static final int TextAppearance_StatusBar_EventContent_Info=0x7f070080;
	public static final int TextAppearance_StatusBar_EventContent_Line2=0x7f07007f;
	public static final int TextAppearance_StatusBar_EventContent_Time=0x7f070081;
	public static final int TextAppearance_StatusBar_EventContent_Title=0x7f07007e;
	public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item=0x7f070029;
	public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle=0x7f07004e;
	public static final int TextAppearance_Widget_AppCompat_Toolbar_Title=0x7f07004d;
	public static final int ThemeOverlay_AppCompat=0x7f070107;
	public static final int ThemeOverlay_AppCompat_ActionBar=0x7f07010a;
	public static final int ThemeOverlay_AppCompat_Dark=0x7f070109;
	public static final int ThemeOverlay_AppCompat_Dark_ActionBar=0x7f07010b;
	public static final int ThemeOverlay_AppCompat_Light=0x7f070108;
	public static final int ThemeOverlay_DrTariff_ActionBar=0x7f070159;
	/**
	 * Theme_AppCompat, at 0x7f0700f9, opens the Theme_AppCompat block, which ends with CompactMenu
	 * at 0x7f070106. It is distinct from Base_Theme_AppCompat at 0x7f070110.
	 */
	public static final int Theme_AppCompat=0x7f0700f9;
	public static final int Theme_AppCompat_CompactMenu=0x7f070106;
	public static final int Theme_AppCompat_Dialog=0x7f070100;
	public static final int Theme_AppCompat_DialogWhenLarge=0x7f0700fe;
	public static final int Theme_AppCompat_Dialog_Alert=0x7f070102;
	public static final int Theme_AppCompat_Dialog_MinWidth=0x7f070104;
	public static final int Theme_AppCompat_Light=0x7f0700fa;
	public static final int Theme_AppCompat_Light_DarkActionBar=0x7f0700fb;
	public static final int Theme_AppCompat_Light_Dialog=0x7f070101;
	public static final int Theme_AppCompat_Light_DialogWhenLarge=0x7f0700ff;
	public static final int Theme_AppCompat_Light_Dialog_Alert=0x7f070103;
	public static final int Theme_AppCompat_Light_Dialog_MinWidth=0x7f070105;
	public static final int Theme_AppCompat_Light_NoActionBar=0x7f0700fd;
	public static final int Theme_AppCompat_NoActionBar=0x7f0700fc;
	/**
	 * Its value, 0x7f070000, has all low 16 bits zero but is not zero as a whole. It equals
	 * 2131165184, so a test such as id != 0 still treats it as a real ID.
	 */
	public static final int Theme_IAPTheme=0x7f070000;
	/**
	 * The four WalletFragmentDefault fields hold Details 0x7f070001, DetailsHeader 0x7f070002,
	 * Button 0x7f070003 and Style 0x7f070004. This is not the order in which they are listed.
	 */
	public static final int WalletFragmentDefaultButtonTextAppearance=0x7f070003;
	public static final int WalletFragmentDefaultDetailsHeaderTextAppearance=0x7f070002;
	public static final int WalletFragmentDefaultDetailsTextAppearance=0x7f070001;
	public static final int WalletFragmentDefaultStyle=0x7f070004;
	public static final int WhiteFragmentCard=0x7f070167;
	/**
	 * Plain and Light forms interleave in value: ActionBar is 0x7f070008, Light_ActionBar
	 * 0x7f070009, ActionBar_Solid 0x7f07000a and Light_ActionBar_Solid 0x7f07000b.
	 */
	public static final int Widget_AppCompat_ActionBar=0x7f070008;
	public static final int Widget_AppCompat_ActionBar_Solid=0x7f07000a;
	public static final int Widget_AppCompat_ActionBar_TabBar=0x7f070015;
	public static final int Widget_AppCompat_ActionBar_TabText=0x7f070019;
	public static final int Widget_AppCompat_ActionBar_TabView=0x7f070017;
	public static final int Widget_AppCompat_ActionButton=0x7f070012;
	public static final int Widget_AppCompat_ActionButton_CloseMode=0x7f070013;
	public static final int Widget_AppCompat_ActionButton_Overflow=0x7f070014;
	public static final int Widget_AppCompat_ActionMode=0x7f07001e;
	public static final int Widget_AppCompat_ActivityChooserView=0x7f070038;
	public static final int Widget_AppCompat_AutoCompleteTextView=0x7f070037;
	public static final int Widget_AppCompat_Button=0x7f070040;
	public static final int Widget_AppCompat_ButtonBar=0x7f070046;
	public static final int Widget_AppCompat_ButtonBar_AlertDialog=0x7f070047;
	public static final int Widget_AppCompat_Button_Borderless=0x7f070042;
	public static final int Widget_AppCompat_Button_Borderless_Colored=0x7f070043;
	public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog=0x7f070044;
	public static final int Widget_AppCompat_Button_Colored=0x7f070045;
	public static final int Widget_AppCompat_Button_Small=0x7f070041;
	public static final int Widget_AppCompat_CompoundButton_CheckBox=0x7f07003d;
	public static final int Widget_AppCompat_CompoundButton_RadioButton=0x7f07003e;
	public static final int Widget_AppCompat_CompoundButton_Switch=0x7f07003c;
	public static final int Widget_AppCompat_DrawerArrowToggle=0x7f07001a;
	public static final int Widget_AppCompat_DropDownItem_Spinner=0x7f070026;
	public static final int Widget_AppCompat_EditText=0x7f07003b;
	public static final int Widget_AppCompat_Light_ActionBar=0x7f070009;
	public static final int Widget_AppCompat_Light_ActionBar_Solid=0x7f07000b;
	/**
	 * The Light Inverse variants Solid_Inverse, TabBar_Inverse and TabView_Inverse are 0x7f07006b,
	 * 0x7f07006c and 0x7f07006d. Their non-Inverse counterparts are 0x7f07000b, 0x7f070016 and
	 * 0x7f070018.
	 */
	public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse=0x7f07006b;
	public static final int Widget_AppCompat_Light_ActionBar_TabBar=0x7f070016;
	public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse=0x7f07006c;
	public static final int Widget_AppCompat_Light_ActionBar_TabText=0x7f07001b;
	public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse=0x7f07001c;
	public static final int Widget_AppCompat_Light_ActionBar_TabView=0x7f070018;
	public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse=0x7f07006d;
	public static final int Widget_AppCompat_Light_ActionButton=0x7f070075;
	public static final int Widget_AppCompat_Light_ActionButton_CloseMode=0x7f070077;
	public static final int Widget_AppCompat_Light_ActionButton_Overflow=0x7f070076;
	public static final int Widget_AppCompat_Light_ActionMode_Inverse=0x7f070070;
	public static final int Widget_AppCompat_Light_ActivityChooserView=0x7f07007c;
	public static final int Widget_AppCompat_Light_AutoCompleteTextView=0x7f07007b;
	public static final int Widget_AppCompat_Light_DropDownItem_Spinner=0x7f070073;
	public static final int Widget_AppCompat_Light_ListPopupWindow=0x7f07007a;
	public static final int Widget_AppCompat_Light_ListView_DropDown=0x7f070079;
	public static final int Widget_AppCompat_Light_PopupMenu=0x7f07002e;
	public static final int Widget_AppCompat_Light_PopupMenu_Overflow=0x7f07002c;
	public static final int Widget_AppCompat_Light_SearchView=0x7f070074;
	public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar=0x7f070078;
	public static final int Widget_AppCompat_ListPopupWindow=0x7f07002a;
	public static final int Widget_AppCompat_ListView=0x7f070027;
	public static final int Widget_AppCompat_ListView_DropDown=0x7f070028;
	public static final int Widget_AppCompat_ListView_Menu=0x7f07002f;
	public static final int Widget_AppCompat_PopupMenu=0x7f07002d;
	public static final int Widget_AppCompat_PopupMenu_Overflow=0x7f07002b;
	public static final int Widget_AppCompat_PopupWindow=0x7f070030;
	public static final int Widget_AppCompat_ProgressBar=0x7f070011;
	/**
	 * As with the Body1 and Body2 pair, the longer name has the lower number here:
	 * ProgressBar_Horizontal is 0x7f070010, one below ProgressBar at 0x7f070011.
	 */
	public static final int Widget_AppCompat_ProgressBar_Horizontal=0x7f070010;
	public static final int Widget_AppCompat_RatingBar=0x7f07003f;
	public static final int Widget_AppCompat_SearchView=0x7f070039;
	public static final int Widget_AppCompat_SearchView_ActionBar=0x7f07003a;
	public static final int Widget_AppCompat_Spinner=0x7f070022;
	public static final int Widget_AppCompat_Spinner_DropDown=0x7f070024;
	public static final int Widget_AppCompat_Spinner_DropDown_ActionBar=0x7f070025;
	public static final int Widget_AppCompat_Spinner_Underlined=0x7f070023;
	public static final int Widget_AppCompat_TextView_SpinnerItem=0x7f070048;
	public static final int Widget_AppCompat_Toolbar=0x7f07004b;
	public static final int Widget_AppCompat_Toolbar_Button_Navigation=0x7f07004c;
	/**
	 * The Widget_Design fields lie between 0x7f070136 and 0x7f070143. FloatingActionButton is
	 * lowest and CoordinatorLayout highest, and TabLayout, at 0x7f070139, is one below
	 * Base_Widget_Design_TabLayout at 0x7f07013a.
	 */
	public static final int Widget_Design_AppBarLayout=0x7f070142;
	public static final int Widget_Design_CollapsingToolbar=0x7f070141;
	public static final int Widget_Design_CoordinatorLayout=0x7f070143;
	public static final int Widget_Design_FloatingActionButton=0x7f070136;
	public static final int Widget_Design_NavigationView=0x7f070138;
	public static final int Widget_Design_ScrimInsetsFrameLayout=0x7f070137;
	public static final int Widget_Design_Snackbar=0x7f070140;
	public static final int Widget_Design_TabLayout=0x7f070139;
	/**
	 * This last field by name has the value 0x7f07013c, which falls inside the
	 * TextAppearance_Design run rather than at the end of the value range.
	 */
	public static final int Widget_Design_TextInputLayout=0x7f07013c;
}
