/*
 * Hosts the statistics pages in a swipeable tabbed pager: calls, SMS and internet, or internet
 * only on a device without telephony. The page and title arrays reach the pager adapter through
 * the static accessors. Child pages report edit mode through the listener callback. While edit
 * mode is on, the tabs, swiping, home navigation and dual-SIM button are hidden or blocked, and
 * page titles are suppressed. Each start rewrites the saved chart settings for all three kinds to
 * cover the user's current month up to now, keeping their other fields.
 */
package ru.velvevo.dr.tariff.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import java.sql.Date;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.general.EditRecyclerAdapter;
import ru.velvevo.dr.tariff.fragment.general.EditRecyclerAdapter$OnEditModeChangedListener;
import ru.velvevo.dr.tariff.fragment.general.SimSwitcherTabFragment;
import ru.velvevo.dr.tariff.fragment.general.StatisticsGraphicGeneralFragment;
import ru.velvevo.dr.tariff.graphic.GraphicSettingsData;
import ru.velvevo.dr.tariff.preferences.GraphicStatePreferences;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.StatisticsPagerAdapter;

public class StatisticsTabFragment extends SimSwitcherTabFragment implements ViewPager.OnPageChangeListener, EditRecyclerAdapter$OnEditModeChangedListener {
  /**
   * Page fragments in pager order; titles holds the label for the same index, so the two arrays
   * must keep the same length.
   */
  private StatisticsGraphicGeneralFragment[] fragments;
  private String[] titles;

  /**
   * True while a child page is in edit mode; setTitle and onPageSelected check it so page titles
   * don't replace the settings-selection title.
   */
  private boolean editMode;

  /**
   * Builds a new settings object with the form, value, data and chart types of data and the given
   * range; data is dereferenced, so it must not be null.
   */
  private GraphicSettingsData copySettingsWithDates(final GraphicSettingsData data, final Date start, final Date end) {
    return new GraphicSettingsData(data.getFormType(), data.getDataValueType(), data.getDataType(), data.getType(), start, end);
  }

  @Override public FragmentType getType() {
    return FragmentType.Statistics;
  }

  public StatisticsTabFragment() {
    // Starts with all three pages; onCreate may replace this once the activity exists and
    // telephony can be checked.
    fragments = new StatisticsGraphicGeneralFragment[]{new StatisticsCallsFragment(), new StatisticsSmsFragment(),new
            StatisticsInternetFragment()};
    editMode = false;
  }

  @Override public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without telephony only the internet page exists, so fragments and titles both become
    // one-element arrays and their indexes stay aligned.
    if (!TelephonyWrapper.hasTelephony(getActivity())) {
      fragments = new StatisticsGraphicGeneralFragment[]{new StatisticsInternetFragment()};
      titles = new String[]{getString(R.string.stats_title_internet)};
    } else
      titles = new String[]{getString(R.string.stats_title_calls), getString(R.string.stats_title_sms), getString
              (R.string.stats_title_internet)};

    // Every page reports edit-mode changes back to onEditModeChanged.
    for (final StatisticsGraphicGeneralFragment f : fragments)
      f.setOnEditModeChangedListener(this);

    setHasOptionsMenu(true);
  }

  @Override public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_empty, menu);
    DrTariff_Main_Activity.handleMainMenu(getAppCompatActivity(), menu);
  }

  @Override public FragmentPagerAdapter createAdapter() {
    return new StatisticsPagerAdapter(this, getChildFragmentManager());
  }

  @Override public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Registered here because the pager exists only once the view is created; onPageSelected then
    // updates the title on each swipe.
    getViewPager().addOnPageChangeListener(this);
  }

  @Override public void setTitle(final CharSequence title) {
    // Dropped in edit mode so the select-settings title stays visible.
    if (!editMode)
      super.setTitle(title);
  }

  @Override public void onEditModeChanged(final boolean isEdit) {
    editMode = isEdit;
    if (isEdit) {
      getTabLayout().setVisibility(View.GONE);
      // Calls super directly because editMode is already true and this class's setTitle would drop
      // the text.
      super.setTitle(getString(R.string.stat_select_settings_title));

      getViewPager().setSwipeBlocked(true);

      final ActionBar bar = getAppCompatActivity().getSupportActionBar();
      if (bar != null) {
        bar.setHomeButtonEnabled(false);
        bar.setDisplayHomeAsUpEnabled(false);
        bar.setDisplayShowHomeEnabled(false);
      }
      hideDualSimButton();
    } else {
      // Tabs return only when there is more than one page; with the internet-only layout the count
      // is 1 and they stay hidden.
      getTabLayout().setVisibility(getAdapter().getCount() > 1 ? View.VISIBLE : View.GONE);
      // editMode is already false here, so the override lets the current page's title through.
      setTitle(fragments[getViewPager().getCurrentItem()].getTitle());

      getViewPager().setSwipeBlocked(false);

      final ActionBar bar = getAppCompatActivity().getSupportActionBar();
      if (bar != null) {
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
      }
      showDualSimButton();
    }
  }

  @Override public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
  }

  @Override public void onPageSelected(final int position) {
    // position indexes fragments directly, which relies on the pager showing the pages in array
    // order.
    if (!editMode)
      setTitle(fragments[position].getTitle());
  }

  @Override public void onPageScrollStateChanged(final int state) {
  }

  @Override public void onStart() {
    super.onStart();
    // Range runs from the millisecond value returned for the user's current month up to the
    // present moment.
    final Date start = new Date(Tools.getUserCurrentMonth(getContext()));
    final Date end = new Date(System.currentTimeMillis());

    final GraphicStatePreferences statePreferences = GraphicStatePreferences.getInstance(getActivity());

    // Each kind is read, copied with the new range and written back under the same key; only the
    // dates change.
    final GraphicSettingsData callsData = statePreferences.getValue(GraphicStatePreferences.CallsSettings);
    statePreferences.putValue(GraphicStatePreferences.CallsSettings, copySettingsWithDates(callsData, start, end));

    final GraphicSettingsData smsData = statePreferences.getValue(GraphicStatePreferences.SmsSettings);
    statePreferences.putValue(GraphicStatePreferences.SmsSettings, copySettingsWithDates(smsData, start, end));

    final GraphicSettingsData inetData = statePreferences.getValue(GraphicStatePreferences.InternetSettings);
    statePreferences.putValue(GraphicStatePreferences.InternetSettings, copySettingsWithDates(inetData, start, end));
  }

  /**
   * Returns the fragment's own page array, so changes made through it affect this fragment.
   */
  public static StatisticsGraphicGeneralFragment[] getFragments(final StatisticsTabFragment object) {
    return object.fragments;
  }

  public static String[] getTitles(final StatisticsTabFragment object) {
    return object.titles;
  }
}
