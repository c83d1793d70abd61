/*
 * Click handler for a support dialog. Each button logs an event and offers an email to the support
 * address through a chooser, with a subject from resources and a body from Tools.getSupportText.
 * The testLog button instead shows a progress dialog and hands the intent to SendLogTask. That
 * task adds the raw log and a preferences dump in the background and starts the chooser itself.
 * SendLogTask reads context through this listener's field.
 */
package unnamed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import ru.velvevo.dr.tariff.DrTariff;
import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.utils.DialogUtils;
import ru.velvevo.dr.tariff.utils.Tools;

public final class EmailSendListener implements View.OnClickListener {
    public EmailSendListener(Context context, Dialog dialog){
        this.context = context;
        this.dialog = dialog;
    }

    final Context context;
    final Dialog dialog;

    @Override
    public void onClick(View v) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL  , new String[]{context.getString(R.string.contactEmailAddress)});
        String subject = "";
        String message = "";

        switch (v.getId()){
            case R.id.appBug:
                FlurryEvents.writeEvent(context,"application_bug_message");
                subject = context.getString(R.string.comp_app_bug);
                message = Tools.getSupportText(context, true);
                break;
            case R.id.tariffBug:
                FlurryEvents.writeEvent(context,"tariff_bug_message");
                subject = context.getString(R.string.comp_balance_bug);
                message = Tools.getSupportText(context, true);
                break;
            case R.id.feedback:
                FlurryEvents.writeEvent(context,"feedback_message");
                subject = context.getString(R.string.comp_few_sugg);
                message = Tools.getSupportText(context, false);
                break;
            case R.id.testLog:
                // The fixed subject stays because the return below skips the later EXTRA_SUBJECT
                // put. message goes to SendLogTask as its subject argument and becomes the start
                // of EXTRA_TEXT there.
                i.putExtra(Intent.EXTRA_SUBJECT, "[Тестовый лог]");
                message = Tools.getSupportText(context, true);
                final Dialog waitDialog = DialogUtils.showProgressDialog(context, "Пожалуйста, подождите", "В приложении собирается необходимая информация. Это может занять пару минут.");
                new SendLogTask(this, i, message, waitDialog).executeParallel();

                // The support dialog closes at once; the progress dialog is closed later by
                // SendLogTask.onPostExecute.
                dialog.dismiss();
                return;
        }
        // For an id matching no case, subject and message stay empty and an email is still
        // offered.
        subject = Tools.getPremiumMarkedText(subject, context);


        // Only SamsungApps and Yandex append a store suffix, for example S becomes "S (Samsung
        // Apps)".
        switch(DrTariff.APPLICATION_TYPE)
        {
            case SamsungApps:
                subject += " (Samsung Apps)";
                break;
            case Yandex:
                subject += " (Yandex Store)";
                break;
        }

        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT   , message);
        // A missing email client gives a short toast instead of an exception; the dialog is
        // dismissed in both cases.
        try {
            context.startActivity(Intent.createChooser(i, context.getString(R.string.send_mail)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(
                    context,
                    context.getString(R.string.email_client_error),
                    Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }
}
