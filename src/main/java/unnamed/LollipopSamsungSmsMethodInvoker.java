package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import ru.velvevo.dr.tariff.dualsim_telephony.LollipopSamsungTelephonySmsManager;

/**
 * Wraps a reflected method with one numeric parameter that is either long or int, as useLongArgs
 * says.
 */
public class LollipopSamsungSmsMethodInvoker
{
    final LollipopSamsungTelephonySmsManager manager;
    public Method method;
    public boolean useLongArgs;

    public LollipopSamsungSmsMethodInvoker(LollipopSamsungTelephonySmsManager paramLollipopSamsungTelephonySmsManager, Method paramMethod, boolean paramBoolean)
    {
        manager = paramLollipopSamsungTelephonySmsManager;
        method = paramMethod;
        useLongArgs = paramBoolean;
    }

    public Object invoke(Object paramObject, int paramInt)
            throws IllegalAccessException, InvocationTargetException
    {
        // invoke widens an Integer to a long parameter but rejects a Long for an int one, so the
        // flag must match.
        return useLongArgs
                ? method.invoke(paramObject, new Object[] { Long.valueOf(paramInt) })
                : method.invoke(paramObject, new Object[] { Integer.valueOf(paramInt) });
    }

    public Object invoke(Object paramObject, long paramLong)
            throws IllegalAccessException, InvocationTargetException
    {
        // The int cast keeps the low 32 bits: 2^32 + 5 becomes 5.
        return useLongArgs
                ? method.invoke(paramObject, new Object[] { Long.valueOf(paramLong) })
                : method.invoke(paramObject, new Object[] { Integer.valueOf((int)paramLong) });
    }
}
