/*
 * Parcelable creator for NotificationInfo: it rebuilds one from a parcel through its parcel
 * constructor and allocates typed arrays of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import ru.velvevo.dr.tariff.NotificationInfo;

public final class NotificationInfoCreator implements Parcelable.Creator<NotificationInfo> {
    @Override
    public NotificationInfo createFromParcel(Parcel p) {
        return new NotificationInfo(p);
    }

    @Override
    public NotificationInfo[] newArray(int i) {
        return new NotificationInfo[i];
    }
}
