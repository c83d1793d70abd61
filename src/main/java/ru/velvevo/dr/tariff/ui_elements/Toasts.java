/*
 * Shows a long toast with a fixed Russian message saying the phone must be restarted for USSD
 * requests to work.
 */
package ru.velvevo.dr.tariff.ui_elements;

import android.content.Context;
import android.widget.Toast;

public class Toasts {
    public static void showUssdAfterReboot(Context context) {
        String message = "Для того, чтобы работали USSD-запросы, Вам необходимо перезагрузить телефон.";
        Toast.makeText(context, message, Toast.LENGTH_LONG)
                .show();
    }
}
