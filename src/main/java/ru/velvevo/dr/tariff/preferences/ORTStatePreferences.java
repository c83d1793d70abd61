/*
 * Keeps per-SIM tariff and operator state in the "state" preference file at schema version 5, and
 * upgrades older layouts of that file. onUpdate chains its migrations through switch fall-through,
 * so an upgrade from an older version runs every later step in order. The steps split one tariff
 * list into SMS, manual-input and internet keys under the "0" prefix and copy unprefixed keys to
 * that prefix. They then edit the operator lists stored under prefixes "0" and "1", and finally
 * copy slot-prefixed keys to keys prefixed with the SIM serial number. writeSmsTariff writes under
 * that serial-number prefix, the layout the last step produces.
 */
package ru.velvevo.dr.tariff.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;

public class ORTStatePreferences extends VersionedSharedPreferences {
    /**
     * Passed to the superclass with the file name. The switch in onUpdate handles old versions 0
     * through 4 only, so an upgrade from version 5 would run no case at all.
     */
    public static final int VERSION = 5;

    public ORTStatePreferences() {
        super("state", VERSION);
    }

    @Override
    public void onUpdate(Context context, int oldVersion, int newVersion) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // No case ends with break, so starting at version 0 runs cases 0, 1, 2, 3 and 4 in turn,
        // and starting at 3 runs only cases 3 and 4.
        switch (oldVersion) {
            case 0: {
                String olddata = preferences.getString("mTariffsData", "");
                // An empty stored list leaves nothing to split, so no keys are written and the old
                // keys are not removed.
                if (!olddata.contentEquals("")) {
                    ArrayList<String> olddataArray = new ArrayList<>();
                    ArrayList<String> archieveData = new ArrayList<>();
                    String sms_tariff_item = "";
                    String manual_input_tariff_string = "";
                    Collections.addAll(olddataArray, olddata.split("::"));
                    int position = preferences.getInt("mTariffCurrentPosition",
                            0);
                    int positionFromSMS = preferences.getInt("mTariffPositionFromSMS", -2);
                    int positionFromManualInput = preferences.getInt("mTariffPositionFromManualInput", -1);
                    // The defaults -2 and -1, as well as index 0, fail this test. An index past
                    // the end of the array leaves the tariff empty.
                    if (positionFromSMS > 0) {
                        if (olddataArray.size() > positionFromSMS) {
                            sms_tariff_item = olddataArray.get(positionFromSMS);
                        }
                    }

                    if (positionFromManualInput > 0) {
                        if (olddataArray.size() > positionFromManualInput) {
                            manual_input_tariff_string = olddataArray.get(positionFromManualInput);
                        }
                    }

                    // Tariffs obtained in different ways may be duplicated
                    // Tariff from SMS always has position 1 in array
                    // And tariff from Manual Input always has position 2
                    // And if they are the same - theirs positions would be 3
                    // So we should check if they are equal
                    int realPosition = 2;
                    // Example: for "a::b::c::d" with SMS index 1 and manual index 2, the SMS
                    // tariff is "b", the manual tariff is "c" and copying starts at 3, keeping
                    // only "d". If either tariff is empty, copying starts at index 2.
                    if (!sms_tariff_item.isEmpty() && !manual_input_tariff_string.isEmpty()) {
                        realPosition = 3;
                    }

                    // When the array is no longer than realPosition, the loop adds nothing and the
                    // internet tariffs are stored as an empty string.
                    for (int i = realPosition; i < olddataArray.size(); i++) {
                        archieveData.add(olddataArray.get(i));
                    }

                    StringBuilder internetTariffsBuilder = new StringBuilder();
                    // Every item gets a trailing separator, so ["d", "e"] becomes "d::e::" and an
                    // empty list becomes "".
                    for (String item : archieveData) {
                        internetTariffsBuilder.append(item).append("::");
                    }

                    // The migrated values go under the "0" prefix, the same prefix that case 4
                    // later reads as slot id 0.
                    editor
                            .putString("0mInternetTariffs",
                                    internetTariffsBuilder.toString())
                            .putString("0mSMSTariff", sms_tariff_item)
                            .putString("0mManualInputTariff",
                                    manual_input_tariff_string)
                            .putInt(
                                    "0mTariffCurrentPosition",
                                    position).putInt("0mRegionPositionFromSMS",
                            preferences.getInt(
                                    "mRegionPositionFromSMS", 0))
                            .putInt("0mCurrentRegionPosition",
                                    preferences.getInt(
                                            "mCurrentRegionPosition", 0))
                            .putString("0mOperatorsData",
                                    preferences.getString(
                                            "mOperatorsData", ""))
                            .putString(
                                    "0mCurrentOperatorValue",
                                    preferences.getString(
                                            "mCurrentOperatorValue", ""))
                            .remove("mTariffsData")
                            .remove("mTariffPositionFromSMS")
                            .remove("mTariffPositionFromManualInput").apply();
                }
            }
            case 1:
                // A version 0 upgrade has already written the "0"-prefixed keys in case 0. Without
                // this guard, they would be overwritten by values copied from unprefixed keys such
                // as "mInternetTariffs".
                if (oldVersion != 0) {
                    editor
                            .putInt("0mRegionPositionFromSMS",
                                    preferences.getInt(
                                            "mRegionPositionFromSMS", 0))
                            .putInt("0mCurrentRegionPosition",
                                    preferences.getInt(
                                            "mCurrentRegionPosition", 0))
                            .putString("0mOperatorsData",
                                    preferences.getString(
                                            "mOperatorsData", ""))
                            .putString(
                                    "0mCurrentOperatorValue",
                                    preferences.getString(
                                            "mCurrentOperatorValue", ""))
                            .putString("0mInternetTariffs",
                                    preferences.getString(
                                            "mInternetTariffs", ""))
                            .putString("0mArchieveTariffs",
                                    preferences.getString(
                                            "mArchieveTariffs", ""))
                            .putString("0mSMSTariff",
                                    preferences.getString("mSMSTariff", ""))
                            .putString("0mManualInputTariff",
                                    preferences.getString(
                                            "mManualInputTariff", ""))
                            .putInt(
                                    "0mTariffCurrentPosition",
                                    preferences.getInt(
                                            "mTariffCurrentPosition",
                                            0)).apply();
                }
            case 2: {
                // apply updates the in-memory preferences at once, so this read sees values
                // written by the earlier cases in the same upgrade.
                String operators1 = preferences.getString("0mOperatorsData",
                        "");
                // Inserts one more operator name after every "Orange::" occurrence. A list without
                // that entry, or an empty one, is left unchanged.
                operators1 = operators1.replace("Orange::",
                        "Orange::Связной Мобайл::");
                String operators2 = preferences.getString("1mOperatorsData",
                        "");
                operators2 = operators2.replace("Orange::",
                        "Orange::Связной Мобайл::");
                editor.putString("0mOperatorsData", operators1)
                        .putString("1mOperatorsData", operators2).apply();
            }
            case 3:
                String operators1 = preferences.getString("0mOperatorsData",
                        "");
                String spilledOperatorOuterNames = "";
                // The operator names come from OperatorsHandler for the current context, so the
                // result depends on its list at upgrade time.
                String[] outerNames = OperatorsHandler.getInstance(context).getOperatorOuterNames();
                // Skips the first five names and the last one. For example, 9 names give indices
                // 5, 6 and 7. With six names or fewer the loop never runs and the replacement is
                // empty, so the matched run is removed.
                for (int i = 5; i < outerNames.length - 1; i++) {
                    spilledOperatorOuterNames += outerNames[i] + "::";
                }
                // Only the exact five-name run, in that order, is replaced. A list that lacks it,
                // such as one case 2 did not extend, stays as it was.
                operators1 = operators1
                        .replace(
                                "Мотив::Смартс::Skylink::Orange::Связной Мобайл::",
                                spilledOperatorOuterNames);
                String operators2 = preferences.getString("1mOperatorsData",
                        "");
                operators2 = operators2
                        .replace(
                                "Мотив::Смартс::Skylink::Orange::Связной Мобайл::",
                                spilledOperatorOuterNames);
                editor.putString("0mOperatorsData", operators1)
                        .putString("1mOperatorsData", operators2).apply();
            case 4: {
                // Move per-slot keys to keys bound to the SIM serial number
                TelephonyWrapper telephony = TelephonyWrapper.getInstance(context);
                // Only currently active slots are copied. Data for other slots stays under its
                // slot-prefixed keys, and the slot keys of copied slots are not removed either.
                for (int slotId : telephony.getActiveSimSlots()) {
                    String sn = telephony.getSimSerialNumber(slotId);
                    editor
                            .putInt(sn + "mRegionPositionFromSMS",
                                    preferences.getInt(slotId + "mRegionPositionFromSMS", 0))
                            .putInt(sn + "mCurrentRegionPosition",
                                    preferences.getInt(slotId + "mCurrentRegionPosition", 0))
                            .putString(sn + "mOperatorsData",
                                    preferences.getString(slotId + "mOperatorsData", ""))
                            .putString(sn + "mCurrentOperatorValue",
                                    preferences.getString(slotId + "mCurrentOperatorValue", ""))
                            .putString(sn + "mInternetTariffs",
                                    preferences.getString(slotId + "mInternetTariffs", ""))
                            .putString(sn + "mArchieveTariffs",
                                    preferences.getString(slotId + "mArchieveTariffs", ""))
                            .putString(sn + "mSMSTariff", preferences.getString(slotId + "mSMSTariff", ""))
                            .putString(sn + "mManualInputTariff",
                                    preferences.getString(slotId + "mManualInputTariff", ""))
                            .putInt(sn + "mTariffCurrentPosition", preferences.getInt(slotId + "mTariffCurrentPosition", 0))
                            .apply();
                }
            }
        }
    }

    /**
     * The sim argument is a slot id used only to look up the serial number, which then prefixes
     * every key read or written here.
     */
    public void writeSmsTariff(Context context, String sms_tariff, int sim) {
        TelephonyWrapper telephony = TelephonyWrapper.getInstance(context);
        String sn = telephony.getSimSerialNumber(sim);
        SharedPreferences preferences = getPreferences(context);
        String manual_input_tariff_string = preferences.getString(sn + "mManualInputTariff",
                "");
        // The current position becomes 2 when a manual-input tariff is stored for this SIM, and 1
        // otherwise. For example, a stored manual tariff of "x" gives position 2.
        int position = 1;
        if (manual_input_tariff_string.length() != 0) {
            position = 2;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(sn + "mSMSTariff", sms_tariff);
        editor.putString(sn + "mManualInputTariff", manual_input_tariff_string);
        editor.putInt(sn + "mTariffCurrentPosition", position);
        editor.apply();
    }
}
