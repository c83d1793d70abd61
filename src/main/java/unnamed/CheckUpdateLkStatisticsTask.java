/*
 * Asks the server in the background to update personal cabinet statistics for one request type,
 * then reports the outcome on the UI thread. doInBackground calls requestUpdate, and
 * onSafePostExecute hands its result to applyUpdateResult. A status with return code 2 opens a
 * confirm dialog whose positive button runs ForceRefreshClickListener, which reads this task's
 * fragment and requestType. Any other outcome shows the server's message or goes through
 * HttpsServer's error handling.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import ru.velvevo.dr.tariff.FragmentAsyncTask;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.HttpsServer$PersonalCabinetRequestResult;
import ru.velvevo.dr.tariff.server.HttpsServer$UpdateLkStatisticsStatus;
import ru.velvevo.dr.tariff.server.PersonalCabinetResultCode;

public final class CheckUpdateLkStatisticsTask extends FragmentAsyncTask {
    final Fragment fragment;
    final int requestType;
    final Dialog dialog;

    public CheckUpdateLkStatisticsTask(Fragment parentFragment, Fragment fragment, int requestType, Dialog dialog) {
        super(parentFragment);
        this.fragment = fragment;
        this.requestType = requestType;
        this.dialog = dialog;
    }

    /**
     * Passes false as the second argument, where UpdateLkStatisticsTask passes true. Returns null
     * once the fragment has no activity.
     */
    protected HttpsServer$PersonalCabinetRequestResult requestUpdate(Void... voids) {
        FragmentActivity activity = fragment.getActivity();
        return activity != null ? HttpsServer.getServer(activity).requestToUpdateLkStatistics(requestType, false) : null;
    }

    /**
     * Only a non-null result dismisses the dialog, so a null result from a detached fragment
     * leaves the UI untouched.
     */
    protected void applyUpdateResult(HttpsServer$PersonalCabinetRequestResult result) {
        if(result != null) {
            dialog.dismiss();
            if(result.result == PersonalCabinetResultCode.Ok) {
                HttpsServer$UpdateLkStatisticsStatus status = (HttpsServer$UpdateLkStatisticsStatus) result.content;
                // Only return code 2 leads to a follow-up action. Every other code shows the
                // server's message with a single OK button.
                if (status.returnCode != 2)
                    new AlertDialog.Builder(fragment.getActivity()).setMessage(status.message).setPositiveButton("Ок", null).show();
                else {
                    // The listener keeps this task so the click can reuse its fragment and
                    // requestType.
                    DialogInterface.OnClickListener updateListener = new ForceRefreshClickListener(this);
                    new AlertDialog.Builder(fragment.getActivity()).setTitle("Заказ детализации").setMessage(status.message).
                            setPositiveButton("Продолжить", updateListener).setNegativeButton("Отмена", null).show();
                }
            } else if(!HttpsServer.showError(fragment.getActivity(), fragment.getView(), result.result))
                new AlertDialog.Builder(fragment.getActivity()).setMessage(result.result.getMessage()).setPositiveButton("Ок", null).show();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestUpdate();
    }

    @Override
    protected void onSafePostExecute(Object result) {
        applyUpdateResult((HttpsServer$PersonalCabinetRequestResult) result);
    }
}
