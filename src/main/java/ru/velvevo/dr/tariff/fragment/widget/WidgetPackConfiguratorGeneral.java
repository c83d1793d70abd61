/*
 * Lets the user pick which packet each widget block shows, and the widget background, separately
 * for each SIM slot. onViewCreated finds the list preferences and loads the current slot.
 * loadSimSlot fills the lists from the packet JSON kept in WidgetContentPreferences, or shows an
 * empty-state message and button when there are no packets. The on-screen lists edit unsuffixed
 * keys in the default shared preferences. saveSettings copies those values into per-slot keys in
 * the widget state preferences, then refreshes the widget. This save happens on pause, before
 * switching slots and before a packet request.
 */
package ru.velvevo.dr.tariff.fragment.widget;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.Widget_Tools;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.general.DualSimPreferenceFragment;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.preferences.WidgetContentPreferences;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;
import ru.velvevo.dr.tariff.service.MainServiceActivity;

public abstract class WidgetPackConfiguratorGeneral extends DualSimPreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener
{
    /**
     * Shared by all instances; used only to pick a fallback packet when no packet matches the
     * block's preferred category.
     */
    private static Random random = new Random();
    public final int XML_RESOURCE;
    /**
     * 1 to 3. It decides how many block lists are looked up, shown, saved and filled; the switches
     * below fall through so that 3 covers the third, second and first blocks.
     */
    public final int mBlockCount;
    /**
     * Supplies the unsuffixed keys the on-screen preferences use, and the per-slot keys where
     * saved values live.
     */
    public final WidgetStatePreferences preferences;

    private ListPreference firstBlockPreference;
    private ListPreference secondBlockPreference;
    private ListPreference thirdBlockPreference;
    private ListPreference backgroundPreference;
    private SharedPreferences defaultPreferences;

    private TextView messageText;
    private View emptyContainer;
    private TextView actionButton;

    /**
     * -1 until onViewCreated sets it; saveSettings and requestPackets use it as the slot being
     * edited.
     */
    private int loadedSimSlot = -1;

    public WidgetPackConfiguratorGeneral(final int xml_resource, final WidgetStatePreferences.WidgetType type, final int blockCount)
    {
        XML_RESOURCE = xml_resource;
        mBlockCount = blockCount;
        preferences = new WidgetStatePreferences(type);
    }

    /**
     * Returns the screen to its filled state. It hides the empty-state views, then re-adds the
     * background list followed by the block lists, so that a previous showEmptyState is undone
     * before a new slot loads.
     */
    private void rebuildPreferences()
    {
        emptyContainer.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);

        final PreferenceScreen preferenceScreen = getPreferenceScreen();
        // Removing everything first keeps the lists from being added twice.
        preferenceScreen.removeAll();
        preferenceScreen.addPreference(backgroundPreference);

        switch (mBlockCount)
        {
            case 1:
                preferenceScreen.addPreference(firstBlockPreference);
                break;

            case 2:
                preferenceScreen.addPreference(firstBlockPreference);
                preferenceScreen.addPreference(secondBlockPreference);
                break;

            case 3:
                preferenceScreen.addPreference(firstBlockPreference);
                preferenceScreen.addPreference(secondBlockPreference);
                preferenceScreen.addPreference(thirdBlockPreference);
                break;
        }
    }

    /**
     * Copies the block choices and the background from the unsuffixed default-preference keys into
     * the keys for the given slot. It then applies the edit and asks Widget_Tools to redraw the
     * pack widgets.
     */
    private void saveSettings(final int sim)
    {
        final SharedPreferences preferences = this.preferences.getPreferences(getContext());
        final SharedPreferences.Editor editor = preferences.edit();

        // Falls through on purpose: a count of 2 saves the second and first blocks, and a count of
        // 3 saves all three.
        switch (mBlockCount)
        {
            case 3:
                final String thirdBlock = defaultPreferences.getString(this.preferences.getKeyPackThirdBlockType(), "");
                editor.putString(this.preferences.getKeyPackThirdBlockType(sim), thirdBlock);
            case 2:
                final String secondBlock = defaultPreferences.getString(this.preferences.getKeyPackSecondBlockType(), "");
                editor.putString(this.preferences.getKeyPackSecondBlockType(sim), secondBlock);
            case 1:
                final String firstBlock = defaultPreferences.getString(this.preferences.getKeyPackFirstBlockType(), "");
                editor.putString(this.preferences.getKeyPackFirstBlockType(sim), firstBlock);
        }

        // Background is kept as a string by the list but stored per slot as an int; "1" is the
        // default. A non-numeric value throws NumberFormatException.
        final String bg = defaultPreferences.getString(this.preferences.KEY_BACKGROUND, Integer.toString(1));
        editor.putInt(this.preferences.getKeyBackground(sim), Integer.parseInt(bg));

        editor.apply();

        Widget_Tools.updateWidgetPacketView(getContext());
    }

    /**
     * Switches the editor to a new slot, first saving the current slot when save is true. The
     * packet data decides between the empty state and filled block lists.
     */
    private void loadSimSlot(final int newSim, final boolean save)
    {
        if (save)
        {
            saveSettings(loadedSimSlot);
        }

        // Rebuilt before loading, so the empty-state branches below can remove what they need to
        // hide.
        rebuildPreferences();

        loadedSimSlot = newSim;
        final SharedPreferences preferences = this.preferences.getPreferences(getContext());
        final WidgetContentPreferences contentPreferences = WidgetContentPreferences.getInstance(getContext());
        try
        {
            final String data = contentPreferences.getPackData(newSim);
            // An empty string means no packet data has been received for the slot, so the message
            // depends on credentials; a JSON array with no entries means packets were fetched and
            // none exist.
            if (data.length() == 0)
            {
                showEmptyState(false);
            }
            else
            {
                final JSONArray obj = new JSONArray(data);
                if (obj.length() == 0)
                {
                    showEmptyState(true);
                }
                else
                {
                    final String[] values = new String[obj.length()];
                    final String[] ids = new String[obj.length()];

                    // Index of the first packet whose value_string is "calls", "sms" or "internet"
                    // (case ignored), or -1 when none matches. Each block uses one of them as its
                    // fallback choice.
                    int audio = -1, sms = -1, gprs = -1;
                    for (int i = 0; i < obj.length(); ++i)
                    {
                        final JSONObject object = obj.getJSONObject(i);
                        values[i] = object.getString("name");
                        ids[i] = object.getString("packet_id");

                        final String string = object.getString("value_string");
                        if (audio == -1 && string.equalsIgnoreCase("calls"))
                        {
                            audio = i;
                        }
                        else if (sms == -1 && string.equalsIgnoreCase("sms"))
                        {
                            sms = i;
                        }
                        else if (gprs == -1 && string.equalsIgnoreCase("internet"))
                        {
                            gprs = i;
                        }
                    }

                    // Falls through: the third block prefers the sms packet, the second the calls
                    // packet and the first the internet packet. For example, with entries
                    // [internet, calls], the first block falls back to index 0 and the second to
                    // index 1.
                    switch (mBlockCount)
                    {
                        case 3:
                            setupBlockPreference(preferences, thirdBlockPreference, this.preferences.getKeyPackThirdBlockType(newSim), values, ids, sms);
                        case 2:
                            setupBlockPreference(preferences, secondBlockPreference, this.preferences.getKeyPackSecondBlockType(newSim), values, ids, audio);
                        case 1:
                            setupBlockPreference(preferences, firstBlockPreference, this.preferences.getKeyPackFirstBlockType(newSim), values, ids, gprs);
                    }

                    // The background is read from the per-slot int key, default 1, and shown as
                    // the list's entry text.
                    final int bg = preferences.getInt(this.preferences.getKeyBackground(newSim), 1);
                    backgroundPreference.setValue(Integer.toString(bg));
                    backgroundPreference.setSummary(backgroundPreference.getEntry());
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Loads the packet names and ids into the list. The list value is set only when prefKey holds
     * a stored id. A matching id is kept as it is; a stored id that no longer exists is replaced
     * by the fallback.
     */
    private void setupBlockPreference(final SharedPreferences preferences, final ListPreference listPreference, final String prefKey, final String[] values, final String[] ids, final int defaultIndex)
    {
        listPreference.setEntries(values);
        listPreference.setEntryValues(ids);
        // With no stored value for this slot the list keeps whatever value it already had.
        if (preferences.contains(prefKey))
        {
            final String currentPref = preferences.getString(prefKey, "");
            for (final String ID : ids)
            {
                if (ID.equalsIgnoreCase(currentPref))
                {
                    listPreference.setValue(currentPref);
                    listPreference.setSummary(listPreference.getEntry());
                    return;
                }
            }

            // stored packet is gone: fall back to the matching packet, or a random one
            final String gg = ids[defaultIndex == -1 ? random.nextInt(ids.length) : defaultIndex];
            // Example: with ids [a, b, c] and defaultIndex 1 the value becomes b; with -1 it
            // becomes one of the three at random.
            listPreference.setValue(gg);
            listPreference.setSummary(listPreference.getEntry());
        }
    }

    /**
     * Shows the empty container with one of three messages: no packets exist (packetError),
     * packets not loaded while credentials exist, or packets not loaded and no credentials. It
     * then removes the lists from the screen.
     */
    private void showEmptyState(final boolean packetError)
    {
        emptyContainer.setVisibility(View.VISIBLE);

        if (packetError)
        {
            messageText.setText(R.string.widget_empty_packets_1);
        }
        else
        {
            if (hasCredentials())
            {
                messageText.setText(R.string.widget_empty_packets_2);
            }
            else
            {
                messageText.setText(R.string.widget_empty_packets_3);
            }
        }

        actionButton.setText(R.string.widget_empty_packets_btn);
        final PreferenceScreen preferenceScreen = getPreferenceScreen();

        // Falls through like the other block switches, so every block list this pack uses is
        // removed.
        switch (mBlockCount)
        {
            case 3:
                preferenceScreen.removePreference(thirdBlockPreference);
            case 2:
                preferenceScreen.removePreference(secondBlockPreference);
            case 1:
                preferenceScreen.removePreference(firstBlockPreference);
        }

        preferenceScreen.removePreference(backgroundPreference);
    }

    /**
     * Saves the current choices first, then starts the service with the request-packets intent for
     * the loaded slot.
     */
    private void requestPackets()
    {
        saveSettings(loadedSimSlot);
        getContext().startService(MainServiceActivity.getRequestPacketsIntent(getContext(), loadedSimSlot));
    }

    /**
     * Reads the stored number and password for the slot currently selected in the dual-SIM
     * fragment.
     */
    private boolean hasCredentials()
    {
        final int sim = getCurrentSimSlot();
        final PersonalInfoPreferences personalInfoPreferences = PersonalInfoPreferences.getInstance(getContext());

        final String number = personalInfoPreferences.getSimValue(PersonalInfoPreferences.Number, sim);
        final String password = personalInfoPreferences.getSimValue(PersonalInfoPreferences.Password, sim);

        // Example: a number "123" (length 3) fails, while "1234" with any non-empty password
        // passes.
        return number.length() > 3 && password.length() != 0;
    }

    @Override
    public void onClick(View view)
    {
        // The action button either requests packets or, without credentials, opens the SettingsLK
        // fragment on the tab of the loaded slot.
        if (hasCredentials())
        {
            // просто пакеты запросить
            requestPackets();
        }
        else
        {
            // ввод пароля и тд
            DrTariff_Main_Activity.changeMainFragment(getAppCompatActivity(), FragmentType.SettingsLK.setTab(loadedSimSlot), FragmentChangeType.ReplaceBackStack);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_widget_pack, container, false);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Saves under getCurrentSimSlot here, while slot switches save under loadedSimSlot.
        saveSettings(getCurrentSimSlot());

        final PreferenceScreen preferenceScreen = getPreferenceScreen();
        final SharedPreferences sharedPreferences = preferenceScreen.getSharedPreferences();
        // Paired with the registration in onResume, so summary updates happen only while the
        // fragment is resumed.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        final PreferenceScreen preferenceScreen = getPreferenceScreen();
        // Falls through; refreshes each used block's summary to its selected entry text.
        switch (mBlockCount)
        {
            case 3:
                thirdBlockPreference.setSummary(thirdBlockPreference.getEntry());
            case 2:
                secondBlockPreference.setSummary(secondBlockPreference.getEntry());
            case 1:
                firstBlockPreference.setSummary(firstBlockPreference.getEntry());
        }

        backgroundPreference.setSummary(backgroundPreference.getEntry());

        final SharedPreferences sharedPreferences = preferenceScreen.getSharedPreferences();
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s)
    {
        final PreferenceScreen preferenceScreen = getPreferenceScreen();
        final Preference preference = preferenceScreen.findPreference(s);

        if (s.contentEquals(preferences.getKeyPackFirstBlockType()))
        {
            preference.setSummary(((ListPreference) preference).getEntry());
        }
        else if (s.contentEquals(preferences.getKeyPackSecondBlockType()))
        {
            preference.setSummary(((ListPreference) preference).getEntry());
        }
        else if (s.contentEquals(preferences.getKeyPackThirdBlockType()))
        {
            preference.setSummary(((ListPreference) preference).getEntry());
        }
        else if (preferences.KEY_BACKGROUND.contentEquals(s))
        {
            preference.setSummary(((ListPreference) preference).getEntry());
        }
    }

    @Override
    public void onSimSlotChange(int newSim)
    {
        // Slot changes are ignored before the view exists; onViewCreated loads the current slot
        // itself. An unchanged slot is not reloaded.
        if (getView() != null)
        {
            if (loadedSimSlot != newSim)
            {
                loadSimSlot(newSim, true);
            }
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The screen must be inflated before the lookups below can find the list preferences.
        addPreferencesFromResource(XML_RESOURCE);

        messageText = (TextView) view.findViewById(R.id.message_text);
        emptyContainer = view.findViewById(R.id.empty_container);
        actionButton = (TextView) view.findViewById(R.id.action_button);
        actionButton.setOnClickListener(this);

        // Default preferences hold the unsuffixed values that saveSettings copies into per-slot
        // keys.
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Falls through, so only the lists this pack uses are looked up; the rest stay null and
        // the other block switches never touch them.
        switch (mBlockCount)
        {
            case 3:
                thirdBlockPreference = (ListPreference) getPreferenceScreen().findPreference(preferences.getKeyPackThirdBlockType());
            case 2:
                secondBlockPreference = (ListPreference) getPreferenceScreen().findPreference(preferences.getKeyPackSecondBlockType());
            case 1:
                firstBlockPreference = (ListPreference) getPreferenceScreen().findPreference(preferences.getKeyPackFirstBlockType());
        }

        backgroundPreference = (ListPreference) getPreferenceScreen().findPreference(preferences.getKeyBackground());

        // Set before loadSimSlot; with save false, nothing is written under -1 on this first load.
        loadedSimSlot = getCurrentSimSlot();
        loadSimSlot(getCurrentSimSlot(), false);
    }
}
