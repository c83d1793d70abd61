/*
 * A screen with only a help button, which shows the help text as a long toast; nothing here moves
 * the flow forward.
 */
package ru.velvevo.dr.tariff.fragment.collect_user_info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ru.velvevo.dr.tariff.R;

public class CollectUserInfo_No_LK_Tablet extends CollectUserInfoFragment implements View.OnClickListener {

    @Override
    public CollectUserInfoFragmentType getType() {
        return CollectUserInfoFragmentType.NoLkTablet;
    }

    @Override
    public void onClick(final View arg0) {
        switch (arg0.getId()) {
            case R.id.buttonHelp:
                Toast.makeText(getActivity(), getString(R.string.noLKTablet_help_toast_text), Toast.LENGTH_LONG).show();
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nolk_tablet, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the help button gets this listener, and the click handler ignores any other id.
        view.findViewById(R.id.buttonHelp).setOnClickListener(this);
    }
}
