/*
 * Runs a statistics screen as a recycler list whose row 0 shows a pie or linear chart and whose
 * later rows are items of type T, which the subclass creates and binds as the
 * GraphicListHolderCreator. On resume, settings are read from GraphicStatePreferences under
 * settingsKey, passed through shiftDates and handed to the settings dialog. They are written back
 * on pause. A settings change, a resume or a SIM slot change clears the cached list for the
 * current slot and starts a refresh. onRefresh then asks the pie or linear getter for chart data
 * and the list getter for rows, which come back through onDataReceive. onViewCreated must run
 * before any refresh, because it creates the adapter and both chart getters.
 */
package ru.velvevo.dr.tariff.fragment.general;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.general.GraphicSettingsFragment.OnDataSetListener;
import ru.velvevo.dr.tariff.fragment.graphic.GraphicGeneralRecyclerAdapter;
import ru.velvevo.dr.tariff.fragment.graphic.GraphicListHolderCreator;
import ru.velvevo.dr.tariff.graphic.AsyncLinearDataGetter;
import ru.velvevo.dr.tariff.graphic.AsyncListDataGetter;
import ru.velvevo.dr.tariff.graphic.AsyncListDataGetter.DataListener;
import ru.velvevo.dr.tariff.graphic.AsyncPieDataGetter;
import ru.velvevo.dr.tariff.graphic.GetterGraphicType;
import ru.velvevo.dr.tariff.graphic.GraphicSettingsData;
import ru.velvevo.dr.tariff.preferences.CachePreferences;
import ru.velvevo.dr.tariff.preferences.CachePreferences.CachedView;
import ru.velvevo.dr.tariff.preferences.DrTariffPreferences.TValue;
import ru.velvevo.dr.tariff.preferences.GraphicStatePreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.ui_elements.RecyclerViewDivider;
import ru.velvevo.dr.tariff.utils.ContactListHandler;
import ru.velvevo.dr.tariff.utils.ImageLoader;

import unnamed.ContactLoadTask;
import unnamed.ContactPhotoLoader;
import unnamed.GraphicScrollListener;
import unnamed.LinearDataReceiver;
import unnamed.PieDataReceiver;

public abstract class StatisticsGraphicGeneralFragment<T> extends
		EditRecyclerFragment<T> implements OnClickListener, DualSimFragmentInterface, OnDataSetListener, GraphicListHolderCreator<T>, DataListener<T> {
	/**
	 * Set in onCreate; holds the saved settings between pauses and resumes.
	 */
	private GraphicStatePreferences statePreferences;
	/**
	 * Created in onCreate with this fragment as its OnDataSetListener, so settings picked in the
	 * dialog arrive in onDataSet.
	 */
	private GraphicSettingsFragment settingsFragment;
	public ImageLoader mImageLoader;

	/**
	 * Null until onResume reads it, and refreshData dereferences it, so a refresh before the first
	 * resume would fail.
	 */
	private GraphicSettingsData settings;
	private AsyncPieDataGetter pieDataGetter;
	private AsyncLinearDataGetter linearDataGetter;
	public ContactListHandler mContactListHandler = ContactListHandler.getInstance();
	/**
	 * Passes list rows back to onDataReceive, because this fragment is given as its DataListener.
	 */
	private AsyncListDataGetter listDataGetter = new AsyncListDataGetter();

	/**
	 * These three are fixed per instance and pick the chart kind, the cache slot and the
	 * preference key that this screen uses.
	 */
	private final GetterGraphicType graphicType;
	private final CachedView cachedView;
	private final TValue<GraphicSettingsData, String> settingsKey;

	/**
	 * Created in onViewCreated; every method that touches it needs the view to have been created
	 * once.
	 */
	private GraphicGeneralRecyclerAdapter<T> adapter4;
	/**
	 * When true, refreshData requests no rows and onDataReceive drops any that arrive.
	 */
	public boolean isListDisabled = false;

	/**
	 * The no-argument form configures the screen with the calls graphic type, calls list cache and
	 * calls settings key.
	 */
	public StatisticsGraphicGeneralFragment() {
		super();
		this.graphicType = GetterGraphicType.GT_Calls;
		this.cachedView = CachePreferences.CachedView.CallsList;
		this.settingsKey = GraphicStatePreferences.CallsSettings;
	}

	public StatisticsGraphicGeneralFragment(CachedView cachedView, GetterGraphicType graphicType, TValue<GraphicSettingsData, String> settingsKey) {
		super();
		this.cachedView = cachedView;
		this.graphicType = graphicType;
		this.settingsKey = settingsKey;
	}

	@Override
	public FragmentType getType() {
		return FragmentType.Statistics;
	}

	/**
	 * Resolves the theme's listPreferredItemHeight and converts it to pixels with the display
	 * metrics; onCreate passes the result to ContactPhotoLoader, so an attached activity is
	 * required.
	 */
	private int ensureContent() {
		TypedValue tv = new TypedValue();
		this.getActivity().getTheme()
				.resolveAttribute(android.R.attr.listPreferredItemHeight, tv, true);
		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		return (int) tv.getDimension(dm);
	}

	/**
	 * Clears the adapter's refreshing flag alongside the fragment's, which the adapter's item
	 * count reads.
	 */
	@Override
	public void completeRefresh() {
		super.completeRefresh();
		adapter4.setRefreshing(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.history_settings:
		case R.id.pie_date_button:
		case R.id.button_graphic_date: {
			if (getFragmentManager().findFragmentByTag(getString(R.string.graphic_settings_tag)) == null) {
				settingsFragment.show(getFragmentManager(),
						getString(R.string.graphic_settings_tag));
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		statePreferences = GraphicStatePreferences.getInstance(this.getActivity());
		settingsFragment = new GraphicSettingsFragment(graphicType, this);
		mImageLoader = new ContactPhotoLoader(this, getActivity(), ensureContent());
		mImageLoader.setLoadingImage(R.drawable.general_user_dark_icon);
		mImageLoader.addImageCache(getActivity().getSupportFragmentManager(), 0.1f);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_statistics_layout, container, false);
	}

	@Override
	public final void onDataReceive(List<T> data, boolean filter) {
		if(!isListDisabled) {
			adapter4.setListData(data);
			completeRefresh();
		}
	}

	@Override
	public final void onDataSet(GraphicSettingsData newSettings) {
		this.settings = newSettings;
		clearCache();
		startRefresh();
	}

	@Override
	public void onDelete(ArrayList<T> items, OnDeleteCallback callback) {

	}

	@Override
	public void onEditModeChanged(boolean editMode) {
		super.onEditModeChanged(editMode);
	}

	@Override
	public void onMenuKeyDown() {
		if (getView() != null && getFragmentManager()
				.findFragmentByTag(getString(R.string.graphic_settings_tag)) == null) {
			settingsFragment.show(getFragmentManager(),
					getString(R.string.graphic_settings_tag));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mImageLoader.setPauseWork(false);
		// Persists the settings as they stand, including any set through onDataSet since the last
		// resume.
		statePreferences.putValue(settingsKey, settings);
	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	@Override
	public void onResume() {
		super.onResume();

		mImageLoader.setPauseWork(false);

		// Re-reading here replaces the in-memory settings with the saved ones, which onPause just
		// wrote.
		settings = statePreferences.getValue(settingsKey);
		settings.shiftDates(getActivity());
		settingsFragment.setData(settings);

		clearCache();
		startRefresh();
	}

	@Override
	public final void onSimSlotChange(int slot) {
		if (getView() != null) {
			startRefresh();
		}
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		setTitle(getType().getTitle(this.getContext()));
		// The fragment is both the click listener for chart headers and the holder creator for
		// list rows.
		adapter4 = new GraphicGeneralRecyclerAdapter<T>(this, this);
		setRecyclerAdapter(adapter4);
		getRecyclerView().setItemAnimator(new DefaultItemAnimator());
		// The divider size is the screen density truncated to int; for example, a density of 2.75
		// gives 2.
		getRecyclerView().addItemDecoration(new RecyclerViewDivider(getActivity(), (int) getResources().getDisplayMetrics().density, 1));
		new ContactLoadTask(this, this).executeParallel();

		// The getters are built after the adapter, and each receives a receiver that wraps this
		// fragment.
		pieDataGetter = new AsyncPieDataGetter(getActivity(), graphicType, new PieDataReceiver(this));
		linearDataGetter = new AsyncLinearDataGetter(getActivity(), graphicType, new LinearDataReceiver(this));

		getRecyclerView().addOnScrollListener(new GraphicScrollListener(this));
	}

	public void setListDisabled(boolean disabled) { isListDisabled = disabled; }

	@Override
	public void setRefreshState(boolean refreshing) {
		super.setRefreshState(refreshing);
		adapter4.setRefreshing(refreshing);
	}

	@Override
	public void startRefresh() {
		super.startRefresh();
		adapter4.setRefreshing(true);
	}

	/**
	 * Drops chart and list data first, so row 0 and the list stay empty until fresh results
	 * arrive. The form type then picks the linear or pie getter, and any other form type requests
	 * no chart.
	 */
	private void refreshData() {
		adapter4.invalidateData();
		int slot = PersonalInfoPreferences.getInstance(getActivity())
				.getSimSwitcherSlot();
		switch (settings.getFormType()) {
		case Linear: {
			adapter4.setIsLinear(true);
			linearDataGetter.requestData(settings, slot);
			break;
		}
		case Pie: {
			adapter4.setIsLinear(false);
			pieDataGetter.requestData(settings, slot);
			break;
		}
		default:
			break;
		}
		if(!isListDisabled) {
			listDataGetter.requestData(getActivity(), cachedView, settings, slot, this);
		}
	}

	/**
	 * Clears the cached list for this screen's cachedView and the current SIM slot, then empties
	 * the adapter list. The adapter then shows no rows while refreshing, or only the header
	 * otherwise.
	 */
	private void clearCache() {
		int slot = PersonalInfoPreferences.getInstance(getActivity())
				.getSimSwitcherSlot();
		CachePreferences.getInstance(this.getActivity()).clearCache(
				cachedView, slot);
		adapter4.setListData(null);
	}

	public GraphicSettingsData getSettings() {
		return settings;
	}

	/**
	 * Static accessors let other classes reach the private adapter and settings when given a
	 * fragment.
	 */
	public static GraphicGeneralRecyclerAdapter getAdapter(StatisticsGraphicGeneralFragment fragment) {
		return fragment.adapter4;
	}

	public static GraphicSettingsData settingsOf(StatisticsGraphicGeneralFragment fragment) {
		return fragment.settings;
	}
}
