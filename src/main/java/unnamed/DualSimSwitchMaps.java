/*
 * Holds two static lookup tables for switch statements. One maps SimIdentifierMode ordinals to
 * case numbers 1 to 3, and the other maps TelephonyWrapper.DualSimType ordinals to 1 to 12. Both
 * are filled once in the static initializer, and the second array is created there just before its
 * entries are written. Each entry has its own try, so a constant missing at run time throws
 * NoSuchFieldError, which is caught and leaves that slot 0; a switch then matches no listed case.
 * Case numbers follow the order written here, not the enums' ordinal order.
 */
package unnamed;

import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;

public class DualSimSwitchMaps {
	/**
	 * Case numbers differ from ordinals: None is ordinal 0 but maps to 3, SimId (ordinal 1) maps
	 * to 1, and SimSerial (ordinal 2) maps to 2.
	 */
	public static final int[] $SwitchMap$unnamed$SimIdentifierMode = new int[SimIdentifierMode.values().length];
	public static final int[] $SwitchMap$ru$velvevo$dr$tariff$dualsim_telephony$TelephonyWrapper$DualSimType;

	static {
		try {
			$SwitchMap$unnamed$SimIdentifierMode[SimIdentifierMode.SimId.ordinal()] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError1) {
		}

		try {
			$SwitchMap$unnamed$SimIdentifierMode[SimIdentifierMode.SimSerial.ordinal()] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError2) {
		}

		try {
			$SwitchMap$unnamed$SimIdentifierMode[SimIdentifierMode.None.ordinal()] = 3;
		} catch (NoSuchFieldError localNoSuchFieldError3) {
		}

		// The final field gets its array here in the static block, and this has to happen before
		// any of the writes below.
		$SwitchMap$ru$velvevo$dr$tariff$dualsim_telephony$TelephonyWrapper$DualSimType = new int[TelephonyWrapper.DualSimType
				.values().length];

		try {
			// Gemini 1, DsSamsung 2, DsDsMultiSim 3, DsDsPlugin 4, MSim 5, MSim2 6, MSimHybrid 7,
			// Htc 8, DualSim 9, MultiSim 10, Lollipop 11, LollipopSamsung 12. Any constant not
			// named here stays 0.
			$SwitchMap$ru$velvevo$dr$tariff$dualsim_telephony$TelephonyWrapper$DualSimType[TelephonyWrapper.DualSimType.Gemini
					.ordinal()] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError4) {
		}

		try {
			$SwitchMap$ru$velvevo$dr$tariff$dualsim_telephony$TelephonyWrapper$DualSimType[TelephonyWrapper.DualSimType.DsSamsung
					.ordinal()] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError5) {
		}

		try {
			$SwitchMap$ru$velvevo$dr$tariff$dualsim_telephony$TelephonyWrapper$DualSimType[TelephonyWrapper.DualSimType.DsDsMultiSim
					.ordinal()] = 3;
		} catch (NoSuchFieldError localNoSuchFieldError6) {
		}

		try {
			$SwitchMap$ru$velvevo$dr$tariff$dualsim_telephony$TelephonyWrapper$DualSimType[TelephonyWrapper.DualSimType.DsDsPlugin
					.ordinal()] = 4;
		} catch (NoSuchFieldError localNoSuchFieldError7) {
		}

		try {
			$SwitchMap$ru$velvevo$dr$tariff$dualsim_telephony$TelephonyWrapper$DualSimType[TelephonyWrapper.DualSimType.MSim
					.ordinal()] = 5;
		} catch (NoSuchFieldError localNoSuchFieldError8) {
		}

		try {
			$SwitchMap$ru$velvevo$dr$tariff$dualsim_telephony$TelephonyWrapper$DualSimType[TelephonyWrapper.DualSimType.MSim2
					.ordinal()] = 6;
		} catch (NoSuchFieldError localNoSuchFieldError9) {
		}

		try {
			$SwitchMap$ru$velvevo$dr$tariff$dualsim_telephony$TelephonyWrapper$DualSimType[TelephonyWrapper.DualSimType.MSimHybrid
					.ordinal()] = 7;
		} catch (NoSuchFieldError localNoSuchFieldError10) {
		}

		try {
			$SwitchMap$ru$velvevo$dr$tariff$dualsim_telephony$TelephonyWrapper$DualSimType[TelephonyWrapper.DualSimType.Htc
					.ordinal()] = 8;
		} catch (NoSuchFieldError localNoSuchFieldError11) {
		}

		try {
			$SwitchMap$ru$velvevo$dr$tariff$dualsim_telephony$TelephonyWrapper$DualSimType[TelephonyWrapper.DualSimType.DualSim
					.ordinal()] = 9;
		} catch (NoSuchFieldError localNoSuchFieldError12) {
		}

		try {
			$SwitchMap$ru$velvevo$dr$tariff$dualsim_telephony$TelephonyWrapper$DualSimType[TelephonyWrapper.DualSimType.MultiSim
					.ordinal()] = 10;
		} catch (NoSuchFieldError localNoSuchFieldError13) {
		}

		try {
			$SwitchMap$ru$velvevo$dr$tariff$dualsim_telephony$TelephonyWrapper$DualSimType[TelephonyWrapper.DualSimType.Lollipop
					.ordinal()] = 11;
		} catch (NoSuchFieldError localNoSuchFieldError14) {
		}

		try {
			$SwitchMap$ru$velvevo$dr$tariff$dualsim_telephony$TelephonyWrapper$DualSimType[TelephonyWrapper.DualSimType.LollipopSamsung
					.ordinal()] = 12;
		} catch (NoSuchFieldError localNoSuchFieldError15) {
		}
	}
}
