package com.google.android.vending.licensing;

/**
 * Maps raw resource names to IDs under type byte 0x06, with indices 0x00 to 0x0d in name order.
 * Resources.openRawResource takes such an ID and returns that resource's bytes as an InputStream.
 */
public final class R$raw {
    public static int beeline = 0x7f060000;
    public static int catalog_data = 0x7f060001;
    public static int cert = 0x7f060002;
    public static int drtariff_bks = 0x7f060003;
    public static int drtariff_https_bks = 0x7f060004;

    public static int gtm_analytics = 0x7f060005;
    public static int megafon = 0x7f060006;
    public static int mts = 0x7f060007;
    public static int regions = 0x7f060008;
    public static int regions_international = 0x7f060009;
    public static int rostelecom = 0x7f06000a;
    public static int support_data = 0x7f06000b;
    public static int tele2 = 0x7f06000c;
    public static int yota = 0x7f06000d;
}
