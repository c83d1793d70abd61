/*
 * The 1x1 packets widget: Widget_Packets_General with its own action, delete event, widget type,
 * layout and value 1.
 */
package ru.velvevo.dr.tariff;

import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetType;

/**
 * the standard widget showing packets
 */
public class Widget_Packets_1x1 extends Widget_Packets_General
{
	public Widget_Packets_1x1()
	{
		super("ActionPacketsUpdateStandardWidget",
			"pack_standard_widget_delete",
			WidgetType.WT_PACK_1x1,
			R.layout.widget_packs_1x1,
			1);
	}
}
