/*
 * The 1x2 packets widget: Widget_Packets_General configured with its own action, delete event,
 * widget type, layout and value 2.
 */
package ru.velvevo.dr.tariff;

import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetType;

/**
 * the extended version of the standard widget
 */
public class Widget_Packets_1x2 extends Widget_Packets_General
{		
	public Widget_Packets_1x2()
	{
		super("ActionPacketsUpdateExtendedStandardWidget",
				"pack_extended_standard_widget_delete",
				WidgetType.WT_PACK_1x2,
				R.layout.widget_packs_1x2,
				2);
	};
}
