/*
 * When the view loses focus, clears its error through Tools.clearTextViewError and unregisters
 * this listener, so it fires at most once per registration.
 */
package unnamed;

import android.view.View;

import ru.velvevo.dr.tariff.utils.Tools;

public final class FocusClearErrorListener implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus) {
            Tools.clearTextViewError(v);
            v.setOnFocusChangeListener(null);
        }
    }
}
