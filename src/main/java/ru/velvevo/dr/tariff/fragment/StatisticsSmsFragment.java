package ru.velvevo.dr.tariff.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.general.EditRecyclerFragment.OnDeleteCallback;
import ru.velvevo.dr.tariff.fragment.general.StatisticsGraphicGeneralFragment;
import ru.velvevo.dr.tariff.fragment.graphic.GraphicGeneralRecyclerAdapter;
import ru.velvevo.dr.tariff.graphic.GetterGraphicType;
import ru.velvevo.dr.tariff.graphic.SmsData;
import ru.velvevo.dr.tariff.preferences.CachePreferences.CachedView;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.GraphicStatePreferences;
import ru.velvevo.dr.tariff.utils.ContactListHandler;
import ru.velvevo.dr.tariff.utils.DialogUtils;
import ru.velvevo.dr.tariff.utils.ImageLoader;

import unnamed.SmsDeleteClickListener;
import unnamed.SmsStatsViewHolder;
import unnamed.UpdateBlackListTask;

/**
 * Shows SMS statistics in the general graph fragment, with list editing so items can be deleted.
 * onDelete either sends a user without premium to the premium screen or asks for confirmation; a
 * confirmed delete shows a progress dialog and runs an UpdateBlackListTask with the numbers, the
 * removed items and the edit adapter. Helper classes reach the contact handler, the image loader
 * and the delete path through static accessors.
 */
public class StatisticsSmsFragment extends StatisticsGraphicGeneralFragment<SmsData> {

    public StatisticsSmsFragment() {
        super(CachedView.SmsList, GetterGraphicType.GT_Sms, GraphicStatePreferences.SmsSettings);
    }

    // Accessors used by the helper classes in the unnamed package
    public static ContactListHandler getContactListHandler(StatisticsSmsFragment fragment) {
        return fragment.mContactListHandler;
    }

    private void deleteSmsWithProgress(final ArrayList<SmsData> smses, final ArrayList<String> messages)
    {
        final Dialog dialog = DialogUtils.showProgressDialog(getActivity(), getString(R.string.sms_loading), getString(R.string.sms_blacklist_update));
        // The edit adapter is cast to GraphicGeneralRecyclerAdapter and handed to the task with
        // the items.
        GraphicGeneralRecyclerAdapter adapter = (GraphicGeneralRecyclerAdapter)getEditAdapter();
        new UpdateBlackListTask(this, this, messages, adapter, smses, dialog).executeParallel();
    }

    /**
     * Raw lists are accepted so helper classes can call in; they are passed on unchanged.
     */
    public static void deleteSmsItems(StatisticsSmsFragment fragment, ArrayList smses, ArrayList messages) {
        fragment.deleteSmsWithProgress(smses, messages);
    }

    public static ImageLoader getImageLoader(StatisticsSmsFragment fragment) {
        return fragment.mImageLoader;
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup container, int viewType) {
        // Every row uses one layout, matching the single item type below.
        return new SmsStatsViewHolder(this, inflater.inflate(R.layout.stats_sms_item, container, false));
    }

    @Override
    public int getItemType(SmsData item) {
        return 0;
    }

    @Override
    public int getItemTypesCount() {
        return 1;
    }

    @Override
    public FragmentType getType() {
        return FragmentType.Statistics;
    }

    @Override
    public void onBindView(ViewHolder holder, SmsData item, int position) {
        SmsStatsViewHolder h = (SmsStatsViewHolder)holder;
        h.bind(item);
    }

    @Override
    public void onDelete(final ArrayList<SmsData> removed, final OnDeleteCallback callback) {
        // Without premium nothing is deleted: the pending items are saved in args and the premium
        // screen opens on the back stack.
        if (!DefaultPreferences.getInstance(getActivity()).isPremiumEnabled()) {
            Bundle args = new Bundle();
            args.putInt("from", 15);
            setDeletedItems(args);
            DrTariff_Main_Activity.changeMainFragment(getActivity(), FragmentType.PremiumInApp.setArguments(args), FragmentChangeType.AddToBackStack);
        } else {
            final int count = removed.size();
            // An empty selection shows no dialog, and the callback is not called.
            if (count > 0) {
                final ArrayList<String> messages = new ArrayList<>();
                // One number per removed item, in the same order, duplicates included.
                for (SmsData item : removed) {
                    messages.add(item.number);
                }

                // Deletion runs only when Yes is pressed; No closes the dialog and leaves the
                // items alone.
                SmsDeleteClickListener deleteClickListener = new SmsDeleteClickListener(this, removed, messages, callback);
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                if (count > 1) {
                    // Several numbers are joined one per line, so "A" and "B" become "A\nB" in the
                    // message.
                    String messagesList = TextUtils.join("\n", messages);
                    mBuilder.setTitle(R.string.sms_delete_title).setMessage(getString(R.string.sms_delete_message, messagesList))
                            .setPositiveButton(R.string.yes, deleteClickListener).setNegativeButton(R.string.no, null).show();
                } else {
                    mBuilder.setTitle(R.string.sms_delete_title).setMessage(getString(R.string.sms_delete_simple_message, messages.get(0)))
                            .setPositiveButton(R.string.yes, deleteClickListener).setNegativeButton(R.string.no, null).show();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after the base setup, so the edit adapter exists when edit mode is turned on.
        getEditAdapter().setEditModeAvailable(true);
    }
}
