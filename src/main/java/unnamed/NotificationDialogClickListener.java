/*
 * Button handler for the notification dialog. If the loading flag is set (the load task sets it
 * when it finishes), it starts the target activity. Otherwise it shows a progress dialog and
 * stores it, so the load task can close it and start the activity later. Either way the clicked
 * dialog is dismissed.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import ru.velvevo.dr.tariff.NotificationDialog;
import ru.velvevo.dr.tariff.utils.DialogUtils;

public final class NotificationDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final NotificationDialog dialog;
    final Context context;

    public NotificationDialogClickListener(NotificationDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface d, int i) {
        if (NotificationDialog.isLoading(dialog)) {
            dialog.startActivity();
        } else {
            NotificationDialog.setDialog(dialog, DialogUtils.showProgressDialog(context,
                    "Пожалуйста, подождите",
                    "В приложении подготавливается необходимая информация, это займет несколько секунд."));
        }
        d.dismiss();
    }
}
