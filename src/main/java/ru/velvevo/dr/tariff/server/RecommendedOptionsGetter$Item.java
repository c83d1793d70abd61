/*
 * Serializable record of one recommended option, so a list of them can be restored from the
 * preference cache. Name and USSD code are fixed at construction, while category, texts and the
 * fee and install amounts are filled in later and may stay null.
 */
package ru.velvevo.dr.tariff.server;

import java.io.Serializable;

public class RecommendedOptionsGetter$Item implements Serializable {
        public final String name;
        public final String ussd;
        public RecommendedOptionsGetter$Category category;
        public String feeText;
        public String installText;
        public String info;
        public String instructions;
        public Double fee;
        public Double install;

        public RecommendedOptionsGetter$Item(String name, String ussd) {
            this.name = name;
            this.ussd = ussd;
        }
    }
