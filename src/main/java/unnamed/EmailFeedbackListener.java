/*
 * Click handler for the buttons of a feedback dialog. The FAQ button logs an event and opens the
 * main activity on the Help fragment. The two bug buttons and the feedback button log an event and
 * build an email to the support address, offered through a chooser. The subject comes from a
 * string resource, passes through Tools.getPremiumMarkedText and may get a store suffix. The body
 * comes from Tools.getSupportText. The dialog is dismissed after the email attempt, but not on the
 * FAQ path.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import ru.velvevo.dr.tariff.DrTariff;
import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.utils.Tools;

public final class EmailFeedbackListener implements View.OnClickListener {
    public EmailFeedbackListener(Context context, AlertDialog dialog){
        this.context = context;
        this.dialog = dialog;
    }

    final Context context;
    final AlertDialog dialog;

    @Override
    public void onClick(View v) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL  , new String[]{context.getString(R.string.contactEmailAddress)});
        String subject = "";
        String message = "";

        // The FAQ branch returns before the dismiss at the end, so the dialog stays open while the
        // Help screen starts.
        if(v.getId() == R.id.faq){
            FlurryEvents.writeEvent(context,"complaint_faq_button");
            Intent intent = new Intent(context,DrTariff_Main_Activity.class);
            intent.putExtra("fragment", FragmentType.Help);
            context.startActivity(intent);
            return;
        }else if(v.getId() == R.id.appBug){
            FlurryEvents.writeEvent(context,"application_bug_message");
            subject = context.getString(R.string.comp_app_bug);
            // Both bug buttons pass true to getSupportText and feedback passes false; this flag is
            // the only difference in how the body is built.
            message = Tools.getSupportText(context, true);
        }else if(v.getId() == R.id.tariffBug){
            FlurryEvents.writeEvent(context,"tariff_bug_message");
            subject = context.getString(R.string.comp_balance_bug);
            message = Tools.getSupportText(context, true);
        }else if(v.getId() == R.id.feedback){
            FlurryEvents.writeEvent(context,"feedback_message");
            subject = context.getString(R.string.comp_few_sugg);
            message = Tools.getSupportText(context, false);
        }

        // For a view id that matches no branch, subject and message stay empty and the email is
        // still built and offered.
        subject = Tools.getPremiumMarkedText(subject, context);

        // Only SamsungApps and Yandex add a suffix, for example a subject S becomes "S (Yandex
        // Store)"; every other type leaves the subject unchanged.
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
        try {
            // If no activity can handle the chooser, the catch shows a short toast instead of
            // letting the exception escape; the dialog is dismissed either way.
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
