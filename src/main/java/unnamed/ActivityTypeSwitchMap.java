/*
 * Builds a static table from ActivityType ordinals to the switch case numbers Call 1, Sms 2, Web 3
 * and Other 4. Balance gets no number here, so its slot stays 0. A NoSuchFieldError for a missing
 * constant is swallowed by its try block and also leaves a 0.
 */
package unnamed;

import ru.velvevo.dr.tariff.graphic.ActivityType;

public class ActivityTypeSwitchMap {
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
	}
}
