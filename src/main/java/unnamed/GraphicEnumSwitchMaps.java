/*
 * Holds four static tables from enum ordinals to switch case numbers: GraphicType (Operator,
 * Region, Contact map to 1 to 3), GraphicDataType (Input, InputOutput, Output map to 1 to 3),
 * GraphicDataValueType (Value 1, Count 2) and DatabaseInterface.DatabaseObject (Region 1, Operator
 * 2). Only the first array is created where it is declared; the static block creates each of the
 * other three just before filling it. Every assignment sits in its own try, so a missing
 * constant's NoSuchFieldError is swallowed and leaves that slot 0.
 */
package unnamed;

import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.graphic.GraphicDataType;
import ru.velvevo.dr.tariff.graphic.GraphicDataValueType;
import ru.velvevo.dr.tariff.graphic.GraphicType;

public class GraphicEnumSwitchMaps {
	public static final int[] $SwitchMap$ru$velvevo$dr$tariff$graphic$GraphicType = new int[GraphicType.values().length];
	public static final int[] $SwitchMap$ru$velvevo$dr$tariff$graphic$GraphicDataType;
	public static final int[] $SwitchMap$ru$velvevo$dr$tariff$graphic$GraphicDataValueType;
	/**
	 * In this table Region is 1 and Operator is 2, the reverse of GraphicType, where Operator is
	 * 1. Numbers from the two tables cannot be swapped for each other.
	 */
	public static final int[] $SwitchMap$ru$velvevo$dr$tariff$database$DatabaseInterface$DatabaseObject;

	static {
		try {
			$SwitchMap$ru$velvevo$dr$tariff$graphic$GraphicType[GraphicType.Operator.ordinal()] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError1) {
		}

		try {
			$SwitchMap$ru$velvevo$dr$tariff$graphic$GraphicType[GraphicType.Region.ordinal()] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError2) {
		}

		try {
			$SwitchMap$ru$velvevo$dr$tariff$graphic$GraphicType[GraphicType.Contact.ordinal()] = 3;
		} catch (NoSuchFieldError localNoSuchFieldError3) {
		}

		// Each array is sized from its enum's values(), so every ordinal has a slot even when it
		// is not assigned.
		$SwitchMap$ru$velvevo$dr$tariff$graphic$GraphicDataType = new int[GraphicDataType.values().length];

		try {
			$SwitchMap$ru$velvevo$dr$tariff$graphic$GraphicDataType[GraphicDataType.Input.ordinal()] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError4) {
		}

		try {
			$SwitchMap$ru$velvevo$dr$tariff$graphic$GraphicDataType[GraphicDataType.InputOutput.ordinal()] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError5) {
		}

		try {
			$SwitchMap$ru$velvevo$dr$tariff$graphic$GraphicDataType[GraphicDataType.Output.ordinal()] = 3;
		} catch (NoSuchFieldError localNoSuchFieldError6) {
		}

		$SwitchMap$ru$velvevo$dr$tariff$graphic$GraphicDataValueType = new int[GraphicDataValueType.values().length];

		try {
			$SwitchMap$ru$velvevo$dr$tariff$graphic$GraphicDataValueType[GraphicDataValueType.Value.ordinal()] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError7) {
		}

		try {
			$SwitchMap$ru$velvevo$dr$tariff$graphic$GraphicDataValueType[GraphicDataValueType.Count.ordinal()] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError8) {
		}

		$SwitchMap$ru$velvevo$dr$tariff$database$DatabaseInterface$DatabaseObject = new int[DatabaseInterface.DatabaseObject
				.values().length];

		try {
			$SwitchMap$ru$velvevo$dr$tariff$database$DatabaseInterface$DatabaseObject[DatabaseInterface.DatabaseObject.Region
					.ordinal()] = 1;
		} catch (NoSuchFieldError localNoSuchFieldError9) {
		}

		try {
			$SwitchMap$ru$velvevo$dr$tariff$database$DatabaseInterface$DatabaseObject[DatabaseInterface.DatabaseObject.Operator
					.ordinal()] = 2;
		} catch (NoSuchFieldError localNoSuchFieldError10) {
		}
	}
}
