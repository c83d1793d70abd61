/*
 * Holds one notification's texts, target and arguments, and carries them through a Parcel.
 * writeToParcel writes eight values in a fixed order and the Parcel constructor reads them back in
 * the same order, so the two must change together. mArguments travels as JSON text; a parse
 * failure when reading is logged and leaves it null.
 */
package ru.velvevo.dr.tariff;

import android.os.Parcel;
import android.os.Parcelable;

import com.crashlytics.android.Crashlytics;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NotificationInfoCreator;

public class NotificationInfo implements Parcelable
{
	public static final Parcelable.Creator<NotificationInfo> CREATOR = new NotificationInfoCreator();

	public String mId;
	public String mDialogTitle;
	public String mDialogMessage;
	public String mLink;
	public String mScreen;
	public String mPositiveButtonText;
	public String mNegativeButtonText;
	public JSONObject mArguments;

	public NotificationInfo() {}

	/**
	 * Reads must mirror the write order in writeToParcel exactly, or every later field shifts.
	 */
	public NotificationInfo(Parcel in)
	{
		mId = (String) in.readValue(String.class.getClassLoader());
		mDialogTitle = (String) in.readValue(String.class.getClassLoader());
		mDialogMessage = (String) in.readValue(String.class.getClassLoader());
		mLink = (String) in.readValue(String.class.getClassLoader());
		mScreen = (String) in.readValue(String.class.getClassLoader());
		mPositiveButtonText = (String) in.readValue(String.class.getClassLoader());
		mNegativeButtonText = (String) in.readValue(String.class.getClassLoader());
		// The eighth value is the arguments as JSON text, or null.
		final String json = (String) in.readValue(String.class.getClassLoader());
		/* Arguments are written as null when absent */
		if (json != null)
		{
			try
			{
				mArguments = new JSONObject(json);
			}
			catch (JSONException e)
			{
				// Logged rather than rethrown, so the other fields still arrive and mArguments
				// stays null.
				Crashlytics.logException(e);
			}
		}
	}

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeValue(mId);
		dest.writeValue(mDialogTitle);
		dest.writeValue(mDialogMessage);
		dest.writeValue(mLink);
		dest.writeValue(mScreen);
		dest.writeValue(mPositiveButtonText);
		dest.writeValue(mNegativeButtonText);
		// Writing null when there are no arguments keeps the count at eight, so the reader stays
		// aligned.
		if (mArguments != null)
			dest.writeValue(mArguments.toString());
		else dest.writeValue(null);
	}
}
