/*
 * Sends an update request for personal cabinet statistics of one request type and shows the
 * outcome. It has the same shape as CheckUpdateLkStatisticsTask, but passes true to
 * requestToUpdateLkStatistics, holds no dialog and offers no follow-up. An Ok answer always shows
 * the server's message. Any other code goes to HttpsServer.showError, with a plain message dialog
 * as fallback.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import ru.velvevo.dr.tariff.FragmentAsyncTask;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.HttpsServer$PersonalCabinetRequestResult;
import ru.velvevo.dr.tariff.server.HttpsServer$UpdateLkStatisticsStatus;
import ru.velvevo.dr.tariff.server.PersonalCabinetResultCode;

public final class UpdateLkStatisticsTask extends FragmentAsyncTask {
    final Fragment fragment;
    final int requestType;

    public UpdateLkStatisticsTask(Fragment parentFragment, Fragment fragment, int requestType) {
        super(parentFragment);
        this.fragment = fragment;
        this.requestType = requestType;
    }

    /**
     * Returns null when the fragment has lost its activity, and applyUpdateResult then shows
     * nothing.
     */
    protected HttpsServer$PersonalCabinetRequestResult requestUpdate(Void... params) {
        FragmentActivity activity = fragment.getActivity();
        return activity != null ? HttpsServer.getServer(activity).requestToUpdateLkStatistics(requestType, true) : null;
    }

    /**
     * When showError returns false, the code was not handled there, so the result code's own
     * message is shown instead.
     */
    protected void applyUpdateResult(HttpsServer$PersonalCabinetRequestResult result) {
        if(result != null)
            if(result.result == PersonalCabinetResultCode.Ok) {
                HttpsServer$UpdateLkStatisticsStatus status = (HttpsServer$UpdateLkStatisticsStatus) result.content;
                new AlertDialog.Builder(fragment.getActivity()).setMessage(status.message).setPositiveButton("Ок", null).show();
            } else if(!HttpsServer.showError(fragment.getActivity(), fragment.getView(), result.result))
                new AlertDialog.Builder(fragment.getActivity()).setMessage(result.result.getMessage()).setPositiveButton("Ок", null).show();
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
