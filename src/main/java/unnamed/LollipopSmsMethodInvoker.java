/*
 * Wraps a reflected Method and a flag for whether its one argument is a long or an int, so that
 * either input width reaches the method boxed as the type it declares. Both invoke overloads make
 * the same choice from useLongArgs.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import ru.velvevo.dr.tariff.dualsim_telephony.LollipopTelephonySmsManager;

public class LollipopSmsMethodInvoker
{
    final LollipopTelephonySmsManager manager;
    /**
     * This field is public and not final, so the Method can be replaced after construction;
     * useLongArgs must then agree with the new method's parameter.
     */
    public Method method;
    public boolean useLongArgs;

    public LollipopSmsMethodInvoker(LollipopTelephonySmsManager manager, Method method, boolean useLongArgs)
    {
        this.manager = manager;
        this.method = method;
        this.useLongArgs = useLongArgs;
    }

    public Object invoke(Object target, int value)
            throws IllegalAccessException, InvocationTargetException
    {
        return useLongArgs
                ? method.invoke(target, new Object[] { Long.valueOf(value) })
                : method.invoke(target, new Object[] { Integer.valueOf(value) });
    }

    public Object invoke(Object target, long value)
            throws IllegalAccessException, InvocationTargetException
    {
        // Narrowing to int wraps values outside its range, so 2147483648L arrives as Integer
        // -2147483648.
        return useLongArgs
                ? method.invoke(target, new Object[] { Long.valueOf(value) })
                : method.invoke(target, new Object[] { Integer.valueOf((int)value) });
    }
}
