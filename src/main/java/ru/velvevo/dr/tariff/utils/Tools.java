/*
 * Static helpers used across the app. They build support and feedback texts from per-SIM
 * preferences, compute local-time period boundaries (calendar days, weeks, months and years, plus
 * user-configured day and month starts), and generate and cache a personal-account password. They
 * also show dialogs and share intents, check runtime permissions, hash strings, copy files, and
 * scan installed packages for other SMS and USSD receivers. Most methods fetch singleton
 * preference, operator and telephony objects from the given Context on each call. Beyond those,
 * the class holds only a shared SecureRandom, one cached graphic timestamp and three date
 * formatters. Dialog helpers show the dialog first and only then attach click listeners to views
 * inside it, because those listeners are constructed with the shown dialog instance.
 */
package ru.velvevo.dr.tariff.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import ru.velvevo.dr.tariff.DrTariff;
import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.SynchronizesDateFormat;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestData;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.BonusesGetter;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest.Priority;
import ru.velvevo.dr.tariff.ussd.USSDAccessibilityService;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager.OperatorData;

import unnamed.ShareOnClickListener;
import unnamed.EmailFeedbackListener;
import unnamed.EmailSendListener;
import unnamed.OpenAccessibilitySettingsListener;
import unnamed.OpenMainSettingsListener;
import unnamed.OpenSettingsDialogListener;
import unnamed.FocusClearErrorListener;
import unnamed.PermissionRequestListener;
import unnamed.DismissDialogListener;
import unnamed.SmsPasswordRequestTask;
import unnamed.UssdChoiceListener;
import unnamed.RatingListener;
import unnamed.SocialShareClickListener;
import unnamed.RecommendClickListener;

@SuppressWarnings("deprecation") public class Tools {
    /**
     * Shared random source; getNewLkPass draws from it. The field is public and non-final, so
     * other code can replace the generator for the whole process.
     */
    public static Random sRandom = new SecureRandom();

    public static final View.OnClickListener sShareClickListener = new ShareOnClickListener();

    /**
     * One shared listener instance; setTextViewError attaches it when resetOnClick is true. Every
     * view that receives it gets this same object.
     */
    private static final View.OnFocusChangeListener focusChangeListener = new FocusClearErrorListener();

    /**
     * Process-wide timestamp in milliseconds, kept only by getTimeAfterLastDatabaseUpdateTime. It
     * stays 0 until that method first runs and after that only moves forward.
     */
    public static long sGraphicCacheTime = 0;

    /**
     * Shared formatters for the chart and optimizer button labels. They differ only in the year
     * part: none, two-digit year, or four-digit year.
     */
    public static final SynchronizesDateFormat sGraphicButtonDateFormat = new SynchronizesDateFormat("dd MMM");
    public static final SynchronizesDateFormat sGraphicButtonDateFormatFull = new SynchronizesDateFormat("dd MMM yy");
    public static final SynchronizesDateFormat sOptimizerButtonDateFormat = new SynchronizesDateFormat("dd MMM yyyy");

    /**
     * Request codes that activity result callbacks compare against. requestOverlayPermission
     * passes the overlay code to startActivityForResult, so a handler must match the same value.
     */
    public static final int REQUEST_READ_PHONE_STATE_PERMISSION = 225;
    public static final int REQUEST_MANAGE_OVERLAY_PERMISSION = 226;

    /**
     * Builds the permission list that checkPermissions and requestPermissions walk. READ_CALL_LOG
     * is included only from JELLY_BEAN on, because that permission constant was added in API 16. A
     * fresh array is returned on every call.
     */
    private static String[] getRequiredPermissions()
    {
        String[] result;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            result = new String[] {
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.PROCESS_OUTGOING_CALLS,

                    Manifest.permission.SEND_SMS,
                    Manifest.permission.RECEIVE_SMS,
                    Manifest.permission.READ_SMS,

                    Manifest.permission.WRITE_EXTERNAL_STORAGE,

            };
        } else
        {
            result = new String[] {
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.PROCESS_OUTGOING_CALLS,

                    Manifest.permission.SEND_SMS,
                    Manifest.permission.RECEIVE_SMS,
                    Manifest.permission.READ_SMS,

                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }

        return result;
    }

    /**
     * Builds a ten-line diagnostic block. For every active SIM slot it appends one value per field
     * and joins slots with "/"; for example, two slots with a password stored only on the first
     * give "Да/Нет". A field whose text is still empty after a slot takes the next slot's value
     * without a slash, so an empty first number followed by a second number shows only the second.
     * The block starts with a newline, because every line begins with one.
     */
    public static String getNewSupportText(Context context) {
        // The active slots decide how many values each field gets. An empty array leaves every
        // per-SIM field empty.
        int[] simSlots = TelephonyWrapper.getInstance(context).getActiveSimSlots();

        PersonalInfoPreferences infoPrefs = PersonalInfoPreferences.getInstance(context);
        OperatorsHandler operatorsHandler = OperatorsHandler.getInstance(context);
        // odIds and odValues are parallel arrays: a region id found at position i in odValues is
        // shown as odIds[i].
        String[] odIds = context.getResources().getStringArray(2131623972);
        int[] odValues = context.getResources().getIntArray(R.array.OD_values);

        String operator="";
        String regionIds="";
        String telNums="";
        String passwrodSet="";
        String actualOperator = "";

        for (int slotId : simSlots) {
            if (actualOperator.length() == 0) {
                actualOperator = infoPrefs.getSimValue(PersonalInfoPreferences.Operator, slotId);
            } else {
                actualOperator += "/" + infoPrefs.getSimValue(PersonalInfoPreferences.Operator, slotId);
            }
            if (operator.length() == 0) {
                // The empty-string concatenation turns the operator value into a String for the
                // first slot. Later slots are converted by the "/" concatenation itself.
                operator = operatorsHandler.getSimOperator(slotId) + "";
            } else {
                operator += "/" + operatorsHandler.getSimOperator(slotId);
            }

            if (passwrodSet.length() == 0) {
                // A slot counts as having a password when its stored password string is non-empty.
                passwrodSet = infoPrefs.getSimValue(PersonalInfoPreferences.Password, slotId).length() > 0 ? "Да" : "Нет";
            } else {
                passwrodSet += "/" + (infoPrefs.getSimValue(PersonalInfoPreferences.Password, slotId).length() > 0 ? "Да" : "Нет");
            }

            if (telNums.length() == 0) {
                telNums = infoPrefs.getSimValue(PersonalInfoPreferences.Number, slotId);
            } else {
                telNums += "/" + infoPrefs.getSimValue(PersonalInfoPreferences.Number, slotId);
            }

            int odId = infoPrefs.getSimValue(PersonalInfoPreferences.RegionId, slotId);
            // When the region is not in the list, the region id itself is used as the index
            int actualOdId = odId;
            // Linear search for the region id. The first matching position wins if the array holds
            // duplicates.
            for (int i = 0; i < odValues.length; i++) {
                if (odValues[i] == odId) {
                    actualOdId = i;
                    break;
                }
            }
            // actualOdId can be -1 only when the stored id is -1 and -1 is not in odValues. In
            // that case the region is left out for this slot and no "/" is added.
            if (actualOdId != -1) {
                if (regionIds.length() == 0) {
                    regionIds = odIds[actualOdId];
                } else {
                    regionIds += "/" + odIds[actualOdId];
                }
            }
        }

        String versionText;
        // The version name comes from this package's PackageInfo. If the package lookup throws
        // NameNotFoundException, a fixed version string is used and the Android release is still
        // appended.
        try {
            versionText = "\n1. Версия приложения/Android: "
                    + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + "; "
                    + Build.VERSION.RELEASE;
        } catch (PackageManager.NameNotFoundException e) {
            versionText = "\n1. Версия приложения/Android: 2.0.4; " + Build.VERSION.RELEASE;
            e.printStackTrace();
        }

        // Each numbered item begins with "\n", so items stay on separate lines when the block is
        // appended to other text.
        StringBuilder str = new StringBuilder();
        str.append(versionText)
                .append("\n2. Регион:").append(regionIds)
                .append("\n3. Оператор:").append(actualOperator)
                .append("\n4. Оператор на симке:").append(operator)
                .append("\n5. Модель/производитель: ").append(Build.MODEL)
                .append(" / ").append(Build.MANUFACTURER)
                .append("\n6. ID: ").append(HttpsServer.getUniqueID(context))
                .append("\n7. Контактный телефон: ").append(telNums)
                .append("\n8. Пароль введен: ").append(passwrodSet)
                .append("\n9. USSD Reader: ").append(USSDAccessibilityService.isServiceActive(context) ? "Включен" : "Выключен")
                .append("\n10. Тип телефона: ").append(TelephonyWrapper.getInstance(context).getDualSimType().name());

        return str.toString();
    }

    /**
     * Public entry point that forwards both arguments unchanged to buildSupportText.
     */
    public static String getSupportText(Context context, boolean supportText) {
        return buildSupportText(context, supportText);
    }

    /**
     * Produces the same per-SIM fields as getNewSupportText and adds an eleventh item. Its label
     * depends on supportText: true gives the error-description label and false the suggestion
     * label. The result ends with that label and no value after it.
     */
    private static String buildSupportText(Context context, boolean supportText)
    {
        PersonalInfoPreferences infoPrefs = PersonalInfoPreferences.getInstance(context);
        OperatorsHandler operatorsHandler = OperatorsHandler.getInstance(context);
        String[] odIds = context.getResources().getStringArray(2131623972);
        int[] odValues = context.getResources().getIntArray(R.array.OD_values);

        String operator="";
        String regionIds="";
        String telNums="";
        String passwrodSet="";
        String actualOperator = "";

        // Slots are read after the resource arrays here. The order has no effect on the result,
        // because nothing between these calls depends on it.
        int[] simSlots = TelephonyWrapper.getInstance(context).getActiveSimSlots();
        for (int slotId : simSlots) {
            if (actualOperator.length() == 0) {
                actualOperator = infoPrefs.getSimValue(PersonalInfoPreferences.Operator, slotId);
            } else {
                actualOperator += "/" + infoPrefs.getSimValue(PersonalInfoPreferences.Operator, slotId);
            }
            if (operator.length() == 0) {
                operator = operatorsHandler.getSimOperator(slotId) + "";
            } else {
                operator += "/" + operatorsHandler.getSimOperator(slotId);
            }

            if (passwrodSet.length() == 0) {
                passwrodSet = infoPrefs.getSimValue(PersonalInfoPreferences.Password, slotId).length() > 0 ? "Да" : "Нет";
            } else {
                passwrodSet += "/" + (infoPrefs.getSimValue(PersonalInfoPreferences.Password, slotId).length() > 0 ? "Да" : "Нет");
            }

            if (telNums.length() == 0) {
                telNums = infoPrefs.getSimValue(PersonalInfoPreferences.Number, slotId);
            } else {
                telNums += "/" + infoPrefs.getSimValue(PersonalInfoPreferences.Number, slotId);
            }

            int odId = infoPrefs.getSimValue(PersonalInfoPreferences.RegionId, slotId);
            // When the region is not in the list, the region id itself is used as the index
            int actualOdId = odId;
            for (int i = 0; i < odValues.length; i++) {
                if (odValues[i] == odId) {
                    actualOdId = i;
                    break;
                }
            }
            // As in getNewSupportText, a slot is skipped only when its region id is -1 and -1 is
            // absent from odValues.
            if (actualOdId != -1) {
                if (regionIds.length() == 0) {
                    regionIds = odIds[actualOdId];
                } else {
                    regionIds += "/" + odIds[actualOdId];
                }
            }
        }

        String versionText;
        try {
            versionText = "\n1. Версия приложения/Android: "
                    + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + "; "
                    + Build.VERSION.RELEASE;
        } catch (PackageManager.NameNotFoundException e) {
            versionText = "\n1. Версия приложения/Android: 2.0.4; " + Build.VERSION.RELEASE;
            e.printStackTrace();
        }

        StringBuilder str = new StringBuilder();
        str.append(versionText)
                .append("\n2. Регион:").append(regionIds)
                .append("\n3. Оператор:").append(actualOperator)
                .append("\n4. Оператор на симке:").append(operator)
                .append("\n5. Модель/производитель: ").append(Build.MODEL)
                .append(" / ").append(Build.MANUFACTURER)
                .append("\n6. ID: ").append(HttpsServer.getUniqueID(context))
                .append("\n7. Контактный телефон: ").append(telNums)
                .append("\n8. Пароль введен: ").append(passwrodSet)
                .append("\n9. USSD Reader: ").append(USSDAccessibilityService.isServiceActive(context) ? "Включен" : "Выключен")
                .append("\n10. Тип телефона: ").append(TelephonyWrapper.getInstance(context).getDualSimType().name())
                .append(supportText ? "\n11. Описание ошибки: " : "\n11. Описание предложения: ");

        return str.toString();
    }

    /**
     * Public wrapper that forwards to markPremiumText.
     */
    public static String getPremiumMarkedText(String text, Context context) {
        return markPremiumText(text, context);
    }

    /**
     * Appends the "!prem" marker only when premium is enabled, so "abc" becomes "abc!prem";
     * otherwise the text is returned unchanged.
     */
    private static String markPremiumText(String text, Context context) {
        return DefaultPreferences.getInstance(context).isPremiumEnabled() ? text + "!prem" : text;
    }

    /**
     * Returns one password per calendar day and code. The cache key is local midnight in
     * milliseconds divided down to whole days, plus uniqueCode.hashCode(), so repeated calls on
     * the same day with the same code reuse the cached value. A new day or a different code gives
     * a new key and a new password. A null uniqueCode throws NullPointerException from hashCode.
     */
    public static String getNewLkPass(Context context, String uniqueCode) {
        PersonalInfoPreferences infoPrefs = PersonalInfoPreferences.getInstance(context);
        long currentDay = Tools.getCurrentDay() / 24 / 3600 / 1000 + uniqueCode.hashCode();
        String password = infoPrefs.getLkPasswordCache(currentDay);
        // A stored value of length 0 means nothing is cached for this key, so a new password is
        // generated and stored.
        if (password.length() <= 0) {
            // The key is added to a fresh random long, and Math.abs makes the result usable as a
            // non-negative modulus source for the character picks below.
            long longRandom = sRandom.nextLong() + currentDay;
            longRandom = Math.abs(longRandom);
            String abcCaps = "ABCDEFGHIJKLMNOPQRSUVWXYZ";
            String abcSmall = abcCaps.toLowerCase();
            String digits = "1234567890";

            // The hex form of the number is hashed with encodeWithMD5. That method does not pad
            // bytes, so its output can be shorter than 32 characters, which is why the length
            // checks follow.
            String longRandomStr = Long.toHexString(longRandom);
            String hash = Tools.encodeWithMD5(longRandomStr);

            // With more than 10 characters, five characters from offset 5 are taken; for example
            // "0123456789abcdef" gives "56789". With 6 to 10 characters, the first five are used.
            if (hash.length() > 10) {
                hash = hash.substring(5, 10);
            } else if (hash.length() > 5) {
                hash = hash.substring(0, 5);
            }

            password = "";
            // Each character position is picked by longRandom modulo the length of the character
            // string. For longRandom 27, the digit index is 27 % 10 = 7, which picks '8' from
            // "1234567890".
            password += abcCaps.charAt((int)(longRandom % abcCaps.length()));
            password += abcSmall.charAt((int)(longRandom % abcSmall.length()));

            password += digits.charAt((int)(longRandom % digits.length()));
            password += hash;

            // The password is three single characters plus the five hash characters, eight in
            // total. It is stored under the same day key that resetLkPassCache rebuilds.
            infoPrefs.putLkPasswordCache(password, currentDay);
        }
        return password;
    }

    /**
     * Rebuilds the exact key formula of getNewLkPass and stores an empty string under it, so the
     * next getNewLkPass call that day generates a fresh password. If either key formula changes,
     * both must change together.
     */
    public static void resetLkPassCache(Context context, String uniqueCode) {
        long currentDay = Tools.getCurrentDay() / 24 / 3600 / 1000 + uniqueCode.hashCode();
        PersonalInfoPreferences.getInstance(context).putLkPasswordCache("", currentDay);
    }

    /**
     * Returns true when no sync time has been stored (value 0) or when the last sync was less than
     * 31 days ago. The 31L literal forces long arithmetic: 31*24*3600*1000 = 2,678,400,000, which
     * exceeds the int maximum of 2,147,483,647.
     */
    public static boolean checkServerSyncTime(Context context) {
        PersonalInfoPreferences infoPrefs = PersonalInfoPreferences.getInstance(context);
        long timeDiff = infoPrefs.getLastSyncTime();
        if (timeDiff != 0) {
            timeDiff = System.currentTimeMillis() - timeDiff;
            if (timeDiff < 31L * 24 * 3600 * 1000) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows an error in the most specific container available. A TextInputLayout parent shows it
     * under the field. An EditText shows it inline and takes focus. A plain TextView is first made
     * focusable so that requestFocus can succeed. EditText is tested before TextView because
     * EditText extends TextView, so reversing the order would send EditTexts down the TextView
     * branch.
     */
    public static void setTextViewError(View view, CharSequence message, boolean resetOnClick) {
        ViewParent parentView = view.getParent();
        if (parentView instanceof TextInputLayout) {
            TextInputLayout textInputLayout = (TextInputLayout) parentView;
            textInputLayout.setErrorEnabled(true);
            textInputLayout.setError(message);
        } else if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.setError(message);
            editText.requestFocus();
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
            textView.setError(message);
            textView.requestFocus();
        }
        // setOnFocusChangeListener replaces any focus listener already on the view with the shared
        // one.
        if (resetOnClick) {
            view.setOnFocusChangeListener(focusChangeListener);
        }
    }

    /**
     * Undoes setTextViewError using the same branch order. A TextInputLayout gets an empty error
     * and then has error display disabled. A plain TextView is made non-focusable again. Any focus
     * listener attached by setTextViewError stays in place.
     */
    public static void clearTextViewError(View view) {
        ViewParent parentView = view.getParent();
        if (parentView instanceof TextInputLayout) {
            TextInputLayout textInputLayout = (TextInputLayout) parentView;
            textInputLayout.setError("");
            textInputLayout.setErrorEnabled(false);
        } else if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.setError(null);
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setFocusable(false);
            textView.setFocusableInTouchMode(false);
            textView.setError(null);
        }
    }

    /**
     * Local midnight today in epoch milliseconds, using the default time zone.
     */
    public static long getCurrentDay() {
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * The day is added before the time fields are zeroed, giving tomorrow's local midnight. Adding
     * to DAY_OF_YEAR rolls over into the next year at year end.
     */
    public static long getNextDay() {
        Calendar calendar = new GregorianCalendar();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * Monday midnight of the calendar week containing today. Which Monday that is depends on where
     * the default locale puts the first day of the week.
     */
    public static long getCurrentWeek() {
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * The week is advanced first; then the same Monday-midnight normalisation as getCurrentWeek is
     * applied.
     */
    public static long getNextWeek() {
        Calendar calendar = new GregorianCalendar();
        calendar.add(Calendar.WEEK_OF_YEAR, 1);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * Moves to day one of the current year and sets the time fields as written below. Only the
     * date part changes with the current time.
     */
    public static long getCurrentYear() {
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 1);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * The year is advanced before day one is set, giving local midnight at the start of next year.
     */
    public static long getNextYear() {
        Calendar calendar = new GregorianCalendar();
        calendar.add(Calendar.YEAR, 1);
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * Returns local midnight on the next occurrence of day num. If today's day is num or later,
     * the target moves to next month. If the target month is shorter than num, the month's last
     * day is used. With num 10: on the 5th it gives the 10th of this month, and on the 15th it
     * gives the 10th of next month. With num 31 on January 31, adding a month yields February, and
     * the clamp then picks February's last day.
     */
    public static long getNextMonth(int num) {
        Calendar calendar = new GregorianCalendar();
        if (calendar.get(Calendar.DAY_OF_MONTH) >= num) {
            calendar.add(Calendar.MONTH, 1);
        }
        int lastDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (lastDayOfMonth < num) {
            calendar.set(Calendar.DAY_OF_MONTH, lastDayOfMonth);
        } else {
            calendar.set(Calendar.DAY_OF_MONTH, num);
        }
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * Returns the start of the current monthly period that begins on day num. If today is before
     * day num, the period began in the previous month. Days beyond the month's length are clamped
     * to its last day. With num 10 on March 5, the result is February 10. The seconds field is set
     * to 1, so the value is one second after local midnight.
     */
    public static long getCurrentMonth(int num) {
        Calendar calendar = new GregorianCalendar();
        if (calendar.get(Calendar.DAY_OF_MONTH) < num) {
            calendar.add(Calendar.MONTH, -1);
        }
        int lastDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (lastDayOfMonth < num) {
            calendar.set(Calendar.DAY_OF_MONTH, lastDayOfMonth);
        } else {
            calendar.set(Calendar.DAY_OF_MONTH, num);
        }
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 1);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * Returns the start of the user-defined day that contains now. DayBegin is read as minutes
     * after midnight and split into hours and minutes, so 390 becomes 6:30. Before that time the
     * user day started yesterday; otherwise it started today.
     */
    public static long getUserCurrentDay(Context context) {
        Calendar calendar = new GregorianCalendar();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);

        DefaultPreferences defaultPrefs = DefaultPreferences.getInstance(context);
        int startHour = defaultPrefs.getValue(DefaultPreferences.DayBegin) / 60;
        int startMinutes = defaultPrefs.getValue(DefaultPreferences.DayBegin) % 60;

        if (hour < startHour || (hour == startHour && minutes < startMinutes)) {
            calendar.add(Calendar.DAY_OF_YEAR, -1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, startHour);
        calendar.set(Calendar.MINUTE, startMinutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * Returns the next user day start. The calendar moves forward one day before the time-of-day
     * comparison, so with DayBegin 360 (6:00) a call at 05:00 gives today 06:00 and a call at
     * 07:00 gives tomorrow 06:00.
     */
    public static long getUserNextDay(Context context) {
        Calendar calendar = new GregorianCalendar();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);

        DefaultPreferences defaultPrefs = DefaultPreferences.getInstance(context);
        int startHour = defaultPrefs.getValue(DefaultPreferences.DayBegin) / 60;
        int startMinutes = defaultPrefs.getValue(DefaultPreferences.DayBegin) % 60;

        if (hour < startHour || (hour == startHour && minutes < startMinutes)) {
            calendar.add(Calendar.DAY_OF_YEAR, -1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, startHour);
        calendar.set(Calendar.MINUTE, startMinutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * The stored MonthBeginDay plus one is used as the day of month, so a stored 0 means the 1st
     * and a stored 4 means the 5th.
     */
    public static long getUserCurrentMonth(Context context) {
        return getCurrentMonth(DefaultPreferences.getInstance(context).getValue(DefaultPreferences.MonthBeginDay) + 1);
    }

    /**
     * Same day mapping as getUserCurrentMonth, but for the next boundary through getNextMonth.
     */
    public static long getUserNextMonth(Context context) {
        return getNextMonth(DefaultPreferences.getInstance(context).getValue(DefaultPreferences.MonthBeginDay) + 1);
    }

    /**
     * Builds a fixed early moment at local midnight on the first day of a hard-coded year. Because
     * only the time zone comes from the device, the value changes only with the default zone.
     */
    public static long getZeroDay() {
        Calendar calendar = new GregorianCalendar();

        calendar.set(Calendar.YEAR, 2010);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * The stored interval is added to the timestamp as is, so it must be in milliseconds. The
     * last-request time is one shared value for all SIMs; simSlot selects only the
     * interval.
     */
    public static boolean isLastRequestTimeElaspedDefault(Context context, int simSlot) {
        DefaultPreferences defaultPrefs = DefaultPreferences.getInstance(context);
        long timeDiff = defaultPrefs.getValue(DefaultPreferences.LastRequestTime);
        // The comparison is strict: with last time 1000 and interval 500, the result becomes true
        // only once now exceeds 1500.
        return timeDiff + defaultPrefs.getSimValue(DefaultPreferences.RequestMinimalInterval, simSlot) < System.currentTimeMillis();
    }

    /**
     * Here the interval is given in seconds and converted to milliseconds, so 30 becomes 30000.
     * The stored last-request time is the same one used by the per-SIM variant.
     */
    public static boolean isLastRequestTimeElapsed(Context context, int minimumInterval) {
        DefaultPreferences defaultPrefs = DefaultPreferences.getInstance(context);
        long timeDiff = defaultPrefs.getValue(DefaultPreferences.LastRequestTime);
        return timeDiff + minimumInterval * 1000 < System.currentTimeMillis();
    }

    /**
     * Stores the current time as the shared last-request moment that both elapsed checks measure
     * from.
     */
    public static void updateLastRequestTime(Context context) {
        DefaultPreferences defaultPrefs = DefaultPreferences.getInstance(context);
        defaultPrefs.putValue(DefaultPreferences.LastRequestTime, System.currentTimeMillis());
    }

    /**
     * Only operator ids 0, 1, 2 and 5 can have a personal account. Because && short-circuits,
     * BonusesGetter.getInstance is called only for those ids, and it must also report the account
     * as available.
     */
    public static boolean isLkAvailable(Context context, int simSlot) {
        int currentOperatorId = OperatorsHandler.getInstance(context).getCurrentOperatorId(simSlot);
        boolean lkExists = false;
        switch (currentOperatorId) {
            case 0:
            case 1:
            case 2:
            case 5:
                lkExists = true;
                break;
        }
        return lkExists && BonusesGetter.getInstance(context, simSlot).isLKAvailable();
    }

    /**
     * Logs an event named eventBaseName followed by shareType.eventName; "Promotional" with
     * "share_vk" gives "Promotionalshare_vk". It then formats the network's share text with a
     * string resource and sends it as plain text. For named networks it looks for a resolved
     * activity whose class name contains appName and launches the first match directly. Other goes
     * through the system chooser. If no activity was started, it opens the store page for
     * marketName.
     */
    public static void shareConcreteSocialNetwork(Context context, SocialNetworkShare shareType, String eventBaseName) {
        FlurryEvents.writeEvent(context, eventBaseName + shareType.eventName);
        String shareBody = String.format(context.getString(shareType.shareText), context.getString(2131230793));
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        boolean activityStarted = false;
        try {
            // Only the Whatsapp constant gets an image. The asset is copied into the app's
            // external pictures directory, and a file URI to the copy is attached as EXTRA_STREAM.
            if (shareType == SocialNetworkShare.Whatsapp) {
                File picture = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share.png");
                copyFileFromAssets(context, "andr_share.png", picture);
                Uri uri = Uri.fromFile(picture);
                sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            }
            if (shareType != SocialNetworkShare.Other) {
                List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(sharingIntent, 0);
                boolean vkFound = false;
                for (ResolveInfo resolveInfo : resInfoList) {
                    // Resolvers without activity info or a class name are skipped. Matching is a
                    // substring test on the activity class name, not on the package name.
                    if (resolveInfo.activityInfo == null || resolveInfo.activityInfo.name == null
                            || !resolveInfo.activityInfo.name.contains(shareType.appName)) {
                        continue;
                    }
                    vkFound = true;
                    ActivityInfo activity = resolveInfo.activityInfo;
                    ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity. The
                    // explicit component sends the intent to the matched activity without showing
                    // a chooser.
                    sharingIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK  |  Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    sharingIntent.setComponent(name);
                    context.startActivity(sharingIntent);
                    break;
                }
                // activityStarted stays false when no resolver matched, which leads to the store
                // page below.
                activityStarted = vkFound;
            } else {
                // Other is the only case that opens a chooser on the normal path. An
                // ActivityNotFoundException here leaves activityStarted false.
                try {
                    context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_text)));
                    activityStarted = true;
                }
                catch (ActivityNotFoundException e) {
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_text)));
            activityStarted = true;
        }
        if (!activityStarted) {
            openMarketPage(context, shareType.marketName);
        }
    }

    /**
     * Returns a new RecommendClickListener built from the context, the event base name and the
     * shown dialog.
     */
    private static View.OnClickListener createShareClickListener(Context applicationContext, final String eventsBaseName, final boolean writeRivial, final Dialog dialog) {
        return new RecommendClickListener(applicationContext, eventsBaseName, dialog);
    }

    /**
     * Shows the dialog only when getRivalApplicationsAll returns a non-null list, that is, when at
     * least one package was found. The message embeds the app name and that list.
     */
    public static void showRivalDialog(Context context) {
        String rivals0 = Tools.getRivalApplicationsAll(context);
        if (rivals0 != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.rivals_exists_title);
            builder.setMessage(context.getString(R.string.rivals_exists2, context.getString(R.string.app_name), rivals0));
            builder.setPositiveButton(2131231046, new DismissDialogListener());
            builder.show();
        }
    }

    /**
     * Looks up the operator for the slot through its inner name. Ids 2, 3 and 5 go through
     * requestViaServer. Every other operator sends fixed request 13 through the slot's
     * UssdRequestManager. On that path the method returns true only when the request is accepted
     * and isBtnClick is set.
     */
    public static boolean requestLkPass(Context context, int simSlot, Priority priority, boolean isBtnClick, String eventShowName) {
        UssdRequestManager ussdManager = UssdRequestManager.getInstance(simSlot);
        OperatorData operatorData = ussdManager.getOperatorData(context);

        int operator = OperatorsHandler.getInstance(context).getOperatorIdByInnerName(operatorData.operatorInnerName);

        boolean result = false;

        switch (operator) {
            case 2:
            case 3:
            case 5:
                result = requestViaServer(context, simSlot, priority, isBtnClick, eventShowName);
                break;
            default: {
                // Only a request started by a button click is reported as successful
                if (UssdRequestManager.getInstance(simSlot).requestFixedRequest(context, 13, priority, SmsUssdRequest.RequestCondition.RC_NONE, eventShowName)
                        && isBtnClick) {
                    Toast.makeText(context, "Запрос отправлен", Toast.LENGTH_LONG).show();
                    result = true;
                }
                break;
            }
        }

        return result;
    }

    /**
     * Returns whether internet is available, not whether the request succeeded. When online, it
     * sends fixed request 13 and also starts SmsPasswordRequestTask for the slot. When offline,
     * nothing is sent. Toasts appear only for button-initiated calls.
     */
    private static boolean requestViaServer(Context context, int simSlot, Priority priority, boolean isBtnClick, String eventShowName) {
        boolean connectionExist = HttpsServer.isInternetAvailable(context);
        if (connectionExist) {
            UssdRequestManager.getInstance(simSlot).requestFixedRequest(context, 13, priority, SmsUssdRequest.RequestCondition.RC_NONE, eventShowName);

            SmsPasswordRequestTask requestTask = new SmsPasswordRequestTask(context, simSlot, isBtnClick);
            requestTask.execute();
            if (isBtnClick) {
                Toast.makeText(context,	"Запрос на сервер отправлен.",
                        Toast.LENGTH_LONG).show();
            }
            connectionExist = true;
        } else {
            if (isBtnClick) {
                Toast.makeText(context,	"Для запроса пароля необходимо подключение к интернету.",
                        Toast.LENGTH_LONG).show();
            }
        }
        return connectionExist;
    }

    /**
     * The dialog is shown before the listeners are bound, so one EmailFeedbackListener holding the
     * shown dialog serves all four buttons, including the FAQ button.
     */
    public static void showComplaintDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.error_report_title));
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.options_error_report, null);
        builder.setView(view);
        builder.setNegativeButton(context.getString(android.R.string.cancel), null);

        AlertDialog alertDialog = builder.show();
        EmailFeedbackListener listener = new EmailFeedbackListener(context, alertDialog);
        view.findViewById(2131493037).setOnClickListener(listener);
        view.findViewById(2131493038).setOnClickListener(listener);
        view.findViewById(2131493039).setOnClickListener(listener);
        view.findViewById(R.id.faq).setOnClickListener(listener);
    }

    /**
     * The message/rfc822 type limits the chooser to apps that handle email. The recipient comes
     * from a string resource. If no app can handle the intent, a toast is shown instead of
     * throwing.
     */
    public static void sendEmail(Context context, String subject, String body) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL,  new String[]{context.getString(R.string.my_email)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.send_email)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, context.getString(R.string.no_clients_for_email), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern as showComplaintDialog, but with an EmailSendListener on three buttons and no
     * FAQ button.
     */
    public static void showContactUsDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.middlepage_bonuses));
        builder.setMessage(context.getString(R.string.help_message));
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.options_contact_us, null);
        builder.setView(view);
        builder.setNegativeButton(context.getString(android.R.string.cancel), null);

        AlertDialog alertDialog = builder.show();
        EmailSendListener listener = new EmailSendListener(context, alertDialog);
        view.findViewById(2131493037).setOnClickListener(listener);
        view.findViewById(2131493038).setOnClickListener(listener);
        view.findViewById(2131493039).setOnClickListener(listener);
    }

    /**
     * A stored rating of 4 or more goes straight to showRatingPositiveDialog. Otherwise a star
     * dialog is built with the stored rating prefilled. The dialog is created first, so the
     * RatingListener can receive it before it is shown.
     */
    public static void showRatingDialog(Context context) {
        PersonalInfoPreferences infoPrefs = PersonalInfoPreferences.getInstance(context);
        float userRating = infoPrefs.getValue(PersonalInfoPreferences.userRating);
        if (userRating >= 4) {
            showRatingPositiveDialog(context);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.main_dialog_title);
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = li.inflate(R.layout.options_rating_stars, null);
            builder.setView(view);
            builder.setNegativeButton(2131230854, null);
            final AlertDialog dialog = builder.create();

            RatingBar bar = (RatingBar) view.findViewById(R.id.rating_bar);
            bar.setRating(infoPrefs.getValue(PersonalInfoPreferences.userRating));
            bar.setOnRatingBarChangeListener(new RatingListener(context, infoPrefs, dialog));

            dialog.show();
        }
    }

    /**
     * Warns that an SMS answer may be sent, naming the number to expect. The title includes the
     * 1-based slot number only when more than one SIM is active, so slot 0 appears as 1. The same
     * clickListener serves both buttons and can tell them apart by the button argument. For
     * operators without a default number and without a custom one, the method returns before
     * anything is shown, so clickListener is never called.
     */
    public static void showSmsWarningDialog(Context context, DialogInterface.OnClickListener clickListener, int simSlot) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        OperatorsHandler operatorsHandler = OperatorsHandler.getInstance(context);
        UssdRequestManager ussdManager = UssdRequestManager.getInstance(simSlot);
        OperatorData operatorData = ussdManager.getOperatorData(context);

        String answerNumber = null;

        if (TelephonyWrapper.getInstance(context).getActiveSimSlots().length > 1) {
            builder.setTitle(context.getString(R.string.sms_warning_title_multisim, simSlot + 1));
        } else {
            builder.setTitle(R.string.sms_warning_title);
        }

        CustomRequestData requestData = CustomRequestData.restoreFromPreferences(context, 4, simSlot);
        // A saved custom request 4 supplies the number unless its value is missing or is one of
        // the placeholders "*BALANCE*" or "*".
        if (requestData != null && requestData.responseNumber != null && !requestData.responseNumber.contentEquals("*BALANCE*") && !requestData.responseNumber.contentEquals("*")) {
            answerNumber = requestData.responseNumber;
        }

        // Operators 1, 2 and 5 have built-in fallback numbers, used only when no custom number was
        // found.
        switch (operatorsHandler.getOperatorIdByInnerName(operatorData.operatorInnerName)) {
            case 1: {
                if (answerNumber == null) {
                    answerNumber = "000100";
                }
                break;
            }
            case 2: {
                if (answerNumber == null) {
                    answerNumber = "111";
                }
                break;
            }
            case 5: {
                if (answerNumber == null) {
                    answerNumber = "111";
                }
                break;
            }
            default: {
                if (answerNumber == null) {
                    return;
                }
                break;
            }
        }

        builder.setMessage(context.getString(R.string.sms_warning_message, answerNumber));
        builder.setPositiveButton("Отправлять", clickListener);
        builder.setNegativeButton("Не отправлять", clickListener);
        builder.show();
    }

    /**
     * The only button opens the main settings through OpenMainSettingsListener. Without a negative
     * button, the dialog can still be dismissed by the usual cancel gestures.
     */
    public static void showLkNumberDialog(FragmentActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Для того, чтобы наблюдать за балансом, Вам необходимо ввести ваш номер телефона.");
        builder.setPositiveButton("Перейти в настройки", new OpenMainSettingsListener(activity));
        builder.show();
    }

    /**
     * Same as showLkNumberDialog, but the button goes through OpenSettingsDialogListener.
     */
    public static void showLkPassDialog(FragmentActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Для того, чтобы наблюдать за балансом, Вам необходимо ввести пароль от личного кабинета.");
        builder.setPositiveButton("Перейти в настройки", new OpenSettingsDialogListener(activity));
        builder.show();
    }

    /**
     * The caller's listener handles both the settings button and the later button.
     */
    public static void showUssdServiceDialog(Context context, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("На Вашем устройстве необходимо включить сервис Dr. Tariff USSD Reader.");
        builder.setPositiveButton("Перейти в настройки", clickListener);
        builder.setNegativeButton("Позже", clickListener);
        builder.show();
    }

    /**
     * Chooses between two messages depending on whether every active SIM has a stored password.
     * The loop stops at the first slot without one. With no active slots, allPasswordSet stays
     * true and the first message is shown.
     */
    public static void showUssdServiceDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        boolean allPasswordSet = true;
        int[] simSlots = TelephonyWrapper.getInstance(context).getActiveSimSlots();
        for (int simSlot : simSlots) {
            if (PersonalInfoPreferences.getInstance(context).getSimValue(PersonalInfoPreferences.Password, simSlot).length() == 0) {
                allPasswordSet = false;
                break;
            }
        }

        if (allPasswordSet) {
            builder.setMessage("Для работы USSD-запросов баланса на Вашем устройстве нужно включить сервис " +
                    "\"Dr. Tariff USSD Reader\" в настройках. Это позволит наглядным виджетам с балансом работать при отсутствии интернета.");
        } else {
            builder.setMessage("Для работы USSD-запросов баланса на Вашем устройстве нужно включить сервис " +
                    "\"Dr. Tariff USSD Reader\" в настройках. Это позволит настроить наглядные виджеты с балансом и статистикой.");
        }

        builder.setPositiveButton("Перейти в настройки", new OpenAccessibilitySettingsListener(context));
        builder.setNegativeButton("Позже", null);
        builder.show();
    }

    /**
     * The link text is picked by distribution type; any type not listed keeps the text from the
     * layout. One listener built with the "Promotional" event base serves the four network buttons
     * and the link.
     */
    public static void showRatingPositiveDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.rating_good_title);
        builder.setMessage(R.string.rating_good_message);

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.options_rating_stars_good, null);

        RatingBar view2 = (RatingBar) view.findViewById(R.id.rating_bar);
        view2.setRating(PersonalInfoPreferences.getInstance(context).getValue(PersonalInfoPreferences.userRating));

        TextView linkToHackList = (TextView) view.findViewById(2131493046);
        switch (DrTariff.APPLICATION_TYPE) {
            case Google: {
                linkToHackList.setText(2131230864);
                break;
            }
            case SamsungApps: {
                linkToHackList.setText(2131230863);
                break;
            }
            case Yandex:
            case Svyaznoy: {
                linkToHackList.setText(2131230874);
                break;
            }
        }

        builder.setView(view);
        builder.setNegativeButton(2131230854, null);
        Dialog dialog = builder.show();
        View.OnClickListener listener = createShareClickListener(context, "Promotional", false, dialog);
        view.findViewById(R.id.btn_vk).setOnClickListener(listener);
        view.findViewById(R.id.btn_fb).setOnClickListener(listener);
        view.findViewById(R.id.btn_wp).setOnClickListener(listener);
        view.findViewById(R.id.btn_other).setOnClickListener(listener);
        linkToHackList.setOnClickListener(listener);
    }

    /**
     * Outside-touch cancelling is enabled only after show(), on the dialog instance that show()
     * returned.
     */
    public static void showRecommendedOptionsShareDialog(Context context, String eventsBaseName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Запрос на подключение отправлен!");
        builder.setMessage(R.string.share_during_wait_message);

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.options_share, null);

        builder.setView(view);
        Dialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(true);

        SocialShareClickListener listener = new SocialShareClickListener(dialog, context, eventsBaseName);
        view.findViewById(R.id.btn_vk).setOnClickListener(listener);
        view.findViewById(R.id.btn_fb).setOnClickListener(listener);
        view.findViewById(R.id.btn_wp).setOnClickListener(listener);
        view.findViewById(R.id.btn_other).setOnClickListener(listener);
    }

    /**
     * Uses the shared social layout instead of a dedicated one and logs events under the
     * "Optimizer" base name.
     */
    public static void showOptimizerShareDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.optimizer_share_title);
        builder.setMessage(R.string.optimizer_share_text);

        LinearLayout view = generateSocialNetworkShareLayout(context);

        builder.setView(view);
        Dialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(true);

        View.OnClickListener listener = createShareClickListener(context, "Optimizer", true, dialog);
        view.findViewById(R.id.btn_vk).setOnClickListener(listener);
        view.findViewById(R.id.btn_fb).setOnClickListener(listener);
        view.findViewById(R.id.btn_wp).setOnClickListener(listener);
        view.findViewById(R.id.btn_other).setOnClickListener(listener);
    }

     /**
      * Inflating with a null root returns the layout's own root view, without layout params from a
      * parent.
      */
     public static LinearLayout generateSocialNetworkShareLayout(Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view = (LinearLayout) li.inflate(R.layout.share_social_layout, null);
        return view;
    }

    /**
     * Same structure as showRatingPositiveDialog, using the premium layout. Its text view gets the
     * distribution-specific text and the shared listener.
     */
    public static void showPremiumShareDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.premium_share_title);
        builder.setMessage(R.string.main_dialog_message);

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.options_share_premium_layout, null);
        TextView shareText = (TextView) view.findViewById(2131493046);
        switch (DrTariff.APPLICATION_TYPE) {
            case Google: {
                shareText.setText(2131230864);
                break;
            }
            case SamsungApps: {
                shareText.setText(2131230863);
                break;
            }
            case Yandex:
            case Svyaznoy: {
                shareText.setText(2131230874);
                break;
            }
        }

        builder.setView(view);
        builder.setNegativeButton(2131230854, null);
        AlertDialog dialog = builder.show();
        View.OnClickListener listener = createShareClickListener(context, "Promotional", false, dialog);
        view.findViewById(R.id.btn_vk).setOnClickListener(listener);
        view.findViewById(R.id.btn_fb).setOnClickListener(listener);
        view.findViewById(R.id.btn_wp).setOnClickListener(listener);
        view.findViewById(R.id.btn_other).setOnClickListener(listener);
        shareText.setOnClickListener(listener);
    }

    /**
     * Shares a fixed roaming text with a string resource appended. The image is attached only if
     * copying the asset succeeds; on an IOException the text alone is shared. If no app can share,
     * a toast is shown.
     */
    public static void generalRoamingShare(Context context) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, String.format("Мы научились экономить в роуминге! %s",
                context.getString(2131230794)));
        try {
            File picture = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "roaming_share.jpg");
            copyFileFromAssets(context, "roaming_share.jpg", picture);
            Uri uri = Uri.fromFile(picture);
            sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
        } catch (IOException ignored) {}

        try {
            context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_text)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Не найдено приложение для шеринга", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies an asset into pictureFile in 1024-byte chunks. An existing target file is
     * overwritten. The loop ends when read returns 0 or -1.
     */
    public static void copyFileFromAssets(Context context, String apkavs, File pictureFile) throws IOException {
        InputStream is = context.getAssets().open(apkavs);
        FileOutputStream fos = new FileOutputStream(pictureFile);
        byte[] buf = new byte[1024];
        int len;
        while ((len = is.read(buf)) > 0) {
            fos.write(buf, 0, len);
        }
        fos.close();
    }

    /**
     * Creates the destination if it is missing, then transfers the whole source through
     * FileChannel.transferFrom, starting at position 0 and using the source's current size. Both
     * channels are closed in finally, even when the transfer throws.
     */
    public static void copyFile(File src, File dst) throws IOException {
        if (!dst.exists()) {
            dst.createNewFile();
        }
        FileChannel inChannel = null, outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * Returns true only if every required permission is granted. The scan stops at the first
     * missing one.
     */
    public static boolean checkPermissions(Activity activity)
    {
        boolean permissionsGranted = true;
        String[] permissions = Tools.getRequiredPermissions();
        for (String permission : permissions)
        {
            int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED)
            {
                permissionsGranted = false;
                break;
            }
        }
        return permissionsGranted;
    }

    /**
     * Collects every missing permission rather than stopping at the first. If any are missing, it
     * shows an explanatory dialog whose next button hands the array to PermissionRequestListener.
     * A false return means only that the dialog was shown, not that anything was denied.
     */
    public static boolean requestPermissions(final Activity activity)
    {
        boolean permissionsGranted = true;

        ArrayList<String> permissionsToRequest = new ArrayList<>();

        String[] permissions = Tools.getRequiredPermissions();
        for (String permission : permissions)
        {
            int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED)
            {
                permissionsToRequest.add(permission);
            }
        }
        if (permissionsToRequest.size() > 0)
        {
            permissionsGranted = false;
            String[] permissionsArray = permissionsToRequest.toArray(new String[permissionsToRequest.size()]);
            new AlertDialog.Builder(activity)
                    .setTitle("Внимание")
                    .setMessage("Для корректной работы приложению необходимо будет выдать права")
                    .setPositiveButton("Далее", new PermissionRequestListener(activity, permissionsArray))
                    .show();
        }
        return permissionsGranted;
    }

    /**
     * Uppercase lookup table indexed by a nibble value from 0 to 15.
     */
    final protected static char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Writes two uppercase hex digits per byte, high nibble first. Masking with 0xFF makes
     * negative bytes index correctly: -1 becomes "FF" and 0x0A becomes "0A". An empty array gives
     * "".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Returns step-by-step instructions for getting the account password, chosen by the slot's
     * operator id. Operator 1 picks between two USSD codes based on the stored region id. Any
     * operator not listed gets an empty string.
     */
    public static String getTabletPassHint(Context context, int simSlot) {
        String result = "";
        int currentOperatorId = OperatorsHandler.getInstance(context).getCurrentOperatorId(simSlot);

        PersonalInfoPreferences pip = PersonalInfoPreferences.getInstance(context);

        switch (currentOperatorId) {
            case 0: {
                result = "1) Возьмите телефон с SIM-картой\n" +
                        "2) Отправьте с его помощью бесплатный USSD-запрос \"*110*9#\"\n" +
                        "3) Дождитесь SMS с паролем и введите его в приложение";
                break;
            }
            case 2:
            case 5:
            case 3: {
                result = String.format("1) Возьмите телефон с SIM-картой\n" +
                        "2) Отправьте запрос на получение пароля из Dr. Tariff на планшете\n" +
                        "3) Дождитесь SMS с паролем от оператора и введите его в приложение");
                break;
            }
            case 1: {
                int regionId = pip.getSimValue(PersonalInfoPreferences.RegionId, simSlot);
                // The listed region ids use one USSD code; every other region id falls through to
                // the default code.
                switch (regionId) {
                    case 1:
                    case 21:
                    case 25:
                    case 36:
                    case 37:
                    case 45:
                    case 58:
                    case 59:
                    case 72: {
                        result = "1) Возьмите телефон с SIM-картой\n" +
                                "2) Отправьте с его помощью бесплатный USSD-запрос \"*105*42#\"\n" +
                                "3) Дождитесь SMS с паролем и введите его в приложение";
                        break;
                    }
                    default: {
                        result = "1) Возьмите телефон с SIM-картой\n" +
                                "2) Отправьте с его помощью бесплатный USSD-запрос \"*105*00#\"\n" +
                                "3) Дождитесь SMS с паролем и введите его в приложение";
                    }
                }
                break;
            }
        }
        return result;
    }

    /**
     * Opens the system overlay-permission screen for this package and reports back with
     * REQUEST_MANAGE_OVERLAY_PERMISSION. If no activity handles the action, the exception is
     * swallowed and nothing happens.
     */
    public static void requestOverlayPermission(final Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, REQUEST_MANAGE_OVERLAY_PERMISSION);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Shows the explanation before sending the user to the overlay settings. The caller's
     * buttonClickListener handles both buttons. The dismiss listener runs however the dialog
     * closes.
     */
    public static void requestOverlayPermission(Activity activity, DialogInterface.OnClickListener buttonClickListener, DialogInterface.OnDismissListener onDismissListener) {

        new AlertDialog.Builder(activity)
                .setTitle("Почти готово")
                .setView(R.layout.view_permissions_overlay)
                .setMessage(
                        "Активируйте определитель оператора и региона по номеру в 3 клика!\n" +
                        "1. Перейдите в настройки\n" +
                        "2. Найдите Dr. Tariff в списке приложений\n" +
                        "3. Включите возможность отображения Dr. Tariff \"Поверх других приложений\"")
                .setPositiveButton(R.string.premium_dialog_positive, buttonClickListener)
                .setNegativeButton("Позже", buttonClickListener)
                .setOnDismissListener(onDismissListener)
                .show();
    }

    /**
     * Below API 23 overlays need no runtime grant, so the result is true. From M on,
     * Settings.canDrawOverlays decides.
     */
    public static boolean canDrawOverlays(Context context){
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * API-level checks: true from HONEYCOMB, and from HONEYCOMB_MR1 in hasHoneycombMR1.
     */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    /**
     * The operator is read from the first active SIM slot.
     */
    public static void showUssdChooserDialog(Context context, UssdChooserListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        OperatorsHandler operatorsHandler = OperatorsHandler.getInstance(context);
        // Indexes element 0 of the active slots, so an empty array throws
        // ArrayIndexOutOfBoundsException before any dialog is built.
        OperatorData data = UssdRequestManager.getInstance(TelephonyWrapper.getInstance(context).getActiveSimSlots()[0]).getOperatorData(context);

        // When checkAndroidUssdVersion returns true, the Android 4 instruction string is used;
        // otherwise the Android 5 one.
        String newUssdText = UssdRequestManager.checkAndroidUssdVersion() ? context.getString(R.string.ussd_android4_instruction) : context.getString(R.string.ussd_android5_instruction);

        String ussdShort = "";
        switch (operatorsHandler.getOperatorIdByInnerName(data.operatorInnerName)) {
            case 0: {
                ussdShort = "*102#";
                break;
            }
            case 1:
            case 2:
            case 5: {
                ussdShort = "*100#";
                break;
            }
            case 3: {
                ussdShort = "*105#";
                break;
            }
            // For operators without a short balance code, no dialog is shown. The listener, if
            // any, gets onDismiss with a null dialog and false.
            default:
                if (listener != null) {
                    listener.onDismiss(null, false);
                }
                return;
        }

        builder.setTitle(context.getString(R.string.ussd_request_title, ussdShort));

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.options_ussd_chooser, null);
        ((TextView)view.findViewById(R.id.android5_ussd)).setText(newUssdText);

        builder.setView(view);

        // The shown flag is stored before the dialog appears, so it is set even if the user closes
        // the dialog without choosing.
        PersonalInfoPreferences.getInstance(context).putValue(PersonalInfoPreferences.isUssdChooserDialogShown, true);

        AlertDialog dialog = builder.show();
        // One UssdChoiceListener holding the shown dialog and the caller's listener serves all
        // three choice buttons.
        UssdChoiceListener ussdChoiceListener = new UssdChoiceListener(context, listener, dialog);
        view.findViewById(R.id.ussd_only).setOnClickListener(ussdChoiceListener);
        view.findViewById(R.id.buttonPeriodicalRequest).setOnClickListener(ussdChoiceListener);
        view.findViewById(R.id.buttonNeverRequest).setOnClickListener(ussdChoiceListener);
    }

    /**
     * Great-circle distance in kilometres between two points given in degrees, using the haversine
     * formula and a mean Earth radius of 6371 km. For example, one degree of latitude at the same
     * longitude gives toRadians(1) = 0.017453 and c = 0.017453, so the result is about 111.19 km.
     */
    public static float calculateDistanceFromGeoCoordinates(double lat1, double lon1, double lat2, double lon2) {
        // differences of the coordinates in radians
        double dlat = Math.toRadians(lat2 - lat1);
        double dlon = Math.toRadians(lon2 - lon1);

        // haversine formula
        double a = Math.sin(dlat / 2) * Math.sin(dlat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dlon / 2) * Math.sin(dlon / 2);
        // The atan2 form keeps the result stable for very small and nearly antipodal distances.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double r = 6371;
        return (float)(c * r);
    }

    /**
     * Returns the MD5 of the text as lowercase hex, padding each byte to two digits, so the result
     * is always 32 characters. A null text gives "". If MD5 is unavailable, the input text is
     * returned unchanged.
     */
    public static String correctEncodeWithMD5(String text) {
        String result;

        if (text == null) {
            result = "";
        } else {
            try {
                MessageDigest m = java.security.MessageDigest.getInstance("MD5");
                //Update the input string in message digest

                m.update(text.getBytes());

                //Converts message digest value in base 16 (hex)
                byte[] digest = m.digest();

                StringBuilder hexString = new StringBuilder();
                for (byte aMessageDigest1 : digest) {
                    String h = Integer.toHexString(0xFF & aMessageDigest1);
                    // Integer.toHexString drops leading zeros, so a byte such as 0x05 becomes "5"
                    // and needs the added '0'.
                    if (h.length() == 1) {
                        hexString.append('0').append(h);
                    } else {
                        hexString.append(h);
                    }
                }
                result = hexString.toString();
            } catch (NoSuchAlgorithmException ignored) {
                result = text;
            }
        }
        return result;
    }

    /**
     * Same digest as correctEncodeWithMD5, but without zero-padding, so a byte 0x05 adds "5" and
     * the result is 16 to 32 characters. For any digest containing a byte below 0x10, the two
     * methods give different strings, so values produced by one cannot be compared with the other.
     * getNewLkPass relies on this variant.
     */
    public static String encodeWithMD5(String text) {
        String result;

        if (text == null) {
            result = "";
        } else {
            try {
                MessageDigest m = java.security.MessageDigest.getInstance("MD5");
                //Update the input string in message digest

                m.update(text.getBytes());

                //Converts message digest value in base 16 (hex)
                byte[] digest = m.digest();

                StringBuilder hexString = new StringBuilder();
                for (byte aMessageDigest1 : digest) {
                    hexString.append(Integer.toHexString(0xFF & aMessageDigest1));
                }
                result = hexString.toString();
            } catch (NoSuchAlgorithmException ignored) {
                result = text;
            }
        }
        return result;
    }

    /**
     * Reads the file line by line with the default charset and appends "\n" after every line,
     * including the last. "\r\n" endings therefore become "\n", and an empty file returns "".
     */
    public static String readFileToString(File file) throws IOException {
        String originalText;
        FileInputStream inputStream = new FileInputStream(file);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();

        String line;
        while ((line = reader.readLine()) != null) {
            stringBuilder.append(line).append("\n");
        }
        reader.close();
        inputStream.close();
        originalText = stringBuilder.toString();
        return originalText;
    }

    /**
     * Decodes the raw resource as UTF-8 in 1024-character chunks, preserving the text exactly,
     * including line endings. The input stream is closed in finally even when decoding fails.
     */
    public static String readRawToString(Context context, int resId) throws IOException {
        InputStream inputStream = context.getResources().openRawResource(resId);

        Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } finally {
            inputStream.close();
        }

        return writer.toString();
    }

    /**
     * Public entry point that forwards to openAppPageByPremium.
     */
    public static void openAppPage(Context context) {
        openAppPageByPremium(context);
    }

    /**
     * When the PremiumUnlocker flag is set, opens the store page of the key package; otherwise
     * opens the main app's page.
     */
    private static void openAppPageByPremium(Context context) {
        boolean marketKey = DefaultPreferences.getInstance(context).getValue(DefaultPreferences.PremiumUnlocker);
        if (marketKey) {
            Tools.openMarketPage(context, "ru.velvevo.dr.tariff.key");
        } else {
            Tools.openMarketPage(context, "ru.velvevo.dr.tariff");
        }
    }

    public static void openMarketPage(Context context, String marketLinkEnd) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        switch (DrTariff.APPLICATION_TYPE) {
            case Google: {
                String fullLink = "market://details?id=" + marketLinkEnd;
                intent.setData(Uri.parse(fullLink));
                break;
            }
            case SamsungApps: {
                String fullLink = "samsungapps://ProductDetail/" + marketLinkEnd;
                intent.setData(Uri.parse(fullLink));
                break;
            }
            case Yandex:
            case Svyaznoy: {
                String fullLink = "market://details?id=" + marketLinkEnd;
                intent.setData(Uri.parse(fullLink));
                break;
            }
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.no_app_for_market), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the twelve short month names rotated by shift, so shift 2 starts with "МАР" and
     * shift 13 equals shift 1. A negative shift yields a negative index and throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String[] getMonthNames(int shift) {
        String[] monthNames = new String[]{
                "ЯНВ", "ФЕВ", "МАР",
                "АПР", "МАЙ", "ИЮН",
                "ИЮЛ", "АВГ", "СЕН",
                "ОКТ", "НОЯ", "ДЕК"
        };
        String[] returnNames = new String[monthNames.length];
        for (int i = 0; i < returnNames.length; i++) {
            returnNames[i] = monthNames[(i + shift) % monthNames.length];
        }
        return returnNames;
    }

    public static void showMapPromoDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.map_promo_dialog_message));
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    /**
     * Lists packages with receivers for SMS_RECEIVED. Packages named in rivals_packages are left
     * out, and duplicates are removed. Each name is followed by ";\n", and null is returned when
     * none remain.
     */
    public static String getRivalApplicationsSMS(Context context) {
        final String drTariffPackageName = context.getPackageName();
        boolean isRivalFound = false;
        List<String> packageNames = new ArrayList<>();
        String rivalsStr = "";

        final String[] APKavs = context.getResources().getStringArray(R.array.rivals_packages);

        final Intent smsBroadcastIntent = new Intent("android.provider.Telephony.SMS_RECEIVED");

        for (ResolveInfo resInfo : context.getPackageManager().queryBroadcastReceivers(smsBroadcastIntent, 0)) {
            if (drTariffPackageName.contentEquals(resInfo.activityInfo.packageName)) break;

            isRivalFound = false;
            for (String APKav : APKavs) {
                if (APKav.contentEquals(resInfo.activityInfo.packageName)) {
                    isRivalFound = true;
                    break;
                }
            }

            if (!isRivalFound && !packageNames.contains(resInfo.activityInfo.packageName)) {
                packageNames.add(resInfo.activityInfo.packageName);
            }
        }

        for (String packageName : packageNames) {
            rivalsStr += packageName + ";\n";
        }

        if (rivalsStr.length() == 0) {
            rivalsStr = null;
        }

        return rivalsStr;
    }

    /**
     * Lists packages with receivers for the extended network service action, skipping this app's
     * own package and those named in rivals_packages. Names are not de-duplicated and each is
     * followed by "\n". The result is null when nothing is found or when no PackageManager is
     * available.
     */
    public static String getRivalApplicationsUssd(Context context) {
        String rivalAPKs = null;
        boolean isRivalFound = false;
        final String drTariffPackageName = context.getPackageName();
        final String[] APKavs = context.getResources().getStringArray(R.array.rivals_packages);

        final String intentKey = "com.android.ussd.IExtendedNetworkService";
        final Intent USSDintent = new Intent(intentKey);
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            rivalAPKs = "";
            for (ResolveInfo resInfo : packageManager.queryBroadcastReceivers(USSDintent, 0)) {
                if (drTariffPackageName.contentEquals(resInfo.activityInfo
                        .packageName))
                    continue;
                isRivalFound = false;
                for (String APKav : APKavs) {
                    if (APKav.contentEquals(resInfo.activityInfo.packageName)) {
                        isRivalFound = true;
                        break;
                    }
                }
                if (!isRivalFound) {
                    rivalAPKs += resInfo.activityInfo.packageName + "\n";
                }
            }
            if (rivalAPKs.length() == 0)
                rivalAPKs = null;
        }
        return rivalAPKs;
    }

    /**
     * Combines the SMS and USSD receiver scans into one de-duplicated list. Entries are formatted
     * with ";\n" as in getRivalApplicationsSMS, and null is returned when the list is empty.
     */
    public static String getRivalApplicationsAll(Context context) {
        String rivalSmsApps = "";

        final String drTariffPackageName = context.getPackageName();
        final String[] APKavs = context.getResources().getStringArray(R.array.rivals_packages);

        List<String> packageNames = new ArrayList<>();
        boolean isRivalFound = false;

        final Intent smsBroadcastIntent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        for (ResolveInfo resInfo : context.getPackageManager().queryBroadcastReceivers(smsBroadcastIntent, 0)) {
            if (drTariffPackageName.contentEquals(resInfo.activityInfo.packageName)) break;

            isRivalFound = false;
            for (String APKav : APKavs) {
                if (APKav.contentEquals(resInfo.activityInfo.packageName)) {
                    isRivalFound = true;
                    break;
                }
            }

            if (!isRivalFound && !packageNames.contains(resInfo.activityInfo.packageName)) {
                packageNames.add(resInfo.activityInfo.packageName);
            }
        }

        final String intentKey = "com.android.ussd.IExtendedNetworkService";
        final Intent USSDintent = new Intent(intentKey);
        PackageManager packageManager = context.getPackageManager();

        for (ResolveInfo resInfo : packageManager.queryBroadcastReceivers(USSDintent, 0)) {
            if (drTariffPackageName.contentEquals(resInfo.activityInfo.packageName)) break;

            isRivalFound = false;
            for (String APKav : APKavs) {
                if (APKav.contentEquals(resInfo.activityInfo.packageName)) {
                    isRivalFound = true;
                    break;
                }
            }
            if (!isRivalFound && !packageNames.contains(resInfo.activityInfo.packageName)) {
                packageNames.add(resInfo.activityInfo.packageName);
            }
        }

        for (String packageName : packageNames) {
            rivalSmsApps += packageName + ";\n";
        }

        if (rivalSmsApps.length() == 0)
            rivalSmsApps = null;

        return rivalSmsApps;
    }

    /**
     * A Date is an instant, so the two time zone calls do not change its milliseconds. The result
     * shifts the instant by the default zone's offset at that moment; with an offset of +3 hours,
     * 12:00 UTC becomes an instant that prints as 15:00 when formatted in UTC.
     */
    public static Date getLocalTimeFromUTC(Date date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);
        calendar.setTimeZone(TimeZone.getDefault());
        return new Date(calendar.getTimeInMillis() + calendar.getTimeZone().getOffset(calendar.getTimeInMillis()));
    }


    /**
     * Above FROYO, firstInstallTime from PackageInfo is used, since that field exists only from
     * API 9. Older systems fall back to the APK file's modification time. If the package is not
     * found, the result is 0.
     */
    public static long getAppFirstInstallTime(Context context) {
        long result = 0;
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            } else {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                String applicationFilePath = appInfo.sourceDir;
                result = new File(applicationFilePath).lastModified();
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return result;
    }

    /**
     * Returns the bonus-accrual description for the operator on the active SIM slot. Operators
     * other than 1, 2 and 5 get an empty string.
     */
    public static String getBonusesCollectingText(Context context) {
        int simSlot = PersonalInfoPreferences.getInstance(context).getActiveSimSlot();
        int operatorId = OperatorsHandler.getInstance(context).getCurrentOperatorId(simSlot);
        String result = "";
        switch (operatorId) {
            case 1: {
                result = "Получайте " +
                        "1 бонусный балл " +
                        "за каждые 3 рубля, " +
                        "потраченные на связь. " +
                        "Баллы начисляются с 10 по 20 число следующего месяца.";
                break;
            }
            case 2:
            case 5: {
                result = "Получайте " +
                        "1 бонусный балл " +
                        "за каждые 3 рубля, " +
                        "потраченные на интернет и абонплату, " +
                        "и 6 рублей - на звонки и SMS. " +
                        "Баллы начисляются с 20 по 30 число " +
                        "следующего месяца.";
                break;
            }
        }
        return result;
    }

    /**
     * Returns 100 for operator ids 2 and 5, and 50 for every other operator.
     */
    public static int getBonusesLimit(Context context) {
        int simSlot = PersonalInfoPreferences.getInstance(context).getActiveSimSlot();
        int operatorId = OperatorsHandler.getInstance(context).getCurrentOperatorId(simSlot);
        int result = 50;
        switch (operatorId) {
            case 2:
            case 5: {
                result = 100;
                break;
            }
        }
        return result;
    }

    /**
     * Returns a cache timestamp that only moves forward. When the last database update is later
     * than the cached value, the cache becomes that update time plus 60 seconds. With an update at
     * 1,000,000 ms and cache 0, the result is 1,060,000, and later calls keep it until a newer
     * update passes it. If no update was ever stored, the current time is used instead.
     */
    public static long getTimeAfterLastDatabaseUpdateTime(Context context) {
        long lastUpdateTime = PersonalInfoPreferences.getInstance(context).getValue(PersonalInfoPreferences.statisticsLastUpdateTime);
        lastUpdateTime = lastUpdateTime != 0 ? lastUpdateTime : System.currentTimeMillis();
        if (lastUpdateTime > sGraphicCacheTime) {
            sGraphicCacheTime = lastUpdateTime + 60 * 1000;
        }
        return sGraphicCacheTime;
    }

    /**
     * Builds the chart button's range label. If nextTimeUserSeen is at or before a fixed cutoff
     * timestamp, only an end date is shown. If the two dates fall in different years, both use the
     * format with a two-digit year. Otherwise both use day and month only. Years are read through
     * one reused Calendar in the default zone.
     */
    public static String getGraphicButtonText(Date nextTimeUserSeen, Date newestUpdateDate) {
        Calendar calendarNewestUpdate = Calendar.getInstance();
        calendarNewestUpdate.setTime(nextTimeUserSeen);
        int nextTimeYear = calendarNewestUpdate.get(Calendar.YEAR);
        calendarNewestUpdate.setTime(newestUpdateDate);
        int newestTimeYear = calendarNewestUpdate.get(Calendar.YEAR);

        String footerText;
        if (nextTimeUserSeen.getTime() <= 1262396800000L) {
            footerText = "До " + sGraphicButtonDateFormatFull.format(newestUpdateDate);
        } else if (nextTimeYear != newestTimeYear) {
            footerText = "С " + sGraphicButtonDateFormatFull.format(nextTimeUserSeen) + " до " + sGraphicButtonDateFormatFull.format(newestUpdateDate);
        } else {
            footerText = "С " + sGraphicButtonDateFormat.format(nextTimeUserSeen) + " до " + sGraphicButtonDateFormat.format(newestUpdateDate);
        }
        return footerText;
    }

    /**
     * Formats both dates with four-digit years and joins them with " - ".
     */
    public static String getOptimizerButtonText(Date previousUserSeen, Date newestUpdateDate) {
        return  sOptimizerButtonDateFormat.format(previousUserSeen) + " - " + sOptimizerButtonDateFormat.format(newestUpdateDate);
    }

    /**
     * Share targets for shareConcreteSocialNetwork. appName is the substring matched against
     * resolved activity class names, marketName is the package opened in the store, eventName is
     * appended to the analytics base name, and shareText is a string resource formatted with a
     * link. The three-argument constructor reuses appName as marketName.
     */
    public enum SocialNetworkShare {
        Vkontakte("com.vkontakte.android", "share_vk", R.string.url_app_link_vk),
        Facebook("com.facebook", "com.facebook.katana", "share_facebook", 2131230825),
        Whatsapp("com.whatsapp", "share_whatsapp", 2131230825),
        Other("", "", "share_other", 2131230825),
        ;
        public final String appName;
        public final String marketName;
        public final String eventName;
        public final int shareText;

        SocialNetworkShare(String appName, String eventName, int shareText) {
            this(appName, appName, eventName, shareText);
        }

        SocialNetworkShare(String appName, String marketName, String eventName, int shareText) {
            this.appName = appName;
            this.marketName = marketName;
            this.eventName = eventName;
            this.shareText = shareText;
        }
    }

    /**
     * Callback for showUssdChooserDialog. It receives a null dialog and false when the operator
     * has no short balance code; otherwise UssdChoiceListener is built with it.
     */
    public interface UssdChooserListener {
        void onDismiss(Dialog dialog, boolean ussdChosen);
    }
}
