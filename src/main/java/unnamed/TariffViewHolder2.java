/*
 * Fills the expanded roaming tariff card. bind resolves the tariff's operator and the current
 * SIM's operator, then fills the header, banner, options, economy, cost breakdown and the four
 * detail tables. It also attaches listener objects that keep this holder and flip open flags
 * stored on the tariff and option data. Because the state lives in the data, each bind re-applies
 * it through setOptionExpanded, so a recycled card shows the same open sections. The first option
 * goes into fixed views, and the remaining options are inflated into otherOptionsContainer.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.RoamingOptimizerFragment;
import ru.velvevo.dr.tariff.fragment.banners.BannerData;
import ru.velvevo.dr.tariff.server.OptimizerRoamingTariffGetter;

public class TariffViewHolder2 extends RecyclerView.ViewHolder {
    final RoamingOptimizerFragment fragment;
    /**
     * The inflater is kept for option rows and table rows that bind creates at run time.
     */
    LayoutInflater inflater;

    TextView tariffNameView;
    TextView totalCostView;
    ImageView operatorIcon;
    /**
     * The banner header, shown only when the tariff's banner is found in the cache.
     */
    View bannerView;

    TextView withoutOptionsCostView;
    View detailedToggleRow; // строчка "Расходы без опций"
    View detailedContainer; // детализация расходов без опций, раскрывается по нажатию
    ImageView detailedArrow;

    // детализация
    TextView feeCostsView;
    TextView callsCostsView;
    TextView smsCostsView;
    TextView internetCostsView;

    // таблицы: о тарифе, звонки, SMS, интернет
    ViewGroup aboutTable;
    ViewGroup callsTable;
    ViewGroup smsTable;
    ViewGroup internetTable;

    View bannerDetailsFirst, bannerDetailsSecond; // поля для баннера, скрывающиеся если его нет

    /**
     * Fixed views for options.get(0); OptionToggleListener also targets firstOptionArrow and
     * firstOptionDetails.
     */
    View firstOptionRow;
    ImageView firstOptionArrow;
    TextView firstOptionNameView;
    TextView firstOptionCostView;
    TextView firstOptionConnectView;
    View firstOptionDetails; // таблицы с опциями аналогичные detail-таблицам
    ViewGroup firstOptionAboutTable;
    ViewGroup firstOptionCallsTable;
    ViewGroup firstOptionSmsTable;
    ViewGroup firstOptionInternetTable;

    View economyContainer;
    TextView economyView;

    /**
     * The toggle row and arrow for the section holding options 1..n, whose rows live in
     * otherOptionsContainer.
     */
    View otherOptionsToggleRow;
    ImageView otherOptionsArrow;
    ViewGroup otherOptionsContainer;

    /**
     * Every view is looked up once here, and bind only sets content and listeners on it. The item
     * layout must therefore contain each id with a compatible view type; otherwise a field is null
     * or the cast throws.
     */
    public TariffViewHolder2(RoamingOptimizerFragment fragment, View itemView, LayoutInflater inflater) {
        super(itemView);
        this.fragment = fragment;
        this.inflater = inflater;
        tariffNameView = (TextView) itemView.findViewById(R.id.title_view);
        totalCostView = (TextView) itemView.findViewById(R.id.total_cost_view);
        operatorIcon = (ImageView) itemView.findViewById(R.id.operator_logo_view);
        bannerView = itemView.findViewById(R.id.banner_view);

        withoutOptionsCostView = (TextView) itemView.findViewById(R.id.without_options_total_cost_view);
        detailedToggleRow = itemView.findViewById(R.id.without_options_container);
        detailedContainer = itemView.findViewById(R.id.without_options_details_container);
        detailedArrow = (ImageView) itemView.findViewById(R.id.details_arrow_without_options);
        feeCostsView = (TextView) itemView.findViewById(R.id.subscription_cost_view);
        callsCostsView = (TextView) itemView.findViewById(R.id.calls_cost_view);
        smsCostsView = (TextView) itemView.findViewById(R.id.sms_cost_view);
        internetCostsView = (TextView) itemView.findViewById(R.id.internet_cost_view);
        aboutTable = (ViewGroup) itemView.findViewById(R.id.about_table_container_1);
        callsTable = (ViewGroup) itemView.findViewById(R.id.calls_table_container_1);
        smsTable = (ViewGroup) itemView.findViewById(R.id.sms_table_container_1);
        internetTable = (ViewGroup) itemView.findViewById(R.id.internet_table_container_1);
        bannerDetailsFirst = itemView.findViewById(R.id.banner_details_container_first);
        bannerDetailsSecond = itemView.findViewById(R.id.banner_details_container_second);

        firstOptionRow = itemView.findViewById(R.id.option_toggle_row);
        firstOptionArrow = (ImageView) itemView.findViewById(R.id.option_details_arrow_1);
        firstOptionNameView = (TextView) itemView.findViewById(R.id.option_1_name);
        firstOptionCostView = (TextView) itemView.findViewById(R.id.option_1_cost);
        firstOptionConnectView = (TextView) itemView.findViewById(R.id.option_1_connect_view);
        firstOptionDetails = itemView.findViewById(R.id.option_full_1);
        firstOptionAboutTable = (ViewGroup) itemView.findViewById(R.id.option_full_1_about);
        firstOptionCallsTable = (ViewGroup) itemView.findViewById(R.id.option_full_1_calls);
        firstOptionSmsTable = (ViewGroup) itemView.findViewById(R.id.option_full_1_sms);
        firstOptionInternetTable = (ViewGroup) itemView.findViewById(R.id.option_full_1_internet);

        economyContainer = itemView.findViewById(R.id.economy_container);
        economyView = (TextView) itemView.findViewById(R.id.economy_view);

        otherOptionsToggleRow = itemView.findViewById(R.id.other_options_row);
        otherOptionsArrow = (ImageView) itemView.findViewById(R.id.details_arrow_other_options);
        otherOptionsContainer = (ViewGroup) itemView.findViewById(R.id.other_options_container);
    }

    /**
     * Appends one option to container as a header row followed by its details block, in that
     * order, so each row sits right above its details. An option with an empty name adds nothing.
     * A single OptionExpandListener serves both the row and the details, so tapping either one
     * toggles the option.
     */
    private void addOptionViews(LayoutInflater inflater, ViewGroup container,
                                final OptimizerRoamingTariffGetter.TariffOptionsData tariff, final OptimizerRoamingTariffGetter.Option option,
                                int currentOperatorId, int tariffOperatorId) {
        if (option.name.length() > 0) {
            View row = inflater.inflate(R.layout.roaming_optimizer_result_item_option, container, false);

            final ImageView arrow = (ImageView) row.findViewById(R.id.details_arrow_option_1);
            TextView nameView = (TextView) row.findViewById(R.id.name_option_1);
            nameView.setText(option.name);
            TextView costView = (TextView) row.findViewById(R.id.cost_option_1);
            costView.setText(option.cost);
            final TextView connectView = (TextView) row.findViewById(R.id.turn_on_option_button_1);
            // опцию можно подключить напрямую только у своего оператора
            if (currentOperatorId != tariffOperatorId) {
                connectView.setOnClickListener(new HowToTurnOnListener(tariff, option, fragment.getContext()));
                connectView.setText("Как\nподключить");
            } else {
                connectView.setOnClickListener(new TurnOnOptionListener(tariff, option, fragment.getContext(), fragment.getCurrentSimSlot()));
                connectView.setText("Подключить");
            }

            // The details block is inflated unattached and is only added to the container after
            // the row below.
            final View details = inflater.inflate(R.layout.roaming_optimizer_result_item_option_full, container, false);

            // The stored open state is applied before the views are added, so they appear in the
            // right state without a flash.
            setOptionExpanded(option.isOpened, arrow, details);

            final OptionExpandListener listener = new OptionExpandListener(this, option, arrow, details, tariff);
            row.setOnClickListener(listener);
            details.setOnClickListener(listener);

            ViewGroup aboutContainer = (ViewGroup) details.findViewById(R.id.details_about);
            RoamingOptimizerFragment.fillTableInView(inflater,
                    option.aboutData,
                    aboutContainer);

            ViewGroup callsContainer = (ViewGroup) details.findViewById(R.id.details_calls);
            RoamingOptimizerFragment.fillTableInView(inflater,
                    option.callsData,
                    callsContainer);

            ViewGroup smsContainer = (ViewGroup) details.findViewById(R.id.details_sms);
            RoamingOptimizerFragment.fillTableInView(inflater,
                    option.smsData,
                    smsContainer);

            ViewGroup internetContainer = (ViewGroup) details.findViewById(R.id.details_internet);
            RoamingOptimizerFragment.fillTableInView(inflater,
                    option.internetData,
                    internetContainer);

            // Row first, then details; the visual pairing depends on this order.
            container.addView(row);
            container.addView(details);
        }
    }

    /**
     * Shows an option in the fixed first-option views instead of inflating new ones. An empty name
     * hides the row, and otherwise the connect button, expand state, shared toggle listener and
     * four tables are set the same way as in addOptionViews.
     */
    private void bindFirstOption(final OptimizerRoamingTariffGetter.TariffOptionsData tariff,
                                 final OptimizerRoamingTariffGetter.Option option,
                                 int currentOperatorId, int tariffOperatorId) {
        if (option.name.length() == 0) {
            firstOptionRow.setVisibility(View.GONE);
        } else {
            firstOptionRow.setVisibility(View.VISIBLE);
            firstOptionNameView.setText(option.name);
            firstOptionCostView.setText(option.cost);
            // Same operator rule as in addOptionViews: a different operator gets the instructions
            // dialog, the same operator gets direct activation.
            if (currentOperatorId != tariffOperatorId) {
                firstOptionConnectView.setOnClickListener(new HowToTurnOnListener(tariff, option, fragment.getContext()));
                firstOptionConnectView.setText("Как\nподключить");
            } else {
                firstOptionConnectView.setOnClickListener(new TurnOnOptionListener(tariff, option, fragment.getContext(), fragment.getCurrentSimSlot()));
                firstOptionConnectView.setText("Подключить");
            }
            setOptionExpanded(option.isOpened, firstOptionArrow, firstOptionDetails);
            final OptionToggleListener optionToggle = new OptionToggleListener(this, option, tariff);
            firstOptionRow.setOnClickListener(optionToggle);
            firstOptionDetails.setOnClickListener(optionToggle);

            // The four tables are filled from the option's data on every bind, since a recycled
            // holder may still show another tariff's option.
            RoamingOptimizerFragment.fillTableInView(inflater, option.aboutData, firstOptionAboutTable);
            RoamingOptimizerFragment.fillTableInView(inflater, option.callsData, firstOptionCallsTable);
            RoamingOptimizerFragment.fillTableInView(inflater, option.smsData, firstOptionSmsTable);
            RoamingOptimizerFragment.fillTableInView(inflater, option.internetData, firstOptionInternetTable);
        }
    }

    /**
     * Fills every part of the card from tariff and attaches fresh listeners, so it is safe to call
     * again on a recycled holder. Each section's open or closed look comes from flags stored on
     * tariff and its options.
     */
    public void bind(final OptimizerRoamingTariffGetter.TariffOptionsData tariff) {
        OperatorsHandler operatorsHandler = OperatorsHandler.getInstance(fragment.getContext());
        // The tariff's operator id is resolved from its inner name and compared with the current
        // SIM's operator to choose the connect mode of each option.
        int tariffOperatorId = operatorsHandler.getOperatorIdByInnerName(tariff.operatorName);
        int currentTariffOperatorId = operatorsHandler.getCurrentOperatorId(fragment.getCurrentSimSlot());

        operatorIcon.setImageResource(OperatorsHandler.getOperatorIcon(tariffOperatorId));

        // A null or empty tariff name falls back to the operator's public name.
        if (tariff.tariffName != null && tariff.tariffName.length() > 0) {
            tariffNameView.setText(tariff.tariffName);
        } else {
            tariffNameView.setText(operatorsHandler.getOperatorOuterName(tariff.operatorName));
        }

        totalCostView.setText(tariff.totalCost);

        // Tapping the card outside its own clickable children collapses it through the adapter.
        itemView.setOnClickListener(new CollapseClickListener(this));
        // The banner may be missing from the cache. The listener is still built but is attached
        // only when the banner exists.
        final BannerData bannerData = BannerData.getFromCache(tariff.bannerId);
        final BannerClickListener4 bannerClickListener4 = new BannerClickListener4(this, bannerData, tariff);
        if (bannerData != null) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setOnClickListener(bannerClickListener4);
        } else {
            bannerView.setVisibility(View.GONE);
        }

        // Example: with 3 options, option 0 fills the fixed views and options 1 and 2 are inflated
        // into the other-options section; with 1 option only the fixed views are used; with 0
        // everything option-related is hidden.
        if (tariff.options.size() > 1) {
            bindFirstOption(tariff, tariff.options.get(0), currentTariffOperatorId, tariffOperatorId);
            otherOptionsToggleRow.setVisibility(View.VISIBLE);
            // Visibility and arrow are restored from tariff.isOtherOptionsOpened, so the section
            // keeps its state across rebinds.
            setOptionExpanded(tariff.isOtherOptionsOpened, otherOptionsArrow, otherOptionsContainer);
            // Cleared before the loop so that rebinding does not stack rows left from a previous
            // tariff.
            otherOptionsContainer.removeAllViews();
            for (int i = 1; i < tariff.options.size(); i++) {
                OptimizerRoamingTariffGetter.Option option = tariff.options.get(i);
                addOptionViews(inflater, otherOptionsContainer, tariff, option, currentTariffOperatorId, tariffOperatorId);
            }
            // One listener serves both the toggle row and the container, so tapping the open list
            // also collapses it.
            final OtherOptionsToggleListener otherOptionsClickListener = new OtherOptionsToggleListener(this, tariff);
            otherOptionsToggleRow.setOnClickListener(otherOptionsClickListener);
            otherOptionsContainer.setOnClickListener(otherOptionsClickListener);
        } else if (tariff.options.size() > 0){
            bindFirstOption(tariff, tariff.options.get(0), currentTariffOperatorId, tariffOperatorId);
            otherOptionsToggleRow.setVisibility(View.GONE);
            otherOptionsContainer.setVisibility(View.GONE);
        } else {
            firstOptionRow.setVisibility(View.GONE);
            otherOptionsToggleRow.setVisibility(View.GONE);
            otherOptionsContainer.setVisibility(View.GONE);
        }

        withoutOptionsCostView.setText(tariff.withoutOptionsCost);
        // The economy line is shown only when the text is non-null and non-empty.
        if (tariff.economy != null && tariff.economy.length() > 0) {
            economyContainer.setVisibility(View.VISIBLE);
            economyView.setText(tariff.economy);
        } else {
            economyContainer.setVisibility(View.GONE);
        }

        final DetailedToggleListener detailedToggleListener = new DetailedToggleListener(this, tariff);
        // These four cost views are written only when callsCosts is non-empty. Otherwise they are
        // cleared.
        if (tariff.callsCosts != null && tariff.callsCosts.length() > 0) {
            feeCostsView.setText(tariff.feeCosts);
            callsCostsView.setText(tariff.callsCosts);
            smsCostsView.setText(tariff.smsCosts);
            internetCostsView.setText(tariff.internetCosts);
        } else {
            feeCostsView.setText("");
            callsCostsView.setText("");
            smsCostsView.setText("");
            internetCostsView.setText("");
        }
        // Both the toggle row and the open breakdown collapse it on tap.
        detailedToggleRow.setOnClickListener(detailedToggleListener);
        detailedContainer.setOnClickListener(detailedToggleListener);
        // Re-applies the breakdown's stored state after the listeners are in place.
        setOptionExpanded(tariff.isDetailedOpened, detailedArrow, detailedContainer);

        // The four tariff tables are refilled on every bind from the tariff's own data.
        RoamingOptimizerFragment.fillTableInView(inflater, tariff.aboutData, aboutTable);
        RoamingOptimizerFragment.fillTableInView(inflater, tariff.callsData, callsTable);
        RoamingOptimizerFragment.fillTableInView(inflater, tariff.smsData, smsTable);
        RoamingOptimizerFragment.fillTableInView(inflater, tariff.internetData, internetTable);

        // Both detail banner slots reuse the header's listener, so they open the same form.
        if (bannerData != null) {
            bannerDetailsFirst.setVisibility(View.VISIBLE);
            bannerDetailsSecond.setVisibility(View.VISIBLE);
            bannerDetailsFirst.setOnClickListener(bannerClickListener4);
            bannerDetailsSecond.setOnClickListener(bannerClickListener4);
        } else {
            bannerDetailsFirst.setVisibility(View.GONE);
            bannerDetailsSecond.setVisibility(View.GONE);
        }
    }

    /**
     * Maps an open flag to the arrow-up and VISIBLE pair, or to the arrow-down and GONE pair. GONE
     * also frees the space the container took up. Both bind and the toggle listeners use this
     * method, which keeps the restored and the toggled looks identical.
     */
    public void setOptionExpanded(boolean isOpen, ImageView arrow, View container) {
        if (isOpen) {
            arrow.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
            container.setVisibility(View.VISIBLE);
        } else {
            arrow.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
            container.setVisibility(View.GONE);
        }
    }
}
