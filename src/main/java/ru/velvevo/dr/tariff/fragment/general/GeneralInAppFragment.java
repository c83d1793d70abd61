/*
 * Base for purchase screens. It takes the in-app billing helper and event client from the main
 * activity, offers simple alert dialogs, and passes payload creation and verification to
 * InAppsList. completeDialog shows a message whose OK handler and dismiss handler are separate
 * classes that receive this fragment; finishFragment is left to subclasses.
 */
package ru.velvevo.dr.tariff.fragment.general;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.amazon.insights.EventClient;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.Purchase;

import ru.velvevo.dr.tariff.InAppsList;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;

import unnamed.DialogDismissClickListener;
import unnamed.GeneralInAppDismissListener;

public abstract class GeneralInAppFragment extends DrTariffFragment {
    protected static final int RC_REQUEST = 10001;
    protected EventClient mAmazonEventClient;
    protected OpenIabHelper mInAppHelper;

    protected void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
        bld.setMessage(message);
        bld.setPositiveButton(R.string.okay, null);
        bld.create().show();
    }

    protected void complain(String message) {
        // Prefixes the message with "Error: " and shows it as a plain alert.
        alert("Error: " + message);
    }

    protected void completeDialog(String completeMessage) {
        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
        bld.setMessage(completeMessage);
        bld.setPositiveButton(R.string.okay, new DialogDismissClickListener(this));
        bld.setOnDismissListener(new GeneralInAppDismissListener(this));
        bld.create().show();
    }

    public abstract void finishFragment();

    protected String getPayload(String purshaseProductId) {
        return InAppsList.getPayload(getActivity(), purshaseProductId);
    }

    /**
     * Does nothing by default; subclasses may override it.
     */
    protected void inAppShareDialog(String shareMessage) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be DrTariff_Main_Activity; any other host throws
        // ClassCastException.
        mInAppHelper = ((DrTariff_Main_Activity) getActivity()).getInAppHelper();
        mAmazonEventClient = ((DrTariff_Main_Activity) getActivity()).getEventClient();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetched again once the view exists, so the fields reflect the activity's current helper
        // and client.
        mInAppHelper = ((DrTariff_Main_Activity) getActivity()).getInAppHelper();
        mAmazonEventClient = ((DrTariff_Main_Activity) getActivity()).getEventClient();
    }

    protected boolean verifyDeveloperPayload(Purchase p) {
        return InAppsList.verifyDeveloperPayload(getActivity(), p);
    }
}
