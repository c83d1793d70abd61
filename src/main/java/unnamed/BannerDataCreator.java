/*
 * Parcelable creator for BannerData: createFromParcel hands the parcel to BannerData's parcel
 * constructor, and newArray allocates an array of null slots.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import ru.velvevo.dr.tariff.fragment.banners.BannerData;

public final class BannerDataCreator implements Parcelable.Creator<BannerData>
{
	@Override
	public BannerData createFromParcel(Parcel source) {
		return new BannerData(source);
	}
	
	@Override
	public BannerData[] newArray(int size) {
		return new BannerData[size];
	}		
}
