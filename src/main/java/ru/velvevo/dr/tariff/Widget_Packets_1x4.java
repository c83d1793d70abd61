/*
 * The 1x4 packets widget: Widget_Packets_General configured with its own action, delete event,
 * widget type, layout and value 3.
 */
package ru.velvevo.dr.tariff;

import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetType;

/**
 * extended version of the standard widget
 */
public class Widget_Packets_1x4 extends Widget_Packets_General
{		
	public Widget_Packets_1x4()
	{
		super("ActionPacketsUpdateExtendedBigWidget",
				"pack_extended_big_widget_delete",
				WidgetType.WT_PACK_1x4,
				R.layout.widget_packs_1x4,
				3);
	};
}
