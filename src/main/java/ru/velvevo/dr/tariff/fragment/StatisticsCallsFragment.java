/*
 * Lists call statistics on top of the generic graphic statistics fragment, with a single row type
 * drawn by CallsViewHolder. Edit mode is turned on once the view exists. Deleting selected rows
 * requires premium; without it the user is sent to the purchase screen. With premium, a
 * confirmation dialog lists the numbers, and its listener leads to deleteCalls, which runs a
 * parallel DeleteBlacklistTask behind a progress dialog.
 */
package ru.velvevo.dr.tariff.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.general.EditRecyclerFragment;
import ru.velvevo.dr.tariff.fragment.general.StatisticsGraphicGeneralFragment;
import ru.velvevo.dr.tariff.fragment.graphic.GraphicGeneralRecyclerAdapter;
import ru.velvevo.dr.tariff.graphic.CallsData;
import ru.velvevo.dr.tariff.graphic.GetterGraphicType;
import ru.velvevo.dr.tariff.preferences.CachePreferences;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.GraphicStatePreferences;
import ru.velvevo.dr.tariff.utils.ContactListHandler;
import ru.velvevo.dr.tariff.utils.DialogUtils;
import ru.velvevo.dr.tariff.utils.ImageLoader;

import unnamed.CallsDeleteConfirmListener;
import unnamed.DeleteBlacklistTask;
import unnamed.CallsViewHolder;

public class StatisticsCallsFragment extends StatisticsGraphicGeneralFragment<CallsData>
{

	public StatisticsCallsFragment()
	{
		// Ties this list to its cache entry, its graphic data type and its saved display settings.
		super(CachePreferences.CachedView.CallsList, GetterGraphicType.GT_Calls, GraphicStatePreferences.CallsSettings);
	}

	@Override
	public void onBindView(RecyclerView.ViewHolder holder, CallsData fragmentData, int position)
	{
		((CallsViewHolder) holder).bind(fragmentData);
	}

	@Override
	public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int itemType)
	{
		return new CallsViewHolder(this, inflater.inflate(R.layout.calls_item , parent, false));
	}

	@Override
	public int getItemType(CallsData d)
	{
		// Every row uses type 0, which matches the single type counted below.
		return 0;
	}

	@Override
	public int getItemTypesCount()
	{
		return 1;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Enabled after super.onViewCreated so the edit adapter exists by then.
		getEditAdapter().setEditModeAvailable(true);
	}

	@Override
	public void onDelete(ArrayList<CallsData> callsDataArray, EditRecyclerFragment.OnDeleteCallback onDeleteCallback)
	{
		// Without premium, the selection is stored with "from" set to 14 and the premium screen
		// opens; nothing is deleted and onDeleteCallback is not called.
		if(!DefaultPreferences.getInstance(getActivity()).isPremiumEnabled())
		{
			Bundle bundle = new Bundle();
			bundle.putInt("from", 14);
			setDeletedItems(bundle);
			DrTariff_Main_Activity.changeMainFragment(getActivity(),
					FragmentType.PremiumInApp.setArguments(bundle),
					FragmentChangeType.AddToBackStack);

			return;
		}

		int deletedSize = callsDataArray.size();
		// An empty selection shows no dialog and does not call the callback.
		if (deletedSize > 0)
		{
			ArrayList<String> deleteList = new ArrayList<String>();
			// Numbers keep the selection order, so deleteList lines up with callsDataArray.
			for (CallsData aDeletedCalls : callsDataArray)
				deleteList.add(aDeletedCalls.number);
			DialogInterface.OnClickListener deleteListener = new CallsDeleteConfirmListener(this, callsDataArray, deleteList,
											onDeleteCallback);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// With two or more rows the numbers are joined one per line, e.g. "A" and "B" become
			// "A\nB"; with one row only that number is shown.
			if (deletedSize > 1)
			{
				final String deleteListString = TextUtils.join("\n", deleteList);
				builder.setTitle(R.string.blacklist_title_delete)
						.setMessage(getString(R.string.calls_delete_blacklist_multi, deleteListString))
						.setPositiveButton(R.string.delete, deleteListener)
						.setNegativeButton(2131230879, null).show();
			}
			else
			{
				builder.setTitle(R.string.blacklist_title_delete)
						.setMessage(getString(R.string.calls_delete_blacklist_one, deleteList.get(0)))
						.setPositiveButton(R.string.delete, deleteListener)
						.setNegativeButton(2131230879, null).show();
			}
		}
	}

	// Accessors for the row holder and the delete confirmation
	public static ContactListHandler getContactListHandler(StatisticsCallsFragment fragment)
	{
		return fragment.mContactListHandler;
	}

	public static ImageLoader getImageLoader(StatisticsCallsFragment fragment)
	{
		return fragment.mImageLoader;
	}

	/**
	 * Static bridge that lets the confirmation listener reach the private deleteCalls.
	 */
	public static void deleteCallsFor(StatisticsCallsFragment fragment, ArrayList callsDataArray, ArrayList deleteList)
	{
		fragment.deleteCalls(callsDataArray, deleteList);
	}

	private void deleteCalls(ArrayList<CallsData> callsDataArray, ArrayList<String> deleteList)
	{
		// The progress dialog opens before the task starts and is handed to the task.
		Dialog progressDialog = DialogUtils.showProgressDialog(getActivity(), getString(2131231131), getString(R.string.calls_pls_wait));
		GraphicGeneralRecyclerAdapter adapter = (GraphicGeneralRecyclerAdapter) getEditAdapter();
		// The task gets the adapter and both lists so it can act on the same rows the user picked.
		new DeleteBlacklistTask(this, this, deleteList, adapter, callsDataArray, progressDialog).executeParallel();

	}

	@Override
	public FragmentType getType()
	{
		// Reports the shared Statistics type rather than a calls-specific one.
		return FragmentType.Statistics;
	}
}
