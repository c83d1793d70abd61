/*
 * A click listener that removes the region toast using the context captured at construction, not
 * the context of the clicked view.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import ru.velvevo.dr.tariff.ui_elements.CallRegionToast;

public final class ToastCloseListener implements View.OnClickListener {
    final Context context;

    public ToastCloseListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        CallRegionToast.removeToast(context);
    }
}
