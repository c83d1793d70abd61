/*
 * Holds the row placed after a support topic's entries. The button text is read from the topic
 * item when the holder is created. A tap on the button or anywhere on the row opens the support
 * advice screen on the back stack, with arguments built by the topic fragment.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.SupportConcreteFragment;

public class SupportConcreteErrorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final SupportConcreteFragment fragment;
    TextView errorButton;

    public SupportConcreteErrorViewHolder(SupportConcreteFragment fragment, View v) {
        super(v);
        this.fragment = fragment;
        errorButton = (TextView) v.findViewById(2131493398);
        // The text is set only here, not on bind, so an existing holder keeps the button text it
        // was created with.
        errorButton.setText(SupportConcreteFragment.getItem(fragment).mErrorButtonText);
        errorButton.setOnClickListener(this);
        v.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        DrTariff_Main_Activity.changeMainFragment(
                fragment.getActivity(),
                FragmentType.SupportAdvice.setArguments(
                        SupportConcreteFragment.getBuiltArguments(fragment)
                ),
                FragmentChangeType.AddToBackStack
        );
    }
}
