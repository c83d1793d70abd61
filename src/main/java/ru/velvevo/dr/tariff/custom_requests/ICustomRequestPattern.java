/*
 * Contract for response patterns that extract answers, check fit, report tuning and persist
 * themselves.
 */
package ru.velvevo.dr.tariff.custom_requests;

import android.content.SharedPreferences;

public interface ICustomRequestPattern {
    String getAnswer(String body, int requestId);

    boolean isFitAnswer(String body);

    boolean isPatternTuned();

    void saveToPreferences(SharedPreferences.Editor ed, String prefix);
}
