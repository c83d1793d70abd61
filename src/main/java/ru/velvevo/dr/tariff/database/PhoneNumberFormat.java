/*
 * Parses phone number strings with libphonenumber, using Russia as the default region, and keeps
 * the raw string, a normalized form and a Type describing how that form is written. getNumber
 * converts the stored form into the requested Type, and get11DigitNumber builds on it. Static
 * helpers list matching variants of a number, strip a leading country code, format numbers for
 * display and apply digit, length and prefix filters in isNumberTariffied.
 */
package ru.velvevo.dr.tariff.database;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.util.ArrayList;

public class PhoneNumberFormat {

  private PhoneNumberFormat.Type type;
  private String normalizedNumber;
  private String rawNumber;//Original number

  private PhoneNumberFormat(String rawNumber, String normalizedNumber, PhoneNumberFormat.Type type) {
    this.rawNumber = rawNumber;
    this.normalizedNumber = normalizedNumber;
    this.type = type;
  }

  /**
   * Falls back to the input unchanged when libphonenumber cannot parse it.
   */
  private static String formatInternationalOrRaw(final String number) {
    String formattedNumber = userFormat(number);
    if (formattedNumber == null) {
      formattedNumber = number;
    }
    return formattedNumber;
  }

  /**
   * Returns the E.164 form, or null when parsing with default region RU fails.
   */
  private static String toE164(String phoneNumber) {
    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    try {
      PhoneNumber parsedPhoneNumber = phoneUtil.parse(phoneNumber, "RU");
      phoneNumber = phoneUtil.format(parsedPhoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
    } catch (NumberParseException ignored) {
      phoneNumber = null;
    }
    return phoneNumber;
  }

  static public boolean checkNumber(String phoneNumber) {
    // Accepts only 12-character strings whose third character is 9, 8 or 3, such as a plus sign,
    // one country digit and ten national digits.
    return phoneNumber.length() == 12 && (phoneNumber.charAt(2) == '9' || phoneNumber.charAt(2) == '8' || phoneNumber.charAt(2) == '3');
  }

  /**
   * Returns null for null input. Strings under ten characters, and strings that fail to parse, are
   * stored as Unformattable with every non-word character replaced by '_'.
   */
  public static PhoneNumberFormat formatNumber(String phoneNumber) {
    PhoneNumberFormat result;
    if (phoneNumber == null) {
      result = null;
    } else if (phoneNumber.length() < 10) {
      result = new PhoneNumberFormat(phoneNumber, phoneNumber.replaceAll("[\\W]","_"), PhoneNumberFormat.Type.Unformattable);
    } else {
      // Input starting with neither '+' nor '8' is treated as a possible national number, so a +7
      // result is stored without its country code.
      boolean mayBeRussian = !(phoneNumber.startsWith("+") || phoneNumber.startsWith("8"));
      String e164Number = toE164(phoneNumber);
      if (e164Number != null && e164Number.length() > 0) {
        if (e164Number.charAt(0) == '+') {
          // For example, ten bare national digits parse to +7 followed by those digits, and the
          // stored form is the ten digits again, as Unformattable.
          if (mayBeRussian && e164Number.startsWith("+7")) {
            //Add without country code
            result = new PhoneNumberFormat(phoneNumber, e164Number.substring(2), PhoneNumberFormat.Type.Unformattable);
          } else {
            result = new PhoneNumberFormat(phoneNumber, e164Number, PhoneNumberFormat.Type.Plus);
          }
        } else {
          result = new PhoneNumberFormat(phoneNumber, e164Number, PhoneNumberFormat.Type.NonPlus);
        }
      } else {
        result = new PhoneNumberFormat(phoneNumber, phoneNumber.replaceAll("[\\W]","_"), PhoneNumberFormat.Type.Unformattable);
      }

    }
    return result;
  }

  //Returns the number with plus sign and its variants without the plus sign or country code
  public static ArrayList<String> getNumberVariations(String number) {
    PhoneNumberFormat formatted = PhoneNumberFormat.formatNumber(number);
    ArrayList<String> variations = new ArrayList<>();
    String normalizedNumber = formatted.getNumber(PhoneNumberFormat.Type.Plus);
    variations.add(normalizedNumber);
    // Russian numbers get four variants: with '+', with a leading 7, the bare national digits and
    // the national digits prefixed with 8. Unformattable numbers yield just their stored form.
    if (normalizedNumber.startsWith("+7")) {
      variations.add(normalizedNumber.substring(1));
      variations.add(normalizedNumber.substring(2));
      variations.add("8" + normalizedNumber.substring(2));
    } else if (normalizedNumber.startsWith("+")) {
      variations.add(normalizedNumber.substring(1));
    }
    return variations;
  }

  public static String getNumberWithoutCountryCode(String phoneNumber) {
    // Drops the '+' and the single character after it, so a +7 prefix is removed. Anything not
    // starting with '+', including null and empty strings, is returned unchanged.
    return (phoneNumber != null && phoneNumber.length() > 0 && phoneNumber.charAt(0) == '+') ?
        phoneNumber.substring(2) : phoneNumber;
  }

  public static boolean isNumberTariffied(String phoneNumber) {
    // True only for strings of digits, optionally led by '+', that are longer than five characters
    // and start with none of the filter prefixes.
    boolean regexed = phoneNumber.matches("\\+[\\d]+") || phoneNumber.matches("[\\d]+");
    String[] filter = {"+7800", "+7 800", "8800", "8 800", "+0001", "0001"};
    if (phoneNumber.length() > 5 && regexed) {
      for(String filterCond : filter) {
        if (phoneNumber.startsWith(filterCond)) {
          return false;
        }
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Formats in libphonenumber's INTERNATIONAL style, or returns null when parsing fails.
   */
  public static String userFormat(String number) {
    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    String result;
    try {
      PhoneNumber numberProto = phoneUtil.parse(number, "RU");
      result = phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
    } catch (NumberParseException e) {
      result = null;
    }
    return result;
  }

  /**
   * Takes the NonPlus form and keeps at most its first 11 characters.
   */
  public String get11DigitNumber() {
    String ans = getNumber(PhoneNumberFormat.Type.NonPlus);
    return ans.length() > 11 ? ans.substring(0, 11) : ans;
  }

  public String getNumber(PhoneNumberFormat.Type formatting) {
    String result;
    // Unformattable numbers are returned as stored for any requested format.
    if (type == formatting || type == PhoneNumberFormat.Type.Unformattable) {
      result = normalizedNumber;
    } else {
      switch(formatting) {
        case NonPlus:
          // Strips the first character, which removes the '+' from a Plus-stored number.
          result = normalizedNumber.substring(1);
          break;
        case Plus:
          result = "+" + normalizedNumber;
          break;
        case International:
          if (type == PhoneNumberFormat.Type.NonPlus) {
            // The '+' is added back so libphonenumber can read the country code.
            result = formatInternationalOrRaw("+" + normalizedNumber);
          } else {
            result = formatInternationalOrRaw(normalizedNumber);
          }
          break;
        default:
          result = normalizedNumber;
      }
    }
    return result;

  }

  public String getRawNumber() {
    return rawNumber;
  }

  public boolean isNumberTariffied() {
    // Checks the Plus form of this number against a shorter prefix list than the static version,
    // with no variants containing spaces or a leading 8.
    String phoneNumber = getNumber(PhoneNumberFormat.Type.Plus);
    boolean regexed = phoneNumber.matches("\\+[\\d]+") || phoneNumber.matches("[\\d]+");
    String[] filter = {"+7800", "+0001", "0001"};
    if (phoneNumber.length() > 5 && regexed) {
      for(String filterCond : filter) {
        if (phoneNumber.startsWith(filterCond)) {
          return false;
        }
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Describes how normalizedNumber is written. Plus carries a leading '+', NonPlus has none, and
   * Unformattable is kept as stored; International is only ever requested from getNumber, never
   * stored by formatNumber.
   */
  public enum Type {
    Plus,
    NonPlus,
    International,
    Unformattable
  }
}
