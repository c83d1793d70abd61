/*
 * Holds one general support topic row and exposes its title view for the adapter to fill. Tapping
 * the row opens the concrete support screen for that topic on the back stack, passing the topic
 * under the data key.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.SupportGeneralFragment;
import ru.velvevo.dr.tariff.server.data.SupportGeneralItem;

public class SupportGeneralItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final SupportGeneralFragment fragment;
    TextView titleView;

    public SupportGeneralItemViewHolder(SupportGeneralFragment fragment, View v) {
        super(v);
        this.fragment = fragment;
        titleView = (TextView) v.findViewById(2131493400);
        v.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The adapter position maps straight to the topic list, because topics occupy positions 0
        // to size minus one and the advice row comes last.
        SupportGeneralItem item = SupportGeneralFragment.getSupportData(fragment).mGeneralItems.get(getAdapterPosition());
        Bundle arguments = new Bundle();
        arguments.putSerializable("data", item);
        DrTariff_Main_Activity.changeMainFragment(
                fragment.getActivity(),
                FragmentType.SupportConcrete.setArguments(arguments),
                FragmentChangeType.AddToBackStack
        );
    }
}
