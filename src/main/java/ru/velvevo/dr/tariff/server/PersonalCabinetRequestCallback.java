/*
 * Receives progress text while a personal-cabinet request runs, then its result code.
 */
package ru.velvevo.dr.tariff.server;

public interface PersonalCabinetRequestCallback {

  public void onPostExecute(PersonalCabinetResultCode resultCode);

  public void onProgressUpdate(CharSequence status);
}
