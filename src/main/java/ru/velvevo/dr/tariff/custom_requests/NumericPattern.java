/*
 * Finds numbers in response texts and turns them into normalized strings. sNumericPattern allows a
 * sign, digit runs split by single spaces, and a comma or dot before trailing digits.
 * normalizeNumber strips the spaces, turns commas into dots and keeps only the last dot. The other
 * helpers remove numbers from text, list every number found, locate the first number, or pick one
 * short number as the value. isNumericPattern accepts both the current expression and sOldPattern.
 */
package ru.velvevo.dr.tariff.custom_requests;

import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Поиск и разбор чисел в тексте ответов
public class NumericPattern {
    // число: разрешаются пробелы между цифрами, знак перед числом
    // и точка или запятая между целой и дробной частью
    public static Pattern sNumericPattern = Pattern.compile("[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+");
    /**
     * Kept only as text so that a pattern equal to it still counts as numeric in isNumericPattern.
     */
    public static String sOldPattern = "[-+]?[0-9]*[\\,\\.]?[0-9]+([eE][-+]?[0-9]+)?";

    // проверка того, что ответ содержит остаток на счете
    public static BalancePattern sBalanceCheckPattern = new BalancePattern();

    public static String pattern() {
        return sNumericPattern.pattern();
    }

    /**
     * Dots are removed from the left until one remains. For example, "1 234,56" becomes "1234.56",
     * and "1.234,56" becomes "1.234.56" and then "1234.56".
     */
    private static String normalizeNumber(Matcher matcher, int group) {
        String result = matcher.group(group);
        // обрезаем удлиняющие число пробелы
        result = result.replaceAll(" ", "");
        // переводим запятую в точку
        result = result.replace(',', '.');
        // убираем лишние десятичные разделители
        while (result.indexOf('.') != result.lastIndexOf('.')) result = result.replaceFirst("\\.", "");
        return result;
    }

    public static boolean checkBalanceRule(String msg) {
        return sBalanceCheckPattern.isBalanceAnswer(msg);
    }

    /**
     * The output is lowercased and keeps only the text between matches. For example, "Balance
     * 12,50 rub" gives "balance  rub".
     */
    public static String cutNumericGroups(String message) {
        message = message.toLowerCase();
        Matcher matcher = sNumericPattern.matcher(message);

        int position = 0;
        String result = "";
        while (matcher.find()) {
            result += message.substring(position, matcher.start());
            position = matcher.end();
        }
        result += message.substring(position);
        return result;
    }

    /**
     * Clears the adapter first. group selects the capture group to normalize; 0 takes the whole
     * number.
     */
    public static void fillWithGroups(String defString, ArrayAdapter<String> adapter, int group) {
        adapter.clear();
        String text = defString;
        Matcher matcher = sNumericPattern.matcher(text);
        while (matcher.find()) {
            adapter.add(normalizeNumber(matcher, group));
        }
    }

    public static void fillWithGroups(String defString, ArrayList<String> adapter, int group) {
        adapter.clear();
        String text = defString;
        Matcher matcher = sNumericPattern.matcher(text);
        while (matcher.find()) {
            adapter.add(normalizeNumber(matcher, group));
        }
    }

    /**
     * Returns 0 both when no number exists and when the first number starts the text.
     */
    public static int getFirstNumericPosition(String text) {
        text = text.toLowerCase();
        Matcher matcher = sNumericPattern.matcher(text);
        if (matcher.find()) {
            return matcher.start();
        } else return 0;
    }

    /**
     * Takes the first normalized number shorter than 7 characters. If none is that short, the last
     * number found remains. For example, "89161234567 ... 45.10" gives "45.10". The result is
     * empty when there are no numbers, and it gets a leading minus when a negative indicator is
     * present.
     */
    public static String getNumericGroup(String message) {
        Matcher matcher = sNumericPattern.matcher(message);
        String result = "";
        while (matcher.find()) {
            result = normalizeNumber(matcher, 0);
            // берем первое число короче 7 символов
            if (result.length() < 7) break;
        }
        if (CustomRequestPattern.haveNegativeIndicator(message) && !result.isEmpty() && (result.charAt(0) != '-')) {
            result = "-" + result;
        }
        return result;
    }

    /**
     * Compares the exact expression text, and null gives false.
     */
    public static boolean isNumericPattern(String pattern) {
        return ((pattern != null) && (pattern.contentEquals(sOldPattern) || pattern.contentEquals(sNumericPattern.pattern())));
    }

    public static boolean isNumericPattern(Pattern pattern) {
        return isNumericPattern(pattern.pattern());
    }
}
