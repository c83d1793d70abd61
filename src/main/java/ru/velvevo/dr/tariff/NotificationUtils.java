/*
 * Builds and posts the app's status bar notifications and keeps each posted Notification in a map
 * keyed by its notification id. Callers get the shared instance through getInstance, then call one
 * of the create methods; fixed-id methods map a condition id to its texts and pass it to
 * createRequestNotification. Server info notifications go through buildIntent, which turns the
 * server's arguments into a banner, call, screen or link intent. Dynamic ids come from a counter
 * that createBannerNotification and createInfoNotification share. Every create method checks or
 * fills the active-notification map, and most use it to decide whether sound, vibration and lights
 * play.
 */
package ru.velvevo.dr.tariff;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat.Builder;
import android.util.SparseArray;

import com.crashlytics.android.Crashlytics;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.database.DatabaseSelector;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.banners.FormData;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.ServerPackFormatter;
import ru.velvevo.dr.tariff.service.MainServiceActivity;

/**
 * This singleton posts the app's status bar notifications. Fixed ids 0 to 9 name specific
 * conditions, and ids from 10 upward are handed out for server info notifications.
 */
public class NotificationUtils extends ContextWeakReference {
    // идентификаторы нотификаций
    public static final int SERVER_SYNC_FAIL_ID = 0;
    public static final int SMS_REQUEST_OFF_ID = 1;
    public static final int SMS_ROAMING_REQUEST_OFF_ID = 2;
    public static final int BALANCE_REQUESTS_OFF_ID = 3;
    public static final int USSD_CHOOSER_ID = 4;
    public static final int BALANCE_RECHARGE_ID = 5;
    public static final int ROAMING_NOTIFICATION_ID = 6;
    public static final int USSD_READER_OFF_ID = 7;
    public static final int PACKETS_ERROR_ID = 8;
    public static final int PERMISSIONS_ID = 9;
    /**
     * Base request code for pending intents that open the main activity; the fragment variants add
     * the fragment's ordinal, so ordinal 3 gives 2003.
     */
    private final int requestIdBase = 2000;

    private NotificationManager notificationManager;
    /**
     * Dynamic ids start at 10 so they stay clear of the fixed ids 0 to 9 above.
     */
    private int nextNotificationId = 10;
    private static NotificationUtils instance;
    // хранилище текущих нотификаций по их идентификаторам
    private SparseArray<Notification> activeNotifications;

    private NotificationUtils(Context context) {
        super(context);
        // The manager is fetched once from the context given to the first getInstance call and
        // reused for every later notify.
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        activeNotifications = new SparseArray<>();
    }

    /**
     * Построение интента для нотификации по инфе из сервера
     *
     * @param ni информация из сервера
     * @param context контекст
     * @return результирующий интент
     */
    private Intent buildIntent(NotificationInfo ni, Context context) {
        // Stays null unless one branch below succeeds; a null result makes createInfoNotification
        // post nothing.
        Intent intent = null;
        try {
            // Keys are checked in a fixed order: banner_id first, then call, then the screen, then
            // the link, so a banner id overrides every other field sent with it.
            if (ni.mArguments.has("banner_id")) {
                FormData fd = getFormData(ni.mArguments, context);
                // No stored form for this banner id: the failure is sent to the service as a log
                // event and no intent is built.
                if (fd == null) {
                    Intent logIntent = MainServiceActivity.getLogEventIntent(context,
                            "notification_banner_fail",
                            "id = " + ni.mArguments.getInt("banner_id"));
                    context.startService(logIntent);
                } else {
                    // A call-type banner dials straight away instead of opening a screen, and
                    // getCallIntent also records the call time.
                    if (fd.currentFragment == FragmentType.BannerCall) {
                        // контент-плен - звонок
                        intent = getCallIntent(context, fd);
                    } else {
                        Bundle args = new Bundle();
                        args.putParcelable("formData", fd);
                        intent = new Intent(context, DrTariff_Main_Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        // The extra holds whatever setArguments returns for the form's fragment
                        // type, and the same Bundle is also sent as its own "args" extra.
                        intent.putExtra("fragment", fd.currentFragment.setArguments(args));
                        intent.putExtra("args", args);
                    }
                }
            } else if (ni.mArguments.has("call")) {
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + ni.mArguments
                        .getString("call")));
            } else if (ni.mScreen != null){
                intent = new Intent(context, DrTariff_Main_Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // The fragment comes from the screen name, and getStandardFragment may also change
                // the active SIM slot as a side effect.
                intent.putExtra("fragment", getStandardFragment(ni, context));
            } else if (ni.mLink != null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ni.mLink));
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return intent;
    }

    /**
     * Получение интента, который вызывает абонента
     *
     * @param context контекст приложения
     * @param fd      объект формы
     * @return интент для вызова абонента
     */
    public static Intent getCallIntent(Context context, FormData fd) {
        // Starts empty so that a form without screen_data.number still yields a dial intent, just
        // with no number.
        String number = "";
        try {
            number = fd.formData.getJSONObject("screen_data").getString("number");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + number));
        try {
            // Each call appends the current time, formatted by ServerPackFormatter.df, to the
            // form's "calls" array, creating the array on the first call. The time is taken when
            // this method runs, so buildIntent records it when the notification is built.
            if (fd.inputData.has("calls"))
                fd.inputData.getJSONArray("calls").put(ServerPackFormatter.df.format(new Date(System
                        .currentTimeMillis())));
            else {
                JSONArray callsTimes = new JSONArray();
                callsTimes.put(ServerPackFormatter.df.format(new Date(System.currentTimeMillis
                        ())));
                fd.inputData.put("calls", callsTimes);
            }
            // The updated inputData is handed to the service to be written, so the call history
            // outlives this object; a JSON failure here is logged but the dial intent is still
            // returned.
            Intent intent = MainServiceActivity.getWriteFormDataIntent(context, fd, fd
                    .inputData);
            context.startService(intent);
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }

        return callIntent;
    }

    /**
     * Throws JSONException when banner_id is missing or not an int; the loader's result is
     * returned as is, and buildIntent treats null as an unknown banner.
     */
    public static FormData getFormData(JSONObject arguments, Context context) throws JSONException {
        int bannerId = arguments.getInt("banner_id");
        DatabaseSelector ds = DatabaseSelector.getInstance(context);

        return ds.loadFormDataById(bannerId);
    }

    /**
     * Only the application context is kept, so the instance never holds an activity; later calls
     * pass their context to updateContext instead of building a new instance.
     */
    public static NotificationUtils getInstance(Context context) {
        context = context.getApplicationContext();
        if (instance == null)
            instance = new NotificationUtils(context);
        else
            instance.updateContext(context);
        return instance;
    }

    /**
     * Takes the screen name after its 8-character "DrTariff" prefix, so "DrTariffBannerCall" gives
     * FragmentType.BannerCall. A name that matches no constant makes valueOf throw, and a name
     * shorter than the prefix makes substring throw.
     */
    public static FragmentType getStandardFragment(NotificationInfo ni, Context context) throws
            JSONException {
        String fname = ni.mScreen.substring("DrTariff".length());
        FragmentType type = FragmentType.valueOf(fname);
        if (ni.mArguments != null) {
            // The name is stored on the shared enum constant through setArguments, and that
            // constant is what gets returned.
            if (ni.mArguments.has("name")) {
                Bundle args = new Bundle();
                args.putString("name", ni.mArguments.getString("name"));
                type.setArguments(args);
            }
            // Looks through the active SIM slots in order, and the first slot whose stored number
            // contains the given number becomes the active slot; if none matches, the setting
            // stays as it was.
            if (ni.mArguments.has("number")) {
                String number = ni.mArguments.getString("number");
                PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(context);
                for (int i: TelephonyWrapper.getInstance(context).getActiveSimSlots()) {
                    if (preferences.getSimValue(PersonalInfoPreferences.Number, i).contains(number)) {
                        preferences.putValue(PersonalInfoPreferences.ActiveSimSlot, i);
                        break;
                    }
                }
            }
        }

        return type;
    }

    /**
     * Создание нотификации в таск-баре о поступлении средств
     *
     * @param id    уникальный идентификатор нотификации
     * @param title заголовок нотификации в статус-баре
     * @param name  заголовок нотификации в результирующей шторке
     * @param text  подпись к нотификации в результирующей шторке
     * @param ff    фрагмент, который запускается при клике на нотификацию
     * @return уникальный идентификатор нотификации, идентичный тому, который пришёл в параметре id
     */
    public int createBalanceDifferenceNotification(int id, String title, String name, String
            text, FragmentType ff, boolean muteFlag) {
        Context context = getContext();
        Builder builder = new Builder(context).setSmallIcon(R.drawable.status_icon).setAutoCancel
                (true).setTicker(title).setContentTitle(name).setContentText(text).setWhen(System
                .currentTimeMillis());

        // Defaults play only when the caller has not muted the notification and this id is not
        // already shown, so updating a balance notification makes no sound.
        if (!muteFlag && activeNotifications.get(id) == null)
            builder.setDefaults(Notification.DEFAULT_ALL);
        Intent intent = new Intent(context, DrTariff_Main_Activity.class);

        PendingIntent pendingIntent;
        // The request code depends on the fragment, so pending intents for different fragments use
        // different codes; with no fragment the bare base code is used.
        if (ff != null) {
            intent.putExtra("fragment", ff);
            pendingIntent = PendingIntentGetter.getActivity(context,
                    PendingIntentGetter.SystemIndex.Notifications, requestIdBase + ff.ordinal(),
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntentGetter.getActivity(context,
                    PendingIntentGetter.SystemIndex.Notifications, requestIdBase, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        builder.setContentIntent(pendingIntent);
        Notification notification = builder.getNotification();
        // notify with an id that is already posted replaces that notification in place.
        notificationManager.notify(id, notification);
        activeNotifications.put(id, notification);
        return id;
    }

    public void createBannerNotification(Intent intent) {
        Context context = getContext();
        // The counter value serves as both the request code and the notification id, so each
        // banner notification keeps its own pending intent and does not replace an earlier one.
        PendingIntent pendingIntent = PendingIntentGetter.getActivity(context,
                PendingIntentGetter.SystemIndex.BannerNotifications, nextNotificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Builder(context).setSmallIcon(R.drawable.status_icon)
                .setAutoCancel(true).setTicker("Узнайте подробнее о предложении").setContentText
                        ("Узнайте подробнее о предложении").setContentIntent(pendingIntent)
                .setWhen
                        (System.currentTimeMillis()).setContentTitle(context.getString(R.string
                        .Crashlytics_build_id)).setDefaults(Notification.DEFAULT_ALL).build();
        // Posts with defaults every time, then moves the counter forward so the next banner or
        // info notification gets a new id.
        notificationManager.notify(nextNotificationId, notification);
        activeNotifications.put(nextNotificationId, notification);
        ++nextNotificationId;
    }

    public int createErrorNotification(int id, String text) {
        Context context = getContext();
        // Has no content intent, so tapping it only dismisses it through auto-cancel.
        Builder builder = new Builder(context).setSmallIcon(R.drawable.status_icon).setAutoCancel
                (true).setTicker("Ошибка обновления").setContentTitle("Ошибка обновления")
                .setContentText(text).setWhen(System.currentTimeMillis());

        // Only the first post for an id plays defaults; repeated errors with the same id just
        // replace the text.
        if (activeNotifications.get(id) == null)
            builder.setDefaults(Notification.DEFAULT_ALL);

        Notification notification = builder.getNotification();
        notificationManager.notify(id, notification);
        activeNotifications.put(id, notification);
        return id;

    }

    public int createFixedNotification(int id, FragmentType fragment, Bundle args, boolean muteFlag) {
        // Maps each fixed condition id to its ticker, title and text; ids with no case here, such
        // as 5, 7 or 8, throw a RuntimeException.
        switch (id) {
            case SERVER_SYNC_FAIL_ID:
                return createRequestNotification(id, "Запросы баланса не активны",
                        "Запросы баланса не активны", "Синхронизируйтесь с сервером", fragment,
                        args, muteFlag);
            case SMS_REQUEST_OFF_ID:
                return createRequestNotification(id, "SMS-запрос отключен", "SMS-запрос отключен",
                        "Узнайте подробнее в F.A.Q.", fragment, args, muteFlag);
            case SMS_ROAMING_REQUEST_OFF_ID:
                return createRequestNotification(id, "SMS-запросы не активны",
                        "SMS-запросы не активны", "В роуминге платные SMS", fragment, args,
                        muteFlag);
            case BALANCE_REQUESTS_OFF_ID:
                return createRequestNotification(id, "У Вас отключены все виды запросов баланса.",
                        "У Вас отключены все виды запросов баланса.",
                        "У Вас отключены все виды запросов баланса. Попробуйте настроить их в приложении.",
                        fragment, args, muteFlag);
            case USSD_CHOOSER_ID: {
                // The chooser-dialog flag is added only when the caller passes no Bundle; a Bundle
                // from the caller is used unchanged. Arguments reach the intent only when a
                // fragment is given.
                if (args == null) {
                    args = new Bundle();
                    args.putBoolean("showUssdChooserDialog", true);
                }
                return createRequestNotification(id, "Включите USSD-запросы!",
                        "Включите USSD-запросы!",
                        "Включите обновление виджетов без интернета", fragment, args, muteFlag);
            }
            case ROAMING_NOTIFICATION_ID: {
                return createRequestNotification(id, "Общайтесь в роуминге дешевле!",
                        "Общайтесь в роуминге дешевле!",
                        "Оптимизируйте тариф на время поездки за границу", fragment, args, muteFlag);
            }
            default: {
                throw new RuntimeException("wrong notification ID");
            }
        }
    }

    /**
     * Same as the four-argument form with no fragment arguments, so USSD_CHOOSER_ID still gets its
     * default flag.
     */
    public int createFixedNotification(int id, FragmentType fragment, boolean muteFlag) {
        return createFixedNotification(id, fragment, null, muteFlag);
    }

    public int createFixedNotification(int id, boolean muteFlag) {
        // Only USSD_READER_OFF_ID is accepted here; it opens the system accessibility settings
        // rather than an app screen, and any other id throws.
        switch (id) {
            case USSD_READER_OFF_ID: {
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                return createRequestNotification(id,
                        "Включите USSD-ридер", "Включите USSD-ридер", "Включите USSD-ридер",
                        intent, muteFlag);
            }
            default: {
                throw new RuntimeException("wrong notification ID");
            }
        }
    }

    public int createInfoNotification(String title, String text, NotificationInfo ni, boolean
            foolSafe) {
        // Returned unchanged when no intent could be built, so -1 tells the caller that nothing
        // was posted.
        int id = -1;
        Context context = getContext();
        Intent intent;
        // In foolSafe mode the raw NotificationInfo goes to the main activity for it to handle, so
        // buildIntent is skipped and a bad server payload cannot stop the notification from being
        // posted.
        if (foolSafe) {
            intent = new Intent(context, DrTariff_Main_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            intent.putExtra("notificationInfo", ni);
        } else {
            intent = buildIntent(ni, context);
        }
        if (intent != null) {
            // The request code is the server id parsed as an int, so a non-numeric mId throws
            // here. Two notifications with the same server id share a request code, while their
            // notification ids still differ.
            PendingIntent pendingIntent = PendingIntentGetter.getActivity
                    (context, PendingIntentGetter.SystemIndex.Notifications,
                            Integer.parseInt(ni.mId), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new Builder(context).setSmallIcon(R.drawable
                    .status_icon).setAutoCancel(true).setTicker(title).setContentText(text)
                    .setContentIntent(pendingIntent).setWhen(System.currentTimeMillis())
                    .setContentTitle(context.getString(R.string.Crashlytics_build_id)).setDefaults
                            (Notification.DEFAULT_ALL).build();
            // The notification id comes from the shared counter, not from the server id, so each
            // info notification appears as a new entry.
            notificationManager.notify(nextNotificationId, notification);
            activeNotifications.put(nextNotificationId, notification);
            id = nextNotificationId;
            ++nextNotificationId;
        }
        return id;
    }

    public void createPermissionsNotification() {
        Context context = getContext();
        // Opens this app's details page in system settings; NEW_TASK lets the settings screen
        // start from the notification.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse
                ("package:" + context.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The fixed id 9 is both the request code and the notification id, so each call replaces
        // the single permissions notification; it always plays defaults because the map is not
        // checked first.
        PendingIntent pendingIntent = PendingIntentGetter.getActivity(context,
                PendingIntentGetter.SystemIndex.Notifications, PERMISSIONS_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Builder(context).setSmallIcon(R.drawable.status_icon)
                .setAutoCancel(true).setTicker("Для получения баланса нужно выдать права " +
                        "приложению").setContentText("Для получения баланса нужно выдать права " +
                        "приложению").setContentIntent(pendingIntent).setWhen(System
                .currentTimeMillis()).setContentTitle(context.getString(R.string
                .Crashlytics_build_id)).setDefaults(Notification.DEFAULT_ALL).build();
        notificationManager.notify(PERMISSIONS_ID, notification);
        activeNotifications.put(PERMISSIONS_ID, notification);
    }

    /**
     * Создание нотификации в статус-баре и результирующей шторке
     *
     * @param id    уникальный идентификатор нотификации
     * @param title заголовок нотификации в статус-баре
     * @param name  заголовок нотификации в результирующей шторке
     * @param text  подпись к нотификации в результирующей шторке
     * @param ff    фрагмент, который запускается при клике на нотификацию
     * @param args  аргументы для передачи фрагменту
     * @return уникальный идентификатор нотификации, идентичный тому, который пришёл в параметре id
     */
    public int createRequestNotification(int id, String title, String name, String text,
                                         FragmentType ff, Bundle args, boolean muteFlag) {
        Context context = getContext();
        Builder builder = new Builder(context).setSmallIcon(R.drawable.status_icon).setAutoCancel
                (true).setTicker(title).setContentTitle(name).setContentText(text).setWhen
                (System.currentTimeMillis());

        // Defaults play only for an unmuted id that is not already shown, the same rule as the
        // balance notification.
        if (!muteFlag && activeNotifications.get(id) == null)
            builder.setDefaults(Notification.DEFAULT_ALL);
        Intent intent = new Intent(context, DrTariff_Main_Activity.class);

        PendingIntent pendingIntent;
        // Arguments travel only together with a fragment; if ff is null they are dropped and the
        // main activity opens with no extras.
        if (ff != null) {
            intent.putExtra("fragment", ff);
            if (args != null)
                intent.putExtra("args", args);
            // The base plus the fragment ordinal is the request code, so updates for the same
            // fragment reuse one code and FLAG_UPDATE_CURRENT refreshes its extras.
            pendingIntent = PendingIntentGetter.getActivity(context,
                    PendingIntentGetter.SystemIndex.Notifications,
                    requestIdBase + ff.ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntentGetter.getActivity(context,
                    PendingIntentGetter.SystemIndex.Notifications, requestIdBase, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        builder.setContentIntent(pendingIntent);
        Notification notification = builder.getNotification();
        notificationManager.notify(id, notification);
        activeNotifications.put(id, notification);
        return id;
    }

    public int createRequestNotification(int id, String title, String name, String text, Intent
            intent, boolean muteFlag) {
        Context context = getContext();
        Builder builder = new Builder(context).setSmallIcon(R.drawable.status_icon).setAutoCancel
                (true).setTicker(title).setContentTitle(name).setContentText(text).setWhen
                (System.currentTimeMillis());

        // Muting and the already-shown check work as in the fragment overload.
        if (!muteFlag && activeNotifications.get(id) == null)
            builder.setDefaults(Notification.DEFAULT_ALL);

        // Every intent passed to this overload uses the bare base request code.
        PendingIntent pendingIntent = PendingIntentGetter.getActivity(context,
                PendingIntentGetter.SystemIndex.Notifications, requestIdBase, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.getNotification();
        notificationManager.notify(id, notification);
        activeNotifications.put(id, notification);
        return id;
    }

    public int createRequestNotification(int id, String title, String name, String text,
                                         FragmentType ff, boolean muteFlag) {
        // Passes no fragment arguments, so only the fragment itself is put into the intent.
        return createRequestNotification(id, title, name, text, ff, null, muteFlag);
    }
}
