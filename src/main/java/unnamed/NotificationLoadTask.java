/*
 * Works out in the background what a notification should open, then hands the result to its
 * NotificationDialog. The background step reads the notification's arguments and either returns a
 * fragment type carrying arguments, or stores a call intent in the dialog and returns null. On the
 * UI thread, showResult records the type, sets the loading flag and, if a progress dialog is
 * already showing, closes it and starts the activity. Parse failures instead publish progress,
 * which shows an error toast.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import org.json.JSONException;

import ru.velvevo.dr.tariff.NotificationDialog;
import ru.velvevo.dr.tariff.NotificationUtils;
import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.banners.FormData;

public class NotificationLoadTask extends ParallelAsyncTask<Void, Void, FragmentType> {
    final NotificationDialog dialog;

    public NotificationLoadTask(NotificationDialog dialog) {
        this.dialog = dialog;
    }

    protected FragmentType loadFragment(Void... voids) {
        // The context is held weakly; once it is gone there is nothing to build, and the result is
        // null.
        Context context = NotificationDialog.getContextRef(dialog).get();
        if (context == null)
            return null;

        try {
            // The checks run in order: a banner id wins over a call number, which wins over a
            // screen name, and none of them yields null.
            if (NotificationDialog.getInfo(dialog).mArguments.has("banner_id")) {
                FormData formData = NotificationUtils.getFormData(NotificationDialog.getInfo(dialog).mArguments, context);
                if (formData.currentFragment == FragmentType.BannerCall) {
                    NotificationDialog.setIntent(dialog, NotificationUtils.getCallIntent(context, formData));
                    return null;
                } else {
                    Bundle formArgs = new Bundle();
                    formArgs.putParcelable("formData", formData);
                    return formData.currentFragment.setArguments(formArgs);
                }
            } else if (NotificationDialog.getInfo(dialog).mArguments.has("call")) {
                NotificationDialog.setIntent(dialog,
                        new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + NotificationDialog.getInfo(dialog).mArguments.getString("call"))));
                return null;
            } else if (NotificationDialog.getInfo(dialog).mScreen != null) {
                return NotificationUtils.getStandardFragment(NotificationDialog.getInfo(dialog), context);
            } else {
                return null;
            }
        } catch (IllegalArgumentException | JSONException e) {
            // Publishing progress with no values only serves to trigger the error toast on the UI
            // thread.
            this.publishProgress();
            return null;
        }
    }

    protected void showResult(FragmentType type) {
        super.onPostExecute(type);

        NotificationDialog.setFragmentType(dialog, type);
        NotificationDialog.setLoading(dialog, true);
        if (NotificationDialog.getDialog(dialog) != null) {
            NotificationDialog.getDialog(dialog).dismiss();
            dialog.startActivity();
        }
    }

    protected void showLoadingToast(Void... progress) {
        Context context = NotificationDialog.getContextRef(dialog).get();
        if (context != null) {
            Toast.makeText(context, context.getString(R.string.error_toast), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected FragmentType doInBackground(Void... voids) {
        return loadFragment(voids);
    }

    @Override
    protected void onPostExecute(FragmentType type) {
        showResult(type);
    }

    @Override
    protected void onProgressUpdate(Void... progress) {
        showLoadingToast(progress);
    }
}
