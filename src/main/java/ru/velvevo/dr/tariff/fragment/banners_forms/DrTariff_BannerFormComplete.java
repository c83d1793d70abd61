package ru.velvevo.dr.tariff.fragment.banners_forms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.banners.FormData;

/**
 * Last screen of a banner form flow, shown after the application was sent: the operator's image,
 * a header, a text and one button that leads on to the next form or closes the flow. The Yota
 * design is the default; FragmentType gives the other operators' layouts through setLayoutId.
 */
public class DrTariff_BannerFormComplete extends DrTariff_BannerFragment implements View.OnClickListener {

	@Override
	public FragmentType getType() {
		return FragmentType.BannerFormComplete;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayout(R.layout.fragment_banner_form_yota_complete), container, false);
		mData = (FormData) getArguments().getParcelable("formData");

		try {
			// As in the other forms, the screen settings may be nested under "screen_data".
			JSONObject screenData = mData.formData.has("screen_data") ? mData.formData.getJSONObject("screen_data") : mData.formData;

			if (screenData.has("nav_title"))
				getActivity().setTitle(screenData.getString("nav_title"));

			ImageView image = (ImageView) view.findViewById(R.id.ItemImageView);
			int resource = screenData.has("native_image") ? FormData.getNativeResource(screenData.getString("native_image")) : -1;
			if (resource != -1)
				image.setImageResource(resource);
			else
				mImageLoader.loadImage(mData.downloadPath, image);

			TextView header = (TextView) view.findViewById(R.id.ItemDescriptionHeaderView);
			header.setText(screenData.optString("header"));
			header.setVisibility(screenData.optString("header").length() > 0 ? View.VISIBLE : View.GONE);

			TextView text = (TextView) view.findViewById(R.id.NoticeText);
			text.setText(screenData.optString("text"));
			text.setVisibility(screenData.optString("text").length() > 0 ? View.VISIBLE : View.GONE);

			TextView button = (TextView) view.findViewById(R.id.PostForm);
			button.setText(screenData.getString("button"));
			setButtonColors(button, screenData);
		} catch (JSONException e) {
			// A missing key leaves the rest of the screen as the layout has it.
			Crashlytics.logException(e);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.PostForm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		nextFormFragment();
	}
}
