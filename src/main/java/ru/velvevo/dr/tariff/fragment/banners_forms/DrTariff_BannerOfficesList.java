/*
 * Shows a list of offices parsed from the JSON string in the "map_list_content" argument. When a
 * location is known, rows are grouped by distance from the device; otherwise they are sorted by
 * name. onResume reads the last known fixes and, if none is under 30 minutes old, registers the
 * location listener on three providers; onPause removes it. updateList rebuilds the shared offices
 * list and hands it to the adapter created in onViewCreated, and helper classes reach these fields
 * through the static accessors. Picking a row stores that office's id in
 * DrTariff_BannerForm.sMapPosition and goes back.
 */
package ru.velvevo.dr.tariff.fragment.banners_forms;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.general.DrTariffListFragment;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.DistanceComparator;
import unnamed.NameComparator;
import unnamed.OfficeHeaderItem;
import unnamed.OfficeItem;
import unnamed.OfficesListAdapter;
import unnamed.OfficesLocationListener;

public class DrTariff_BannerOfficesList extends DrTariffListFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
	//--------------------------------------------------------------------------------------------------------------------
	// Variables
	//--------------------------------------------------------------------------------------------------------------------

	private                 BaseAdapter                 adapter                 = null;
	private                 Location                    location                = null;
	/**
	 * Distance headers, ordered from the farthest threshold to the nearest; updateList inserts
	 * each one into offices as a list row, using its number as the value DistanceComparator places
	 * it by.
	 */
	private final           OfficeHeaderItem[]          distanceRanges          = {new OfficeHeaderItem(this, ">10 км", 10.0f), new OfficeHeaderItem(this, "3-10 км", 3.0f), new OfficeHeaderItem(this, "1-3 км", 1.0f), new OfficeHeaderItem(this, "Близко", 0.0f)};

	/**
	 * Holds office rows and, after distance grouping, the header rows too, so its indices are the
	 * list positions used by onItemClick.
	 */
	private ArrayList<OfficeItem> offices = new ArrayList<OfficeItem>();

	/**
	 * One decimal place, so for example 2.36 is shown as "2.4".
	 */
	private DecimalFormat distanceFormat = new DecimalFormat("0.0");

	// Слушает локейшены и передает их в списоки
	private LocationListener locationListener = new OfficesLocationListener(this);


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The container layout also holds the description TextView that updateList fills from the
		// JSON "header"; the parent's list view goes into its content area.
		View view = createContainerView(inflater, container);

		ViewGroup contentView = (ViewGroup)view.findViewById(R.id.common_list_content_container);
		contentView.addView(super.onCreateView(inflater, contentView, savedInstanceState));

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		ColorDrawable listDivider = new ColorDrawable(Color.parseColor("#575E76"));

		getListView().setDivider(listDivider);
		getListView().setVerticalScrollBarEnabled(false);

		int listPadding = getResources().getDimensionPixelSize(R.dimen.common_min_margin);
		getListView().setPadding(0, listPadding, 0, listPadding);
		// Integer division: a 30 px margin gives a 2 px divider, and any margin under 15 px gives
		// no visible divider.
		getListView().setDividerHeight(listPadding / 15);

		getListView().setOnItemClickListener(this);

		// Created here because onResume, which runs later, calls updateList, and updateList sets
		// this adapter on the list.
		adapter = new OfficesListAdapter(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		LocationManager locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);

		// hasRecentLocation also stores a fix in location, so updates are requested only when that
		// fix is older than 30 minutes or none exists.
		if(hasRecentLocation(locationManager) == false)
		{
			// Each provider reports at most once per 1000 ms and only after 10 m of movement, and
			// all three share one listener, which onPause removes.
			locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 1000, 10, locationListener);
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, locationListener);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,     1000, 10, locationListener);
		}

		// Builds the list at once from whatever location is stored; with none, it falls back to
		// name order.
		updateList(getView());
	}

	@Override
	public void onPause()
	{
		super.onPause();

		LocationManager locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
		locationManager.removeUpdates(locationListener);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
	{
		super.onCreateOptionsMenu(menu, menuInflater);

		menuInflater.inflate(R.menu.tariff_banner_offices_list_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case R.id.tariff_banner_offices_list_menu_map:

				// The map fragment gets this fragment's arguments, so it receives the same office
				// data.
				DrTariff_Main_Activity.changeMainFragment(getActivity(), FragmentType.BannerMap.setArguments(getArguments()), FragmentChangeType.ReplaceBackStack);
				return true;

			default:

				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onClick(View view)
	{
		getFragmentManager().popBackStack();
	}


	//--------------------------------------------------------------------------------------------------------------------
	// Android utilities
	//--------------------------------------------------------------------------------------------------------------------

	@Override
	public FragmentType getType()
	{
		return FragmentType.BannerOfficesList;
	}

	private View createContainerView(LayoutInflater layoutInflater, ViewGroup container)
	{
		return layoutInflater.inflate(R.layout.common_list_fragment, container, false);
	}

	// Проверяет таймстамп локейшенов (фильтр устаревших значений) и подбирает самые свежие
	private boolean hasRecentLocation(LocationManager locationManager)
	{
		// Checks GPS, then network, then passive. Each non-null fix overwrites location, so a
		// stale fix is still stored. It returns true at the first fix newer than 1,800,000 ms (30
		// minutes). Example: GPS 2 h old, network 5 min old gives location = GPS, then network,
		// and returns true.
		boolean hasLocation = true;

		for(String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER})
		{
			Location fresh = locationManager.getLastKnownLocation(provider);

			if(fresh != null)
			{
				location = fresh;

				if(fresh.getTime() > System.currentTimeMillis() - 1000 * 60 * 30)
				{
					return hasLocation;
				}
			}
		}

		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		// position indexes offices directly, header rows included, so the adapter's rows must
		// match this list one to one.
		DrTariff_BannerForm.sMapPosition = offices.get(position).officeId;
		getActivity().onBackPressed();
	}


	//--------------------------------------------------------------------------------------------------------------------
	// Utilities
	//--------------------------------------------------------------------------------------------------------------------

	// Доступ к полям для вспомогательных классов списка
	public static Location setLocation(DrTariff_BannerOfficesList list, Location location)
	{
		// Returns its argument so the caller can use the new location in the same expression.
		list.location = location;
		return location;
	}

	public static BaseAdapter getAdapter(DrTariff_BannerOfficesList list)
	{
		return list.adapter;
	}

	public static ArrayList getOffices(DrTariff_BannerOfficesList list)
	{
		// The raw list holds both office rows and header rows.
		return list.offices;
	}

	public static DecimalFormat getDistanceFormat(DrTariff_BannerOfficesList list)
	{
		return list.distanceFormat;
	}

	// Обновляет список полученными данными
	public void updateList(View view)
	{
		String listContent = getArguments().getString("map_list_content");

		if(location != null)
		{
			try
			{
				// Cleared before parsing, so if a JSONException is thrown midway the list keeps
				// only the rows added before it.
				offices.clear();

				// Пытаемся создать объект, настрая его через поданную строку
				JSONObject jsonObject = new JSONObject(listContent);

				if(jsonObject.has("header"))
				{
					// Needs the fragment's root view; the header is shown only when the JSON has
					// one.
					TextView header = (TextView)view.findViewById(R.id.common_list_fragment_description);

					header.setVisibility(View.VISIBLE);
					header.setText(jsonObject.getString("header"));
				}


				JSONArray jsonValues = jsonObject.getJSONArray("values");

				for(int index = 0; index < jsonValues.length(); index++)
				{
					JSONObject jsonValue = jsonValues.getJSONObject(index);

					// Distance from the office coordinates to the stored fix, in whatever unit
					// Tools returns.
					float distance = Tools.calculateDistanceFromGeoCoordinates(jsonValue.getDouble("latitude"), jsonValue.getDouble("longitude"), location.getLatitude(), location.getLongitude());
					JSONObject jsonData = jsonValue.getJSONObject("data");

					// index is the entry's order in the JSON "values" array, not its position
					// after sorting.
					offices.add(new OfficeItem(this, index, jsonData.getString("description"), jsonData.getString("address"), distance));
				}

				DistanceComparator officeComparator = new DistanceComparator(this);
				// Sorting must come before the header loop, because binarySearch needs a list
				// sorted by the same comparator.
				Collections.sort(offices, officeComparator);

				for(OfficeHeaderItem dataPool : distanceRanges)
				{
					// A key that is not found gives -(insertionPoint) - 1, so this expression
					// recovers the insertion point for the header's threshold.
					int index = -Collections.binarySearch(offices, dataPool, officeComparator) - 1;

					// A header is skipped when no row follows its slot or another header already
					// sits there; each insert shifts later rows, so later searches see the updated
					// list.
					if((index != offices.size()) && (offices.get(index).isHeader() == false))
					{
						offices.add(index, dataPool);
					}
				}
			}
			catch(JSONException e)
			{
				Crashlytics.logException(e);
			}
		}
		else
		{
			try
			{
				offices.clear();

				JSONObject jsonObject = new JSONObject(listContent);

				if(jsonObject.has("header"))
				{
					TextView header = (TextView)view.findViewById(R.id.common_list_fragment_description);

					header.setVisibility(View.VISIBLE);
					header.setText(jsonObject.getString("header"));
				}

				JSONArray jsonValues = jsonObject.getJSONArray("values");

				for(int index = 0; index < jsonValues.length(); index++)
				{
					JSONObject jsonData = jsonValues.getJSONObject(index).getJSONObject("data");
					// With no location every distance is 0, so there are no headers and the order
					// comes from names alone.
					offices.add(new OfficeItem(this, index, jsonData.getString("description"), jsonData.getString("address"), 0.0f));
				}

				Collections.sort(offices, new NameComparator(this));
			}
			catch(JSONException e)
			{
				Crashlytics.logException(e);
			}
		}

		// Runs on both branches, even after a parse failure, so the list always shows the current
		// contents of offices.
		setListAdapter(adapter);

		adapter.notifyDataSetChanged();
	}
}
