/*
 * Builds a static table from PhoneNumberFormat.Type ordinals to switch case numbers: NonPlus 1,
 * Plus 2, International 3. Each entry has its own try, so a NoSuchFieldError for a missing
 * constant is swallowed and that slot stays 0.
 */
package unnamed;

import ru.velvevo.dr.tariff.database.PhoneNumberFormat;

public class PhoneNumberTypeSwitchMap {
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$database$PhoneNumberFormat$Type = new int[PhoneNumberFormat.Type.values().length];

    static {
        try {
            $SwitchMap$ru$velvevo$dr$tariff$database$PhoneNumberFormat$Type[PhoneNumberFormat.Type.NonPlus.ordinal()] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError1) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$database$PhoneNumberFormat$Type[PhoneNumberFormat.Type.Plus.ordinal()] = 2;
        } catch (NoSuchFieldError localNoSuchFieldError2) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$database$PhoneNumberFormat$Type[PhoneNumberFormat.Type.International.ordinal()] = 3;
        } catch (NoSuchFieldError localNoSuchFieldError3) {
        }
    }
}
