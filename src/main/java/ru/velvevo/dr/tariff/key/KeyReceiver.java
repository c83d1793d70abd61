/*
 * Runs a premium-key handshake with the separate "ru.velvevo.dr.tariff.key" package.
 * getPremiumCheckIntent makes a fresh random session string, stores it in sKeyString, and sends it
 * DES-encrypted under a resource key in a check broadcast. The key package answers with a response
 * broadcast, and onReceive decrypts its extras with that same session string, so the check intent
 * must be built in this process before the response arrives. The decrypted result and raw data set
 * the PremiumUnlocker flag and the stored KeyData, and then a log event and an in-app check are
 * started through MainServiceActivity.
 */
package ru.velvevo.dr.tariff.key;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.service.MainServiceActivity;

public class KeyReceiver extends BroadcastReceiver {
    public static final String ACTION_RESPONSE_INTENT = "ru.velvevo.dr.tariff.key_responce";
    public static final String ACTION_CHECK_INTENT = "ru.velvevo.dr.tariff.key_check";

    /**
     * Shared session string: getPremiumCheckIntent replaces it on every call and onReceive
     * decrypts with it. Until the first check intent it is null, and decrypt then returns null for
     * both values.
     */
    public static String sKeyString;

    private static String randomString() {
        SecureRandom r = new SecureRandom();
        StringBuilder result = new StringBuilder();

        // Length is DES_KEY_LEN (8) plus 0 to 49, so 8 to 57 characters, because DESKeySpec needs
        // at least 8 key bytes and every character here is one UTF-8 byte.
        int length = DESKeySpec.DES_KEY_LEN + r.nextInt(50);

        for (int i = 0; i < length; ++i) {
            // 0x20 + 0..0x5F yields characters 0x20 through 0x7F, all single-byte ASCII.
            result.append((char) (0x20 + r.nextInt(0x60)));
        }

        return result.toString();
    }

    /**
     * Base64-decodes, then DES-decrypts with a key taken from the first 8 UTF-8 bytes of the key
     * string. Any failure, such as a null key string, null or malformed input or a padding error,
     * is swallowed and gives null, which onReceive treats as absent data.
     */
    private static String decrypt(String secretKeyString, String encryptedValue) {
        try {
            DESKeySpec keySpec = new DESKeySpec(secretKeyString.getBytes("UTF8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(keySpec);

            byte[] encryptedBytes = Base64.decode(encryptedValue, Base64.DEFAULT);

            Cipher c = Cipher.getInstance("DES");
            c.init(Cipher.DECRYPT_MODE, key);

            byte[] decryptedBytes = c.doFinal(encryptedBytes);

            String decryptedValue = new String(decryptedBytes, "UTF8");

            return decryptedValue;
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * Produces text such as "result: accepted; rawData: X; premiumStatus: true", leaving out the
     * rawData part when it is null.
     */
    private void logValidationResult(Context context, String result, String rawData, boolean premiumStatus) {
        context.startService(MainServiceActivity.getLogEventIntent(context,
                "premium_key_validation",
                "result: " + result +
                        ((rawData != null) ? ("; rawData: " + rawData) : "") +
                        "; premiumStatus: " + premiumStatus));
    }

    /**
     * Only the exact strings "accepted" and "refused" change the flag; null or any other result
     * leaves PremiumUnlocker as it was.
     */
    private void updatePremiumStatus(DefaultPreferences defaultPreferences, String status) {
        if (status == null) {
            return;
        }
        if (status.contentEquals("accepted")) {
            defaultPreferences.putValue(DefaultPreferences.PremiumUnlocker, true);
        } else if (status.contentEquals("refused")) {
            defaultPreferences.putValue(DefaultPreferences.PremiumUnlocker, false);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // crc and the int array are not checked here; they are only stored in KeyData next to the
        // decrypted values.
        if (intent.getAction().contentEquals(ACTION_RESPONSE_INTENT)) {
            Bundle bundle = intent.getExtras();
            long crc = bundle.getLong("validation_2");
            int[] key = bundle.getIntArray("validation_3");
            String encryptedResult = bundle.getString("validation_1");
            String encryptedRawData = bundle.getString("validation_4");
            String result = decrypt(sKeyString, encryptedResult);
            String rawData = decrypt(sKeyString, encryptedRawData);

            DefaultPreferences defaultPreferences = DefaultPreferences.getInstance(context);

            HashMap<String, Boolean> knownInAppData = defaultPreferences.getValue(DefaultPreferences
                    .KnownPremiumInAppData);
            // With raw data present, a raw-data string recorded in KnownPremiumInAppData as false
            // forces premium off whatever the result says. Otherwise the result decides, and a new
            // KeyData carrying the raw data always replaces the stored one.
            if (rawData != null) {
                if (knownInAppData.containsKey(rawData) && !knownInAppData.get(rawData)) {
                    defaultPreferences.putValue(DefaultPreferences.PremiumUnlocker, false);
                } else {
                    updatePremiumStatus(defaultPreferences, result);
                }

                KeyData keyData = new KeyData(crc, key, result, rawData);
                defaultPreferences.putValue(DefaultPreferences.PremiumUnlockerData, keyData);
            } else {
                // Without raw data, a stored KeyData that has raw data takes precedence: neither
                // the flag nor the stored KeyData changes, so a response lacking raw data cannot
                // override an earlier one that had it.
                KeyData keyData = defaultPreferences.getValue(DefaultPreferences.PremiumUnlockerData);
                if (keyData == null || keyData.rawData == null) {
                    updatePremiumStatus(defaultPreferences, result);

                    keyData = new KeyData(crc, key, result, null);
                    defaultPreferences.putValue(DefaultPreferences.PremiumUnlockerData, keyData);
                }
            }

            // Reads the flag after the updates above, so the log shows the status that results
            // from this response.
            logValidationResult(context, result, rawData, defaultPreferences.getValue(DefaultPreferences
                    .PremiumUnlocker));

            context.startService(MainServiceActivity.getCheckInAppsIntent(context));
        }
    }

    /**
     * Mirrors decrypt and returns Base64 text, but on any failure it returns the input unchanged,
     * so the extra would then hold the plain session string.
     */
    private static String encrypt(String secretKeyString, String encryptedValue) {
        try {
            DESKeySpec keySpec = new DESKeySpec(secretKeyString.getBytes("UTF8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

            SecretKey key = keyFactory.generateSecret(keySpec);

            byte[] clearText = encryptedValue.getBytes("UTF8");
            Cipher cipher = Cipher.getInstance("DES");

            cipher.init(Cipher.ENCRYPT_MODE, key);
            String encryptedResult = Base64.encodeToString(cipher.doFinal(clearText), Base64.DEFAULT);

            return encryptedResult;

        } catch (Throwable e) {
        }

        return encryptedValue;
    }

    /**
     * Each call replaces sKeyString, so only the response to the most recent check intent decrypts
     * with the current value.
     */
    public static Intent getPremiumCheckIntent(Context context) {
        // Create a new random validation key
        sKeyString = randomString();

        Intent premiumCheckIntent = new Intent(ACTION_CHECK_INTENT);
        // The explicit package limits delivery of the check broadcast to the key package.
        premiumCheckIntent.setPackage("ru.velvevo.dr.tariff.key");

        premiumCheckIntent.putExtra("validation_data", encrypt(context.getString(R.string.premium_key_validation_key), sKeyString));

        return premiumCheckIntent;
    }

    /**
     * Scans the installed packages for the key package name. If the query throws, the method
     * returns true, so a failed lookup counts as installed.
     */
    public static boolean hasKeyInstalled(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_SERVICES);

            for (PackageInfo p : packs) {
                final String packageName = p.packageName;
                if (packageName.contentEquals("ru.velvevo.dr.tariff.key")) {
                    return true;
                }
            }

            return false;
        } catch (Throwable e) {
        }

        return true;
    }

    /**
     * Persisted through DefaultPreferences as PremiumUnlockerData; onReceive reads rawData back to
     * decide whether a response without raw data may overwrite it.
     */
    public static class KeyData implements Serializable {
        public final long crc;
        public final int[] key;
        public final String result;
        public String rawData;

        public KeyData(long crc, int[] key, String result, String rawData) {
            this.crc = crc;
            this.key = key;
            this.result = result;
            this.rawData = rawData;
        }
    }
}
