/*
 * Listener that receives progress as an int percent.
 */
package ru.velvevo.dr.tariff.database;

public interface UpdateCallback {
    void onProgressUpdate(int percent);
}
