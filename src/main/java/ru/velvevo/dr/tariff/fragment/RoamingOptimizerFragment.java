/*
 * Shows the roaming tariff options for the selected SIM slot in a recycler list, using the
 * RoamingData passed in the arguments under "roamingData". onViewCreated gets the tariff getter
 * for the slot, shows any data it has already downloaded, and then calls requestNewTariffs, which
 * stops a running request and starts a refresh. onRefresh sends a request built from roamingData
 * with a RoamingRefreshCallback, which reaches back into this fragment through the static
 * accessors to hand over the tariff list. A SIM slot change swaps the getter and requests again.
 * fillTableInView is a static helper that fills a table view while reusing the rows and cells it
 * already holds.
 */
package ru.velvevo.dr.tariff.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.general.DualSimRecyclerFragment;
import ru.velvevo.dr.tariff.server.OptimizerRoamingTariffGetter;
import ru.velvevo.dr.tariff.server.data.ExpensesCallback;
import ru.velvevo.dr.tariff.server.data.RoamingData;
import ru.velvevo.dr.tariff.server.data.RoamingExpensesArgument;
import ru.velvevo.dr.tariff.ui_elements.RecyclerViewDivider;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.RoamingRefreshCallback;
import unnamed.TariffAdapter;

public class RoamingOptimizerFragment extends DualSimRecyclerFragment implements View.OnClickListener {
	private TariffAdapter tariffAdapter;
	private OptimizerRoamingTariffGetter tariffGetter;
	/**
	 * The callback is made once per fragment and is reused for every refresh request.
	 */
	private ExpensesCallback expensesCallback = new RoamingRefreshCallback(this);
	private RoamingData roamingData;

	// Accessor for the callback and adapter classes
	public static TariffAdapter getTariffAdapter(RoamingOptimizerFragment fragment) {
		return fragment.tariffAdapter;
	}

	/**
	 * Fills one row, reusing the cells it has. With row null, a new row is inflated and appended
	 * to the table. Missing cells are created: the first column is weighted and capped at 5 ems,
	 * and the others are right-aligned, capped at 7 ems, with 5 px left and top margins. Cells
	 * beyond the data are hidden; for example, a row with 4 cells given 2 strings shows cells 0
	 * and 1 and sets cells 2 and 3 to GONE.
	 */
	private static void fillRow(LayoutInflater inflater, ViewGroup table, Collection<String> tdStrings, TableRow row) {
		if (row == null) {
			row = (TableRow) inflater.inflate(R.layout.table_row_item, table, false);
			table.addView(row);
		} else {
			row.setVisibility(View.VISIBLE);
		}

		int a = 0;
		for (String s : tdStrings) {
			TextView textView;
			if (a < row.getChildCount()) {
				textView = (TextView) row.getChildAt(a);
				textView.setVisibility(View.VISIBLE);
			} else {
				textView = (TextView) inflater.inflate(R.layout.table_col_item, row, false);
				if (a == 0) {
					textView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));
					textView.setMaxEms(5);
				} else {
					TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1f);
					params.setMargins(5, 5, 0, 0);
					textView.setLayoutParams(params);
					textView.setGravity(Gravity.RIGHT);
					textView.setMaxEms(7);
				}
				textView.setTextColor(textView.getResources().getColor(R.color.text_color_normal));
				textView.setVisibility(View.VISIBLE);
				row.addView(textView);
			}
			textView.setText(s);
			a++;
		}

		for (; a < row.getChildCount(); a++) {
			row.getChildAt(a).setVisibility(View.GONE);
		}
	}

	/**
	 * Passes the list to the adapter, then expands the first tariff whose operator, resolved by
	 * inner name, matches the operator of the current SIM slot. The flag keeps later matches from
	 * moving the expansion. With no match, expandedPosition keeps its previous value.
	 */
	private void applyTariffList(ArrayList<OptimizerRoamingTariffGetter.TariffOptionsData> tariffs) {
		tariffAdapter.setTariffs(tariffs);

		OperatorsHandler operatorsHandler = OperatorsHandler.getInstance(getActivity());
		boolean alreadyExpanded = false;
		int currentOperatorId = operatorsHandler.getCurrentOperatorId(getCurrentSimSlot());
		for (int a = 0; a < tariffs.size(); a++) {
			if (currentOperatorId == operatorsHandler.getOperatorIdByInnerName(tariffs.get(a).operatorName)) {
				if (!alreadyExpanded) {
					tariffAdapter.expandedPosition = a;
					alreadyExpanded = true;
				}
			}
		}
	}

	// Accessor for the callback class
	public static void setTariffList(RoamingOptimizerFragment fragment, ArrayList list) {
		fragment.applyTariffList(list);
	}

	// Accessor for the callback and adapter classes
	public static OptimizerRoamingTariffGetter getTariffGetter(RoamingOptimizerFragment fragment) {
		return fragment.tariffGetter;
	}

	/**
	 * The table's children alternate between a row at even index a and a divider line at a+1; the
	 * header is the sibling just before the table in its parent. For example, going from 2 stored
	 * rows (4 children) to 3 rows reuses indices 0 and 2 and appends a new row and line at 4. A
	 * later call with 1 row hides children 2 to 5. An empty collection hides the header and the
	 * whole table.
	 */
	public static void fillTableInView(LayoutInflater inflater, Collection<? extends Collection<String>> rows, ViewGroup table) {
		ViewGroup parent = ((ViewGroup) table.getParent());
		View header = parent.getChildAt(parent.indexOfChild(table) - 1);
		if (rows.size() > 0) {
			header.setVisibility(View.VISIBLE);
			table.setVisibility(View.VISIBLE);

			int a = 0;
			for (Collection<String> tdStrings : rows) {
				if (a >= table.getChildCount()) {
					fillRow(inflater, table, tdStrings, null);
					// Because a root is passed without attachToRoot, the divider line is appended
					// to the table straight after the row.
					inflater.inflate(R.layout.table_line_item, table);
				} else {
					// The row and its divider may have been hidden by an earlier, shorter fill, so
					// both are shown again.
					table.getChildAt(a).setVisibility(View.VISIBLE);
					table.getChildAt(a + 1).setVisibility(View.VISIBLE);
					fillRow(inflater, table, tdStrings, (TableRow) table.getChildAt(a));
				}
				a += 2;
			}

			for (; a < table.getChildCount(); a++) {
				table.getChildAt(a).setVisibility(View.GONE);
			}
		} else {
			header.setVisibility(View.GONE);
			table.setVisibility(View.GONE);
		}
	}

	@Override
	public FragmentType getType() {
		return FragmentType.OptimizerRoaming;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.share_button:
				// Logs the share event before starting the shared roaming text.
				FlurryEvents.writeEvent(getActivity(), "roaming_tariff_share");
				Tools.generalRoamingShare(getActivity());
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.roaming_optimizer_layout_fragment, container, false);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Each refresh builds a fresh argument from the roamingData received in the arguments, so
		// every request describes the same trip.
		tariffGetter.requestOptimizationData(new RoamingExpensesArgument(roamingData), expensesCallback);
	}

	@Override
	public void onSimSlotChange(int newSlot) {
		// Before the view exists, onViewCreated will pick the getter for the current slot anyway,
		// so a slot change is ignored until then.
		if (getView() != null) {
			tariffGetter = OptimizerRoamingTariffGetter.getInstance(getActivity(), newSlot);
			requestNewTariffs();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		view.findViewById(R.id.share_button).setOnClickListener(this);

		// There is one getter per SIM slot, and its downloaded data survives between visits to
		// this screen.
		tariffGetter = OptimizerRoamingTariffGetter.getInstance(getActivity(), getCurrentSimSlot());
		tariffAdapter = new TariffAdapter(this, null);
		setRecyclerAdapter(tariffAdapter);

		// The arguments must hold the RoamingData under "roamingData", as RoamingSettingsFragment
		// puts it there; the title uses its country name.
		roamingData = (RoamingData) getArguments().getSerializable("roamingData");

		setTitle(roamingData.countryName);

		// Cached results appear at once, before the network refresh finishes.
		if (tariffGetter.getDownloadedData().size() > 0)
			applyTariffList(tariffGetter.getDownloadedData());

		// Converts 1 dp to pixels, truncated by the int cast; a density of 2.0 gives 2 px and 1.5
		// gives 1 px.
		int padding = (int)(1 * getResources().getDisplayMetrics().density);

		getRecyclerView().addItemDecoration(new RecyclerViewDivider(getActivity(), padding, 1));

		requestNewTariffs();
	}

	/**
	 * Stopping the pending request first stops an older response, perhaps for another SIM slot,
	 * from arriving after the new refresh.
	 */
	public void requestNewTariffs() {
		tariffGetter.stopRequest();
		startRefresh();
	}
}
