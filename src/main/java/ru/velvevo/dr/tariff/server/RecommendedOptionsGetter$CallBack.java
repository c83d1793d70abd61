/*
 * Callback that receives text answers, both intermediate progress and the final result.
 */
package ru.velvevo.dr.tariff.server;

public interface RecommendedOptionsGetter$CallBack {
        void onPostExecute(CharSequence answer);
        void onProgressUpdate(CharSequence answer);
    }
