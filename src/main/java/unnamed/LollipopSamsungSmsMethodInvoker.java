/*
 * Pairs a reflected Method with a flag that says whether its single argument is a long or an int.
 * Callers can pass either width and the value is boxed to match. Both invoke overloads choose the
 * boxing from useLongArgs alone.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import ru.velvevo.dr.tariff.dualsim_telephony.LollipopSamsungTelephonySmsManager;

public class LollipopSamsungSmsMethodInvoker
{
    final LollipopSamsungTelephonySmsManager manager;
    /**
     * These fields are public and not final, so the method or the argument width can be changed
     * after construction.
     */
    public Method method;
    public boolean useLongArgs;

    public LollipopSamsungSmsMethodInvoker(LollipopSamsungTelephonySmsManager manager, Method method, boolean useLongArgs)
    {
        this.manager = manager;
        this.method = method;
        this.useLongArgs = useLongArgs;
    }

    public Object invoke(Object target, int value)
            throws IllegalAccessException, InvocationTargetException
    {
        // An int widens to Long with no loss, so this overload never changes the value.
        return useLongArgs
                ? method.invoke(target, new Object[] { Long.valueOf(value) })
                : method.invoke(target, new Object[] { Integer.valueOf(value) });
    }

    public Object invoke(Object target, long value)
            throws IllegalAccessException, InvocationTargetException
    {
        // The cast to int keeps only the low 32 bits, so 4294967297L arrives as Integer 1.
        return useLongArgs
                ? method.invoke(target, new Object[] { Long.valueOf(value) })
                : method.invoke(target, new Object[] { Integer.valueOf((int)value) });
    }
}
