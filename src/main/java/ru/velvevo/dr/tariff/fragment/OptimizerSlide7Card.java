/*
 * Final card: it shows a cost figure passed in its arguments under "costs", and an OK button that
 * switches the main activity to the Optimizer screen, replacing the back stack. There is no chart
 * to animate, so animate() just makes the hidden view visible and at once reports the animation
 * finished.
 */
package ru.velvevo.dr.tariff.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;

public class OptimizerSlide7Card extends GeneralSlideFragment implements View.OnClickListener {
    /**
     * "#.##" prints at most two decimals and drops trailing zeros, so 123.456 becomes 123.46 and
     * 5.0 becomes 5.
     */
    public static final DecimalFormat sDecimalFormat = new DecimalFormat("#.##");
    public OptimizerSlide7Card() {
        super();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_optimizer_slide7, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setVisibility(View.GONE);
        view.findViewById(R.id.slide7_ok_button).setOnClickListener(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        Bundle args = getArguments();
        // The text is set on every resume; when the key is missing, the layout's own text stays.
        if (args != null && args.containsKey("costs")) {
            TextView costsView = (TextView)getView().findViewById(R.id.optimizer_slide_7_costs);
            costsView.setText(sDecimalFormat.format(args.getDouble("costs")));
        }
    }

    @Override
    public FragmentType getType() {
        return FragmentType.OptimizerSlides;
    }
    @Override
    public void onClick(View view) {
        DrTariff_Main_Activity.changeMainFragmentWithAnimation(getActivity(), FragmentType.Optimizer, FragmentChangeType.ReplaceBackStack);
    }
    @Override
    public void animate() {
        View view = getView();
        if(view != null) view.setVisibility(View.VISIBLE);
        // Called right after showing the view, so the listener hears of the finish within this
        // same call.
        notifyAnimationFinish();
    }
}
