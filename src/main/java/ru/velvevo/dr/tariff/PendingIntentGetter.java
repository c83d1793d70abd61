/*
 * Creates PendingIntents whose request code is a SystemIndex category offset plus the caller's
 * code, so categories that use small codes do not collide. The getRequests helpers pick one of
 * four request slots for a zero-based index.
 */
package ru.velvevo.dr.tariff;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class PendingIntentGetter {
    /**
     * Categories are separated only by their offsets, so a code must stay below the gap to the
     * next one: under 500 for Requests1 and under 250 for RequestsExactTime1. For example,
     * Requests1 with code 600 gives 1600, the same as RequestsExactTime1 with code 100.
     */
    public static enum SystemIndex{
        System(0),
        Requests1(1000),
        RequestsExactTime1(1500),
        RequestsPeriodical1(1750),
        Requests2(2000),
        RequestsExactTime2(2500),
        RequestsPeriodical2(2750),
        Requests3(3000),
        RequestsExactTime3(3500),
        RequestsPeriodical3(3750),
        Requests4(4000),
        RequestsExactTime4(4500),
        RequestsPeriodical4(4750),
        Notifications(5000),
        BannerNotifications(9000),
        Commands(10000),
        Widgets(15000),
        WidgetsUpdate(16000);

        private final int offset;

        SystemIndex(int offset){
            this.offset=offset;
        }

        public int getOffset() {
            return offset;
        }
    }

    /**
     * Indexes 0 to 2 pick slots 1 to 3; any other value, including a negative one, shares slot 4.
     */
    public static SystemIndex getRequestsIndex(final int index){
        switch (index){
            case 0: return SystemIndex.Requests1;
            case 1: return SystemIndex.Requests2;
            case 2: return SystemIndex.Requests3;
            default:
                return SystemIndex.Requests4;
        }
    }

    public static SystemIndex getRequestsPeriodical(final int index){
        switch (index){
            case 0: return SystemIndex.RequestsPeriodical1;
            case 1: return SystemIndex.RequestsPeriodical2;
            case 2: return SystemIndex.RequestsPeriodical3;
            default:
                return SystemIndex.RequestsPeriodical4;
        }
    }
    
    public static SystemIndex getRequestsExactTime(final int index){
        switch (index){
            case 0: return SystemIndex.RequestsExactTime1;
            case 1: return SystemIndex.RequestsExactTime2;
            case 2: return SystemIndex.RequestsExactTime3;
            default:
                return SystemIndex.RequestsExactTime4;
        }
    }

    public static PendingIntent getActivity(final Context context,
                                     final SystemIndex systemIndex,
                                     final int requestCode,
                                     final Intent intent, int flags){
        // The system treats equal request codes with matching Intents as the same PendingIntent,
        // so the offset sum keeps categories apart; the flags decide whether an existing one is
        // reused or updated.
        return PendingIntent.getActivity(context, systemIndex.getOffset()+requestCode, intent, flags);
    }

    public static PendingIntent getBroadcast(final Context context,
                                      final SystemIndex systemIndex,
                                      final int requestCode,
                                      final Intent intent, int flags){
        return PendingIntent.getBroadcast(context, systemIndex.getOffset()+requestCode, intent, flags);
    }

    public static PendingIntent getService(final Context context,
                                    final SystemIndex systemIndex,
                                    final int requestCode,
                                    final Intent intent, int flags){
        return PendingIntent.getService(context, systemIndex.getOffset()+requestCode, intent, flags);
    }
}
