/*
 * Builds four lookup tables that turn enum ordinals into small consecutive case numbers for
 * switches over PersonalCabinetResultCode, BannerPlace, SyncContent and OldProtocolSyncContent.
 * Each array is sized by its enum's values() count, so every ordinal is a valid index, and a
 * constant not listed keeps the default 0, which matches no listed case. Each assignment sits in
 * its own try, so a NoSuchFieldError for one constant leaves the remaining entries in place. The
 * static block runs once, when the class is first used, and fills the tables in declaration order.
 */
package unnamed;

import ru.velvevo.dr.tariff.fragment.banners.BannerPlace;
import ru.velvevo.dr.tariff.server.OldProtocolSyncContent;
import ru.velvevo.dr.tariff.server.PersonalCabinetResultCode;
import ru.velvevo.dr.tariff.server.SyncContent;

public class EnumSwitchMaps {
    /**
     * This is the only table created in its declaration. The other three are created inside the
     * static block just before their entries are filled.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$server$PersonalCabinetResultCode = new int[PersonalCabinetResultCode.values().length];
    /**
     * Left unassigned here and set once in the static block, which final requires on every path.
     */
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$fragment$banners$BannerPlace;
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$server$SyncContent;
    public static final int[] $SwitchMap$ru$velvevo$dr$tariff$server$OldProtocolSyncContent;

    static {
        try {
            // Result codes get the numbers 1 to 5, from ErrorNoConnection to ErrorWrongPassword,
            // and any code not named here stays 0.
            $SwitchMap$ru$velvevo$dr$tariff$server$PersonalCabinetResultCode[PersonalCabinetResultCode.ErrorNoConnection.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$server$PersonalCabinetResultCode[PersonalCabinetResultCode.ErrorNoPassword.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$server$PersonalCabinetResultCode[PersonalCabinetResultCode.ErrorNoNumberPass.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$server$PersonalCabinetResultCode[PersonalCabinetResultCode.ErrorNoNumber.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$server$PersonalCabinetResultCode[PersonalCabinetResultCode.ErrorWrongPassword.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        // Only Home (1) and Optimizer (2) get cases. BannerPlace.Tariff, which the roaming task
        // loads, stays 0 in this table.
        $SwitchMap$ru$velvevo$dr$tariff$fragment$banners$BannerPlace = new int[BannerPlace.values().length];
        try {
            $SwitchMap$ru$velvevo$dr$tariff$fragment$banners$BannerPlace[BannerPlace.Home.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$fragment$banners$BannerPlace[BannerPlace.Optimizer.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // SyncContent cases run 1 to 7, from BlackList to BlackListLk. The numbers follow the
        // order listed here, not the enum's own ordinals, so Contacts is 2 whatever its ordinal
        // is.
        $SwitchMap$ru$velvevo$dr$tariff$server$SyncContent = new int[SyncContent.values().length];
        try {
            $SwitchMap$ru$velvevo$dr$tariff$server$SyncContent[SyncContent.BlackList.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$server$SyncContent[SyncContent.Contacts.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$server$SyncContent[SyncContent.CallsLk.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$server$SyncContent[SyncContent.SmsLk.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$server$SyncContent[SyncContent.InternetLk.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$server$SyncContent[SyncContent.OtherLk.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$server$SyncContent[SyncContent.BlackListLk.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        // OldProtocolSyncContent gets ten cases, Calls 1 through ApplicationInternet 10. Each Old
        // variant is numbered right after its plain counterpart: Gprs 6, OldGprs 7, Wifi 8,
        // OldWifi 9.
        $SwitchMap$ru$velvevo$dr$tariff$server$OldProtocolSyncContent = new int[OldProtocolSyncContent.values().length];
        try {
            $SwitchMap$ru$velvevo$dr$tariff$server$OldProtocolSyncContent[OldProtocolSyncContent.Calls.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$server$OldProtocolSyncContent[OldProtocolSyncContent.Sms.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$server$OldProtocolSyncContent[OldProtocolSyncContent.Events.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$server$OldProtocolSyncContent[OldProtocolSyncContent.Balance.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$server$OldProtocolSyncContent[OldProtocolSyncContent.ApplicationList.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$server$OldProtocolSyncContent[OldProtocolSyncContent.Gprs.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$server$OldProtocolSyncContent[OldProtocolSyncContent.OldGprs.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$server$OldProtocolSyncContent[OldProtocolSyncContent.Wifi.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$server$OldProtocolSyncContent[OldProtocolSyncContent.OldWifi.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$ru$velvevo$dr$tariff$server$OldProtocolSyncContent[OldProtocolSyncContent.ApplicationInternet.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
    }
}
