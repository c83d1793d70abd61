/*
 * Decides whether an incoming text reports an account balance and, if so, which number in it is
 * the balance. isBalanceAnswer lowercases and trims the text, strips known leading prefixes and
 * passes the rest to getBalanceGroup. getBalanceGroup tries each balance phrase pattern in order
 * and accepts the first one that starts near the front, has a short number at or after it and has
 * no USSD code such as "*100" or "100#" around it. The result is the index of that number among
 * all numeric matches, or -1.
 */
package ru.velvevo.dr.tariff.custom_requests;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BalancePattern {

    private Pattern balancePatterns[] = new Pattern[]{
            Pattern.compile("\\s*[-+]?[ \\,\\.]?[0-9]+([ \\,\\.][0-9]+)*\\s*[рrptdu][\\.,уu]"),
            Pattern.compile("balan[sc][e:\\s=]*[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+"),
            Pattern.compile("cymma doctynhbix cpedctb[=:\\s]*[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+"),
            Pattern.compile("dolg[=:\\s]*[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+"),
            Pattern.compile("dostupno[=:\\s]*[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+"),
            Pattern.compile("minus[=:\\s]*[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+"),
            Pattern.compile("na vashem schete[=:\\s]*[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+"),
            Pattern.compile("octatok[=:\\s]*[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+"),
            Pattern.compile("остаток[=:\\s]*[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+"),
            Pattern.compile("ostatok[=:\\s]*[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+"),
            Pattern.compile("octatok[=:\\s]*munyc[=:\\s]*[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+"),
            Pattern.compile("остаток[=:\\s]*минус[=:\\s]*[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+"),
            Pattern.compile("ostatok[=:\\s]*minus[=:\\s]*[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+"),
            Pattern.compile("vash balans[=:\\s]*[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+"),
            Pattern.compile("zadolzhennost['=:\\s]*[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+"),

            Pattern.compile("([вb][аa]ш\\s*)?(текущий\\s*)?б[аa]л[аa]н?н[сc][=:\\s]*(сост[аa][вb]ляет[=:\\s]*)?[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+"),
            Pattern.compile("[вb][аa]ш персон[аa]льный счет[=:\\s]*[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+"),
            Pattern.compile("доступно[=:\\s]*[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+"),
            Pattern.compile("([вb][аa]ш[аa]?\\s*)?з[аa]долженность[=:\\s]*[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+"),
            Pattern.compile("минус[=:\\s]*[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+"),
            Pattern.compile("н[аa] [вb][аa]шем сч[её]те[=:\\s]*[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+"),
            Pattern.compile("н[аa] сч[её]т[уе][=:\\s]*[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+"),
            Pattern.compile("сумм[аa] доступных средст[вb][=:\\s]*[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+"),

            Pattern.compile("б[аa]л[аa]н?н[сc] [вb][аa]шего лице[вb]ого счет[аa] сост[аa][вb]ляет[=:\\s]*[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+"),
            Pattern.compile("[вb][аa]ш кредитный б[аa]л[аa]н?н[сc][=:\\s]*[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+"),

            Pattern.compile("б[аa]л[аa]н?н[сc] группы[=:\\s]*[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+"),
            Pattern.compile("б[аa]л[аa]н?н[сc] группы[=:\\s]*[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+"),
    };

    /**
     * Matches a number followed by '*' or '#', or '*' or '#' followed by a number: the shape of a
     * USSD code rather than an amount.
     */
    private Pattern ussdCodePatterns[] = new Pattern[] {
            Pattern.compile("[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+\\s*[*#]"),
            Pattern.compile("[*#]\\s*[-+]?(([0-9]* [0-9]+)*[\\,\\.]?[0-9]+)+")
    };


    /**
     * Prefixes removed from the start of a message before matching; each is tried once, in this
     * order.
     */
    private String skipWords[] = new String[] {
            "запрос",
            "network message",
            "ussd",
            "phone",
            "телефон",
            "уведомление",
            "0 баланс___1",
            "0 balans___1",
    };

    private boolean hasUssdCode(String message) {
        boolean result = false;

        for (Pattern pattern : ussdCodePatterns) {
            Matcher matcher = pattern.matcher(message);

            if (matcher.find()) {
                result = true;

                break;
            }
        }

        return result;
    }

    /**
     * Returns -1 when no pattern is accepted. A pattern counts only if its first match starts
     * within the first three characters. The number loop then skips every numeric match that
     * starts before the phrase, so if two numbers precede it the result is 2. A pattern that would
     * be accepted but has a USSD code in its window resets the result to -1, and the search moves
     * on to the next pattern.
     */
    public int getBalanceGroup(String message) {
        int result = -1;
        String newMessage = message.toLowerCase();

        for (Pattern pattern : balancePatterns) {
            Matcher matcher = pattern.matcher(newMessage);

            if (matcher.find() && matcher.start() < 3) {
                Matcher numberMatcher = NumericPattern.sNumericPattern.matcher(newMessage);
                int numGroupPos = 0;
                boolean isNumberFound;

                for (isNumberFound = numberMatcher.find(); isNumberFound && (matcher.start() > numberMatcher.start()); isNumberFound = numberMatcher.find()) {
                    numGroupPos++;
                }

                // Numeric matches of ten or more characters are not taken as a balance.
                if (isNumberFound && (numberMatcher.end() - numberMatcher.start() < 10)) {
                    result = numGroupPos;
                    // The USSD check covers the text up to three characters past the phrase match,
                    // clamped to the message end. For "balans 100#" the window reaches the '#', so
                    // the pattern is rejected.
                    int msgEnd = matcher.end() + 3;

                    if (msgEnd >= newMessage.length()) {
                        msgEnd = newMessage.length();
                    }

                    if (hasUssdCode(newMessage.substring(0, msgEnd))) {
                        result = -1;
                    } else {
                        break;
                    }
                }
            }
        }

        return result;
    }

    public boolean isBalanceAnswer(String message) {
        boolean result = false;
        String newMessage = message.toLowerCase().trim();

        // The text is not re-trimmed between prefixes, so a space left after one removed prefix
        // stops a later prefix from matching.
        for (String word : skipWords) {
            if (newMessage.startsWith(word)) {
                newMessage = newMessage.substring(word.length());
            }
        }

        int balanceGroup = getBalanceGroup(newMessage.trim());

        result = balanceGroup >= 0;

        return result;
    }
}
