/*
 * Maps the server strings "calls", "sms" and "inet" to one of three option categories.
 */
package ru.velvevo.dr.tariff.server;

public enum RecommendedOptionsGetter$Category {
        Calls,
        Sms,
        Internet;
        public static RecommendedOptionsGetter$Category getCategory(String str) {
            if (str.contentEquals("calls")) {
                return Calls;
            }
            if (str.contentEquals("sms")) {
                return Sms;
            }
            if (str.contentEquals("inet")) {
                return Internet;
            }
            // Any other string, including a different letter case such as "Calls", yields null, so
            // callers must handle a missing category. A null argument throws.
            return null;
        }
    }
