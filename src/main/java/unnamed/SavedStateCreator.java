/*
 * A Parcelable.Creator for ListIndicator.SavedState. It rebuilds a state through that class's
 * Parcel constructor and allocates typed arrays on request.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import ru.velvevo.dr.tariff.ui_elements.ListIndicator;

public final class SavedStateCreator implements Parcelable.Creator<ListIndicator.SavedState> {
    public ListIndicator.SavedState createFromParcel(Parcel in) {
        return new ListIndicator.SavedState(in);
    }

    public ListIndicator.SavedState[] newArray(int size) {
        // The array elements start as null.
        return new ListIndicator.SavedState[size];
    }
}
