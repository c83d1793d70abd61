/*
 * Builds a Snackbar whose message and action texts are both white. A tap on the snackbar's body is
 * handed to a SnackbarDismissListener that holds the snackbar.
 */
package ru.velvevo.dr.tariff.ui_elements;

import android.graphics.Color;
import android.support.design.R;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import unnamed.SnackbarDismissListener;

public class SnackbarWrapper {
    /**
     * This is not a Snackbar built-in constant but a plain millisecond count that callers can pass
     * as the duration to make.
     */
    public static final int LENGTH_ERROR = 20000;
    public static final int LENGTH_LONG = Snackbar.LENGTH_LONG;
    public static final int LENGTH_SHORT = Snackbar.LENGTH_SHORT;
    public static final int LENGTH_INDEFINITE = Snackbar.LENGTH_INDEFINITE;

    public static Snackbar make(View view, CharSequence text,
                                int duration) {
        Snackbar snackbar = Snackbar.make(view, text, duration);

        //Change the text colors

        TextView tv1 = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv1.setTextColor(Color.WHITE);

        TextView tv2 = (TextView) snackbar.getView().findViewById(R.id.snackbar_action);
        tv2.setTextColor(Color.WHITE);

        // The listener is attached to the whole snackbar view, not to the action button.
        snackbar.getView().setOnClickListener(new SnackbarDismissListener(snackbar));

        return snackbar;
    }


}
