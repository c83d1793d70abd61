/*
 * Reads operator SMS texts to pull out a recharge amount, a promised-payment amount and a
 * promised-payment expiry time, and returns a fixed promised-payment commission. Each public entry
 * point that takes a SIM index first gets that SIM's operator data through UssdRequestManager. It
 * then forwards to an overload that takes the data directly. Those overloads map the operator's
 * inner name to a numeric id through OperatorsHandler and switch on that id. Each branch requires
 * an exact lowercased sender, then keyword or regex tests on the lowercased message, and hands the
 * text to NumericPattern to extract the number. Unmatched input yields null, or 0 for the
 * commission.
 */
package ru.velvevo.dr.tariff.custom_requests;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;

public class RequestsChecker {

    /**
     * Returns whatever NumericPattern.getNumericGroup finds in the given text. Callers pass text
     * that is already lowercased, and the recharge parser sometimes passes a suffix so that the
     * search starts past earlier digits.
     */
    public static String getBalanceFromMessage(String msgLowerCase) {
        return NumericPattern.getNumericGroup(msgLowerCase);
    }

    /**
     * Same as the OperatorData overload, after looking up the operator data of the SIM at
     * simIndex.
     */
    public static String getBalanceRechargeText(Context context, int simIndex, String sender, String msg) {
        return getBalanceRechargeText(context, UssdRequestManager.getInstance(simIndex).getOperatorData(context), sender, msg);
    }

    public static String getBalanceRechargeText(Context context, UssdRequestManager.OperatorData operatorData, String sender, String msg) {
        // Both strings are lowercased before any check because every sender literal and pattern
        // here is written in lower case. A null sender or msg throws NullPointerException at this
        // point.
        sender = sender.toLowerCase();
        msg = msg.toLowerCase();
        String resultText = null;

        // Cases 0 and 1 have no break on their unmatched paths, so a message that fails one branch
        // is tried against the later cases too. For example, an id-0 message from sender payments
        // that contains both keywords reaches the last branch. Ids with no case leave the result
        // null.
        switch (OperatorsHandler.getInstance(context).getOperatorIdByInnerName(operatorData.operatorInnerName)) {
            case 0:
                if (sender.contentEquals("beeline")) {
                    // A credit message counts unless it is the reward-programme credit, or the
                    // in-network-minutes credit that is checked just below.
                    if (msg.contains("зачислено") && !msg.contains("вознаграждение по программе малина зачислено")) {
                        Pattern patternDateRecharge = Pattern.compile("зачислено [\\d]* внутрисетевых минут");
                        Matcher matcherDateRecharge = patternDateRecharge.matcher(msg);
                        if (!matcherDateRecharge.find()) {
                            resultText = getBalanceFromMessage(msg);
                            // Breaking here stops fall-through into the later cases once an amount
                            // has been taken.
                            break;
                        }
                    }
                }
                // unmatched messages fall through to the next operator's checks
            case 1:
                if (sender.contentEquals("megafon")) {
                    // Forwarded messages are skipped entirely and fall through to the next case.
                    if (!msg.contains("переадресовано от")) {
                        Pattern pattern;
                        Matcher matcher;
                        // Three message shapes are tried in order. The first one that matches
                        // decides the result, and a later shape is only tried when the earlier
                        // ones fail.
                        pattern = Pattern.compile("плат[её]ж( от)? [\\d]{2}\\.[\\d]{2}\\.[\\d]{4}г\\. на сумму [\\d]*[\\.,]?[\\d]{0,2} руб зачислен");
                        matcher = pattern.matcher(msg);
                        if (matcher.find()) {
                            // The number search starts at character 20 of the match, so any digits
                            // in the matched prefix are skipped. Every matching
                            // text is longer than 20 characters, so the substring cannot go out of
                            // range.
                            resultText = getBalanceFromMessage(msg.substring(matcher.start() + 20));
                            break;
                        } else {
                            pattern = Pattern.compile("на ваш счет зачислено [\\d]*[\\.,]?[\\d]{0,2} руб.");
                            matcher = pattern.matcher(msg);
                            if (matcher.find()) {
                                resultText = getBalanceFromMessage(msg.substring(matcher.start() + 20));
                                break;
                            } else {
                                pattern = Pattern.compile("уважаемый абонент! плат[её]ж в размере [\\d]*[\\.,]?[\\d]{0,2} руб\\., зачисленный вами ошибочно,");
                                matcher = pattern.matcher(msg);
                                if (matcher.find()) {
                                    resultText = getBalanceFromMessage(msg.substring(matcher.start() + 20));
                                    break;
                                }
                            }
                        }
                    }
                }
                // unmatched messages fall through to the next operator's checks
            case 2:
            case 5:
                // Reached for ids 2 and 5 and also by fall-through from ids 0 and 1. Extraction
                // needs the sender payments and both keywords, in any order in the text.
                if (sender.contentEquals("payments")) {
                    if (msg.contains("поступил") && msg.contains("платеж")) {
                        resultText = getBalanceFromMessage(msg);
                    }
                }
                // Ends every path that reaches this branch, whether it matched or not.
                break;
        }

        return resultText;
    }

    public static float getPromisedPaymentCommission(Context context, float yourPromisedPayment, int simIndex) {
        // Stays 0 for any id without a case. Id 1 with 200 gives 5 because the test is strictly
        // greater, and 250 gives 10. Ids 2 and 5 give 5 at 20 or more and 0 for 19.99. Id 0 always
        // gives 15, whatever the amount.
        float promisePaymentCommission = 0f;
        String operatorInnerName = UssdRequestManager.getInstance(simIndex).getOperatorData(context).operatorInnerName;

        switch (OperatorsHandler.getInstance(context).getOperatorIdByInnerName(operatorInnerName)) {
            case 0:
                promisePaymentCommission = 15f;
                break;
            case 1:
                if (yourPromisedPayment > 200f)
                    promisePaymentCommission = 10f;
                else
                    promisePaymentCommission = 5f;
                break;
            case 2:
            case 5:
                if (yourPromisedPayment >= 20f)
                    promisePaymentCommission = 5f;
                else
                    promisePaymentCommission = 0f;
        }

        return promisePaymentCommission;
    }

    /**
     * Same as the OperatorData overload, after looking up the operator data of the SIM at
     * simIndex.
     */
    public static Long getPromisedPaymentDate(Context context, int simIndex, String sender, String msg) {
        return getPromisedPaymentDate(context, UssdRequestManager.getInstance(simIndex).getOperatorData(context), sender, msg);
    }

    /**
     * Returns epoch milliseconds for the first date found in a recognised promised-payment
     * message, parsed as midnight in the default time zone. Returns null when the sender, keywords
     * or date pattern don't match, or when the date fails to parse. A null sender or msg throws
     * NullPointerException on lowercasing.
     */
    public static Long getPromisedPaymentDate(Context context, UssdRequestManager.OperatorData operatorData, String sender, String msg) {
        sender = sender.toLowerCase();
        msg = msg.toLowerCase();
        Long resultDateTime = null;

        switch (OperatorsHandler.getInstance(context).getOperatorIdByInnerName(operatorData.operatorInnerName)) {
            case 0:
                if (sender.contentEquals("beeline")) {
                    if (msg.contains("временно") && msg.contains("предоставлено")) {
                        // Matches two digits, any three characters, then two digits, a day,
                        // month-abbreviation and year form. Only the first occurrence is used.
                        Pattern patternDateTo = Pattern.compile("[\\d]{2}-.{3}-[\\d]{2}");
                        Matcher matcherDateTo = patternDateTo.matcher(msg);
                        if (matcherDateTo.find()) {
                            SimpleDateFormat sdf;
                            try {
                                // English month abbreviations are tried first. If they fail, the
                                // device's default locale gets a second attempt, and a second
                                // failure leaves the result null.
                                sdf = new SimpleDateFormat("dd-MMM-yy", Locale.US);
                                resultDateTime = sdf.parse(matcherDateTo.group()).getTime();
                            } catch (ParseException e) {
                                try {
                                    sdf = new SimpleDateFormat("dd-MMM-yy");
                                    resultDateTime = sdf.parse(matcherDateTo.group()).getTime();
                                } catch (ParseException ignore) {
                                }
                            }
                        }
                    }
                }
                break;
            case 1:
                if (sender.contentEquals("megafon")) {
                    // This keyword and regex list is identical to the one in
                    // getPromisedPaymentText, so a message recognised here also yields an amount
                    // there. Keep both lists in step when changing either.
                    if (msg.contains("активирован обещанный платеж")
                            || msg.contains("вы получили обещанный платёж")
                            || msg.contains("вы получили обещанный платеж")
                            || msg.contains("зачислен обещанный платеж в размере")
                            || msg.contains("зачислен обещанный платёж в размере")
                            || Pattern.compile("обещанный плат[её]ж\"? на сумму [\\d]*[\\.,]?[\\d]{0,2} активирован").matcher(msg).find()
                            || Pattern.compile("услуга \"?обещанный плат[её]ж [\\d]*[\\.,]?[\\d]{0,2}\"? подключена.").matcher(msg).find()
                            || Pattern.compile("срок действия \"?обещанного платежа\"? на [\\d]*[\\.,]?[\\d]{0,2}р. закончится").matcher(msg).find()
                            || msg.contains("срок действия \"обещанного платежа\" на")) {
                        // Takes the first dd.MM.yy-shaped run in the text. SimpleDateFormat
                        // resolves the two-digit year relative to the current date.
                        Pattern patternDate = Pattern.compile("[\\d]{2}\\.[\\d]{2}\\.[\\d]{2}");
                        Matcher matcherDate = patternDate.matcher(msg);
                        if (matcherDate.find()) {
                            SimpleDateFormat sdf;
                            try {
                                sdf = new SimpleDateFormat("dd.MM.yy");
                                resultDateTime = sdf.parse(matcherDate.group()).getTime();
                            } catch (ParseException ignore) {
                            }
                        }
                    }
                }
                break;
            case 2:
            case 5:
                // This branch needs the sender 111 and a date with a four-digit year in dd.MM.yyyy
                // form.
                if (sender.contentEquals("111")) {
                    if (msg.contains("необходимо погасить обещанный платеж для лицевого счета")
                            || msg.contains("вам предоставлен обещанный платеж на сумму")
                            || Pattern.compile("сумма \"?обещанного платежа\"? [\\d]*[\\.,]?[\\d]{0,2} руб. срок действия").matcher(msg).find()
                            || Pattern.compile("\"?обещанный плат[её]ж\"? [\\d]*[\\.,]?[\\d]{0,2} руб. зачислен на ваш счет").matcher(msg).find()) {
                        Pattern patternDate = Pattern.compile("[\\d]{2}\\.[\\d]{2}\\.[\\d]{4}");
                        Matcher matcherDate = patternDate.matcher(msg);
                        if (matcherDate.find()) {
                            SimpleDateFormat sdf;
                            try {
                                sdf = new SimpleDateFormat("dd.MM.yyyy");
                                resultDateTime = sdf.parse(matcherDate.group()).getTime();
                            } catch (ParseException ignore) {
                            }
                        }
                    }
                }
                break;
        }

        return resultDateTime;
    }

    public static String getPromisedPaymentText(Context context, int simIndex, String sender, String msg) {
        return getPromisedPaymentText(context, UssdRequestManager.getInstance(simIndex).getOperatorData(context), sender, msg);
    }

    /**
     * Uses the same sender and message tests as getPromisedPaymentDate for each operator, but
     * returns the number that NumericPattern extracts from the whole message instead of a date.
     * Every case ends with break, so there is no fall-through here.
     */
    public static String getPromisedPaymentText(Context context, UssdRequestManager.OperatorData operatorData, String sender, String msg) {
        sender = sender.toLowerCase();
        msg = msg.toLowerCase();
        String resultText = null;

        switch (OperatorsHandler.getInstance(context).getOperatorIdByInnerName(operatorData.operatorInnerName)) {
            case 0:
                if (sender.contentEquals("beeline")) {
                    if (msg.contains("временно") && msg.contains("предоставлено"))
                        resultText = getBalanceFromMessage(msg);
                }
                break;
            case 1:
                if (sender.contentEquals("megafon")) {
                    if (msg.contains("активирован обещанный платеж") ||
                            msg.contains("вы получили обещанный платёж") ||
                            msg.contains("вы получили обещанный платеж") ||
                            msg.contains("зачислен обещанный платеж в размере") ||
                            msg.contains("зачислен обещанный платёж в размере") ||
                            Pattern.compile("обещанный плат[её]ж\"? на сумму [\\d]*[\\.,]?[\\d]{0,2} активирован").matcher(msg).find() ||
                            Pattern.compile("услуга \"?обещанный плат[её]ж [\\d]*[\\.,]?[\\d]{0,2}\"? подключена.").matcher(msg).find() ||
                            Pattern.compile("срок действия \"?обещанного платежа\"? на [\\d]*[\\.,]?[\\d]{0,2}р. закончится").matcher(msg).find() ||
                            msg.contains("срок действия \"обещанного платежа\" на")) {
                        resultText = getBalanceFromMessage(msg);
                    }
                }
                break;
            case 2:
            case 5:
                if (sender.contentEquals("111")) {
                    if (msg.contains("необходимо погасить обещанный платеж для лицевого счета") ||
                            msg.contains("вам предоставлен обещанный платеж на сумму") ||
                            Pattern.compile("сумма \"?обещанного платежа\"? [\\d]*[\\.,]?[\\d]{0,2} руб. срок действия").matcher(msg).find() ||
                            Pattern.compile("\"?обещанный плат[её]ж\"? [\\d]*[\\.,]?[\\d]{0,2} руб. зачислен на ваш счет").matcher(msg).find()) {
                        resultText = getBalanceFromMessage(msg);
                    }
                }
                break;
        }

        return resultText;
    }

    /**
     * Alias of isMatchBalanceTextPattern. Nothing on this path lowercases the argument, so callers
     * must pass lowercased text.
     */
    public static boolean haveBalanceText(String msgLowerCase) {
        return isMatchBalanceTextPattern(msgLowerCase);
    }

    /**
     * Answers whether NumericPattern's balance rule accepts the text.
     */
    public static boolean isMatchBalanceTextPattern(String msgLowerCase) {
        return NumericPattern.checkBalanceRule(msgLowerCase);
    }
}
