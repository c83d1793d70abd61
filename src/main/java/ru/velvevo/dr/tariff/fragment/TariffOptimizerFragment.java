/*
 * Shows the tariff optimizer: a list of tariffs compared over a chosen date range for the current
 * SIM slot, with a cost label, an optional message and a banner slot. When the view is created,
 * the fragment restores the last stored range and slides it forward if it ended before a base time
 * derived from now. Every range change is written back to preferences before a refresh starts.
 * Requests go through the adapter with a cache check on resume and on SIM change, and without one
 * in onRefresh. The adapter's callback reaches the fragment's private state only through the
 * static accessors at the end, so the selected and expanded id collections are shared live with
 * it.
 */
package ru.velvevo.dr.tariff.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.sql.Date;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;

import ru.velvevo.dr.tariff.DrTariff_TariffListAdapter;
import ru.velvevo.dr.tariff.DrTariff_TariffListAdapter$OptimizerVariant;
import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.fragment.banners.BannerPlace;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.ui_elements.RecyclerViewDivider;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.TariffOptimizerCallback;

public class TariffOptimizerFragment extends SimSwitcherRecyclerFragment implements
        View.OnClickListener, PeriodPickerFragment.OnDateSetListener
{
    private DrTariff_TariffListAdapter tariffAdapter;
    /**
     * Both range ends are replaced with new objects in shiftDate before first use; onDateSet later
     * keeps those objects and only sets their times.
     */
    private Date dateFrom = new Date(0);
    private Date dateTo = new Date(0);

    private View periodButton;
    private TextView costView;
    private TextView periodText;
    private TextView messageView;

    /**
     * Created once with the fragment, so the selection survives view recreation; the callback
     * reads and changes it through getSelectedIds.
     */
    private HashSet<Integer> selectedIds = new HashSet<>();
    /**
     * Loaded from preferences in onStart and saved in onStop; in between it only grows, through
     * nextOptimizerCounter.
     */
    private int optimizerCounter = 0;
    /**
     * Reset to hold only the id 2 each time the view is created.
     */
    private ArrayList<Integer> expandedIds = new ArrayList<>();

    public TariffOptimizerFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Starts at the default elevation; ensureContent drops it to 0 while the cost label is
        // shown.
        setElevation(getDefaultElevation());

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        costView = (TextView) view.findViewById(R.id.costLabel);
        periodText = (TextView) view.findViewById(R.id.periodText);

        // add banner
        Bundle arguments = new Bundle();
        arguments.putSerializable("place", BannerPlace.Optimizer);
        BannersCard bannersCard = new BannersCard();
        bannersCard.setArguments(arguments);
        getChildFragmentManager().beginTransaction().replace(R.id.bannerFragment, bannersCard).commit();

        periodButton = view.findViewById(R.id.periodButton);
        periodButton.setOnClickListener(this);

        PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(getActivity());
        // Both flags are set again on every view creation, not only the first time.
        preferences.putValue(PersonalInfoPreferences.optimizerOpened, true);
        preferences.putValue(PersonalInfoPreferences.optimizerVisited, true);

        messageView = (TextView) view.findViewById(R.id.textBox);

        // tariff recycler
        tariffAdapter = new DrTariff_TariffListAdapter(getActivity(), getCurrentSimSlot(), DrTariff_TariffListAdapter$OptimizerVariant.Standard);
        expandedIds.clear();
        expandedIds.add(2);
        // Must run after the adapter exists and periodText is bound, because shiftDate may call
        // syncDateAndMakeNewRequest, which writes the period text and starts a refresh.
        shiftDate();

        setRecyclerAdapter(tariffAdapter);
        // The callback gets this fragment so it can reach its private state through the static
        // accessors below.
        tariffAdapter.setCallbackAdapter(new TariffOptimizerCallback(this));
        // The divider height is the display density truncated to whole pixels: a density of 2.75
        // gives 2.
        getRecyclerView().addItemDecoration(new RecyclerViewDivider(getActivity(), (int)getResources().getDisplayMetrics().density, 1));

        updateMessage();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        FragmentActivity activity = getActivity();
        FlurryEvents.writeEvent(activity, "optim_screen");
        // Reloaded on every start, so an unsaved in-memory value is overwritten by the stored one.
        optimizerCounter = DefaultPreferences.getInstance(activity).getValue(DefaultPreferences.OptimizerCounter);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        DefaultPreferences.getInstance(getActivity()).putValue(DefaultPreferences.OptimizerCounter, optimizerCounter);
    }

    @Override
    public FragmentType getType()
    {
        return FragmentType.Optimizer;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        setRefreshState(true);

        periodText.setText(Tools.getOptimizerButtonText(dateFrom, dateTo));
        tariffAdapter.requestInfoWithCacheCheck(tariffAdapter.getNormalArgs(dateFrom, dateTo), getCurrentSimSlot());

        Bundle bundle = getArguments();
        if (bundle != null)
        {
            // A missing position defaults to 0. If the position lies past the current item count,
            // the full list is shown first so the entry exists: position 7 with 5 items calls
            // setShowAll before opening it.
            int position = bundle.getInt("position", 0);
            if (position < tariffAdapter.getItemCount())
                tariffAdapter.setTariffOpened(position);
            else
            {
                tariffAdapter.setShowAll();
                tariffAdapter.setTariffOpened(position);
            }
            // Clearing the arguments makes the position apply once, so a later resume does not
            // reopen that tariff.
            bundle.clear();
        }

        tariffAdapter.notifyDataSetChanged();

        if (periodButton != null)
            periodButton.setVisibility( tariffAdapter.isNoData() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.periodButton:
            {
                FlurryEvents.writeEvent(getActivity(), "optim_screen_timebound_dialog");
                PeriodPickerFragment periodPickerFragment = new PeriodPickerFragment(this, dateFrom, dateTo);
                periodPickerFragment.setTargetFragment(this, 0);
                periodPickerFragment.show(getFragmentManager(), getString(R.string.optimizer_pick_period));
                break;
            }
        }
    }

    @Override
    public void onDateSet(java.util.Date dateFrom, java.util.Date dateTo)
    {
        // Copies the picked times into the existing range objects, then stores the range and
        // refreshes.
        this.dateFrom.setTime(dateFrom.getTime());
        this.dateTo.setTime(dateTo.getTime());
        syncDateAndMakeNewRequest();
    }

    @Override
    public void onSimSlotChange(int simSlot)
    {
        // The adapter is null until onViewCreated, so SIM changes before then are ignored; the new
        // slot is passed in directly instead of being read from getCurrentSimSlot.
        if (tariffAdapter != null)
        {
            setRefreshState(true);
            tariffAdapter.requestInfoWithCacheCheck(tariffAdapter.getNormalArgs(dateFrom, dateTo), simSlot);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.optimizer, menu);
        DrTariff_Main_Activity.handleMainMenu(getAppCompatActivity(), menu);
    }

    @Override
    public void onRefresh()
    {
        // Requests without the cache check used in onResume and onSimSlotChange.
        tariffAdapter.requestInfo(tariffAdapter.getNormalArgs(dateFrom, dateTo), getCurrentSimSlot());
    }

    public void shiftDate()
    {
        GregorianCalendar baseCalendar = new GregorianCalendar();
        // The base is one hour ahead of now. HOUR is the 12-hour field, so clearing it with the
        // smaller fields leaves the start of the current AM or PM half of that hour's day.
        baseCalendar.setTimeInMillis(System.currentTimeMillis() + 1000 * 3600);
        baseCalendar.set(Calendar.HOUR, 0);
        baseCalendar.set(Calendar.MINUTE, 0);
        baseCalendar.set(Calendar.SECOND, 0);
        baseCalendar.set(Calendar.MILLISECOND, 0);

        DefaultPreferences preferences = DefaultPreferences.getInstance(getActivity());
        dateFrom = new Date(preferences.getValue(DefaultPreferences.OptimizerFrom));
        dateTo = new Date(preferences.getValue(DefaultPreferences.OptimizerTo));

        // A range that still ends at or after the base is kept as stored, and no request is
        // started here.
        if (dateTo.getTime() < baseCalendar.getTimeInMillis())
        {
            // The length is kept: a stored 7-day range ending before the base becomes base minus 7
            // days to base, and it is then saved and refreshed.
            long difference = dateTo.getTime() - dateFrom.getTime();
            dateTo.setTime(baseCalendar.getTimeInMillis());
            dateFrom.setTime(baseCalendar.getTimeInMillis() - difference);
            syncDateAndMakeNewRequest();
        }
    }

    public void syncDateAndMakeNewRequest()
    {
        periodText.setText( Tools.getOptimizerButtonText(dateFrom, dateTo) );

        // store dates
        DefaultPreferences preferences = DefaultPreferences.getInstance(getActivity());
        // Stored as epoch milliseconds so shiftDate can restore them the next time the view is
        // created.
        preferences.putValue(DefaultPreferences.OptimizerFrom, dateFrom.getTime());
        preferences.putValue(DefaultPreferences.OptimizerTo, dateTo.getTime());

        startRefresh();
    }

    // Accessors for the tariff list callback
    public static void refreshMessage(TariffOptimizerFragment fragment)
    {
        fragment.updateMessage();
    }

    public static void refreshCostLabel(TariffOptimizerFragment fragment)
    {
        // Recomputes the cost label text, its visibility and the elevation.
        fragment.ensureContent();
    }

    public static View getPeriodButton(TariffOptimizerFragment fragment)
    {
        return fragment.periodButton;
    }

    public static DrTariff_TariffListAdapter getTariffAdapter(TariffOptimizerFragment fragment)
    {
        return fragment.tariffAdapter;
    }

    /**
     * Returns the live set, not a copy, so the caller's changes alter this fragment's selection.
     */
    public static HashSet<Integer> getSelectedIds(TariffOptimizerFragment fragment)
    {
        return fragment.selectedIds;
    }

    public static ArrayList<Integer> getExpandedIds(TariffOptimizerFragment fragment)
    {
        return fragment.expandedIds;
    }

    public static int getOptimizerCounter(TariffOptimizerFragment fragment)
    {
        return fragment.optimizerCounter;
    }

    public static void nextOptimizerCounter(TariffOptimizerFragment fragment)
    {
        // The increment stays in memory until onStop writes it to preferences.
        fragment.optimizerCounter++;
    }

    private void ensureContent()
    {
        // Null costs means there is nothing to show: the label is hidden and the default elevation
        // comes back.
        Float costs = tariffAdapter.getCosts();
        if (costs != null)
        {
            // When the adapter reports the best tariff, a fixed text replaces the number.
            if (tariffAdapter.isBestTariff(costs))
                costView.setText(getString(R.string.optimizer_best_cost));
            else
                costView.setText(getString(R.string.optimizer_percent_cost, sDecimalFormat.format(costs)));
            costView.setVisibility(View.VISIBLE);
            setElevation(0);
        }
        else
        {
            costView.setVisibility(View.GONE);
            setElevation(getDefaultElevation());
        }
    }

    /**
     * Prints at most two decimals and drops trailing zeros: 12.5 prints as 12.5 and 7.0 prints as
     * 7.
     */
    public static final DecimalFormat sDecimalFormat = new DecimalFormat("#.##");

    private void updateMessage()
    {
        String message = tariffAdapter.getOptimizerMessage();
        if (messageView != null)
        {
            // A null message and an empty message both hide the box; if messageView is not bound
            // yet, nothing changes.
            if (message != null && message.length() != 0)
            {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
            }
            else
                messageView.setVisibility(View.GONE);
        }
    }
}
