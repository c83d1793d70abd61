/*
 * Builds a static table from each ActivityType ordinal to a switch case number: Call 1, Sms 2, Web
 * 3, Other 4, Balance 5. Each assignment has its own try block, so a constant that is missing at
 * run time throws NoSuchFieldError, which is caught and leaves that slot at 0.
 */
package unnamed;

import ru.velvevo.dr.tariff.graphic.ActivityType;

public class ActivityTypeBalanceSwitchMap {
	/**
	 * The array is sized from values(), so every ordinal has a slot, and any constant not assigned
	 * below keeps 0.
	 */
	public static final int[] $SwitchMap$ru$velvevo$dr$tariff$graphic$ActivityType = new int[ActivityType
			.values().length];

	static {
		try {
			$SwitchMap$ru$velvevo$dr$tariff$graphic$ActivityType[ActivityType.Call
					.ordinal()] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError1) {
		}

		try {
			$SwitchMap$ru$velvevo$dr$tariff$graphic$ActivityType[ActivityType.Sms
					.ordinal()] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError2) {
		}

		try {
			$SwitchMap$ru$velvevo$dr$tariff$graphic$ActivityType[ActivityType.Web
					.ordinal()] = 3;
		} catch (NoSuchFieldError localNoSuchFieldError3) {
		}

		try {
			$SwitchMap$ru$velvevo$dr$tariff$graphic$ActivityType[ActivityType.Other
					.ordinal()] = 4;
		} catch (NoSuchFieldError localNoSuchFieldError4) {
		}

		try {
			$SwitchMap$ru$velvevo$dr$tariff$graphic$ActivityType[ActivityType.Balance
					.ordinal()] = 5;
		} catch (NoSuchFieldError localNoSuchFieldError5) {
		}
	}
}
