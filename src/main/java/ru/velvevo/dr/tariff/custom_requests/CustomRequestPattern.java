/*
 * Holds one tuned rule for recognising a request's answer and pulling a value out of it. The rule
 * is a regular expression with a group index, or the shared numeric pattern handled by
 * NumericPattern, plus a reference text with matched parts removed (filteredMessage) and an
 * optional cut-off length (advStart). isFitAnswer compares a new answer with the reference text.
 * getAnswer extracts the chosen occurrence and marks it negative when debt words appear early. The
 * save and restore pairs for SharedPreferences and JSON write the same five values with matching
 * defaults.
 */
package ru.velvevo.dr.tariff.custom_requests;

import android.content.SharedPreferences;
import android.widget.ArrayAdapter;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.DrTariff;

public class CustomRequestPattern implements ICustomRequestPattern {

    /**
     * Words that are stripped from filtered text, and that are taken as a sign of a negative
     * amount when they appear within the first 20 characters.
     */
    private static final String negativeWords[] = new String[] {
            "долг",
            "минус",
            "dolg",
            "minus",
            "Minus",
            "munyc",
            "задолженность",
            "zadolgennost",
            "zadoljennost",
            "zadolzhennost"
    };

    private Pattern requestPattern;
    private int matchGroup = 0;

    private int advStart = -1;

    private String filteredMessage;
    private String message;

    /**
     * Unlike cutPatternGroups, this does not lowercase the text before the words are removed.
     */
    public static String cutNumericGroups(String message) {
        String resultMsg = NumericPattern.cutNumericGroups(message);

        for (String negWord : negativeWords) {
            resultMsg = resultMsg.replace(negWord, "");
        }

        return resultMsg;
    }

    /**
     * Removes every match of the pattern from the lowercased text and keeps the gaps between
     * matches; with the pattern \d+, "Balance 10 rub 5" becomes "balance  rub ". Numeric patterns
     * are cut by NumericPattern instead. In both cases the negative words are removed afterwards.
     */
    public static String cutPatternGroups(Pattern pattern, String message) {
        String resultMsg;
        String strMessage = message.toLowerCase();

        if (NumericPattern.isNumericPattern(pattern)) {
            resultMsg = NumericPattern.cutNumericGroups(strMessage);
        } else {
            Matcher matcher = pattern.matcher(strMessage);
            int curPos = 0;

            resultMsg = "";

            while (matcher.find()) {
                resultMsg += strMessage.substring(curPos, matcher.start());
                curPos = matcher.end();
            }

            resultMsg += strMessage.substring(curPos);
        }

        for (String negWord : negativeWords) {
            resultMsg = resultMsg.replace(negWord, "");
        }

        return resultMsg;
    }

    public static int getFirstNumericPosition(String message) {
        return NumericPattern.getFirstNumericPosition(message);
    }

    /**
     * Clears the adapter, then adds the matchGroup group of every match in order. A group that
     * took no part in a match adds null, and a group index above the pattern's group count makes
     * Matcher.group throw.
     */
    public void fillWithGroups(String message, ArrayAdapter<String> resultAdapter) {
        resultAdapter.clear();

        if (NumericPattern.isNumericPattern(requestPattern)) {
            NumericPattern.fillWithGroups(message, resultAdapter, matchGroup);
        } else {
            Matcher matcher = requestPattern.matcher(message);

            while (matcher.find()) {
                resultAdapter.add(matcher.group(matchGroup));
            }
        }
    }

    public void fillWithGroups(String message, ArrayList<String> resultList) {
        resultList.clear();

        if (NumericPattern.isNumericPattern(requestPattern)) {
            NumericPattern.fillWithGroups(message, resultList, matchGroup);
        } else {
            Matcher matcher = requestPattern.matcher(message);

            while (matcher.find()) {
                resultList.add(matcher.group(matchGroup));
            }
        }
    }

    /**
     * When advStart is set and the cut text is longer, the text is truncated to advStart
     * characters; with advStart 12 and a 30-character text, only the first 12 characters are kept.
     */
    public String filterMessage(String message) {
        String resultMsg = cutPatternGroups(this.requestPattern, message);

        if ((this.advStart != -1) && (resultMsg.length() > this.advStart)) {
            resultMsg = resultMsg.substring(0, this.advStart);
        }


        return resultMsg;
    }

    /**
     * True when any negative word starts within the first 20 characters of the lowercased text. So
     * "minus 150" gives true, while the same word far into a long message gives false.
     */
    public static boolean haveNegativeIndicator(String message) {
        boolean result = false;
        String msg = message.toLowerCase();

        for (String word : negativeWords) {
            int wordPos = msg.indexOf(word);

            if ((wordPos >= 0) && (wordPos < 20)) {
                result = true;

                break;
            }
        }

        return result;
    }

    /**
     * Length of the longest common substring, ignoring case, found by dynamic programming:
     * matrix[i][j] holds the length of the common run ending at a[i] and b[j]. For "abcd" and
     * "xbcy" the result is 2, and null or empty input gives 0. Memory grows with the product of
     * both lengths.
     */
    public static int longestSubstring(String a, String b) {
        int maxlen = 0;

        if ((a != null) && (a.length() != 0) && (b != null) && (b.length() != 0)) {
            String strA = a.toLowerCase(), strB = b.toLowerCase();
            int[][] matrix = (int[][]) Array.newInstance(int.class,
                    new int[]{strA.length(), strB.length()});

            for (int i = 0; i < strA.length(); ++i) {
                for (int j = 0; j < strB.length(); ++j) {
                    if (strA.charAt(i) == strB.charAt(j)) {
                        if ((i == 0) || (j == 0)) {
                            matrix[i][j] = 1;
                        } else {
                            matrix[i][j] = 1 + matrix[i - 1][j - 1];
                        }
                        if (matrix[i][j] > maxlen) {
                            maxlen = matrix[i][j];
                        }
                    }
                }
            }
        }

        return maxlen;
    }

    /**
     * For the numeric pattern, the answer is filtered, and the characters outside its longest
     * common substring with filteredMessage count as differences. The answer fits when at most a
     * fifth of its filtered length differs, or when exactly one character differs in a text longer
     * than one. So 3 differences in 20 characters fit, 3 in 10 do not, and an answer that filters
     * to empty always fits. Other patterns fit when they match anywhere in the raw answer.
     */
    @Override
    public boolean isFitAnswer(String answer) {
        boolean result = false;

        if ((requestPattern != null) && (answer != null)) {
            if (requestPattern.pattern().contentEquals(NumericPattern.pattern())) {
                final String answerFiltered = filterMessage(answer);
                final int wordOverlaps = longestSubstring(answerFiltered, filteredMessage);
                final int letterOverlaps = answerFiltered.length() - wordOverlaps;

                DrTariff.writeLog("CRP_answer", answerFiltered);
                DrTariff.writeLog("CRP_filter", filteredMessage);
                DrTariff.writeLog("CRP_stat", "errors = " + letterOverlaps +
                        ", lsb = " + wordOverlaps + ", answlen = " + answerFiltered.length());

                if ( (letterOverlaps * 5 <= answerFiltered.length()) ||
                        ((letterOverlaps == 1) && (answerFiltered.length() > 1)) ) {
                    result = true;
                }
            } else {
                Matcher answerMatcher = requestPattern.matcher(answer);

                result = answerMatcher.find();
            }
        }

        return result;
    }

    public void setAdvStart(int advStart) {
        this.advStart = advStart;
    }

    public int getAdvStart() {
        return this.advStart;
    }

    public void setFilteredMessage(String message) {
        this.filteredMessage = message;
    }

    public String getFilteredMessage() {
        return this.filteredMessage;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    public void setRequestPattern(Pattern pattern, int group) {
        requestPattern = pattern;
        matchGroup = group;
    }

    public Pattern getRequestPattern() {
        return requestPattern;
    }

    public int getMatchGroup() {
        return matchGroup;
    }


    /**
     * Tuned means a non-empty reference text has been stored. Restored objects default this text
     * to empty, so missing data reads as untuned.
     */
    @Override
    public boolean isPatternTuned() {
        return ((this.filteredMessage != null) && (this.filteredMessage.length() != 0));
    }

    /**
     * tunedGroup picks an occurrence from the match list, not a regex group; null is returned when
     * there are too few matches. For the numeric pattern with a negative word early in the answer,
     * a '-' is added when absent and a comma becomes a dot, so "150,5" gives "-150.5". An empty
     * occurrence makes charAt(0) throw.
     */
    @Override
    public String getAnswer(String answer, int tunedGroup) {
        String result = null;
        ArrayList<String> strings = new ArrayList<String>();

        this.fillWithGroups(answer, strings);
        if (strings.size() > tunedGroup) {
            String tempResult = strings.get(tunedGroup);

            if (NumericPattern.isNumericPattern(this.requestPattern) && CustomRequestPattern.haveNegativeIndicator(answer)) {
                if ( tempResult.charAt(0) != '-' ) {
                    tempResult = "-" + tempResult;
                }

                tempResult = tempResult.replace(',', '.');
            }

            result = tempResult.trim();
        }

        return result;
    }

    /**
     * Only stages the values on the editor; committing them is up to the caller. A null pattern is
     * saved as the numeric pattern text, so restoring it yields the numeric pattern.
     */
    @Override
    public void saveToPreferences(SharedPreferences.Editor ed, String keyPrefix) {

        if (this.requestPattern == null) {
            ed.putString(keyPrefix + "mRequestPattern", NumericPattern.pattern());
        } else {
            ed.putString(keyPrefix + "mRequestPattern", this.requestPattern.pattern());
        }

        ed.putInt(keyPrefix + "mMatcherGroup", this.matchGroup);
        ed.putInt(keyPrefix + "mAdvStart", this.advStart);
        ed.putString(keyPrefix + "mFilteredMessage", this.filteredMessage);
        ed.putString(keyPrefix + "mMessage", this.message);
    }

    public static void removeFromPreferences(SharedPreferences.Editor ed, String keyPrefix) {
        ed.remove(keyPrefix + "mRequestPattern");
        ed.remove(keyPrefix + "mMatcherGroup");
        ed.remove(keyPrefix + "mAdvStart");
        ed.remove(keyPrefix + "mFilteredMessage");
        ed.remove(keyPrefix + "mMessage");
    }

    /**
     * Numeric pattern text maps back to the shared NumericPattern.sNumericPattern instance rather
     * than a new compile. Any other stored text is compiled and throws PatternSyntaxException if
     * it is malformed. Missing keys give group 0, advStart -1 and empty texts.
     */
    public static CustomRequestPattern restoreFromPreferences(SharedPreferences preferences, String keyPrefix) {
        CustomRequestPattern result = new CustomRequestPattern();
        String pattern = preferences.getString(keyPrefix + "mRequestPattern", NumericPattern.pattern());

        if (NumericPattern.isNumericPattern(pattern)) {
            result.requestPattern = NumericPattern.sNumericPattern;
        } else {
            result.requestPattern = Pattern.compile(pattern);
        }

        result.matchGroup = preferences.getInt(keyPrefix + "mMatcherGroup", 0);
        result.advStart = preferences.getInt(keyPrefix + "mAdvStart", -1);
        result.filteredMessage = preferences.getString(keyPrefix + "mFilteredMessage", "");
        result.message = preferences.getString(keyPrefix + "mMessage", "");

        return result;
    }


    /**
     * Holds the same values as saveToPreferences under JSON keys. JSONObject.put drops a key whose
     * value is null, and restoreFromJSON then reads that value back as an empty string.
     */
    public JSONObject getJSONData() throws JSONException {
        JSONObject result = new JSONObject();

        if (this.requestPattern == null) {
            result.put("pattern", NumericPattern.pattern());
        } else {
            result.put("pattern", this.requestPattern.pattern());
        }

        result.put("matcher_group", this.matchGroup);
        result.put("adv_start", this.advStart);
        result.put("filtered_message", this.filteredMessage);
        result.put("message", this.message);

        return result;
    }

    public static CustomRequestPattern restoreFromJSON(JSONObject data) {
        CustomRequestPattern result = new CustomRequestPattern();
        String pattern = data.optString("pattern", NumericPattern.pattern());

        if (NumericPattern.isNumericPattern(pattern)) {
            result.requestPattern = NumericPattern.sNumericPattern;
        } else {
            result.requestPattern = Pattern.compile(pattern);
        }

        result.matchGroup = data.optInt("matcher_group", 0);
        result.advStart = data.optInt("adv_start", -1);
        result.filteredMessage = data.optString("filtered_message", "");
        result.message = data.optString("message", "");

        return result;
    }
}
