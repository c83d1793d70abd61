/*
 * Builds a banner form screen from the JSON descriptor passed as the "formData" argument, checks
 * what the user entered and hands the collected values to a background submit task. onCreateView
 * reads the descriptor's screen data and its "fields" array, then shows and tags a fixed set of
 * views with each field's JSON: four text-input slots, one phone view, one checkbox, one spinner
 * and one map list. onViewCreated then caches those views so the check methods can read their
 * tags. On a submit click, the checks run in a fixed order and append label/type/value objects to
 * a JSONArray, stopping at the first missing required value. The array, a progress dialog and a
 * next-form index taken from "index_distribution" go to BannerFormSubmitTask. The static
 * sMapPosition keeps the chosen map-list entry across fragment instances, while onResume and
 * onPause time the visit and log a summary analytics event.
 */
package ru.velvevo.dr.tariff.fragment.banners_forms;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.Widget_Tools;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.banners.FormData;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.ui_elements.MtsHeaderImageView;
import ru.velvevo.dr.tariff.ui_elements.NothingSelectedSpinnerAdapter;
import ru.velvevo.dr.tariff.ui_elements.PhoneNumberEditText;
import ru.velvevo.dr.tariff.utils.DialogUtils;
import ru.velvevo.dr.tariff.utils.JSONParser;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.BannerFormSubmitTask;

public class DrTariff_BannerForm extends DrTariff_BannerFragment implements View.OnClickListener {

	/**
	 * Position of the chosen entry in the map list's "values" array, or -1 for none. Because it is
	 * static it outlives this fragment, so onCreateView applies the descriptor's default only
	 * while it is still -1.
	 */
	public static int sMapPosition = -1;
	/**
	 * startTime is reset in each onResume and is the base of the elapsed time in writeDataEvent;
	 * tsLong is only read and written through the static accessors below.
	 */
	private long startTime, tsLong;
	private boolean buttonClicked = false;
	private boolean eventSent = false;
	
	private EditText firstInput;
	private EditText secondInput;
	private EditText thirdInput;
	private EditText fourthInput;
	private CompoundButton checkBox;
	private Spinner spinner;
	private TextView mapListView;
	private PhoneNumberEditText phoneInput;
	/**
	 * Maps a spinner or map-list position to the group index of the "index_distribution" sub-array
	 * that lists it; getNextFromIndex reads it when the form is submitted.
	 */
	private SparseIntArray indexDistribution = new SparseIntArray();
	
	/**
	 * Cleared when the user opens the office list, so that leaving for that screen does not log
	 * the data event; onResume sets it again.
	 */
	private boolean shouldWriteOnPause = true;

	// Accessors used by the submit task
	public static long getTsLong(DrTariff_BannerForm form) {
		return form.tsLong;
	}

	/**
	 * Returns the value it stored, so a caller can assign and use it in one expression.
	 */
	public static long setTsLong(DrTariff_BannerForm form, long value) {
		form.tsLong = value;
		return value;
	}
	
	/**
	 * Index 0 to 2 picks the first three layouts, and every other index, including 4 and above,
	 * falls back to the fourth. A form with five text fields therefore puts the fifth one into the
	 * same layout as the fourth.
	 */
	private TextInputLayout findInputLayout(final View viewToSearch, final int index) {
		TextInputLayout layout;
		switch (index) {
		case 0:
			layout = (TextInputLayout) viewToSearch.findViewById(R.id.InputLayout1);
			break;
		case 1:
			layout = (TextInputLayout) viewToSearch.findViewById(R.id.InputLayout2);
			break;
		case 2:
			layout = (TextInputLayout) viewToSearch.findViewById(R.id.InputLayout3);
			break;
		default:
			layout = (TextInputLayout) viewToSearch.findViewById(R.id.InputLayout4);
			break;
		}
		return layout;
	}

	/**
	 * Stores the selected map-list entry as a JSON string under "map_list" in the bundle returned
	 * by getExtras(). It does nothing when no entry is chosen or no map list was built. A bad
	 * index or a missing "values" key is logged and leaves the bundle unchanged.
	 */
	private void putMapListExtra() {
		Bundle extras = getExtras();
		if((sMapPosition != -1) && (mapListView != null)) {
			JSONObject json = (JSONObject) mapListView.getTag();
			try {
				JSONArray values = json.getJSONArray("values");
				JSONObject selectedValue = values.getJSONObject(sMapPosition);
				extras.putString("map_list", selectedValue.toString());
			} catch (JSONException e) {
				Crashlytics.logException(e);
			}			
		}
	}

	/**
	 * The view's tag must hold the field descriptor. A field counts as required unless its
	 * descriptor has "is_required" set to false, so a missing key or an unreadable value both mean
	 * required.
	 */
	private boolean isFieldRequired(View field) {
        JSONObject json = (JSONObject) field.getTag();
        try {
        	if(json.has("is_required") && !json.getBoolean("is_required")) {
        		return false;
        	}
		} catch (JSONException e) {
		}
        return true;
	}

	/**
	 * Adds the checkbox state as a boolean value whenever the checkbox is shown. It returns true
	 * in every case, so it never stops a submission and only appends data at the end of the chain.
	 */
	private boolean addCheckboxValue(CompoundButton checkBox, JSONArray postData) {
        if ((checkBox != null) && (checkBox.getVisibility() != View.GONE)) {
        	JSONObject json = (JSONObject) checkBox.getTag();
        	JSONObject newJson = new JSONObject();
    		try {
    			newJson.put("label", json.getString("label"));
    			newJson.put("type", json.getString("type"));
    			newJson.put("value", checkBox.isChecked());
    			postData.put(newJson);
			} catch (JSONException e) {
				Crashlytics.logException(e);
			}
        }

        return true;
	}

	/**
	 * Because || short-circuits, checking stops at the first field that fails, and later fields
	 * are neither marked with an error nor added. postData therefore holds only the values
	 * collected before that point, in this order: text inputs 1 to 4, number, hidden phone,
	 * spinner, map list, checkbox.
	 */
	private boolean hasInvalidFields(JSONArray postData) {
        return !checkFieldFill(firstInput, postData, true) ||
        		!checkFieldFill(secondInput, postData, true) ||
        		!checkFieldFill(thirdInput, postData, true) ||
        		!checkFieldFill(fourthInput, postData, true) ||
        		!addNumberValue(postData) ||
        		!addHiddenPhoneValue(postData) ||
        		!checkSpinnerFill(spinner, postData, true) ||
        		!checkMapListFill(mapListView, postData, true) ||
        		!addCheckboxValue(checkBox, postData);
	}
	
	/**
	 * True only when the phone view's descriptor has type "hidden_phone" and is required. A
	 * descriptor without "type" yields false.
	 */
	private boolean isHiddenPhoneField() {
        if (phoneInput != null) {
        	JSONObject json = (JSONObject) phoneInput.getTag();
            try {
				if (json.getString("type").contentEquals("hidden_phone") && 
						isFieldRequired(phoneInput)) {
				    return true;
				}
			} catch (JSONException e) {
			}
        }
        return false;
	}

	/**
	 * Used only for analytics, with isSubmiting false, so no error marks or toasts appear,
	 * although the missed-field event is still logged. A check returns true when its field is
	 * hidden, filled, or optional, so the whole result is true as soon as any listed field passes.
	 */
	private boolean hasFilledFields(JSONArray postData) {
        return checkFieldFill(firstInput, postData, false) ||
        		checkFieldFill(secondInput, postData, false) ||
        		checkFieldFill(thirdInput, postData, false) ||
        		checkFieldFill(fourthInput, postData, false) || 
        		checkMapListFill(mapListView, postData, false);
	}
	
	/**
	 * True for a shown, required phone field of type "number". If the descriptor has no readable
	 * "type", the fallback requires only that the field is shown and required.
	 */
	private boolean isNumberFieldActive() {
        if (phoneInput != null) {
        	JSONObject json = (JSONObject) phoneInput.getTag();
            try {
				if (json.getString("type").contentEquals("number") && 
						(phoneInput.getVisibility() != View.GONE) && isFieldRequired(phoneInput)) {
				    return true;
				}
			} catch (JSONException e) {
				if ((phoneInput.getVisibility() != View.GONE) && isFieldRequired(phoneInput)) {
				    return true;
				}
			}
        }
        return false;
	}

	/**
	 * A number is accepted only when it has exactly 12 characters, and it is then added with the
	 * fixed label and type "number". Any other length on a required field marks the field, logs
	 * the event and returns false.
	 */
	private boolean addNumberValue(JSONArray postData) {
        if (isNumberFieldActive()) {
            String str = getPhoneNumber();
            if (str.length() != 12) {
                if (isFieldRequired(phoneInput)) {
                	Tools.setTextViewError(phoneInput, "Пожалуйста, введите номер телефона", true);
                	FlurryEvents.writePrioritizedEventWithParameter(getActivity(), 
                			"banner_missed_field", "field = number; formId = " + mData.formId);
                	return false;
                }
            } else {
            	JSONObject newJson = new JSONObject();
        		try {
        			newJson.put("label", "number");
        			newJson.put("type", "number");
        			newJson.put("value", str);
        			postData.put(newJson);
    			} catch (JSONException e) {
    				Crashlytics.logException(e);
    			}
            }
        }
        return true;
	}
	
	private String getPhoneNumber() {
        return phoneInput.getNumber();
	}

	
	/**
	 * Two sources for the value. If the phone view is shown, the typed number is used and has the
	 * same 12-character rule as addNumberValue. If the view is gone, the stored numbers of all
	 * active SIM slots are sent as a JSON array string, for example two slots give a two-element
	 * array. With no activity, str stays null, and org.json's put with a null value drops the
	 * "value" key from the entry.
	 */
	private boolean addHiddenPhoneValue(JSONArray postData) {
        if (isHiddenPhoneField()) {
        	JSONObject json = (JSONObject) phoneInput.getTag();
            String str = null;
            if (phoneInput.getVisibility() != View.GONE) {
                str = getPhoneNumber();
                if (str.length() != 12 && isFieldRequired(phoneInput)) {
                	Tools.setTextViewError(phoneInput, "Пожалуйста, введите номер телефона", true);
                	FlurryEvents.writePrioritizedEventWithParameter(getActivity(), 
                			"banner_missed_field", "field = number; formId = " + mData.formId);
                    return false;
                }
            } else {
            	FragmentActivity activity = getActivity();
            	if(activity != null) {
            		int[] simSlots = TelephonyWrapper.getInstance(activity).getActiveSimSlots();
					PersonalInfoPreferences pfs = PersonalInfoPreferences.getInstance(activity);                
                    JSONArray phones = new JSONArray();
                    
                    for (int i : simSlots) {
                        String number = pfs.getSimValue(PersonalInfoPreferences.Number, i);
                        phones.put(number);
                    }
                    str = phones.toString();
            	}
            }
            
            JSONObject newJson = new JSONObject();
    		try {
				newJson.put("label", json.getString("label"));
				newJson.put("type", json.getString("type"));
				newJson.put("value", str);
				postData.put(newJson);
			} catch (JSONException e) {
				Crashlytics.logException(e);
			}
        }
        return true;
	}
	
    /**
     * Returns false only for a shown, empty, required field. An empty optional field adds nothing
     * and passes. A filled field adds its text with the descriptor's type and label. The
     * missed-field event is logged even when isSubmiting is false; only the error mark depends on
     * it.
     */
    public boolean checkFieldFill(EditText field, JSONArray postData, boolean isSubmiting) {
        if ((field != null) && field.getVisibility() != View.GONE) {
        	JSONObject json = (JSONObject) field.getTag();
        	try {
        		if (field.getText().length() == 0) {
        			if (isFieldRequired(field)) {
        				FlurryEvents.writePrioritizedEventWithParameter(getActivity(), 
        						"banner_missed_field", "field = " + json.getString("label") + "; formId = " + mData.formId);
        				if(isSubmiting)
        					Tools.setTextViewError(field, "Пожалуйста, заполните поле", true); 
        				return false;
        			}
        		} else {
        			JSONObject newJson = new JSONObject();
        			newJson.put("type", json.getString("type"));
        			newJson.put("label", json.getString("label"));
        			newJson.put("value", field.getText().toString());
        			postData.put(newJson);
        		}
    		} catch (JSONException e) {
    			Crashlytics.logException(e);
    		}
        }
        return true;
    }
	
    /**
     * Unlike checkFieldFill, an optional map list fails the outer condition, so it is never added
     * to postData even when it has text. A missing required entry shows both an error mark and a
     * toast that quotes the view's hint, but only when submitting.
     */
    public boolean checkMapListFill(TextView field, JSONArray postData, boolean isSubmiting) {
        if ((field != null) && field.getVisibility() != View.GONE && isFieldRequired(field)) {
        	JSONObject json = (JSONObject) field.getTag();
        	try {
        		if (field.getText().length() == 0) {
        			if (isFieldRequired(field)) {
        				if(isSubmiting) {
	        				Tools.setTextViewError(field, "Пожалуйста, заполните поле", true); 
	            			Toast.makeText(getActivity(), "Пожалуйста, заполните поле \"" + field.getHint() + "\"", Toast.LENGTH_LONG).show();
        				}
    					FlurryEvents.writePrioritizedEventWithParameter(getActivity(), 
    							"banner_missed_field", "field = " + json.getString("label") + "; formId = " + mData.formId);
        				return false;
        			}
        		} else {
    				JSONObject newJson = new JSONObject();
    				newJson.put("label", json.getString("label"));
    				newJson.put("type", json.getString("type"));
    				newJson.put("value", field.getText().toString());
        			postData.put(newJson);
        		}
    		} catch (JSONException e) {
    			Crashlytics.logException(e);
    		}
        }
        return true;
    }
	
    /**
     * A null selected item on a shown, required spinner fails, and the toast text comes from the
     * spinner prompt in lower case. As with the map list, an optional spinner is skipped entirely,
     * so its selection is not sent. The value sent is the selected item's toString().
     */
    public boolean checkSpinnerFill(Spinner field, JSONArray postData, boolean isSubmiting) {
        if ((field != null) && field.getVisibility() != View.GONE && isFieldRequired(field)) {
        	if (field.getSelectedItem() == null) {
        		if (isFieldRequired(field)) {
        			if(isSubmiting)
        				Toast.makeText(getActivity(), "Пожалуйста, " + field.getPrompt().toString().toLowerCase(), Toast.LENGTH_LONG).show();
        			return false;
        		}
        	} else {
				JSONObject json = (JSONObject) field.getTag();
				JSONObject newJson = new JSONObject();
				try {
					newJson.put("label", json.getString("label"));
					newJson.put("type", json.getString("type"));
					newJson.put("value", field.getSelectedItem().toString());
					postData.put(newJson);
				} catch (JSONException e) {
					Crashlytics.logException(e);
				}
        	}
        }
        return true;
    }

	/**
	 * A visible spinner takes priority, and its position includes the placeholder shift. Otherwise
	 * the map-list position is used. SparseIntArray.get returns 0 for a key that is absent, so an
	 * unlisted position, or sMapPosition of -1, leads to group 0.
	 */
	public int getNextFromIndex() {
		if(spinner.getVisibility() == View.VISIBLE)
			return indexDistribution.get(spinner.getSelectedItemPosition());
		else
			return indexDistribution.get(sMapPosition);
	}
	
	@Override
	public FragmentType getType() {
		return FragmentType.BannerForm;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Validation has to run before the next-form index and extras are read, because an invalid
		// form breaks out here and must leave no click flag or dialog behind.
		case R.id.PostForm:
			FragmentActivity activity = getActivity();
			
			JSONArray postData = new JSONArray();
			if(hasInvalidFields(postData))
				break;
			int nextFormFromIndex = getNextFromIndex();
			putMapListExtra();
			FlurryEvents.writePrioritizedEvent(getActivity(), "banner_form_button_click");
			buttonClicked = true;
			
			Dialog dialog = DialogUtils.showProgressDialog(activity, "Пожалуйста, подождите", "Происходит сохранение заявки...");
			// The fragment is passed twice, presumably for two different roles in the task. The
			// collected postData and the index computed before submission go with it, and the
			// progress dialog is handed over to the task.
			BannerFormSubmitTask thread = new BannerFormSubmitTask(this, this, postData, dialog, nextFormFromIndex);
			thread.executeParallel();
			break;
		case R.id.mapList:
			// Prevents onPause from logging the data event while the office list covers this
			// screen. The map-list descriptor, including its "values", is passed as
			// "map_list_content" and the list is pushed onto the back stack.
			shouldWriteOnPause = false;
			JSONObject json = (JSONObject) v.getTag();
			Bundle args = new Bundle();
			args.putString("map_list_content", json.toString());
			FlurryEvents.writePrioritizedEventWithParameter(getActivity(), "banner_map_oper", "formId = " + mData.formId);
			DrTariff_Main_Activity.changeMainFragment(getActivity(), FragmentType.BannerOfficesList.setArguments(args), FragmentChangeType.AddToBackStack);
			break;
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate( getLayout(R.layout.drtariff_main_fragment_banners_form), container, false);
        // mData must be set before anything below reads mData.formData, mData.downloadPath or
        // mData.formId.
        mData = (FormData) getArguments().getParcelable("formData");
        
        ImageView image = (ImageView) view.findViewById(R.id.ItemImageView); 
		
        try {
        	JSONObject json = mData.formData;
        	// Descriptors either nest their display settings under "screen_data" or keep them at
        	// the top level. In the second case screen_data is the root object itself.
        	JSONObject screen_data = null;
        	if(json.has("screen_data"))
        		screen_data = json.getJSONObject("screen_data");
        	else
        		screen_data = json;
        	
        	if(screen_data.has("nav_title"))
        		getActivity().setTitle(screen_data.getString("nav_title"));
			if(screen_data.has("native_image")) {
				String image_name = screen_data.getString("native_image");
				// A name that FormData does not map to a bundled drawable returns -1, and the
				// image is then downloaded from mData.downloadPath, the same as when
				// "native_image" is absent.
				int resource = FormData.getNativeResource(image_name);
				if(resource != -1) {
					image.setImageResource(resource);
				} else {
					mImageLoader.loadImage(mData.downloadPath, image);
				}
			} else {
				mImageLoader.loadImage(mData.downloadPath, image);
			}
			
			if(image instanceof MtsHeaderImageView) {
				MtsHeaderImageView mtsImage = (MtsHeaderImageView) image;
				if(screen_data.has("discount"))
					mtsImage.setDiscountText(screen_data.getString("discount"));		
				if(screen_data.has("image_text"))
					mtsImage.setTariffText(screen_data.getString("image_text"));		
			}
			
        	// Each "what_next" string becomes a numbered row, so the first gets "1." and the third
        	// gets "3.".
        	if(screen_data.has("what_next")) {
        		JSONArray jArray = screen_data.getJSONArray("what_next");
        		TableLayout table = (TableLayout) view.findViewById(R.id.WhatsNext);
        		for(int i = 0; i < jArray.length(); i++) {
                    View container_child = inflater.inflate(R.layout.drtariff_webview_bot_item, table, false);
					TextView text = (TextView) container_child.findViewById(R.id.BotNumber);
					text.setText(i+1 + ".");
					text = (TextView) container_child.findViewById(R.id.BotText);
					text.setText(jArray.getString(i));
					table.addView(container_child);
        		}
        	}
        	
        	TextView button = (TextView) view.findViewById(R.id.PostForm);
        	// "button" is read without has(), so a descriptor without it throws JSONException. The
        	// catch below then skips the header, colours, fields and notice, and the view is
        	// returned only partly set up.
        	button.setText(screen_data.getString("button"));
        	setButtonColors(button, screen_data);
        	
        	TextView header = (TextView) view.findViewById(R.id.ItemDescriptionHeaderView);
        	// The header is shown only for a non-empty string; a missing or empty "header" hides
        	// it.
        	if(screen_data.has("header")) {
        		String header_string = screen_data.getString("header");
        		if(header_string.length() > 0) {
            		header.setVisibility(View.VISIBLE);
                	header.setText(header_string);
        		} else {
                	header.setVisibility(View.GONE);
        		}
        	} else {
           		header.setVisibility(View.GONE);
        	}
        	
        	if(screen_data.has("colors")) {
        		int color = JSONParser.getColor(screen_data.getJSONObject("colors"));
        		view.setBackgroundColor(color);
        	}
        	
        	int inputCount = 0;
        	final View requiredFields = view.findViewById(R.id.RequiredFields);
        	// The fields array is taken from the root json before the loop, and json is then
        	// reused for each field's descriptor, which is the object every view gets as its tag.
        	JSONArray fields = json.getJSONArray("fields");
        	for(int i = 0; i < fields.length(); i++) {
        		json = fields.getJSONObject(i);
        		String type = json.getString("type");
        		// "number" and "hidden_phone" share one view and differ only in visibility. A
        		// hidden phone stays GONE, which makes addHiddenPhoneValue send stored SIM numbers
        		// instead of typed ones.
        		if(type.contentEquals("number")) {
        			View number = view.findViewById(R.id.Number);
        			number.setVisibility(View.VISIBLE);
        			number.setTag(json);
        		} else if(type.contentEquals("hidden_phone")) {
        			View hiddenPhone = view.findViewById(R.id.Number);
        			hiddenPhone.setVisibility(View.GONE);
        			hiddenPhone.setTag(json);
        		} else if(type.contentEquals("text")) {
        			// inputCount counts text fields in descriptor order and picks the next input
        			// slot. Every text hint gets a leading "*" whether or not the field is
        			// required.
        			TextInputLayout parent = findInputLayout(view, inputCount);
            		parent.setVisibility(View.VISIBLE);
        			String hint = json.getString("text");
        					
        			EditText input = parent.getEditText();
        			if(input == null) {
        				// This is not a JSONException, so the catch at the end of the method does
        				// not handle it and it leaves onCreateView.
        				throw new RuntimeException();
        			} else {
        				input.setVisibility(View.VISIBLE);
            			parent.setHint("*" + hint);
            			input.setHint("");
            			input.setTag(json);
            			inputCount++;
        			}
        		} else if(type.contentEquals("checkbox")) {
        			CompoundButton readWarn = (CompoundButton) view.findViewById(R.id.ReadWarnCheckbox);
        			readWarn.setText(json.getString("text"));
        			readWarn.setChecked(json.getBoolean("checked"));
        			readWarn.setVisibility(View.VISIBLE);
        			readWarn.setTag(json);
        		} else if(type.contentEquals("spinner")) {
        			ViewGroup spinnerContainer = (ViewGroup) view.findViewById(R.id.Spinner1Container);
        			spinnerContainer.setVisibility(View.VISIBLE);
        			// Child 0 of the spinner container is the required-marker star and child 1 is
        			// the spinner. onViewCreated relies on the same child layout.
        			View star = spinnerContainer.getChildAt(0);
        			if(json.has("is_required") && !json.getBoolean("is_required")) {
        				star.setVisibility(View.GONE);
        			} else {
        				star.setVisibility(View.VISIBLE);
        				if(requiredFields != null) requiredFields.setVisibility(View.VISIBLE);
        			}
        			
        			ArrayList<String> list = new ArrayList<String>();
        			JSONArray values = json.getJSONArray("values");
        			for (int j = 0; j < values.length(); j++) {
        				list.add( values.getString(j) );
        			}

        			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.row_simple, list);
        			adapter.setDropDownViewResource(R.layout.row_simple_spinner);

            		Spinner spinner = (Spinner) spinnerContainer.getChildAt(1);
            		spinner.setVisibility(View.VISIBLE);

        			// delta is the position shift caused by the "nothing selected" placeholder row
        			int delta;
        			// If the first value already contains the lower-case substring "выберит", the
        			// plain adapter is used and positions match list indexes. Otherwise the
        			// placeholder adapter adds one leading row, so every real value moves down one
        			// position.
        			if((list.size() > 0) && (list.get(0).toLowerCase().contains("выберит")) ) {
        				spinner.setAdapter(adapter);
        	    		delta = 0;
        			} else {
                		NothingSelectedSpinnerAdapter nothingAdapter = new NothingSelectedSpinnerAdapter(adapter, R.layout.row_simple,
                				R.layout.row_simple_spinner, getActivity());
                		nothingAdapter.setText(json.getString("placeholder"));
                		spinner.setAdapter(nothingAdapter);
                		spinner.setPrompt(json.getString("placeholder"));
        	    		delta = 1;
        			}

            		if(json.has("default_value")) {
            			// optInt accepts a number or a numeric string as a list index. Otherwise
            			// the string is looked up in the list. For example, values ["A","B"],
            			// default "B" and delta 1 give setSelection(2).
            			int position = json.optInt("default_value", -1);
            			if(position == -1)
            				position = list.indexOf(json.getString("default_value"));
            			if(position != -1)
            				spinner.setSelection(position + delta);
            		}
            		
            		if(screen_data.has("index_distribution")) {
                    	JSONArray distribution = screen_data.getJSONArray("index_distribution");
                    	for(int j = 0; j < distribution.length(); j++) {
                    		JSONArray subArray = distribution.getJSONArray(j);
                    		for(int k = 0; k < subArray.length(); k++) {
                    			// Positions are stored with the same delta as the spinner, so
                    			// getSelectedItemPosition can be used as the key directly. For
                    			// example, [[0,2],[1]] with delta 1 maps positions 1 and 3 to
                    			// group 0 and position 2 to group 1.
                    			indexDistribution.put(subArray.getInt(k) + delta, j);
                    		}
                    	}
                    }
            		
            		spinner.setTag(json);
            		adapter.notifyDataSetChanged();
        		} else if(type.contentEquals("map_list")) {
        			// Only an unset static position takes the descriptor default, so a choice made
        			// earlier survives this view being rebuilt after returning from the office
        			// list.
        			if(sMapPosition == -1) {
        				if(json.has("default_value"))
        					sMapPosition = json.getInt("default_value");
        				else
        					sMapPosition = -1;
        			}

        			ViewGroup theParent = (ViewGroup) view.findViewById(R.id.LayoutMapList);
        			theParent.setVisibility(View.VISIBLE);
        			View star = theParent.getChildAt(0);
        			if(json.has("is_required") && !json.getBoolean("is_required")) {
        				star.setVisibility(View.GONE);
        			} else {
        				star.setVisibility(View.VISIBLE);
        				if(requiredFields != null) requiredFields.setVisibility(View.VISIBLE);
        			}
        			// Child 0 is the star and child 1 the clickable text view. A click on it goes
        			// to onClick, which opens the office list.
        			mapListView = (TextView) theParent.getChildAt(1);
        			mapListView.setHint(json.getString("placeholder"));
        			mapListView.setOnClickListener(this);
        			mapListView.setVisibility(View.VISIBLE);
        			mapListView.setTag(json);
        			
        			if(screen_data.has("index_distribution")) {
                    	JSONArray distribution = screen_data.getJSONArray("index_distribution");
                    	for(int j = 0; j < distribution.length(); j++) {
                    		JSONArray subArray = distribution.getJSONArray(j);
                    		for(int k = 0; k < subArray.length(); k++) {
                    			// No delta here, because sMapPosition indexes the "values" array
                    			// directly.
                    			indexDistribution.put(subArray.getInt(k), j);
                    		}
                    	}
                    }
        		}
        	}
        	
        	if(screen_data.has("notice")) {
        		if(screen_data.getString("notice").length() > 0) {
        			TextView noticeLabel = (TextView) view.findViewById(R.id.NoticeText);
        			noticeLabel.setText(screen_data.getString("notice"));
        			noticeLabel.setVisibility(View.VISIBLE);
        		}
        	}
		} catch (JSONException e) {
			Crashlytics.logException(e);
		}

		return view;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if(shouldWriteOnPause)
			writeDataEvent();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Resetting here means any later pause, such as leaving the app, logs the event again
		// unless the map list is opened.
		shouldWriteOnPause = true;
		int[] simSlots = TelephonyWrapper.getInstance(getActivity()).getActiveSimSlots();
		PersonalInfoPreferences pfs = PersonalInfoPreferences.getInstance(getActivity());
		// Only the first active SIM slot is used, and simSlots must contain at least one entry.
		// The stored number is copied into the phone view only when it has exactly 12 characters,
		// the same length the checks require.
		String phoneNumber = pfs.getSimValue(PersonalInfoPreferences.Number, simSlots[0]);
		if(phoneNumber.length() == 12) {
			phoneInput.setText(phoneNumber);
		}
		
		startTime = System.currentTimeMillis();
		eventSent = false;
		
		// The office address shown is read from values[sMapPosition].data.address, so a position
		// chosen while away is shown on return.
		if((sMapPosition != -1) && (mapListView != null)) {
			JSONObject json = (JSONObject) mapListView.getTag();
			try {
				JSONArray values = json.getJSONArray("values");
				JSONObject selectedValue = values.getJSONObject(sMapPosition);
				JSONObject officeData = selectedValue.getJSONObject("data");
				mapListView.setText(officeData.getString("address"));
			} catch (JSONException e) {
				Crashlytics.logException(e);
			}			
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		view.findViewById(R.id.PostForm).setOnClickListener(this);
		
		firstInput = findInputLayout(view, 0).getEditText();
		secondInput = findInputLayout(view, 1).getEditText();
		thirdInput = findInputLayout(view, 2).getEditText();
		fourthInput = findInputLayout(view, 3).getEditText();
		checkBox = (android.widget.CompoundButton) view.findViewById(R.id.ReadWarnCheckbox);
        
        ViewGroup spinnerContainer = (ViewGroup) view.findViewById(R.id.Spinner1Container);
        spinner = (Spinner) spinnerContainer.getChildAt(1);
        
		phoneInput = (PhoneNumberEditText) view.findViewById(R.id.Number);
	}
	
	/**
	 * The elapsed time counts from the latest onResume.
	 */
	public void writeDataEvent() {
		if(eventSent)
			return;
		
		long time = System.currentTimeMillis() - startTime;
		
		PersonalInfoPreferences pfs = PersonalInfoPreferences.getInstance(getActivity());
		int[] simSlots = TelephonyWrapper.getInstance(getActivity()).getActiveSimSlots();
		
		String state = "";
		// Records only whether a number and a password are stored for each active slot, never the
		// values themselves. For example, slot 0 with a number and no password adds
		// "enter_number_0 = true; enter_pass_0 = false; ".
		for(int i : simSlots) {
			boolean hasData = pfs.getSimValue(PersonalInfoPreferences.Number, i).length() > 0;
			state += "enter_number_" + i +" = " + hasData + "; ";
			hasData = pfs.getSimValue(PersonalInfoPreferences.Password, i).length() > 0;
			state += "enter_pass_" + i +" = " + hasData + "; ";
		}

		boolean hasPremium = DefaultPreferences.getInstance(getActivity()).isPremiumEnabled();
		String city = "";
		if(spinner.getSelectedItem() != null)
			city = spinner.getSelectedItem().toString();
		
		boolean hasWidget = Widget_Tools.isWidgetOnScreen(getActivity());
		// A throwaway array is passed because only the boolean result matters here. Any values the
		// checks append are discarded.
		boolean hasData = hasFilledFields(new JSONArray());
		
		FlurryEvents.writePrioritizedEventWithParameter(getActivity(), "banner_form_data", 
				"time = " + time + "; " + 
				"formId = " + mData.formId + "; " + 
				"hasPremium = " + hasPremium + "; " + 
				"city = " + city + "; " +
				"button clicked = " + buttonClicked + "; " +
				"has widget = " + hasWidget + "; " +
				"has filled fields = " + hasData + "; " +
				state);
	}
	
}
