/*
 * Lists the data kinds for the old sync protocol, each with its pack name; OPTIMIZER_DATA is the
 * subset of calls, SMS, GPRS and Wi-Fi.
 */
package ru.velvevo.dr.tariff.server;

public enum OldProtocolSyncContent {

    Calls("callpack"), Sms("smspack"), Gprs("gprspack"),
    Balance("balancepack"), Wifi("wifipack"), Events("eventpack"),
    ApplicationInternet("app_inet"), ApplicationList("applist"), OldGprs(
            "gprspack_old"), OldWifi("wifipack_old");

    public final String packName;

    public static final OldProtocolSyncContent[] OPTIMIZER_DATA = {

        Calls, Sms, Gprs, Wifi
    };

    OldProtocolSyncContent(String packName) {

        this.packName = packName;
    }
}
