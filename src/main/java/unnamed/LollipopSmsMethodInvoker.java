package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import ru.velvevo.dr.tariff.dualsim_telephony.LollipopTelephonySmsManager;

/**
 * Calls a reflected one-argument method, boxing the number as Long or Integer according to
 * useLongArgs.
 */
public class LollipopSmsMethodInvoker
{
    final LollipopTelephonySmsManager manager;
    public Method method;
    public boolean useLongArgs;

    public LollipopSmsMethodInvoker(LollipopTelephonySmsManager paramLollipopTelephonySmsManager, Method paramMethod, boolean paramBoolean)
    {
        manager = paramLollipopTelephonySmsManager;
        method = paramMethod;
        useLongArgs = paramBoolean;
    }

    public Object invoke(Object paramObject, int paramInt)
            throws IllegalAccessException, InvocationTargetException
    {
        // The box must fit the parameter: a Long passed to an int parameter is rejected by invoke.
        return useLongArgs
                ? method.invoke(paramObject, new Object[] { Long.valueOf(paramInt) })
                : method.invoke(paramObject, new Object[] { Integer.valueOf(paramInt) });
    }

    public Object invoke(Object paramObject, long paramLong)
            throws IllegalAccessException, InvocationTargetException
    {
        // Values beyond the int range wrap when cast, e.g. 2^32 + 5 becomes 5.
        return useLongArgs
                ? method.invoke(paramObject, new Object[] { Long.valueOf(paramLong) })
                : method.invoke(paramObject, new Object[] { Integer.valueOf((int)paramLong) });
    }
}
