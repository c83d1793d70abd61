/*
 * Adapter that renders the offices list held by DrTariff_BannerOfficesList, reading items from
 * getOffices on every call. Items whose isHeader is true use a header layout that shows only the
 * title. Other items show title, address and formatted distance. The two kinds are reported as
 * view types 1 and 0 so that recycled views come from the matching pool. Header rows are disabled,
 * so only office rows respond to selection.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ru.velvevo.dr.tariff.fragment.banners_forms.DrTariff_BannerOfficesList;

public class OfficesListAdapter extends BaseAdapter {
    private static final boolean assertionsDisabled;
    final DrTariff_BannerOfficesList list;

    public OfficesListAdapter(DrTariff_BannerOfficesList officeslist) {
        super();
        list = officeslist;
    }

    public View getHeaderView(OfficeItem officeitem, View view, ViewGroup viewgroup) {
        OfficeViewHolder officeviewholder;
        // A recycled view is reused only if it contains this view id from the header layout.
        // Otherwise a fresh header row is inflated and its holder is stored as the tag.
        if (view == null || view.findViewById(0x7f0c00cf) == null) {
            view = ((LayoutInflater) list.getActivity().getSystemService("layout_inflater")).inflate(0x7f030044, viewgroup, false);
            officeviewholder = new OfficeViewHolder(list);
            if (!assertionsDisabled && view == null)
                throw new AssertionError();
            officeviewholder.titleView = (TextView) view.findViewById(0x7f0c00cc);
            view.setTag(officeviewholder);
        } else {
            // Reuse assumes the tag was set by this method when the view was first inflated.
            officeviewholder = (OfficeViewHolder) view.getTag();
        }
        officeviewholder.titleView.setText(officeitem.title);
        return view;
    }

    /**
     * Returning false makes the list ask isEnabled for each row, which is how header rows stay
     * unselectable.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }

    public View getOfficeView(OfficeItem officeitem, View view, ViewGroup viewgroup) {
        OfficeViewHolder officeviewholder;
        // A recycled view is reused only if it contains this view id from the office layout.
        // Otherwise a new office row is inflated and its three TextViews are cached in a fresh
        // holder.
        if (view == null || view.findViewById(0x7f0c00ca) == null) {
            view = ((LayoutInflater) list.getActivity().getSystemService("layout_inflater")).inflate(0x7f030043, viewgroup, false);
            officeviewholder = new OfficeViewHolder(list);
            if (!assertionsDisabled && view == null)
                throw new AssertionError();
            officeviewholder.titleView = (TextView) view.findViewById(0x7f0c00cd);
            officeviewholder.addressView = (TextView) view.findViewById(0x7f0c00cc);
            officeviewholder.distanceView = (TextView) view.findViewById(0x7f0c00cb);
            view.setTag(officeviewholder);
        } else {
            officeviewholder = (OfficeViewHolder) view.getTag();
        }
        officeviewholder.titleView.setText(officeitem.title);
        officeviewholder.addressView.setText(officeitem.address);
        // The distance is formatted with the list's shared number format and a fixed suffix is
        // appended. For example, a one-decimal format turns 2.34 into "2.3" followed by the
        // suffix.
        officeviewholder.distanceView.setText((new StringBuilder()).append(DrTariff_BannerOfficesList.getDistanceFormat(list).format(officeitem.distance)).append(" \u043A\u043C").toString());
        return view;
    }

    public int getCount() {
        return DrTariff_BannerOfficesList.getOffices(list).size();
    }

    public Object getItem(int i) {
        return DrTariff_BannerOfficesList.getOffices(list).get(i);
    }

    public long getItemId(int i) {
        return 0L;
    }

    public int getItemViewType(int i) {
        return ((OfficeItem) DrTariff_BannerOfficesList.getOffices(list).get(i)).isHeader() ? 1 : 0;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        OfficeItem officeitem = (OfficeItem) DrTariff_BannerOfficesList.getOffices(list).get(i);
        if (officeitem.isHeader())
            return getHeaderView(officeitem, view, viewgroup);
        else
            return getOfficeView(officeitem, view, viewgroup);
    }

    /**
     * Must cover every value getItemViewType returns, and it returns only 0 or 1.
     */
    public int getViewTypeCount() {
        return 2;
    }

    public boolean isEnabled(int i) {
        return !((OfficeItem) DrTariff_BannerOfficesList.getOffices(list).get(i)).isHeader();
    }

    static {
        boolean flag;
        // assertionsDisabled becomes the negation of the offices-list class's desired assertion
        // status. So the null checks after inflating throw AssertionError only when assertions are
        // enabled for that class.
        if (!(ru.velvevo.dr.tariff.fragment.banners_forms.DrTariff_BannerOfficesList.class).desiredAssertionStatus())
            flag = true;
        else
            flag = false;
        assertionsDisabled = flag;
    }
}
