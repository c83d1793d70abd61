/*
 * Feeds a RecyclerView with tariff optimisation results taken from a TariffGetter. The constructor
 * copies the getter's downloaded tariffs into allTariffs, and rebuildVisibleTariffs derives
 * visibleTariffs from them: either every tariff or, in the short list, at most visibleLimit
 * tariffs per operator. All row methods index only visibleTariffs. New requests go through
 * requestInfo or requestInfoWithCacheCheck, which swap in a getter for the period and hand it
 * requestCallback, while the static accessors let outside code store lastAnswer and trigger a
 * reload. Row types are 0 and 1 for plain rows, 2 for stripe banner rows and 5 for the trailing
 * show-all row, and a click opens a detail fragment, logs it and notifies the registered Callback.
 */
package ru.velvevo.dr.tariff;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.banners.BannerData;
import ru.velvevo.dr.tariff.server.OptimizerTariffGetter;
import ru.velvevo.dr.tariff.server.TariffPackGetter$Answer;
import ru.velvevo.dr.tariff.server.data.ExpensesArgumentWrapper;
import ru.velvevo.dr.tariff.server.data.ExpensesCallback;
import ru.velvevo.dr.tariff.server.data.NormalExpensesArgument;
import ru.velvevo.dr.tariff.server.data.RoamingData;
import ru.velvevo.dr.tariff.server.data.RoamingExpensesArgument;
import ru.velvevo.dr.tariff.server.tariff_getter.TariffGetter;
import ru.velvevo.dr.tariff.service.MainServiceActivity;

import unnamed.AdapterExpensesCallback;
import unnamed.ShowAllViewHolder;
import unnamed.TariffViewHolder;
import unnamed.BannerTariffViewHolder;

public class DrTariff_TariffListAdapter extends RecyclerView.Adapter {

    /**
     * Rows actually shown; rebuilt from allTariffs by rebuildVisibleTariffs and the only list that
     * positions refer to.
     */
    private ArrayList<TariffInfo> visibleTariffs = new ArrayList<TariffInfo>();
    /**
     * Every tariff from the getter's downloaded data, in the getter's order; cleared before each
     * new request.
     */
    private ArrayList<TariffInfo> allTariffs = new ArrayList<TariffInfo>();
    private FragmentActivity activity;
    private TariffGetter tariffGetter;
    /**
     * Per-operator limit for the short list, where 0 means show everything; starting at 1 shows
     * one tariff per operator until setShowAll is called.
     */
    private int visibleLimit = 1;
    /**
     * Status of the most recent request; the is... status queries compare against it and
     * requestInfoWithCacheCheck replays it.
     */
    private TariffPackGetter$Answer lastAnswer;

    /**
     * Handed to every getter so that request results land back on this adapter.
     */
    private ExpensesCallback requestCallback = new AdapterExpensesCallback(this);
    private DrTariff_TariffListAdapter$Callback callback;
    private final DrTariff_TariffListAdapter$OptimizerVariant variant;

    /**
     * The int variant chooses the getter and is separate from optimizerVariant, which picks row
     * types. Downloaded data is copied and the visible rows built before the callback is attached,
     * so cached results show immediately.
     */
    public DrTariff_TariffListAdapter(final FragmentActivity activity, final int variant, final DrTariff_TariffListAdapter$OptimizerVariant optimizerVariant) {
        this.activity = activity;
        this.variant = optimizerVariant;

        tariffGetter = OptimizerTariffGetter.getOptimizerGetter(this.activity, variant);

        if(allTariffs.size() == 0) {
            final List<TariffInfo> tariffs = tariffGetter.getDownloadedData();
            for(TariffInfo tariffInfo : tariffs)
                allTariffs.add(tariffInfo);
        }
        rebuildVisibleTariffs();
        tariffGetter.setCallback(requestCallback);
        // Taking the getter's last result lets the status checks answer before any new request is
        // made.
        lastAnswer = tariffGetter.getLastRequestResult();
    }

    private boolean isEmpty() {
        // With no getter or no visible rows the list counts as empty and getItemCount reports 0.
        return tariffGetter == null || visibleTariffs.size() == 0;
    }

    // Layout resource ids of the tariff rows
    private int getItemLayout(int viewType) {
        int layout;
        switch (viewType) {
            case 2:
                layout = 2130903215;
                break;
            case 1:
                layout = 2130903214;
                break;
            default:
                layout = 2130903213;
                break;
        }
        return layout;
    }

    public boolean areAllItemsEnabled() {
        return true;
    }

    public Float getCosts() {
        // Null when there is no getter; setTariffOpened then leaves out the costs argument.
        return tariffGetter != null ? tariffGetter.getCosts() : null;
    }

    public TariffInfo getItem(int position) {
        // Positions past the visible list, such as the show-all row, yield null.
        return !isEmpty() && visibleTariffs.size() > position ? visibleTariffs.get(position) : null;
    }

    /**
     * Adds one trailing show-all row only when the short list has more than two rows: 3 visible
     * gives 4 rows, 2 visible gives 2, and show-all mode never adds it.
     */
    @Override
    public int getItemCount() {
        int itemsCount = 0;
        if(isEmpty()) itemsCount = 0;
        else {
            itemsCount = visibleTariffs.size();
            if (itemsCount > 2 && !isShowAll()) {
                itemsCount++;
            }
        }
        return itemsCount;
    }

    /**
     * Positions at or beyond the visible list are the show-all row, type 5; tariff rows under
     * Standard take their type from their banner.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        if(visibleTariffs.size() <= position) viewType = 5;
        else {
            final TariffInfo tariffInfo = getItem(position);
            if(tariffInfo == null) viewType = 0;
            else {
                switch (variant) {
                    case Standard:
                        viewType = getBannerViewType(tariffInfo);
                        break;
                    default:
                        viewType = 0;
                }
            }
        }
        return viewType;
    }

    /**
     * Looks the banner up in BannerData's cache by the tariff's banner id. No banner gives 0; a
     * banner without viewData, with a type other than "stripe", or without a type key (getString
     * throws JSONException) gives 1; "stripe" gives 2.
     */
    private int getBannerViewType(final TariffInfo info) {
        final BannerData banner = BannerData.getFromCache(info.mDetailedBlock.mBannerId);
        if (banner == null) return 0;
        try {
            final JSONObject jsonObject = banner.viewData;
            if (jsonObject == null) return 1;
            final String type = jsonObject.getString("type");
            if (type.contentEquals("stripe")) {
                return 2;
            } else {
                return 1;
            }
        } catch (JSONException e) {
            return 1;
        }
    }

    /**
     * Largest positive cost difference among visible rows, 0 if none: for diffs "120.5", "" and
     * "80" the empty one is skipped and 120.5 returned. A non-empty, non-numeric diff lets
     * NumberFormatException escape.
     */
    public float getMaximalEconomy() {
        float maximalEconomy = 0;
        for(TariffInfo info : visibleTariffs) {
            final float diff = (
                info.mCostBlock.mTariffCostsDiff.length() > 0 &&
                (Float.parseFloat(info.mCostBlock.mTariffCostsDiff) > maximalEconomy)
            ) ? Float.parseFloat(info.mCostBlock.mTariffCostsDiff) : maximalEconomy;
            maximalEconomy = diff;
        }

        return maximalEconomy;
    }

    public NormalExpensesArgument getNormalArgs(Date start, Date end) {
        return new NormalExpensesArgument(start, end, false);
    }

    public String getOptimizerMessage() {
        return tariffGetter != null ? tariffGetter.getOptimizerMessage() : null;
    }

    public RoamingExpensesArgument getRoamingArgs(RoamingData roamingData) {
        return new RoamingExpensesArgument(roamingData);
    }

    public DrTariff_TariffListAdapter$OptimizerVariant getVariant() {
        return variant;
    }

    /**
     * Compares only against the first visible tariff's cost; e.g. sum 450 against "500" is best.
     * An empty list or an unparseable cost gives false.
     */
    public boolean isBestTariff(double sum) {
        boolean isBest = false;

        if(visibleTariffs.size() > 0) {
            try {
                isBest = sum < Double.parseDouble(visibleTariffs.get(0).mCostBlock.mTariffCost);
            } catch (NumberFormatException ex) {
                isBest = false;
            }
        }

        return isBest;
    }

    public boolean isErrorRequest() {
        return lastAnswer == TariffPackGetter$Answer.Error;
    }

    public boolean isNoData() {
        return lastAnswer == TariffPackGetter$Answer.NoData;
    }

    public boolean isPaidOptimizerDisabled() {
        return lastAnswer == TariffPackGetter$Answer.Ok;
    }

    public boolean isPaidOptimizerEnabled() {
        return lastAnswer == TariffPackGetter$Answer.PaidOptimizer;
    }

    public boolean isShowAll() {
        return visibleLimit == 0;
    }

    public void logEvent(String eventName, String action) {
        // Logging goes through an intent from MainServiceActivity started as a service.
        activity.startService(MainServiceActivity.getLogEventIntent(activity, eventName, action));
    }

    /**
     * Re-derives the view type so the cast matches the holder onCreateViewHolder built for it; the
     * show-all row (5) needs no data.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder view, final int position) {
        final int holderType = getItemViewType(position);
        switch (holderType) {
            case 0:
                ((TariffViewHolder)view).bind(getItem(position));
                break;
            case 1:
                ((TariffViewHolder)view).bind(getItem(position));
                break;
            case 2:
                ((BannerTariffViewHolder)view).bind(getItem(position));
                break;
            case 5:
                break;
            default:
                ((TariffViewHolder)view).bind(getItem(position));
        }
    }

    /**
     * Inflates without attaching to the parent, since RecyclerView adds the view itself; types 0,
     * 1 and any other share TariffViewHolder with layouts from getItemLayout, and the show-all row
     * has its own layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup v, final int viewType) {
        final LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new TariffViewHolder(this, inflate.inflate(getItemLayout(viewType), v, false));
                break;
            case 1:
                holder = new TariffViewHolder(this, inflate.inflate(getItemLayout(viewType), v, false));
                break;
            case 2:
                holder = new BannerTariffViewHolder(this, inflate.inflate(getItemLayout(viewType), v, false));
                break;
            case 5:
                holder = new ShowAllViewHolder(this, inflate.inflate(2130903208, v, false));
                break;
            default:
                holder = new TariffViewHolder(this, inflate.inflate(getItemLayout(viewType), v, false));
        }

        return holder;
    }

    /**
     * Negative positions, which RecyclerView reports for a holder that is no longer bound, are
     * ignored. The detail screen opens first, then the position and id are logged tagged by list
     * mode, the list refreshes and the position goes to the Callback.
     */
    public void onItemClick(View view, final int adapterPos) {
        if(adapterPos < 0) return;
        final TariffInfo tariffInfo = getItem(adapterPos);
        setTariffOpened(adapterPos);

        if (isShowAll()) {
            logEvent("tariff_detailed_open", "full list; position = " + adapterPos + "; id = " + tariffInfo.mId);
        } else {
            logEvent("tariff_detailed_open", "short list; position = " + adapterPos + "; id = " + tariffInfo.mId);
        }
        notifyDataSetChanged();
        if (callback != null) {
            callback.onItemClick(adapterPos);
        }
    }

    /**
     * Acts only when a getter already exists: swaps in the getter for numDays, drops all rows and
     * the getter's data, and starts a request whose results reach requestCallback. The view is
     * notified either way, so it shows empty while waiting.
     */
    public void requestInfo(ExpensesArgumentWrapper args, int numDays) {
        if (tariffGetter != null) {
            tariffGetter = OptimizerTariffGetter.getOptimizerGetter(activity, numDays);
            allTariffs.clear();
            visibleTariffs.clear();
            tariffGetter.clear();
            tariffGetter.requestOptimizationData(args, requestCallback);
        }
        notifyDataSetChanged();
    }

    /**
     * The getter for iPeriod is swapped in before comparing, so sameness is checked against that
     * period's last request. A repeated request replays lastAnswer to requestCallback with an
     * empty message and returns without clearing; otherwise it behaves like requestInfo.
     */
    public void requestInfoWithCacheCheck(final ExpensesArgumentWrapper wrapper, final int iPeriod) {
        if(tariffGetter != null) {
            tariffGetter = OptimizerTariffGetter.getOptimizerGetter(activity, iPeriod);
            if(tariffGetter.isLastRequestSame(wrapper)) {
                requestCallback.onPostExecute("", lastAnswer);
                return;
            } else {
                allTariffs.clear();
                visibleTariffs.clear();
                tariffGetter.clear();
                tariffGetter.requestOptimizationData(wrapper, requestCallback);
            }
        }
        notifyDataSetChanged();
    }

    public void setCallbackAdapter(DrTariff_TariffListAdapter$Callback callback) {
        this.callback = callback;
    }

    /**
     * Nothing in this class sets visibleLimit back above 0, so switching to show-all is one-way
     * here.
     */
    public void setShowAll() {
        visibleLimit = 0;
        rebuildVisibleTariffs();
    }

    /**
     * Indices past the visible list, such as the show-all row, do nothing. The detail fragment
     * gets the tariff under "data" and any costs under "costs" and goes onto the back stack; a
     * cached banner for the tariff is recorded as a prioritized banner_show event.
     */
    public void setTariffOpened(int index) {
        if(index < visibleTariffs.size()) {
            final TariffInfo tariffInfo = visibleTariffs.get(index);
            final Bundle args = new Bundle();
            args.putSerializable("data", tariffInfo);
            Float costs = getCosts();
            if(costs != null) args.putFloat("costs", costs);

            DrTariff_Main_Activity.changeMainFragment(activity, FragmentType.OptimizerDetailedTariff.setArguments(args), FragmentChangeType.AddToBackStack);
            BannerData banner = BannerData.getFromCache(tariffInfo.mDetailedBlock.mBannerId);
            if (banner != null) {
                FlurryEvents.writePrioritizedEventWithParameter(activity, "banner_show", banner.bannerPlace + "; id = " + banner.id);
            }
        }
    }

    private void refreshTariffs() {
        // Replaces allTariffs with the getter's current downloaded data; tariffGetter must be set.
        allTariffs.clear();

        final List<TariffInfo> tariffs = tariffGetter.getDownloadedData();
        for(TariffInfo tariffInfo : tariffs)
            allTariffs.add(tariffInfo);
        rebuildVisibleTariffs();
    }

    // Accessors for the helper classes outside this package
    public static TariffPackGetter$Answer setLastAnswer(DrTariff_TariffListAdapter adapter, TariffPackGetter$Answer answer) {
        // Returns the stored answer so a caller can use it in the same expression.
        adapter.lastAnswer = answer;
        return answer;
    }

    public static void reloadTariffs(DrTariff_TariffListAdapter adapter) {
        // The reload also notifies the view through rebuildVisibleTariffs.
        adapter.refreshTariffs();
    }

    public static DrTariff_TariffListAdapter$Callback getCallback(DrTariff_TariffListAdapter adapter) {
        return adapter.callback;
    }

    public static FragmentActivity getActivity(DrTariff_TariffListAdapter adapter) {
        return adapter.activity;
    }

    /**
     * Keeps allTariffs order. In the short list an operator's first tariff is always added and
     * later ones only while its count is under visibleLimit: with limit 1 and operators A, A, B,
     * A, C the rows are A, B, C.
     */
    private void rebuildVisibleTariffs() {
        visibleTariffs.clear();
        if(isShowAll()) {
            for (TariffInfo tariffInfo : allTariffs) {
                visibleTariffs.add(tariffInfo);
            }
        } else {
            // visibleLimit serves here only as the map's initial capacity; the map counts shown
            // tariffs per operator.
            final Map<String, Integer> operatorsTariffsCountMap = new HashMap<String, Integer>(visibleLimit);
            for(final TariffInfo tariffInfo : allTariffs) {
                if(!operatorsTariffsCountMap.containsKey(tariffInfo.mOperator)) { // We have no tariffs from this operator visible
                    visibleTariffs.add(tariffInfo);
                    operatorsTariffsCountMap.put(tariffInfo.mOperator, 1);
                } else {
                    final int value = operatorsTariffsCountMap.get(tariffInfo.mOperator);
                    if (value < visibleLimit) { // Fewer tariffs from this operator visible than the limit
                        visibleTariffs.add(tariffInfo);
                        operatorsTariffsCountMap.put(tariffInfo.mOperator, value + 1);
                    }
                }
            }
        }

        // Every rebuild notifies, so setShowAll and refreshTariffs need no separate notify.
        notifyDataSetChanged();
    }
}
