/*
 * Parcelable creator for FormData: createFromParcel hands the parcel to FormData's parcel
 * constructor, and newArray allocates an array of null slots.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import ru.velvevo.dr.tariff.fragment.banners.FormData;

public final class FormDataCreator implements Parcelable.Creator<FormData>
{
	@Override
	public FormData createFromParcel(Parcel source) {
		return new FormData(source);
	}
	
	@Override
	public FormData[] newArray(int size) {
		return new FormData[size];
	}
}
