package unnamed;

import ru.velvevo.dr.tariff.ussd.SmsUssdRequest.Priority;

/**
 * Сопоставляет приоритетам запросов номера ветвей выбора.
 */
public class PriorityOrdinalMap {
    /**
     * Indexed by Priority.ordinal(); priorities not listed stay 0. Each entry has its own try, so
     * a missing constant skips only that entry.
     */
    public static final int[] PRIORITY_CASES = new int[Priority.values().length];

    static {
        try {
            PRIORITY_CASES[Priority.P_USER.ordinal()] = 1;
        } catch (NoSuchFieldError e) { /* Ничего не делаем */ }
        try {
            PRIORITY_CASES[Priority.P_FOREGROUND.ordinal()] = 2;
        } catch (NoSuchFieldError e) { /* Ничего не делаем */ }
        try {
            PRIORITY_CASES[Priority.P_BACKGROUND.ordinal()] = 3;
        } catch (NoSuchFieldError e) { /* Ничего не делаем */ }
        try {
            PRIORITY_CASES[Priority.P_OFF_SCREEN.ordinal()] = 4;
        } catch (NoSuchFieldError e) { /* Ничего не делаем */ }
    }
}
