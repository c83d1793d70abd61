/*
 * Click listener bound to one Snackbar; a click on the view it is set on dismisses that snackbar.
 */
package unnamed;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Calls snackbar.dismiss() method.
 */
public final class SnackbarDismissListener implements View.OnClickListener
{
    final Snackbar snackbar;

    public SnackbarDismissListener(Snackbar snackbar) {
        super();
        this.snackbar = snackbar;
    }

    @Override
    public void onClick(View v) {
        snackbar.dismiss();
    }
}
