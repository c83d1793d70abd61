/*
 * Parcelable.Creator for PageIndicator.SavedState. The framework calls createFromParcel and
 * newArray, which delegate to readFromParcel and newSavedStateArray.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import ru.velvevo.dr.tariff.ui_elements.PageIndicator;

public final class PageIndicatorSavedStateCreator implements Parcelable.Creator<PageIndicator.SavedState>
{
    public PageIndicator.SavedState readFromParcel(Parcel parcel)
    {
        // The fields are read in whatever order SavedState's parcel constructor defines.
        return new PageIndicator.SavedState(parcel, null);
    }

    public PageIndicator.SavedState[] newSavedStateArray(int size)
    {
        // The returned slots are null until the caller fills them.
        return new PageIndicator.SavedState[size];
    }    

    @Override
    public PageIndicator.SavedState createFromParcel(Parcel parcel)
    {
        return readFromParcel(parcel);
    }

    @Override
    public PageIndicator.SavedState[] newArray(int size)
    {
        return newSavedStateArray(size);
    }
}
