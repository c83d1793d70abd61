/*
 * Locates public methods whose names may carry one of several suffixes, trying the names in
 * SUFFIXES order so the plain name wins when present. The throwing variants let constructors fail
 * fast on a required method, while the no-throw variant returns null for optional ones.
 */
package ru.velvevo.dr.tariff.dualsim_telephony;

import java.lang.reflect.Method;

public class TelephonySmsManagerApi {
    /**
     * Order matters: the first name that resolves is returned, and the PRIORITY constants are
     * indexes into this array.
     */
    static public final String[] SUFFIXES = {"", "Ds", "Ex", "Ext", "Gemini"};
    static public final int PRIORITY_NO_SUFFIX = 0;
    static public final int PRIORITY_DS = 1;
    static public final int PRIORITY_EX = 2;
    static public final int PRIORITY_EXT = 3;
    static public final int PRIORITY_GEMINI = 4;

    /**
     * Tries the priority suffix first, then all suffixes in order; example: PRIORITY_GEMINI with
     * getDeviceId tries getDeviceIdGemini, then getDeviceId, getDeviceIdDs and so on.
     */
    static public Method getMethodWithSuffixes(Class<?> cls, int priority, String methodName, Class<?> ...paramClass) throws NoSuchMethodException {
        try {
            return cls.getMethod(methodName + SUFFIXES[priority], paramClass);
        } catch (NoSuchMethodException e) {
            // Приоритетный суффикс не подошёл, перебираем все суффиксы по порядку
            for (String suffix : SUFFIXES) {
                try {
                    return cls.getMethod(methodName + suffix, paramClass);
                } catch (NoSuchMethodException e1) {
                    //intentionaly empty
                }
            }
            throw new NoSuchMethodException(methodName);
        }
    }

    static public Method getMethodWithSuffixes(Class<?> cls, String methodName, Class<?> ...paramClass) throws NoSuchMethodException {
        // Перебираем по очереди приоритет.
        for (String suffix : SUFFIXES) {
            try {
                return cls.getMethod(methodName + suffix, paramClass);
            } catch (NoSuchMethodException e1) {
                //intentionaly empty
            }
        }
        throw new NoSuchMethodException(methodName);
    }

    static public Method getMethodWithSuffixesNoThrow(Class<?> cls, String methodName, Class<?> ...paramClass) {
        // Перебираем по очереди приоритет.
        for (String suffix : SUFFIXES) {
            try {
                return cls.getMethod(methodName + suffix, paramClass);
            } catch (NoSuchMethodException e1) {
                //intentionaly empty
            }
        }
        return null;
    }

    /**
     * Narrows a Long with intValue; any other value must be an Integer, else a ClassCastException,
     * and null throws NullPointerException.
     */
    static public int getInt(Object iccId) {
        return iccId instanceof Long ? ((Long) iccId).intValue() : ((Integer) iccId).intValue();
    }
}
