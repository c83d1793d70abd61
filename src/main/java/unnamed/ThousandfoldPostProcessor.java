/*
 * Preference processor that multiplies an Integer by 1000 on read (postProcess) and divides it by
 * 1000 on write (reverseProcess). A stored 5 reads as 5000, and writing 5999 stores 5 because
 * integer division truncates.
 */
package unnamed;

import ru.velvevo.dr.tariff.preferences.DrTariffPreferences;

public final class ThousandfoldPostProcessor implements DrTariffPreferences.TValue.PostProcessor
{
    public Integer scaleUp(Integer value)
    {
        // Values above 2147483 overflow int and wrap, and a null value throws NullPointerException
        // on unboxing.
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
