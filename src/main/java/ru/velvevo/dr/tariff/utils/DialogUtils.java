/*
 * Shows an AlertDialog with the given title, message and an inflated progress layout, and returns
 * the dialog already on screen so the caller can dismiss it.
 */
package ru.velvevo.dr.tariff.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;

import ru.velvevo.dr.tariff.R;

public class DialogUtils {

    public static Dialog showProgressDialog(Context context, CharSequence title, CharSequence message) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(R.layout.font_find_progress)
                .show();
    }
}
