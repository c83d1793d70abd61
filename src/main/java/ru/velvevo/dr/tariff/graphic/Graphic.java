/*
 * Integer codes for chart settings: time period, chart type, X grouping, what the Y axis measures
 * with its per-kind variants, and how values are split. Codes from different groups overlap, so an
 * int only has meaning together with the group it was chosen from.
 */
package ru.velvevo.dr.tariff.graphic;

public class Graphic {

    // period
    public static final int PERIOD_DAY          = 0;
    public static final int PERIOD_WEEK         = 1;
    public static final int PERIOD_MONTH        = 2;
    public static final int PERIOD_ALLTIME      = 3;
    public static final int PERIOD_CUSTOM       = 4;

    // type of graphic
    public static final int TYPE_BALANCE_LINE   = 0;
    /**
     * The balance chart types reuse 0 and 1, which TYPE_PIE and TYPE_LINE also use, so these are a
     * separate numbering.
     */
    public static final int TYPE_BALANCE_BAR    = 1;
    public static final int TYPE_PIE            = 0;
    public static final int TYPE_LINE           = 1;
    public static final int TYPE_BAR            = 2;

    // x coord grouping flag
    public static final int X_GROUP_NONE        = -1;
    public static final int X_GROUP_HOUR        = 0;
    public static final int X_GROUP_WEEK        = 1;
    public static final int X_GROUP_MONTH       = 2;
    public static final int X_GROUP_YEAR        = 3;

    // y column variants
    // money
    public static final int ORDINATE_MONEY    = 201;
    // calls
    public static final int ORDINATE_MINUTE     = 202;
    public static final int ORDINATE_CALLS      = 203;
    /**
     * Call variants split minutes from counts: 0 to 2 are outgoing, incoming and all minutes, and
     * 3 to 5 are the same three as counts.
     */
    public static final int Y_CALLS_OUTCOMING_MINUTES   = 0;
    public static final int Y_CALLS_INCOMING_MINUTES    = 1;
    public static final int Y_CALLS_ALL_MINUTES         = 2;
    public static final int Y_CALLS_OUTCOMING_COUNT     = 3;
    public static final int Y_CALLS_INCOMING_COUNT      = 4;
    public static final int Y_CALLS_ALL_COUNT           = 5;
    // sms
    public static final int ORDINATE_SMS        = 204;
    /**
     * SMS and internet variants each number from 0 again, with 2 as the combined total.
     */
    public static final int Y_SMS_OUTCOMING     = 0;
    public static final int Y_SMS_INCOMING      = 1;
    public static final int Y_SMS_ALL           = 2;
    // internet
    public static final int ORDINATE_INTERNET   = 205;
    public static final int Y_INTERNET_GPRS     = 0;
    public static final int Y_INTERNET_WIFI     = 1;
    public static final int Y_INTERNET_TOTAL    = 2;


    // ordinate grouping flag
    public static final int DIVIDE_BY_CONTACTS  = 0;
    public static final int DIVIDE_BY_OPERATORS = 1;
    public static final int DIVIDE_BY_REGIONS   = 2;
}
