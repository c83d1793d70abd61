/*
 * Builds an in-memory map from normalized phone numbers to contact details read from the device
 * address book, and answers lookups against it. Callers first call initializeIfNeed with a
 * Context; until then getContactData returns null because the map is empty. loadContacts walks
 * every phone row, fetches the owning contact's name, photo reference and lookup key, and keeps
 * the first contact seen for each normalized number. A failed query leaves the map empty or partly
 * filled instead of throwing to the caller.
 */
package ru.velvevo.dr.tariff.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import java.util.HashMap;
import java.util.Map;

import ru.velvevo.dr.tariff.database.PhoneNumberFormat;

public class ContactListHandler {
    /**
     * Shared instance, created by getInstance on its first call.
     */
    private static ContactListHandler instance;
    /**
     * Set only after loadContacts returns, so a failed or empty load still counts as done and is
     * not retried.
     */
    private boolean initialized = false;

    public static ContactListHandler getInstance() {
        if (instance == null) instance = new ContactListHandler();
        return instance;
    }

    /**
     * Keys are numbers in PhoneNumberFormat's Plus form, so one number written in different ways
     * maps to one entry.
     */
    private Map<String, ContactInfo> contactsByNumber = new HashMap<String, ContactInfo>();

    /**
     * Normalizes the number the same way loadContacts does so the keys match, and falls back to
     * the raw string when normalization gives null. Returns null for unknown numbers.
     */
    public ContactInfo getContactData(String phoneNumber) {
        String key = phoneNumber;
        PhoneNumberFormat phoneNumberFormat = PhoneNumberFormat.formatNumber(phoneNumber);
        String normalizedNumber = phoneNumberFormat.getNumber(PhoneNumberFormat.Type.Plus);
        if (normalizedNumber != null) key = normalizedNumber;
        return contactsByNumber.containsKey(key) ? contactsByNumber.get(key) : null;
    }

    /**
     * Synchronized so that concurrent first calls read the address book only once.
     */
    public synchronized void initializeIfNeed(Context context) {
        if (!initialized) {
            loadContacts(context);
            initialized = true;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    private void loadContacts(Context context) {
        Cursor phones = null;
        try {
            try {
                phones = context.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID}, null, null, null);
            } catch (Exception e) {
                // при ошибке запроса нам ничего делать не надо, список контактов останется пустым
            }
            // The query may throw, which leaves phones null, or the provider may return null; in
            // either case nothing is loaded.
            if (phones == null) return;
            try {
                while (phones.moveToNext()) {
                    String number = phones.getString(0);
                    Long contactId = phones.getLong(1);
                    // A second query for each phone row, filtered by contact id, returns the name,
                    // a photo reference and the lookup key. Before Honeycomb the second column is
                    // the contact _ID, which ImageLoader.loadContactPhotoThumbnail turns into a
                    // photo URI.
                    Cursor contacts = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                            new String[]{ContactsContract.Contacts.DISPLAY_NAME, Tools.hasHoneycomb() ?
                            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI : ContactsContract.Contacts._ID,
                            ContactsContract.Contacts.LOOKUP_KEY},
                            "_id = ?", new String[]{contactId.toString()}, null);
                    if (contacts == null) continue;
                    if (!contacts.moveToFirst()) continue;
                    String name = contacts.getString(0);
                    String photoUri = contacts.getString(1);
                    String lookUpKey = contacts.getString(2);
                    contacts.close();
                    if (name == null || number == null) continue;
                    PhoneNumberFormat phoneNumberFormat = PhoneNumberFormat.formatNumber(number);
                    String normalizedNumber = phoneNumberFormat.getNumber(PhoneNumberFormat.Type.Plus);
                    // The first contact stored for a number wins, and later rows with the same
                    // normalized number are skipped.
                    if (contactsByNumber.containsKey(normalizedNumber)) continue;
                    // Newlines in the display name become spaces so the name stays on one line.
                    ContactInfo contactInfo = new ContactInfo(normalizedNumber, contactId, photoUri,
                            name.replace('\n', ' '), lookUpKey);
                    contactsByNumber.put(normalizedNumber, contactInfo);
                }
            } catch (IllegalArgumentException e) {
                // When reading the rows throws IllegalArgumentException, the contacts table's real
                // column names are sent to Crashlytics along with the exception. Entries added
                // before the failure stay in the map.
                Cursor thisCursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                String[] columns = thisCursor.getColumnNames();
                thisCursor.close();
                Crashlytics.setString("columns", TextUtils.join(" :: ", columns));
                Crashlytics.logException(e);
            }
        } finally {
            // Runs on every path, including the early return when phones is null.
            if (phones != null && !phones.isClosed()) {
                phones.close();
            }
        }
    }

    /**
     * Immutable record of one contact. photoThumbnailData holds a thumbnail URI string or a
     * contact id, depending on the platform version at load time.
     */
    public static class ContactInfo {
        public final String number;
        public final long id;
        public final String photoThumbnailData;
        public final String name;
        public final String lookUpKey;

        public ContactInfo(String number, long id, String photoThumbnailData, String name, String lookUpKey) {
            this.number = number;
            this.id = id;
            this.photoThumbnailData = photoThumbnailData;
            this.name = name;
            this.lookUpKey = lookUpKey;
        }
    }
}
