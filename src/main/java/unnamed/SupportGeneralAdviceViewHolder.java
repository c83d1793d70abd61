/*
 * Holds the final row of the general support list. A tap on its button or anywhere on the row
 * opens the support advice screen on the back stack. It passes the general advice from the
 * fragment's support data under the data key.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.SupportGeneralFragment;

public class SupportGeneralAdviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final SupportGeneralFragment fragment;
    View adviceButton;
    public SupportGeneralAdviceViewHolder(SupportGeneralFragment fragment, View v) {
        super(v);
        this.fragment = fragment;
        adviceButton = v.findViewById(2131493399);
        adviceButton.setOnClickListener(this);
        v.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Bundle arguments = new Bundle();
        // The advice is read from the fragment at tap time, not at creation, so it reflects the
        // support data current when the user taps.
        arguments.putSerializable("data", SupportGeneralFragment.getSupportData(fragment).mGeneralAdvice);
        DrTariff_Main_Activity.changeMainFragment(
                fragment.getActivity(),
                FragmentType.SupportAdvice.setArguments(arguments),
                FragmentChangeType.AddToBackStack
        );
    }
}
