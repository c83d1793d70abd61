/*
 * Shows one tariff in detail: its name, monthly cost, percent difference against previous costs,
 * cost blocks for calls, SMS and internet, condition tables and a way to connect. onCreateView
 * reads the tariff and previous costs from the "data" and "costs" arguments and fills the three
 * tables. onViewCreated fills the rest and chooses one connect action: a cached banner first, then
 * a USSD code when the SIM's stored operator matches, then a hotlink. Card, toolbar and button
 * colours follow the tariff's operator.
 */
package ru.velvevo.dr.tariff.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.TariffInfo;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.banners.BannerData;
import ru.velvevo.dr.tariff.fragment.general.DrTariffFragment;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.service.MainServiceActivity;
import ru.velvevo.dr.tariff.ui_elements.FABTariffAppearBehaviour;

import unnamed.BannerClickListener5;
import unnamed.TariffUssdClickListener;
import unnamed.TariffHotlinkClickListener;
import unnamed.TariffDrTariffHotlinkClickListener;

public class TariffDetailedFragment extends DrTariffFragment {
    /**
     * Set in onCreateView and dereferenced throughout, so the "data" argument is effectively
     * required.
     */
    private TariffInfo tariffInfo;
    /**
     * Stays null without a "costs" argument, which hides the percent difference.
     */
    private Float previousCosts;
    /**
     * Read from preferences in onViewCreated; -1 makes isOperatorChanged report a change, which
     * rules out the USSD action.
     */
    private int simSlot;

    @Override
    public FragmentType getType() {
        return FragmentType.OptimizerDetailedTariff;
    }

    /**
     * For each kind the free-amount view is filled first; only when that cost text is non-empty is
     * the same text also written to the value and currency pair.
     */
    private void fillCostsViews(TariffInfo info, View content) {
        TextView fCostText = (TextView)content.findViewById(R.id.calls_free_minutes);
        View fCostCurrency = content.findViewById(R.id.calls_cost);
        boolean hasCalls = this.setCostsText(fCostText, fCostCurrency, info.mCostBlock.mCallsCosts);
        if(hasCalls) {
            this.setCostsText(((TextView)content.findViewById(R.id.calls_cost_value)), content.findViewById(R.id.calls_cost_currency), info.mCostBlock.mCallsCosts);
        }

        boolean hasSms = this.setCostsText(((TextView)content.findViewById(R.id.sms_free_messages)), content.findViewById(R.id.sms_cost), info.mCostBlock.mSMSCosts);
        if(hasSms) {
            this.setCostsText(((TextView)content.findViewById(R.id.sms_cost_value)), content.findViewById(R.id.sms_cost_currency), info.mCostBlock.mSMSCosts);
        }

        boolean hasGprs = this.setCostsText(((TextView)content.findViewById(R.id.gprs_free_internet)), content.findViewById(R.id.gprs_cost), info.mCostBlock.mGPRSCosts);
        if(hasGprs) {
            this.setCostsText(((TextView)content.findViewById(R.id.gprs_cost_value)), content.findViewById(R.id.gprs_cost_currency), info.mCostBlock.mGPRSCosts);
        }

        // The licence-fee line is filled only when calls, SMS and internet all have cost text.
        if(hasCalls && hasSms && hasGprs) {
            ((TextView)content.findViewById(R.id.free_text)).setText(info.mCostBlock.mLicenseFee);
        }
    }

    /**
     * Shows both views and returns true when cost is non-empty, otherwise hides both and returns
     * false; cost must not be null.
     */
    public boolean setCostsText(TextView tv, View currency, CharSequence cost) {
        boolean isShown = false;
        if(cost.length() != 0) {
            tv.setText(cost);
            tv.setVisibility(View.VISIBLE);
            currency.setVisibility(View.VISIBLE);
            isShown = true;
        }
        else {
            tv.setVisibility(View.GONE);
            currency.setVisibility(View.GONE);
        }

        return isShown;
    }

    public void logEvent(String event, String value) {
        this.getActivity().startService(MainServiceActivity.getLogEventIntent(this.getActivity(), event, value));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setElevation(0.0f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = this.getArguments();
        // Both keys are checked before reading, but tariffInfo is dereferenced just below, so a
        // missing "data" still fails.
        if(args.containsKey("data")) {
            this.tariffInfo = (TariffInfo)args.getSerializable("data");
        }
        if(args.containsKey("costs")) {
            this.previousCosts = Float.valueOf(args.getFloat("costs"));
        }

        View content = inflater.inflate(R.layout.tariff_detailed, container, false);
        // Tables are filled during inflation, before onViewCreated adds the rest.
        this.fillTableInView(inflater, this.tariffInfo.mDetailedBlock.mCallsTable, (ViewGroup)content.findViewById(R.id.calls_tariff));
        this.fillTableInView(inflater, this.tariffInfo.mDetailedBlock.mSMSTable, (ViewGroup)content.findViewById(R.id.sms_tariff));
        this.fillTableInView(inflater, this.tariffInfo.mDetailedBlock.mGPRSTable, (ViewGroup)content.findViewById(R.id.gprs_tariff));
        return content;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PersonalInfoPreferences pref = PersonalInfoPreferences.getInstance(this.getActivity());
        // The slot is stored boxed and unboxed here, so the preference must hold a value.
        this.simSlot = pref.getValue(PersonalInfoPreferences.simSwitcherSlot).intValue();
        this.setTitle(this.tariffInfo.mTariffName);
        ((TextView)view.findViewById(R.id.month_cost)).setText(this.getString(R.string.tariff_optimizer_month_summ, new Object[]{this.tariffInfo.mCostBlock.mTariffCost}));
        TextView costsDiff = (TextView)view.findViewById(R.id.costs_diff);
        if(this.tariffInfo.mCostBlock.mTariffCostsDiff.length() > 0) {
            // Shown only when the parsed difference is positive and previous costs exist; for
            // example, a diff of 50 against costs of 200 gives 50*100/200 = 25, and the int cast
            // truncates fractions.
            float diff = Float.parseFloat(this.tariffInfo.mCostBlock.mTariffCostsDiff);
            if(diff > 0.0f && previousCosts != null) {
                costsDiff.setText(TariffDetailedFragment.this.getString(R.string.tariff_optimizer_percents_more2, new Object[]{Integer.toString(((int)(diff * 100.0f / previousCosts.floatValue())))}));
            }
            else {
                costsDiff.setVisibility(View.GONE);
            }
        }
        else {
            costsDiff.setVisibility(View.GONE);
        }

        this.fillCostsViews(this.tariffInfo, view);
        TextView addOptions = (TextView)view.findViewById(R.id.add_option);
        // A null or empty options text hides the line.
        if((this.tariffInfo.mCostBlock.mAddedOptionsText == null) || (this.tariffInfo.mCostBlock.mAddedOptionsText.length() <= 0)) {
            addOptions.setVisibility(View.GONE);
        }
        else {
            addOptions.setVisibility(View.VISIBLE);
            addOptions.setText(this.tariffInfo.mCostBlock.mAddedOptionsText);
        }

        // The operator's colour is applied to the top card and the toolbar, and later to the
        // banner button.
        int operator = OperatorsHandler.getInstance(this.getActivity()).getOperatorIdByInnerName(this.tariffInfo.mOperator);
        int operatorColor = OperatorsHandler.getOperatorColor(operator);
        ((CardView)view.findViewById(R.id.topCardView)).setCardBackgroundColor(operatorColor);
        setToolbarColor(operatorColor);

        final Button connectButton = (Button)view.findViewById(R.id.tariff_connect_bn);
        TelephonyWrapper telWrapper = TelephonyWrapper.getInstance(this.getActivity());
        final BannerData bannerData = BannerData.getFromCache(this.tariffInfo.mDetailedBlock.mBannerId);
        final TextView showBanner = (TextView)view.findViewById(R.id.show_banner_tv);
        // Only one connect action is set up, in priority order banner, USSD, hotlink; if none
        // applies, the connect button keeps its layout visibility.
        if(bannerData != null) {
            FloatingActionButton fab = (FloatingActionButton)view.findViewById(R.id.fab);
            ((CoordinatorLayout.LayoutParams)fab.getLayoutParams()).setBehavior(new FABTariffAppearBehaviour());
            fab.setBackgroundTintList(ColorStateList.valueOf(OperatorsHandler.getOperatorColor(operator)));
            BannerClickListener5 bnc = new BannerClickListener5(this, bannerData);
            fab.setOnClickListener(bnc);
            showBanner.setOnClickListener(bnc);
            showBanner.setVisibility(View.VISIBLE);
            view.findViewById(R.id.show_banner_sep).setVisibility(View.VISIBLE);
        }
        else if((this.tariffInfo.mTariffUssdCode.length() > 0) && (!this.isOperatorChanged(this.tariffInfo, pref))) {
            connectButton.setVisibility(View.VISIBLE);
            connectButton.setText(this.getString(R.string.tariff_optimizer_ussd));
            connectButton.setOnClickListener(new TariffUssdClickListener(this, telWrapper));
        }
        else {
            String hotlink = this.tariffInfo.mDetailedBlock.mHotlink;
            String id = this.tariffInfo.mId;
            if(hotlink.length() != 0) {
                connectButton.setVisibility(View.VISIBLE);
                connectButton.setText(this.getString(R.string.tariff_optimizer_url));
                connectButton.setOnClickListener(new TariffHotlinkClickListener(this, id, hotlink));
            }
        }

        View dateTariffHotlinkButton = view.findViewById(R.id.date_tariff_hotlink_button);
        // Null-checked, so layouts without this button still work.
        if(dateTariffHotlinkButton != null) {
            String dateTariffHotlink = this.tariffInfo.mDetailedBlock.mDrTariffHotlink;
            if((dateTariffHotlink == null) || (dateTariffHotlink.length() <= 0)) {
                dateTariffHotlinkButton.setVisibility(View.GONE);
            }
            else {
                dateTariffHotlinkButton.setVisibility(View.VISIBLE);
                String id = this.tariffInfo.mId;
                dateTariffHotlinkButton.setOnClickListener(new TariffDrTariffHotlinkClickListener(this, id, dateTariffHotlink));
            }
        }
    }

    /**
     * Relies on the layout placing a title view directly before tariffLayout and a divider
     * directly after it in the same parent; all three are shown or hidden together. In each row
     * the first string is the condition and the rest are joined with newlines; for example,
     * ["Local", "1 min", "2 min"] gives "Local" and "1 min\n2 min". Rows are appended to existing
     * children, and every row needs at least one element.
     */
    public void fillTableInView(LayoutInflater inflater, List<? extends List<String>> tariff, ViewGroup tariffLayout) {
        ViewGroup parent = (ViewGroup)tariffLayout.getParent();
        int index = parent.indexOfChild(tariffLayout);
        View title = parent.getChildAt(index - 1);
        View divider = parent.getChildAt(index + 1);

        int size = tariff.size();
        if(size > 0) {
            title.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            tariffLayout.setVisibility(View.VISIBLE);

            for (List<String> row : tariff) {
                View lay = inflater.inflate(R.layout.detailed_condition_item, tariffLayout, false);

                ((TextView)lay.findViewById(R.id.tariff_item_condition)).setText(row.get(0));
                ((TextView)lay.findViewById(R.id.tariff_item_value)).setText(TextUtils.join("\n", row.subList(1, row.size())));

                tariffLayout.addView(lay);
            }
        }
        else {
            title.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            tariffLayout.setVisibility(View.GONE);
        }
    }

    public static int getSimSlot(TariffDetailedFragment object) {
        return object.simSlot;
    }

    private boolean isOperatorChanged(TariffInfo info, PersonalInfoPreferences pref) {
        // True when no slot is known (-1) or when the operator stored for the slot differs from
        // the tariff's operator name.
        return simSlot == -1 || !pref.getSimValue(PersonalInfoPreferences.Operator, simSlot).contentEquals(info.mOperator);
    }

    public static TariffInfo getTariffInfo(TariffDetailedFragment object) {
        return object.tariffInfo;
    }
}
