/*
 * Holds three ordinal-to-case tables, for GraphicDataType, AsyncTask.Status and GetterGraphicType.
 * Each table gives its three listed constants the numbers 1 to 3 in the order they are filled. A
 * switch on one of these enums can look up table[constant.ordinal()] and branch on that number,
 * and unlisted ordinals read 0. The class also serves as the extra parameter type of two
 * GraphicDataCacheKey constructors.
 */
package unnamed;

import android.os.AsyncTask;

import ru.velvevo.dr.tariff.graphic.GetterGraphicType;
import ru.velvevo.dr.tariff.graphic.GraphicDataType;

public class GraphicSwitchMaps {
	/**
	 * Sized from the enum's values(), so any ordinal of the runtime enum is in range.
	 */
	static final int[] $SwitchMap$ru$velvevo$dr$tariff$graphic$GraphicDataType = new int[GraphicDataType.values().length];
	public static final int[] $SwitchMap$android$os$AsyncTask$Status;
	public static final int[] $SwitchMap$ru$velvevo$dr$tariff$graphic$GetterGraphicType;

	static {
		// A NoSuchFieldError from an unresolvable constant is swallowed for that entry alone. That
		// slot stays 0 while the remaining entries and tables are still filled.
		try {
			$SwitchMap$ru$velvevo$dr$tariff$graphic$GraphicDataType[GraphicDataType.InputOutput.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$ru$velvevo$dr$tariff$graphic$GraphicDataType[GraphicDataType.Input.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$ru$velvevo$dr$tariff$graphic$GraphicDataType[GraphicDataType.Output.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$android$os$AsyncTask$Status = new int[AsyncTask.Status.values().length];
		try {
			$SwitchMap$android$os$AsyncTask$Status[AsyncTask.Status.PENDING.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$android$os$AsyncTask$Status[AsyncTask.Status.RUNNING.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$android$os$AsyncTask$Status[AsyncTask.Status.FINISHED.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$ru$velvevo$dr$tariff$graphic$GetterGraphicType = new int[GetterGraphicType.values().length];
		try {
			$SwitchMap$ru$velvevo$dr$tariff$graphic$GetterGraphicType[GetterGraphicType.GT_Calls.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$ru$velvevo$dr$tariff$graphic$GetterGraphicType[GetterGraphicType.GT_Sms.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$ru$velvevo$dr$tariff$graphic$GetterGraphicType[GetterGraphicType.GT_Internet.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
	}
}
