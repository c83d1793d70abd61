/*
 * Shows a banner form for a tariff offer described by the FormData in the "formData" argument.
 * onCreateView styles the screen from that data's "screen_data" JSON: title, image, background
 * colour, logo alignment, texts and the button. Pressing the button logs a click, starts
 * VipabonentFormActivateTask and moves on to the next form. onResume marks the time the form
 * opened, and onPause sends one analytics event with the time on screen, the click flag, premium
 * and widget state, and, for each active SIM slot, whether a number and a password are stored.
 */
package ru.velvevo.dr.tariff.fragment.banners_forms;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.Widget_Tools;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.banners.FormData;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;

import unnamed.VipabonentFormActivateTask;

public class DrTariff_EconomyFormVipabonent extends DrTariff_BannerFragment implements View.OnClickListener
{
	//--------------------------------------------------------------------------------------------------------------------
	// Variables
	//--------------------------------------------------------------------------------------------------------------------

	private long    openTime      = 0;
	/**
	 * Reset to false in onResume; writeDataEvent sends its event only while this is false.
	 */
	private boolean dataWritten   = false;

	/**
	 * Set on click and never reset in onResume, so it stays true on later resumes of the same
	 * instance.
	 */
	private boolean buttonClicked = false;


	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = layoutInflater.inflate(getLayout(R.layout.tariff_form_economy_vipabonent), container, false);

		// The inherited mData must be set here, because onClick and writeDataEvent read its
		// formId.
		mData = (FormData)getArguments().getParcelable("formData");

		ImageView setupImage = (ImageView)view.findViewById(R.id.tariff_form_imageview);

		try
		{
			JSONObject screenData = mData.formData.getJSONObject("screen_data");

			if(screenData.has("nav_title"))
			{
				getActivity().setTitle(screenData.getString("nav_title"));
			}
			if(screenData.has("native_image"))
			{
				// -1 means there is no bundled resource for that name, so the image is downloaded
				// instead.
				int resId = FormData.getNativeResource(screenData.getString("native_image"));

				if(resId != -1)
				{
					setupImage.setImageResource(resId);
				}
				else
				{
					mImageLoader.loadImage(mData.downloadPath, setupImage);
				}
			}
			else
			{
				mImageLoader.loadImage(mData.downloadPath, setupImage);
			}
			if(screenData.has("colors"))
			{
				JSONObject jsonColors = screenData.getJSONObject("colors");
				// Example: {"r":0,"g":128,"b":255} gives a blue background.
				view.setBackgroundColor(Color.rgb(jsonColors.getInt("r"),
												  jsonColors.getInt("g"),
												  jsonColors.getInt("b")));
			}
			if(screenData.has("logo_align"))
			{
				String gravity = screenData.getString("logo_align");
				// The casts assume the image sits inside a LinearLayout; any value other than the
				// three listed keeps the layout's own gravity.
				if(gravity.contentEquals("center"))
				{
					((LinearLayout.LayoutParams)setupImage.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
				}
				else if(gravity.contentEquals("left"))
				{
					((LinearLayout.LayoutParams)setupImage.getLayoutParams()).gravity = Gravity.LEFT;
				}
				else if(gravity.contentEquals("right"))
				{
					((LinearLayout.LayoutParams)setupImage.getLayoutParams()).gravity = Gravity.RIGHT;
				}
			}

			// Tariff data is passed with the screen data to each setText call, which fills one
			// view per key.
			JSONObject dynamicData = getTariffData();

			setText((TextView)view.findViewById(R.id.tariff_imageview_text),   screenData, dynamicData, "economy_text");
			setText((TextView)view.findViewById(R.id.tariff_text_type),        screenData, dynamicData, "tariff");
			setText((TextView)view.findViewById(R.id.tariff_text_description), screenData, dynamicData, "text");

			setText((TextView)view.findViewById(R.id.tariff_advantage1), screenData, dynamicData, "text_0");
			setText((TextView)view.findViewById(R.id.tariff_advantage2), screenData, dynamicData, "text_1");
			setText((TextView)view.findViewById(R.id.tariff_advantage3), screenData, dynamicData, "text_2");
			setText((TextView)view.findViewById(R.id.tariff_advantage4), screenData, dynamicData, "text_3");
			setText((TextView)view.findViewById(R.id.tariff_advantage5), screenData, dynamicData, "text_4");
			setText((TextView)view.findViewById(R.id.tariff_advantage6), screenData, dynamicData, "text_5");

			TextView button = ((TextView)view.findViewById(R.id.tariff_form_button));
			// A missing "button" key throws, and the catch below then skips setButtonColors.
			button.setText(screenData.getString("button"));

			setButtonColors(button, screenData);
		}
		catch(JSONException e)
		{
			// Any JSON error stops the remaining setup, but the partly set-up view is still
			// returned.
			Crashlytics.logException(e);
		}

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		View activateButton = view.findViewById(R.id.tariff_form_button);
		activateButton.setOnClickListener(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The start point for the time on screen that writeDataEvent reports.
		openTime = System.currentTimeMillis();

		dataWritten = false;
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Every pause sends the event, including one caused by moving to the next form.
		writeDataEvent();
	}


	//--------------------------------------------------------------------------------------------------------------------
	// Utilities
	//--------------------------------------------------------------------------------------------------------------------

	@Override
	public FragmentType getType()
	{
		return FragmentType.BannerVipabonentFormEconomy;
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.tariff_form_button:

				// The activity is read before nextFormFragment moves the flow on, and the task
				// receives it.
				FragmentActivity fragmentActivity = getActivity();

				FlurryEvents.writePrioritizedEventWithParameter(getActivity(), "banner_form_button_click", "formId = " + mData.formId);

				buttonClicked = true;

				new VipabonentFormActivateTask(this, fragmentActivity).executeParallel();

				nextFormFragment();

				return;
		}
	}

	public void writeDataEvent()
	{
		if(dataWritten == false)
		{
			// Example: resumed at 10,000 ms and paused at 14,500 ms gives time = 4500.
			long workTime = System.currentTimeMillis() - openTime;

			PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(getActivity());
			TelephonyWrapper telephonyWrapper   = TelephonyWrapper.getInstance(getActivity());

			int[] activeSimslots = telephonyWrapper.getActiveSimSlots();

			String personalInfo = "";
			for(int simslot : activeSimslots)
			{
				// Only whether each stored value is non-empty goes into the event. For slots {0,1}
				// with only slot 0's number set: "enter_number_0 = true; enter_pass_0 = false;
				// enter_number_1 = false; enter_pass_1 = false; ".
				personalInfo += "enter_number_" + simslot + " = " + (preferences.getSimValue(PersonalInfoPreferences.Number, simslot).length() > 0) + "; ";
				personalInfo += "enter_pass_"   + simslot + " = " + (preferences.getSimValue(PersonalInfoPreferences.Password, simslot).length() > 0) + "; ";
			}

			boolean hasPremium =  DefaultPreferences.getInstance(getActivity()).isPremiumEnabled();
			boolean hasWidget  =  Widget_Tools.isWidgetOnScreen(getActivity());

			FlurryEvents.writePrioritizedEventWithParameter(getActivity(), "banner_form_data", "time = " + workTime + "; formId = " + mData.formId + "; hasPremium = " + hasPremium + "; button clicked = " + buttonClicked + "; has widget = " + hasWidget + "; " + personalInfo);
		}
	}
}
