/*
 * Multiplies an Integer preference by 1000 when read through postProcess and divides it by 1000
 * when written through reverseProcess. A written 7500 is stored as 7 and then reads back as 7000.
 */
package unnamed;

import ru.velvevo.dr.tariff.preferences.DrTariffPreferences;

public final class ThousandfoldPostProcessorAlt implements DrTariffPreferences.TValue.PostProcessor
{
    public Integer scaleUp(Integer value)
    {
        // Overflows int for values above 2147483, and a null value throws NullPointerException on
        // unboxing.
        return value * 1000;
    }

    public Integer scaleDown(Integer value)
    {
        return value / 1000;
    }

    @Override
    public Object postProcess(Object value)
    {
        return scaleUp((Integer)value);
    }

    @Override
    public Object reverseProcess(Object value)
    {
        return scaleDown((Integer)value);
    }
}
