/*
 * Maps mobile operators between several forms: numeric ids that are also positions in the inner
 * and outer name resource arrays, database ids, drawables, colors, and the free-text operator name
 * a SIM reports. The SIM path runs from getSimOperator through getOperatorFromString, which
 * matches substrings, to an inner name. checkNewSimOperator and checkOperator compare that name
 * with the one stored in PersonalInfoPreferences, and setOperatorFromSim writes it there.
 * getCurrentOperatorId turns the stored inner name back into an id and caches it per SIM until
 * clearCurrentOperatorIdCache is called. The single instance from getInstance holds the name
 * arrays, which are read from resources only when it is first built.
 */
package ru.velvevo.dr.tariff;

import android.content.Context;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.util.SparseIntArray;

import java.util.HashMap;
import java.util.Map;

import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;

public class OperatorsHandler extends ContextWeakReference {

    /**
     * Extra spellings that getOperatorIdByInnerName tries after no inner name matched; this lookup
     * is case-sensitive, so "juta" resolves to ID_YOTA but "JUTA" does not.
     */
    private final Map<String, Integer> aliasIds = new HashMap<String, Integer>();

    /**
     * Per-SIM cache of getCurrentOperatorId results keyed by SIM index; a failed lookup of -1 is
     * cached too, and entries are dropped only by clearCurrentOperatorIdCache.
     */
    private SparseIntArray currentOperatorIds = new SparseIntArray();
    private static OperatorsHandler instance;

    /**
     * Parallel arrays where an operator's id is the position of its names, so ID_MTS selects
     * innerNames[ID_MTS] and a name found at position i yields id i.
     */
    private String[] outerNames;
    private String[] innerNames;
    private int[] operatorIds;

    /**
     * Besides naming operators, these values index outerNames and innerNames and are compared with
     * the positions the name lookups return, so the resource arrays must keep each operator at its
     * constant's position.
     */
    public static final int ID_BEELINE = 0;
    public static final int ID_MEGAFON = 1;
    public static final int ID_MTS = 2;
    public static final int ID_TELE2 = 3;
    public static final int ID_YOTA = 4;
    public static final int ID_SVYAZNOY = 5;
    public static final int ID_SMARTS = 53;
    public static final int ID_SKYLINK = 50;
    public static final int ID_MOTIV = 37;
    public static final int ID_OTHER = 77;
    public static final int ID_SIMTRAVEL = 78;
    public static final int ID_VIPABONENT = 79;
    public static final int ID_TELETIE = 68;


    /**
     * Builds the alias table and reads the name arrays once; getInstance calls this only for the
     * first request, so a later context does not reload them.
     */
    public OperatorsHandler(Context context) {
        super(context);

        aliasIds.put("juta", ID_YOTA);
        aliasIds.put("yota", ID_YOTA);
        aliasIds.put("rostelecom", ID_TELE2);

        outerNames = context.getResources().getStringArray(R.array.operator_outer_names);
        innerNames = context.getResources().getStringArray(R.array.operator_inner_names);
        operatorIds = context.getResources().getIntArray(R.array.operator_ids);
    }

    /**
     * Only six operators have a database number and every other id becomes 0; for example ID_YOTA
     * (4) gives 7, while ID_SVYAZNOY gives 0.
     */
    public static int getDatabaseIdByOperatorId(int operatorId) {
        int result = 0;

        switch (operatorId) {
            case OperatorsHandler.ID_BEELINE: //Билайн = 1
                result = 1;
                break;
            case OperatorsHandler.ID_MEGAFON://Мегафон = 2
                result = 2;
                break;
            case OperatorsHandler.ID_MTS://МТС = 3
                result = 3;
                break;
            case OperatorsHandler.ID_TELE2://Теле2 = 4
                result = 4;
                break;
            case OperatorsHandler.ID_YOTA://Йота = 7
                result = 7;
                break;
            case OperatorsHandler.ID_SMARTS: //smarts = 5
                result = 5;
                break;
            default://other
                result = 0;
        }
        return result;
    }

    /**
     * Keeps one shared handler built from the application context rather than the caller's
     * context; later calls pass that application context to updateContext instead of rebuilding.
     */
    public static OperatorsHandler getInstance(Context context) {
        final Context appContext = context.getApplicationContext();
        if (instance == null)
            instance = new OperatorsHandler(appContext);
        else
            instance.updateContext(appContext);
        return instance;
    }

    /**
     * Returns a list drawable for eight operators and the generic operators drawable for anything
     * else, including -1 from a failed name lookup.
     */
    public static int getListIcon(int operatorId) {
        int result = R.drawable.res_operators;

        switch (operatorId) {
            case ID_BEELINE:
                result = R.drawable.res_oper_beeline;
                break;
            case ID_MEGAFON:
                result = R.drawable.res_oper_megafon;
                break;
            case ID_MTS:
                result = R.drawable.res_oper_mts;
                break;
            case ID_TELE2:
                result = R.drawable.res_oper_tele2;
                break;
            case ID_SIMTRAVEL:
                result = R.drawable.res_oper_simtravel;
                break;
            case ID_YOTA:
                result = R.drawable.res_oper_yota;
                break;
            case ID_SVYAZNOY:
                result = R.drawable.res_oper_svyaznoy;
                break;
            case ID_VIPABONENT:
                result = R.drawable.res_oper_vip_abonent;
        }
        return result;
    }

    /**
     * Unknown ids give 0, so callers get no color rather than a fallback, unlike
     * getOperatorCostsColor.
     */
    public static int getOperatorColor(int operatorId) {
        int result = 0;

        switch (operatorId) {
            case ID_BEELINE:
                result = Color.parseColor("#FFC300");
                break;
            case ID_MEGAFON:
                result = Color.parseColor("#00BF7D");
                break;
            case ID_MTS:
                result = Color.parseColor("#F61615");
                break;
            case ID_TELE2:
                result = Color.parseColor("#006ED6");
                break;
            case ID_YOTA:
                result = Color.parseColor("#00A6F8");
                break;
            case ID_SVYAZNOY:
                result = Color.rgb(211, 138, 197);
                break;
            case ID_TELETIE:
                result = Color.parseColor("#236aac");
                break;
            case ID_VIPABONENT:
                result = Color.parseColor("#FF9C00"); //R.color.operatorVA;
                break;
            case ID_SIMTRAVEL:
                result = Color.parseColor("#E75228");
                break;
        }
        return result;
    }

    /**
     * Returns 0 when the operator has no logo, which callers must treat as no drawable.
     */
    public static int getOperatorIcon(int operatorId) {
        int result = 0;

        switch (operatorId) {
            case ID_BEELINE:
                result = R.drawable.logo_beeline;
                break;
            case ID_SIMTRAVEL:
                result = R.drawable.logo_simtravel;
                break;
            case ID_MEGAFON:
                result = R.drawable.logo_megafon;
                break;
            case ID_MTS:
                result = R.drawable.logo_mts;
                break;
            case ID_TELE2:
                result = R.drawable.logo_tele2;
                break;
            case ID_VIPABONENT:
                result = R.drawable.logo_vip_abonent;
                break;
            case ID_YOTA:
                result = R.drawable.logo_yota;
                break;
            case ID_SVYAZNOY:
                result = R.drawable.logo_svyaznoy;
                break;
            case ID_TELETIE:
                result = R.drawable.logo_teletie;
        }
        return result;
    }

    /**
     * Reverses getDatabaseIdByOperatorId for the six mapped operators; any other database id,
     * including 0, gives ID_OTHER, so database id 6 becomes 77 and maps back to 0.
     */
    public static int getOperatorIdByDatabaseId(int id) {
        int result = 0;

        switch (id) {
            case 1:
                result = OperatorsHandler.ID_BEELINE; //Билайн = 1
                break;
            case 2:
                result = OperatorsHandler.ID_MEGAFON;//Мегафон = 2
                break;
            case 3:
                result = OperatorsHandler.ID_MTS;//МТС = 3
                break;
            case 4:
                result = OperatorsHandler.ID_TELE2;//Теле2 = 4
                break;
            case 7:
                result = OperatorsHandler.ID_YOTA;//Йота = 7
                break;
            case 5:
                result = OperatorsHandler.ID_SMARTS; //smarts = 5
                break;
            default://other
                result = ID_OTHER;
        }
        return result;
    }

    /**
     * True when the SIM yields no recognized operator (not ready, no name or no substring match)
     * or when the recognized inner name equals the stored one; false only when the SIM names a
     * different known operator.
     */
    public boolean checkNewSimOperator(int sim) {
        final PersonalInfoPreferences prefs = PersonalInfoPreferences.getInstance(getContext());
        final String current = prefs.getSimValue(PersonalInfoPreferences.Operator, sim);

        final String simOper = getSimOperator(sim);
        if (simOper == null || simOper.length() == 0)//если оператора нет в базе, то тоже проверка проходит
            return true;
        if (simOper.contentEquals(current))
            return true;
        return false;
    }

    /**
     * Only a SIM stored as the other operator is checked against what the SIM reports, under the
     * same rules as checkNewSimOperator; any other stored operator passes.
     */
    public boolean checkOperator(int sim) {
        final PersonalInfoPreferences prefs = PersonalInfoPreferences.getInstance(getContext());
        final String current = prefs.getSimValue(PersonalInfoPreferences.Operator, sim);

        if (current.contentEquals(innerNames[ID_OTHER])) {
            final String simOper = getSimOperator(sim);
            if (simOper == null || simOper.length() == 0)//если оператора нет в базе, то тоже проверка проходит
                return true;
            if (simOper.contentEquals(current))
                return true;
            return false;
        }

        return true;
    }

    /**
     * Call this after the stored operator for this SIM changes, otherwise getCurrentOperatorId
     * keeps returning the old id.
     */
    public void clearCurrentOperatorIdCache(int index) {
        currentOperatorIds.delete(index);
    }

    /**
     * The first request for a SIM resolves the stored inner name through getOperatorIdByInnerName
     * and fills the cache; later requests are served from it, so an unknown name gives -1 until
     * the entry is cleared.
     */
    public int getCurrentOperatorId(int index) {

        int value;
        if (currentOperatorIds.indexOfKey(index) < 0) {

            final String operatorName = PersonalInfoPreferences.getInstance(getContext()).getSimValue(PersonalInfoPreferences.Operator, index);
            value = getOperatorIdByInnerName(operatorName);
            currentOperatorIds.append(index, value);

        } else {
            value = currentOperatorIds.get(index);
        }
        return value;
    }

    /**
     * Gives the same colors as getOperatorColor for the five main operators, but every other id
     * gets one shared fallback color instead of 0.
     */
    public int getOperatorCostsColor(int operatorId) {
        int result = 0;

        switch (operatorId) {
            case ID_BEELINE:
                result = Color.parseColor("#FFC300");
                break;
            case ID_MEGAFON:
                result = Color.parseColor("#00BF7D");
                break;
            case ID_MTS:
                result = Color.parseColor("#F61615");
                break;
            case ID_TELE2:
                result = Color.parseColor("#006ED6");
                break;
            case ID_YOTA:
                result = Color.parseColor("#00A6F8");
                break;
            default:
                result = Color.parseColor("#597D8C");
        }
        return result;
    }

    /**
     * Lowercases the reported name and returns the inner name of the first operator whose Latin or
     * Cyrillic spelling appears as a substring, so the check order decides overlaps; "MegaFon"
     * becomes "megafon" and returns innerNames[ID_MEGAFON]. Returns null when nothing matches,
     * which getSimOperator relies on when given an empty name.
     */
    public String getOperatorFromString(String name) {
        name = name.toLowerCase();
        //мтс
        if (name.contains("mts")
                || name.contains("мтс"))
            return innerNames[ID_MTS];

        //beeline
        if (name.contains("beeline")
                || name.contains("билайн")
                || name.contains("билаин"))
            return innerNames[ID_BEELINE];

        //megafon
        if (name.contains("megafon")
                || name.contains("мегафон"))
            return innerNames[ID_MEGAFON];

        //tele2
        if (name.contains("tele2")
                || name.contains("теле2")
                || name.contains("tele 2")
                || name.contains("теле 2"))
            return innerNames[ID_TELE2];

        //smarts
        if (name.contains("smarts")
                || name.contains("смартс"))
            return innerNames[ID_SMARTS];

        //motiv
        if (name.contains("motiv")
                || name.contains("мотив"))
            return innerNames[ID_MOTIV];

        //skylink
        if (name.contains("skylink")
                || name.contains("скайлинк"))
            return innerNames[ID_SKYLINK];

        //svyaznoy
        if (name.contains("svyaznoy")
                || name.contains("связной"))
            return innerNames[ID_SVYAZNOY];

        //nss
        if (name.contains("rostelecom")
                || name.contains("ростелеком")
                || name.contains("nss")
                || name.contains("нсс")
                || name.contains("нижегородская")) {
            // Rostelecom and NSS spellings resolve to the Tele2 inner name, consistent with the
            // "rostelecom" alias in the constructor.
            return innerNames[ID_TELE2];
        }
        //yota
        if (name.contains("yota")
                || name.contains("juta")
                || name.contains("йота"))
            return innerNames[ID_YOTA];

        return null;
    }

    /**
     * Scans innerNames ignoring case and returns the matching position, then falls back to the
     * exact-case alias table; a null or unknown name gives -1.
     */
    public int getOperatorIdByInnerName(String name) {
        for (int i = 0; i < innerNames.length; i++) {
            if (innerNames[i].equalsIgnoreCase(name))
                return i;
        }

        final Integer value = aliasIds.get(name);
        return value != null ? value : -1;
    }

    /**
     * Outer names have no alias fallback, so only a case-insensitive match against outerNames
     * gives an id.
     */
    public int getOperatorIdByOuterName(String name) {
        for (int i = 0; i < outerNames.length; i++) {
            if (outerNames[i].equalsIgnoreCase(name))
                return i;
        }
        return -1;
    }

    /**
     * An index past the end of the array gives null.
     */
    public String getOperatorInnerName(int index) {
        return index < innerNames.length ? innerNames[index] : null;
    }

    /**
     * Translates an outer name to its inner name through their shared position; an unknown outer
     * name gives null.
     */
    public String getOperatorInnerName(String outerName) {
        final int index = getOperatorIdByOuterName(outerName);
        return index != -1 ? getOperatorInnerName(index) : null;
    }

    /**
     * Returns the live array rather than a copy, so writing into it changes every later lookup.
     */
    public final String[] getOperatorInnerNames() {
        return innerNames;
    }

    public String getOperatorOuterName(int index) {
        return index < outerNames.length ? outerNames[index] : null;
    }

    public String getOperatorOuterName(String innerName) {
        final int index = getOperatorIdByInnerName(innerName);
        return index != -1 ? getOperatorOuterName(index) : null;
    }

    public final String[] getOperatorOuterNames() {
        return outerNames;
    }

    /**
     * Resolves the SIM's stored operator to an id and then to its list icon; an unknown stored
     * name gives -1 and therefore the generic icon.
     */
    public int getOperatorWidgetIcon(int index) {
        final PersonalInfoPreferences prefs =
                PersonalInfoPreferences.getInstance(getContext());
        final String name =
                prefs.getSimValue(PersonalInfoPreferences.Operator, index);
        final int operatorIndex = getOperatorIdByInnerName(name);
        return getListIcon(operatorIndex);
    }

    /**
     * Yields an inner name or null: a SIM not in the ready state is treated as an empty name,
     * which matches no operator, and a null name from the wrapper gives null as well.
     */
    public String getSimOperator(int sim) {
        TelephonyWrapper telephonyWrapper = TelephonyWrapper.getInstance(getContext());
        final String simOperator;
        if (telephonyWrapper.getSimState(sim) == TelephonyManager.SIM_STATE_READY) {
            simOperator = telephonyWrapper.getSimOperatorName(sim);
        } else {
            simOperator = "";
        }
        return simOperator != null ? getOperatorFromString(simOperator) : null;
    }

    /**
     * Rewrites legacy stored operator names to current inner names and leaves any other name
     * unchanged; matching is exact and case-sensitive.
     */
    public String modifyOldOperator(String operatorName) {
        if (operatorName.contentEquals("motiv")) {//Motiv
            operatorName = "ekaterinburg";
        } else if (operatorName.contentEquals("skylink")) {//skylink
            operatorName = "skailink";
        } else if (operatorName.contentEquals("orange")) {//Orange
            operatorName = "other";
        } else if (operatorName.contentEquals("juta")) {//juta
            operatorName = "yota";
        }
        return operatorName;
    }

    /**
     * Applies the same rewrites and also splits the old "smarts_gsm" name by code, so code 14
     * gives "smartsi" and any unlisted code gives plain "smarts"; the code matters only for that
     * one name.
     */
    public String modifyOldOperator(String operatorName, int code) {
        if (operatorName.contentEquals("motiv")) {//Motiv
            operatorName = "ekaterinburg";
        } else if (operatorName.contentEquals("smarts_gsm")) {//Smarts
            switch (code) {
                case 9:
                    operatorName = "smartsv";
                    break;
                case 14:
                    operatorName = "smartsi";
                    break;
                case 46:
                    operatorName = "smartsu";
                    break;
                case 57:
                    operatorName = "smartsk";
                    break;
                default:
                    operatorName = "smarts";
            }
        } else if (operatorName.contentEquals("skylink")) {//skylink
            operatorName = "skailink";
        } else if (operatorName.contentEquals("orange")) {//Orange
            operatorName = "other";
        } else if (operatorName.contentEquals("juta")) {//juta
            operatorName = "yota";
        }
        return operatorName;
    }

    /**
     * Stores the SIM's operator only when it is recognized, so an unready or unknown SIM never
     * overwrites the saved choice; the operator id cache is left unchanged here.
     */
    public void setOperatorFromSim(int sim) {
        final String simOperator = getSimOperator(sim);
        if (simOperator == null || simOperator.length() == 0)//если оператора нет в базе, то не меняем
            return;
        PersonalInfoPreferences.getInstance(getContext()).putOperator(simOperator, sim);
    }
}
