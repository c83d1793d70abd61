package ru.velvevo.dr.tariff.fragment.banners_forms;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.general.DrTariffFragment;

/**
 * Map view of the offices from the "map_list_content" argument, the same data the offices list
 * shows. The app bundles no map, so the map view hands the office to the device's map
 * application: the office chosen in the form, or the first one. That office becomes the form's
 * choice, as a row of the list does. The menu switches back to the list.
 */
public class DrTariff_BannerMap extends DrTariffFragment implements View.OnClickListener {

	@Override
	public FragmentType getType() {
		return FragmentType.BannerMap;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.map_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.map).setOnClickListener(this);
		try {
			JSONObject content = new JSONObject(getArguments().getString("map_list_content"));
			if (content.has("header"))
				((TextView) view.findViewById(R.id.map_list)).setText(content.getString("header"));
		} catch (JSONException e) {
			Crashlytics.logException(e);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_banner_map, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_list:
				// The list gets this map's own arguments, so it shows the same offices.
				DrTariff_Main_Activity.changeMainFragment(getActivity(), FragmentType.BannerOfficesList.setArguments(getArguments()), FragmentChangeType.ReplaceBackStack);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Each office has "latitude", "longitude" and a "data" object whose "address" labels the pin.
	 */
	@Override
	public void onClick(View v) {
		try {
			JSONArray values = new JSONObject(getArguments().getString("map_list_content")).getJSONArray("values");
			if (DrTariff_BannerForm.sMapPosition == -1)
				DrTariff_BannerForm.sMapPosition = 0;
			JSONObject office = values.getJSONObject(DrTariff_BannerForm.sMapPosition);
			String point = office.getDouble("latitude") + "," + office.getDouble("longitude");
			Uri uri = Uri.parse("geo:" + point + "?q=" + point + "(" + Uri.encode(office.getJSONObject("data").getString("address")) + ")");
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (JSONException e) {
			Crashlytics.logException(e);
		} catch (ActivityNotFoundException ignored) {
			// No map application on the device: nothing opens.
		}
		getActivity().onBackPressed();
	}
}
