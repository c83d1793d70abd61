package ru.velvevo.dr.tariff.fragment.general;

import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ru.velvevo.dr.tariff.R;

import unnamed.PreferenceFragmentHandler;

/**
 * Support-library fragment that shows a screen of framework preferences in a list, for the
 * settings screens of the main activity. Subclasses add their screen with
 * addPreferencesFromResource; the list is bound on the next message of the handler, so several
 * additions in a row bind once.
 */
public abstract class PreferenceFragment extends DrTariffFragment
{
    /**
     * First request code the preferences may use for activities they start.
     */
    private static final int FIRST_REQUEST_CODE = 100;

    private PreferenceManager preferenceManager;
    private PreferenceScreen preferenceScreen;
    private ListView listView;
    private final Handler handler = new PreferenceFragmentHandler(this);

    // Accessor for the handler: message 0 binds the preferences to the list
    public static void handleTick(PreferenceFragment fragment)
    {
        fragment.bindPreferences();
    }

    private void bindPreferences()
    {
        if (preferenceScreen != null && listView != null)
            preferenceScreen.bind(listView);
    }

    private void postBindPreferences()
    {
        if (!handler.hasMessages(0))
            handler.obtainMessage(0).sendToTarget();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        preferenceManager = new PreferenceManager(getActivity(), FIRST_REQUEST_CODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.preference_list_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(android.R.id.list);
        // A screen kept from an earlier view is shown again in the new list.
        if (preferenceScreen != null)
            postBindPreferences();
    }

    @Override
    public void onDestroyView()
    {
        handler.removeMessages(0);
        listView = null;
        super.onDestroyView();
    }

    /**
     * Adds the preferences of the XML resource to the current screen, creating the screen first
     * if there is none.
     */
    public void addPreferencesFromResource(int preferencesResId)
    {
        preferenceScreen = preferenceManager.inflateFromResource(getActivity(), preferencesResId, preferenceScreen);
        postBindPreferences();
    }

    /**
     * Null until the first addPreferencesFromResource.
     */
    public PreferenceScreen getPreferenceScreen()
    {
        return preferenceScreen;
    }

    public Preference findPreference(CharSequence key)
    {
        return preferenceScreen == null ? null : preferenceScreen.findPreference(key);
    }

    /**
     * Needs the view: the footer goes under the preferences of the list.
     */
    public void addFooterView(View view)
    {
        listView.addFooterView(view);
    }
}
