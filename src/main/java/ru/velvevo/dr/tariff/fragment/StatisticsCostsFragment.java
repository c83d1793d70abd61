/*
 * Shows a scrollable list of cost records in a RecyclerView with date headers. The records are
 * either taken from the device (calls, SMS, web traffic, balance changes) or from the
 * personal-account (LK) data, which the suspicious mode always uses. onResume loads the saved
 * settings and passes them to onDataSet, which adjusts the refresh button, invalidates the adapter
 * and starts a refresh. requestData then asks AsyncListDataGetter for pageSize records, and
 * listener objects store the results through the static accessors along with the loading and
 * pagination flags. Deleting goes through onDelete, a confirmation dialog and a background update
 * task, and the inner holders bind one record to a card.
 */
package ru.velvevo.dr.tariff.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.RegionsHandler;
import ru.velvevo.dr.tariff.SynchronizesDateFormat;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat;
import ru.velvevo.dr.tariff.fragment.general.CostsSettingsFragment;
import ru.velvevo.dr.tariff.fragment.general.DualSimFragmentInterface;
import ru.velvevo.dr.tariff.fragment.general.EditRecyclerFragment;
import ru.velvevo.dr.tariff.fragment.general.EditViewHolder;
import ru.velvevo.dr.tariff.fragment.graphic.CostsRecyclerAdapter;
import ru.velvevo.dr.tariff.graphic.Activity;
import ru.velvevo.dr.tariff.graphic.ActivityLk;
import ru.velvevo.dr.tariff.graphic.ActivityType;
import ru.velvevo.dr.tariff.graphic.AsyncListDataGetter;
import ru.velvevo.dr.tariff.graphic.CostsSettingsData;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.GraphicStatePreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.ui_elements.FABAboveBehaviour;
import ru.velvevo.dr.tariff.utils.ContactListHandler;
import ru.velvevo.dr.tariff.utils.DialogUtils;
import ru.velvevo.dr.tariff.utils.ImageLoader;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.StatisticsCostsImageLoader;
import unnamed.CostsDeleteClickListener;
import unnamed.CostsUpdateTask;
import unnamed.LkUpdateTask;
import unnamed.ActivityHolderCreator;
import unnamed.ActivityLkHolderCreator;
import unnamed.ActivityItemDecoration;
import unnamed.ContactListInitTask;
import unnamed.CostsScrollListener;
import unnamed.LkDataListener;
import unnamed.ActivityDataListener;
import unnamed.ActivityToggleClickListener;
import unnamed.HolderLongClickListener;
import unnamed.LkDeleteClickListener;
import unnamed.LkToggleClickListener;

public class StatisticsCostsFragment extends EditRecyclerFragment implements View.OnClickListener, CostsSettingsFragment.OnDataSetListener, DualSimFragmentInterface {

    /**
     * Shared formatters used by every holder: full date and time on cards, day plus month name on
     * date headers, and two decimals for money and traffic (3.5 becomes "3.50").
     */
    public final static SynchronizesDateFormat sDateFormat = new SynchronizesDateFormat("dd.MM.yyyy HH:mm");
    public final static SynchronizesDateFormat sMonthFormat = new SynchronizesDateFormat("dd MMMM");
    public final static DecimalFormat sFloatFormat = new DecimalFormat("0.00");

    /**
     * Public so the inner holders and helper listeners can load contact photos; built in onCreate
     * using the item height from ensureContent.
     */
    public ImageLoader mImageLoader;
    /**
     * A single shared handler taken once; bindActivity and bindLk use it to look up contact data
     * by the record's number.
     */
    public ContactListHandler mContactListHandler = ContactListHandler.getInstance();

    /**
     * Set in onCreate; onResume reads the costs settings from it and onPause writes them back.
     */
    private GraphicStatePreferences graphicPreferences;
    /**
     * Null until onResume runs, so requestData, updateRefreshFab and onDelete rely on onResume
     * having loaded it first.
     */
    private CostsSettingsData costsSettings;
    private CostsSettingsFragment settingsFragment;

    private CostsRecyclerAdapter adapter;
    /**
     * Only one of the two lists matters at a time, depending on whether requestData chose LK or
     * device data; the listeners fill them through setActivities and setLkActivities.
     */
    private List<Activity> activities;
    private List<ActivityLk> lkActivities;
    private AsyncListDataGetter dataGetter = new AsyncListDataGetter();
    /**
     * Changed only through the static setters, which the data listeners and the scroll listener
     * use to avoid overlapping requests and to stop paging at the end.
     */
    private boolean isLoading = false;
    private boolean canPaginate = true;
    /**
     * Passed whole to every request and only ever grown through increasePageSize, so each request
     * asks for the current total size rather than an offset.
     */
    private int pageSize = 20;
    /**
     * Read from the fragment arguments in onViewCreated. When true, LK data is forced, no settings
     * button is shown and showHint does nothing.
     */
    private boolean isSuspicious = false;

    private FloatingActionButton refreshFab;
    private FloatingActionButton settingsFab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onResume, which reads the saved costs settings from this instance.
        graphicPreferences = GraphicStatePreferences.getInstance(getActivity());

        // This fragment is the dialog's data listener, so each setting the user confirms comes
        // back through onDataSet.
        settingsFragment = new CostsSettingsFragment(this);

        // ensureContent supplies the list item height in pixels to the loader, which needs an
        // activity and so only works once the fragment is attached.
        mImageLoader = new StatisticsCostsImageLoader(this, getActivity(), ensureContent());
        // The same resource is used as the badge image in bindActivity and bindLk when a number
        // has no matching contact.
        mImageLoader.setLoadingImage(2130837667);
        mImageLoader.addImageCache(getActivity().getSupportFragmentManager(), 0.1f);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getType().getTitle(getContext()));

        Bundle arguments = getArguments();
        refreshFab = (FloatingActionButton)view.findViewById(R.id.fabRefresh);
        refreshFab.setOnClickListener(this);
        // Missing arguments count as normal mode, because getBoolean is reached only when the
        // bundle is not null.
        isSuspicious = arguments!=null && arguments.getBoolean("isSuspicious", false);

        // One holder creator for device records and one for LK records. Edit mode is enabled so
        // items can be selected and passed to onDelete.
        adapter = new CostsRecyclerAdapter(new ActivityHolderCreator(this), new ActivityLkHolderCreator(this));
        adapter.setEditModeAvailable(true);
        setRecyclerAdapter(adapter);
        getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        getRecyclerView().addItemDecoration(new ActivityItemDecoration(this));

        // Contact data is loaded on a parallel task, so rows bound before it finishes can fall
        // back to the formatted number.
        new ContactListInitTask(this, this).executeParallel();

        getRecyclerView().addOnScrollListener(new CostsScrollListener(this));

        // In suspicious mode settingsFab stays null, and updateRefreshFab checks for that before
        // offsetting the refresh button.
        if(!isSuspicious) {
            settingsFab = (FloatingActionButton) view.findViewById(R.id.fabAdd);
            settingsFab.setVisibility(View.VISIBLE);
            settingsFab.setOnClickListener(this);
        }
        else {
            // In suspicious mode the empty-list text depends on whether both the phone number and
            // the account password are stored for the active SIM. With both present it says there
            // are no suspicious charges; otherwise it asks the user to enter them in the app
            // settings.
            PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(getContext());
            if(preferences.getSimValue(PersonalInfoPreferences.Number, getActiveSimSlot()).length() > 0 && preferences.getSimValue(PersonalInfoPreferences.Password, getActiveSimSlot()).length() > 0)
                adapter.setEmptyText("У вас нет подозрительных списаний.");
            else
                adapter.setEmptyText("Данных нет. Пожалуйста, введите номер телефона и пароль от ЛК в настройках приложения.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2130903184, container, false);
    }

    @Override
    public final void onDataSet(CostsSettingsData data) {
        // Records an analytics event carrying the three setting flags before the settings are
        // applied.
        FlurryEvents.writeEventWithParameter(getActivity(), "costs_type", "isLKData = " + data.isCostsLkData() + "; isShowZeroCosts = " + data.isShowZeroCosts() + "; isShowInternet = " + data.isShowInternetData());
        // Order matters here: the settings must be stored before updateRefreshFab and startRefresh
        // read them, and the adapter is invalidated so old rows are not shown beside the new ones.
        costsSettings = data;
        updateRefreshFab();
        adapter.invalidateData();
        startRefresh();
        String title;
        // Suspicious mode always gets the plain title. Otherwise the title names the source:
        // account detail when LK data is chosen, or the device.
        if(isSuspicious) {
            title = "Расходы";
        }
        else {
            if (data.isCostsLkData())
                title = "Расходы (Детализация ЛК)";
            else
                title = "Расходы (c устройства)";
        }
        // The parent must be a StatisticsCostsTabFragment, or the cast throws. The visible title
        // is changed only when this tab is selected; otherwise setTitleString is used.
        if(((StatisticsCostsTabFragment)getParentFragment()).getCurrentSelectedFragment()==this)setTitle(title);
        else setTitleString(title);
    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        super.onEditModeChanged(editMode);
    }

    @Override
    public void onMenuKeyDown() {
        // Ignored while no view exists, so the dialog never opens for a fragment that has no list.
        if(getView()!=null) {
            settingsFragment.show(getFragmentManager(), "Настройка графиков");
        }
    }

    @Override
    public final void onSimSlotChange(int slotId) {
        // A SIM change reloads only while the view exists; requestData reads the new active slot
        // itself.
        if(getView()!=null) {
            startRefresh();
        }
    }

    @Override
    public FragmentType getType() {
        return FragmentType.CostsLk;
    }

    /**
     * The refreshing state is shown before the asynchronous call. LK data is requested when
     * suspicious mode is on or the settings ask for it, and the suspicious flag goes with the
     * request. Otherwise device data for the same slot and page size is requested. The adapter's
     * LK flag is set to match the branch before results arrive.
     */
    private void requestData() {
        adapter.setRefreshing(true);
        int slot = PersonalInfoPreferences.getInstance(getActivity()).getActiveSimSlot();
        if(isSuspicious||costsSettings.isCostsLkData()) {
            adapter.setIsLkData(true);
            dataGetter.requestCostsLkData(getActivity(), costsSettings, slot, pageSize, isSuspicious, new LkDataListener(this));
        }
        else {
            adapter.setIsLkData(false);
            dataGetter.requestCostsData(getActivity(), costsSettings, slot, pageSize, new ActivityDataListener(this));
        }
    }

    // Accessors for the data listeners, the update tasks and the scroll listener
    public static CostsRecyclerAdapter getAdapter(StatisticsCostsFragment fragment) {
        return fragment.adapter;
    }

    public static CostsSettingsData getCostsSettings(StatisticsCostsFragment fragment) {
        return fragment.costsSettings;
    }

    public static List<Activity> getActivities(StatisticsCostsFragment fragment) {
        return fragment.activities;
    }

    public static void setActivities(StatisticsCostsFragment fragment, List<Activity> activities) {
        fragment.activities = activities;
    }

    public static List<ActivityLk> getLkActivities(StatisticsCostsFragment fragment) {
        return fragment.lkActivities;
    }

    public static void setLkActivities(StatisticsCostsFragment fragment, List<ActivityLk> lkActivities) {
        fragment.lkActivities = lkActivities;
    }

    public static boolean isLoading(StatisticsCostsFragment fragment) {
        return fragment.isLoading;
    }

    public static void setLoading(StatisticsCostsFragment fragment, boolean loading) {
        fragment.isLoading = loading;
    }

    public static boolean canPaginate(StatisticsCostsFragment fragment) {
        return fragment.canPaginate;
    }

    public static void setCanPaginate(StatisticsCostsFragment fragment, boolean canPaginate) {
        fragment.canPaginate = canPaginate;
    }

    /**
     * With the starting size of 20, a call with 20 makes the next requestData ask for 40 records.
     */
    public static void increasePageSize(StatisticsCostsFragment fragment, int amount) {
        fragment.pageSize += amount;
    }

    public static void requestDataFor(StatisticsCostsFragment fragment) {
        fragment.requestData();
    }

    public static int getActiveSimSlotFor(StatisticsCostsFragment fragment) {
        return fragment.getActiveSimSlot();
    }

    public static void removeDuplicateDateHeadersFor(StatisticsCostsFragment fragment) {
        fragment.removeDuplicateDateHeaders();
    }

    public static void removeDeletedNumbersFor(StatisticsCostsFragment fragment, Set deletedNumbers) {
        fragment.removeDeletedNumbers(deletedNumbers);
    }

    private int getActiveSimSlot() {
        return PersonalInfoPreferences.getInstance(getActivity()).getActiveSimSlot();
    }

    // Removes date headers that are not followed by any entry.
    private void removeDuplicateDateHeaders() {
        // Walks from the end so removing index i never shifts an entry not yet visited. Because
        // wasDate starts true, a header at the very end is dropped, as is any header followed
        // directly by another header. For example [Date A, Call, Date B, Date C] becomes [Date A,
        // Call]: Date C and Date B are removed, while Date A is kept because a Call follows it.
        boolean wasDate = true;
        if(activities!=null) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (activities.get(i).type == ActivityType.Date) {
                    if (wasDate)
                        activities.remove(i);
                    wasDate = true;
                } else
                    wasDate = false;
            }
        }
        // The same backward scan is applied to the LK list.
        if(lkActivities!=null) {
            for (int i = lkActivities.size() - 1; i >= 0; i--) {
                if (lkActivities.get(i).type == ActivityType.Date) {
                    if (wasDate)
                        lkActivities.remove(i);
                    wasDate = true;
                } else
                    wasDate = false;
            }
        }
    }

    /**
     * The refresh button exists only for LK data, which the suspicious mode always shows. When the
     * settings button is present, the refresh button is lifted above it by the settings button's
     * height plus a dimension resource.
     */
    private void updateRefreshFab() {
        if(isSuspicious||costsSettings.isCostsLkData()) {
            refreshFab.setVisibility(View.VISIBLE);
            ((CoordinatorLayout.LayoutParams)refreshFab.getLayoutParams()).setBehavior(new FABAboveBehaviour());
            if(settingsFab!=null) {
                // For example, with a settings button at translation 0, a height of 56 px and a
                // dimension of 16 px, maxHeight is -72. Math.min keeps the value at or below 0, so
                // the refresh button is only ever lifted, never pushed down.
                float maxHeight = settingsFab.getTranslationY() - settingsFab.getHeight() - getResources().getDimension(2131427443);
                float newHeight = Math.min(0f, maxHeight);
                refreshFab.setTranslationY(newHeight);
            }
        }
        else {
            // The behavior is removed together with the button, so a hidden refresh button no
            // longer reacts to the layout.
            refreshFab.setVisibility(View.GONE);
            ((CoordinatorLayout.LayoutParams)refreshFab.getLayoutParams()).setBehavior(null);
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh or startRefresh goes straight to requestData with the current settings
        // and page size.
        requestData();
    }

    @Override
    public void showHint() {
        // Inside the tab parent the hint shows only for the selected tab. Under any other parent,
        // selected stays true, and suspicious mode never shows the hint.
        Fragment parentFragment = getParentFragment();
        boolean selected = true;
        if(parentFragment instanceof StatisticsCostsTabFragment) {
            if(((StatisticsCostsTabFragment) parentFragment).getCurrentSelectedFragment() != this) {
                selected = false;
            }
        }
        if(selected && !isSuspicious)
            super.showHint();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the saved settings and gives them to the settings dialog so it opens
        // with current values. It then runs the full onDataSet path, so every resume reloads the
        // list.
        costsSettings = graphicPreferences.getValue(GraphicStatePreferences.CostsSettings);
        settingsFragment.setData(costsSettings);
        onDataSet(costsSettings);
    }

    @Override
    public void onPause() {
        super.onPause();
        mImageLoader.setPauseWork(false);
        // Saving here lets the next onResume restore whatever onDataSet last stored.
        graphicPreferences.putValue(GraphicStatePreferences.CostsSettings, costsSettings);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view fall through and are ignored.
        switch(view.getId()) {
            case R.id.fabAdd:
                FlurryEvents.writeEvent(getActivity(), "costs_settings_fab");
                settingsFragment.show(getFragmentManager(), "Настройка графиков");
                break;
            case R.id.fabRefresh:
                FlurryEvents.writeEvent(getActivity(), "costs_refresh_fab");
                // A refresh of account data is sent through the tab fragment's alert for the
                // active SIM, not through requestData.
                StatisticsCostsTabFragment.alertLkRefresh(this, getActiveSimSlot());
                break;
        }
    }

    @Override
    public void onDelete(ArrayList itemsToDelete, EditRecyclerFragment.OnDeleteCallback deleteCallback) {
        // Deleting requires premium. Without it the selected items are kept via setDeletedItems,
        // and the premium screen is pushed onto the back stack with a "from" code that differs for
        // suspicious, LK and device mode.
        if(!DefaultPreferences.getInstance(getActivity()).isPremiumEnabled()) {
            Bundle args = new Bundle();
            if(isSuspicious)
                args.putInt("from", 17);
            else if (costsSettings.isCostsLkData())
                args.putInt("from", 12);
            else
                args.putInt("from", 13);
            setDeletedItems(args);
            DrTariff_Main_Activity.changeMainFragment(getActivity(), FragmentType.PremiumInApp.setArguments(args), FragmentChangeType.AddToBackStack);
        }
        else {
            // An empty selection does nothing. The class of the first item decides the branch, so
            // every selected item must be the same kind, or the typed loop in the helper throws.
            if(itemsToDelete.size()>0) {
                if(itemsToDelete.get(0) instanceof ActivityLk) {
                    Set<String> deletedNumbers = new HashSet<>();
                    ArrayList<String> deletedPhones = new ArrayList<>();
                    formDeletedLkPhonesSetList(itemsToDelete, deletedNumbers, deletedPhones);
                    LkDeleteClickListener listener = new LkDeleteClickListener(this, itemsToDelete, deletedNumbers, deletedPhones, deleteCallback);
                    // No call or SMS was selected, so no number is involved and the dialog offers
                    // only delete or cancel.
                    if(deletedNumbers.size()==0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Удаление записей").setMessage(getMessageText(itemsToDelete, deletedPhones)).setPositiveButton("Удалить", listener).setNegativeButton("Отмена", null).show();
                    }
                    else {
                        // When numbers are involved, the negative button deletes all records for
                        // those numbers and the positive one deletes only the selection. Both
                        // buttons go to the same listener.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Удаление записей").setMessage(getMessageText(itemsToDelete, deletedPhones)).setPositiveButton(getPositiveButtonText(itemsToDelete), listener).setNegativeButton("Удалить все записи", listener).show();
                    }
                }
                else {
                    Set<String> deletedNumbers = new HashSet<>();
                    ArrayList<String> deletedPhones = new ArrayList<>();
                    formDeletedPhonesSetList(itemsToDelete, deletedNumbers, deletedPhones);
                    CostsDeleteClickListener listener = new CostsDeleteClickListener(this, itemsToDelete, deletedNumbers, deletedPhones, deleteCallback);
                    if(deletedNumbers.size()==0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Удаление записей").setMessage(getMessageText(itemsToDelete, deletedPhones)).setPositiveButton("Удалить", listener).setNegativeButton("Отмена", null).show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Удаление записей").setMessage(getMessageText(itemsToDelete, deletedPhones)).setPositiveButton(getPositiveButtonText(itemsToDelete), listener).setNegativeButton("Удалить все записи", listener).show();
                    }
                }
            }
        }
    }

    /**
     * Only Call and Sms records contribute. Each distinct name is added once to deletedNumbers,
     * and every number variation of it is appended to deletedPhones. Two calls to the same number
     * therefore add the number once and its variations only once.
     */
    public void formDeletedPhonesSetList(ArrayList<Activity> itemsToDelete, Set<String> deletedNumbers, ArrayList<String> deletedPhones) {
        for (Activity activity : itemsToDelete) {
            switch(activity.type) {
                case Call:
                case Sms:
                    if(!deletedNumbers.contains(activity.name)) {
                        deletedNumbers.add(activity.name);
                        for (String number : PhoneNumberFormat.getNumberVariations(activity.name)) {
                            deletedPhones.add(number);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Same collection as formDeletedPhonesSetList, applied to LK records.
     */
    public void formDeletedLkPhonesSetList(ArrayList<ActivityLk> itemsToDelete, Set<String> deletedNumbers, ArrayList<String> deletedPhones) {
        for (ActivityLk activity : itemsToDelete) {
            switch(activity.type) {
                case Call:
                case Sms:
                    if(!deletedNumbers.contains(activity.name)) {
                        deletedNumbers.add(activity.name);
                        for (String number : PhoneNumberFormat.getNumberVariations(activity.name)) {
                            deletedPhones.add(number);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Singular wording for one selected item, plural for more than one.
     */
    public String getPositiveButtonText(ArrayList itemsToDelete) {
        if (itemsToDelete.size()>1) {
            return "Удалить выбранные";
        }
        else {
            return "Удалить выбранную";
        }
    }

    /**
     * deletedPhones holds number variations, not distinct numbers. One number with two variations
     * therefore already picks the "these numbers" wording when several items are selected. With no
     * phones at all, only the selected records are mentioned.
     */
    public String getMessageText(ArrayList itemsToDelete, ArrayList deletedPhones) {
        if(deletedPhones.size()>0) {
            if(itemsToDelete.size()>1) {
                if(deletedPhones.size()>1)
                    return "Удалить только выбранные записи или все записи, связанные с этими номерами?";
                else
                    return "Удалить только выбранные записи или все записи, связанные с этим номером?";
            }
            else {
                return "Удалить только выбранную запись или все записи, связанные с этим номером?";
            }
        }
        else {
            if(itemsToDelete.size()>1) {
                return "Удалить выбранные записи?";
            }
            else {
                return "Удалить выбранную запись?";
            }
        }
    }

    /**
     * The progress dialog is handed to the task along with the blacklist flag, the phone
     * variations, the selected LK items and the numbers, and the task runs on a parallel executor.
     */
    public void deleteSelectedLkItems(ArrayList<ActivityLk> selectedItems, Set<String> deletedNumbers, ArrayList<String> deletedPhones, boolean isBlacklist) {
        Dialog progressDialog = DialogUtils.showProgressDialog(getActivity(), "Пожалуйста, подождите", "Производится удаление...");
        new LkUpdateTask(this, this, isBlacklist, deletedPhones, selectedItems, deletedNumbers, progressDialog).executeParallel();
    }

    /**
     * Same as deleteSelectedLkItems, but for device records, using CostsUpdateTask.
     */
    public void deleteSelectedItems(ArrayList<Activity> selectedItems, Set<String> deletedNumbers, ArrayList<String> deletedPhones, boolean isBlacklist) {
        Dialog progressDialog = DialogUtils.showProgressDialog(getActivity(), "Пожалуйста, подождите", "Производится удаление...");
        new CostsUpdateTask(this, this, isBlacklist, deletedPhones, selectedItems, deletedNumbers, progressDialog).executeParallel();
    }

    /**
     * Resolves the theme's preferred list item height and converts it to pixels with the display
     * metrics. For example, 64 dp at density 2.0 gives 128.
     */
    private int ensureContent() {
        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = (int) typedValue.getDimension(metrics);
        return height;
    }

    /**
     * Walks backward so removals do not skip entries. Only Call and Sms records whose name is in
     * the set are removed; headers and other types stay, so removeDuplicateDateHeaders can then
     * clear headers that were left empty.
     */
    private void removeDeletedNumbers(Set<String> deletedNumbers) {
        if(activities!=null) {
            for(int i = activities.size()-1; i >=0; i--) {
                Activity activity = activities.get(i);
                switch(activity.type) {
                    case Call:
                    case Sms:
                        if(deletedNumbers.contains(activity.name)) {
                            activities.remove(i);
                        }
                }
            }
        }
        if(lkActivities!=null) {
            for(int i = lkActivities.size()-1; i >=0; i--) {
                ActivityLk activity = lkActivities.get(i);
                switch(activity.type) {
                    case Call:
                    case Sms:
                        if(deletedNumbers.contains(activity.name)) {
                            lkActivities.remove(i);
                        }
                }
            }
        }
    }

    /**
     * Card holder for one record. One onBindView overload handles device records and the other
     * handles LK records, and fragment gives access to the outer image loader and contact handler.
     */
    public class ViewHolder extends EditViewHolder {
        CardView cardView;
        TextView costView;
        QuickContactBadge contactBadge;
        TextView dateView;
        TextView nameView;
        public View openedMark;
        TextView operatorView;
        TextView titleView;
        ImageView typeIcon;

        final StatisticsCostsFragment fragment;

        public ViewHolder(View itemView) {
            super(itemView);
            this.fragment = StatisticsCostsFragment.this;
            this.titleView = ((TextView) itemView.findViewById(R.id.title));
            this.cardView = ((CardView) itemView.findViewById(R.id.img_holder));
            this.costView = ((TextView) itemView.findViewById(R.id.description));
            this.typeIcon = ((ImageView) itemView.findViewById(R.id.img));
            this.nameView = ((TextView) itemView.findViewById(R.id.name));
            this.contactBadge = ((QuickContactBadge) itemView.findViewById(R.id.contact_badge));
            // Shown only for records whose isOpened flag is set.
            this.openedMark = itemView.findViewById(R.id.closed_mask);
            this.dateView = ((TextView) itemView.findViewById(R.id.opened_date_label));
            this.operatorView = ((TextView) itemView.findViewById(R.id.operator_info));
        }

        private String formatTraffic(double traffic) {
            // The input is treated as bytes. Above 512 KB the value is shown in MB, so 1,048,576
            // bytes gives "1.00 Мб" and 102,400 bytes gives "100.00 Кб".
            double kbTraffic = traffic / 1024.0;
            return kbTraffic > 512.0 ? StatisticsCostsFragment.sFloatFormat.format(kbTraffic / 1024.0) + " Мб" : StatisticsCostsFragment.sFloatFormat.format(kbTraffic) + " Кб";
        }

        public String formatCallDuration(int sec) {
            // Zero gets its own text. Otherwise the result is built from hours, minutes and
            // seconds: 3725 gives "1 ч 2 мин", 125 gives "2 мин 5 сек" and 45 gives "45 сек".
            if (sec == 0) {
                return "0 мин";
            }
            int hours = sec / 3600;
            int minutes = (sec / 60) % 60;
            int seconds = sec % 60;
            StringBuilder builder = new StringBuilder("");
            if (hours != 0) {
                builder.append(hours).append(" ч");
            }
            if (minutes != 0) {
                if (hours != 0) {
                    builder.append(" ");
                }
                builder.append(minutes).append(" мин");
            }
            // Seconds are dropped whenever there are hours, or when they are zero, so 3600 gives
            // "1 ч" and 120 gives "2 мин".
            if (hours != 0 || seconds == 0) {
                return builder.toString();
            }
            if (minutes != 0) {
                builder.append(" ");
            }
            builder.append(seconds).append(" сек");
            return builder.toString();
        }

        public void onBindView(Activity activity) {
            // Holders are recycled, so the previous row's click listener is cleared and a new
            // long-click listener is set on every bind.
            this.cardView.setOnClickListener(null);
            this.cardView.setClickable(false);
            this.cardView.setOnLongClickListener(new HolderLongClickListener(this));
            switch (activity.type) {
                case Call:
                    // An incoming value wins, then an outgoing one; with neither, both arrows are
                    // shown with the sum. The cast drops fractional seconds.
                    if (activity.valueIn > 0.0d) {
                        this.costView.setText("\u2193" + formatCallDuration((int) activity.valueIn));
                    } else if (activity.valueOut > 0.0d) {
                        this.costView.setText("\u2191" + formatCallDuration((int) activity.valueOut));
                    } else {
                        this.costView.setText("\u2191\u2193" + formatCallDuration((int) (activity.valueIn + activity.valueOut)));
                    }
                    this.typeIcon.setVisibility(View.VISIBLE);
                    this.typeIcon.setImageResource(2130837782);
                    bindActivity(activity);
                    break;
                case Balance:
                    // A null change shows zero. A negative change shows a down arrow with its
                    // absolute value; otherwise an up arrow is shown. Each case sets a title
                    // color, and the balance itself is read from valueIn.
                    if (activity.balanceChange == null) {
                        this.titleView.setText("₽↑↓\n" + StatisticsCostsFragment.sFloatFormat.format(Math.abs(0)));
                        this.titleView.setTextColor(this.titleView.getResources().getColor(2131296404));
                    } else if (activity.balanceChange < 0.0d) {
                        this.titleView.setText("₽↓\n" + StatisticsCostsFragment.sFloatFormat.format(Math.abs(activity.balanceChange)));
                        this.titleView.setTextColor(this.titleView.getResources().getColor(2131296403));
                    } else {
                        this.titleView.setText("₽↑\n" + StatisticsCostsFragment.sFloatFormat.format(Math.abs(activity.balanceChange)));
                        this.titleView.setTextColor(this.titleView.getResources().getColor(2131296404));
                    }
                    this.costView.setText("Баланс: " + StatisticsCostsFragment.sFloatFormat.format(activity.valueIn) + "₽");
                    // Balance rows never call bindActivity, so they hide the type icon, badge and
                    // opened mark, use a fixed card color and get no click listener.
                    this.typeIcon.setVisibility(View.GONE);
                    this.contactBadge.setVisibility(View.GONE);
                    this.nameView.setText(StatisticsCostsFragment.sDateFormat.format(activity.date));
                    this.openedMark.setVisibility(View.GONE);
                    this.cardView.setCardBackgroundColor(this.titleView.getResources().getColor(2131296405));
                    break;
                case Sms:
                    if (activity.valueIn > 0.0d) {
                        this.costView.setText("\u2193" + ((int) activity.valueIn) + " шт.");
                    } else if (activity.valueOut > 0.0d) {
                        this.costView.setText("\u2191" + ((int) activity.valueOut) + " шт.");
                    } else {
                        this.costView.setText("\u2191\u2193" + ((int) (activity.valueIn + activity.valueOut)) + " шт.");
                    }
                    this.typeIcon.setVisibility(View.VISIBLE);
                    this.typeIcon.setImageResource(2130837791);
                    bindActivity(activity);
                    break;
                case Web:
                    this.titleView.setText("");
                    // Traffic is the sum of both directions, formatted by formatTraffic.
                    this.costView.setText(formatTraffic(activity.valueIn + activity.valueOut));
                    this.typeIcon.setVisibility(View.VISIBLE);
                    this.typeIcon.setImageResource(2130837787);
                    this.contactBadge.setVisibility(View.GONE);
                    this.nameView.setText(StatisticsCostsFragment.sDateFormat.format(activity.date));
                    this.openedMark.setVisibility(View.GONE);
                    this.cardView.setCardBackgroundColor(this.titleView.getResources().getColor(2131296405));
                    break;
                // Any other type, such as a date header, leaves the views unchanged.
                default:
                    break;
            }
            ((ViewGroup) itemView).requestDisallowInterceptTouchEvent(false);
        }

        private void bindActivity(Activity activity) {
            this.titleView.setText("");
            // Both contact branches below overwrite this text, with the contact's name or the
            // formatted number.
            this.nameView.setText(StatisticsCostsFragment.sDateFormat.format(activity.date));
            this.contactBadge.setVisibility(View.VISIBLE);
            ContactListHandler.ContactInfo contactInfo = fragment.mContactListHandler.getContactData(activity.name);
            if (contactInfo != null) {
                this.nameView.setText(contactInfo.name);
                // The photo source depends on the platform: thumbnail data on Honeycomb and later,
                // the contact id before it. The badge then opens the contact through its lookup
                // URI.
                fragment.mImageLoader.loadImage(Tools.hasHoneycomb() ? contactInfo.photoThumbnailData : Long.valueOf(contactInfo.id), this.contactBadge);
                this.contactBadge.assignContactUri(ContactsContract.Contacts.getLookupUri(contactInfo.id, contactInfo.lookUpKey));
            } else {
                // Without a contact, the number is shown in international format, the badge is
                // tied to the phone number, and the placeholder image is used.
                this.nameView.setText(PhoneNumberFormat.formatNumber(activity.name).getNumber(PhoneNumberFormat.Type.International));
                this.contactBadge.assignContactFromPhone(activity.name, true);
                this.contactBadge.setImageResource(2130837667);
            }
            this.openedMark.setVisibility(activity.isOpened ? View.VISIBLE : View.GONE);
            OperatorsHandler cache = OperatorsHandler.getInstance(fragment.getActivity());
            // The record's database operator id is mapped to the handler's operator id, which
            // selects both the card color and the operator name. The region name is looked up
            // separately.
            int operatorId = OperatorsHandler.getOperatorIdByDatabaseId(activity.operatorId);
            RegionsHandler regionsCache = RegionsHandler.getInstance(fragment.getActivity());
            String regionName = regionsCache.getRegionNameByInnerId(activity.regionId);
            this.cardView.setCardBackgroundColor(cache.getOperatorCostsColor(operatorId));
            StringBuilder operatorInfo = new StringBuilder();
            operatorInfo.append(cache.getOperatorOuterName(operatorId));
            operatorInfo.append(", ");
            operatorInfo.append(regionName);
            this.operatorView.setText(operatorInfo.toString());
            this.dateView.setText(StatisticsCostsFragment.sDateFormat.format(activity.date));
            // Only call and SMS rows reach this point, so only they get a click listener tied to
            // their record.
            this.cardView.setOnClickListener(new ActivityToggleClickListener(this, activity));
        }

        public void onBindView(ActivityLk activity) {
            this.cardView.setOnClickListener(null);
            this.cardView.setClickable(false);
            this.cardView.setOnLongClickListener(new HolderLongClickListener(this));
            // Before the type-specific part, the sign of cost chooses the arrow and color. A zero
            // cost prints "0.00" without setting a color.
            if (activity.cost < 0.0d) {
                this.titleView.setText("₽↓\n" + StatisticsCostsFragment.sFloatFormat.format(Math.abs(activity.cost)));
                this.titleView.setTextColor(this.titleView.getResources().getColor(2131296403));
            } else if (activity.cost > 0.0d) {
                this.titleView.setText("₽↑\n" + StatisticsCostsFragment.sFloatFormat.format(Math.abs(activity.cost)));
                this.titleView.setTextColor(this.titleView.getResources().getColor(2131296404));
            } else {
                this.titleView.setText("₽↑↓\n" + "0.00");
            }
            switch (activity.type) {
                case Call:
                    if (activity.valueIn > 0) {
                        this.costView.setText("\u2193" + formatCallDuration((int) activity.valueIn));
                    } else if (activity.valueOut > 0) {
                        this.costView.setText("\u2191" + formatCallDuration((int) activity.valueOut));
                    } else {
                        this.costView.setText("\u2191\u2193" + formatCallDuration((int) (activity.valueIn + activity.valueOut)));
                    }
                    this.typeIcon.setVisibility(View.VISIBLE);
                    this.typeIcon.setImageResource(2130837782);
                    bindLk(activity);
                    return;
                // Other rows show the record's own name text as the main line and hide the icon,
                // badge and opened mark.
                case Other:
                    this.costView.setText(activity.name);
                    this.typeIcon.setVisibility(View.GONE);
                    this.contactBadge.setVisibility(View.GONE);
                    this.nameView.setText(StatisticsCostsFragment.sDateFormat.format(activity.date));
                    this.openedMark.setVisibility(View.GONE);
                    this.cardView.setCardBackgroundColor(this.titleView.getResources().getColor(2131296405));
                    return;
                case Sms:
                    if (activity.valueIn > 0) {
                        this.costView.setText("\u2193" + ((int) activity.valueIn) + " шт.");
                    } else if (activity.valueOut > 0) {
                        this.costView.setText("\u2191" + ((int) activity.valueOut) + " шт.");
                    } else {
                        this.costView.setText("\u2191\u2193" + ((int) (activity.valueIn + activity.valueOut)) + " шт.");
                    }
                    this.typeIcon.setVisibility(View.VISIBLE);
                    this.typeIcon.setImageResource(2130837791);
                    bindLk(activity);
                    return;
                case Web:
                    this.titleView.setText("");
                    // As with device records, traffic is the sum of both directions, and the title
                    // is cleared.
                    this.costView.setText(formatTraffic((double) (activity.valueIn + activity.valueOut)));
                    this.typeIcon.setVisibility(View.VISIBLE);
                    this.typeIcon.setImageResource(2130837787);
                    this.contactBadge.setVisibility(View.GONE);
                    this.nameView.setText(StatisticsCostsFragment.sDateFormat.format(activity.date));
                    this.openedMark.setVisibility(View.GONE);
                    this.cardView.setCardBackgroundColor(this.titleView.getResources().getColor(2131296405));
                    return;
                default:
                    return;
            }
        }

        /**
         * Works like bindActivity for LK records, except the operator line shows only the operator
         * name, with no region.
         */
        private void bindLk(ActivityLk activity) {
            this.nameView.setText(StatisticsCostsFragment.sDateFormat.format(activity.date));
            ContactListHandler.ContactInfo contactInfo = fragment.mContactListHandler.getContactData(activity.name);
            this.contactBadge.setVisibility(View.VISIBLE);
            if (contactInfo != null) {
                this.nameView.setText(contactInfo.name);
                fragment.mImageLoader.loadImage(Tools.hasHoneycomb() ? contactInfo.photoThumbnailData : Long.valueOf(contactInfo.id), this.contactBadge);
                this.contactBadge.assignContactUri(ContactsContract.Contacts.getLookupUri(contactInfo.id, contactInfo.lookUpKey));
            } else {
                this.nameView.setText(PhoneNumberFormat.formatNumber(activity.name).getNumber(PhoneNumberFormat.Type.International));
                this.contactBadge.assignContactFromPhone(activity.name, true);
                this.contactBadge.setImageResource(2130837667);
            }
            this.openedMark.setVisibility(activity.isOpened ? View.VISIBLE : View.GONE);
            OperatorsHandler cache = OperatorsHandler.getInstance(fragment.getActivity());
            int operatorId = OperatorsHandler.getOperatorIdByDatabaseId(activity.operatorId);
            this.cardView.setCardBackgroundColor(cache.getOperatorCostsColor(operatorId));
            this.operatorView.setText(cache.getOperatorOuterName(operatorId));
            this.dateView.setText(StatisticsCostsFragment.sDateFormat.format(activity.date));
            this.cardView.setOnClickListener(new LkToggleClickListener(this, activity));
        }
    }

    /**
     * Header row that shows only the day and month of a record's date. Both overloads read nothing
     * but the date.
     */
    public class DateViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;

        final StatisticsCostsFragment fragment;

        public DateViewHolder(View itemView) {
            super(itemView);
            this.fragment = StatisticsCostsFragment.this;
            this.dateView = ((TextView) itemView.findViewById(R.id.opened_date_label));
        }

        private void setDate(Date date) {
            this.dateView.setText(StatisticsCostsFragment.sMonthFormat.format(date));
        }

        public void onBindView(Activity activity) {
            setDate(activity.date);
        }

        public void onBindView(ActivityLk activity) {
            setDate(activity.date);
        }
    }

    /**
     * Row with no bound data. Only the view itself and the outer fragment reference are kept.
     */
    public class WaitBarViewHolder extends RecyclerView.ViewHolder {
        final StatisticsCostsFragment fragment;

        public WaitBarViewHolder(View itemView) {
            super(itemView);
            this.fragment = StatisticsCostsFragment.this;
        }
    }
}
