/*
 * Shows support advice items as checkable rows, where each row is the inflated layout used
 * directly as a compound button. Each bind attaches a new listener that keeps the item's checked
 * flag in step with the button.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.SupportAdviceFragment;
import ru.velvevo.dr.tariff.server.data.SupportAdviceCheckItem;

public class SupportAdviceAdapter extends ArrayAdapter<SupportAdviceCheckItem> {
    final SupportAdviceFragment fragment;
    public SupportAdviceAdapter(SupportAdviceFragment fragment, Context context) {
        super(context, R.layout.support_item_checked);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a view is inflated only when none is supplied. The layout's root
        // must itself be a compound button for the cast below to succeed.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.support_item_checked, parent, false);
        }
        SupportAdviceCheckItem item = getItem(position);
        CompoundButton view = (CompoundButton) convertView;
        view.setText(item.text);
        // The old listener is removed before setChecked, so restoring a recycled row's state is
        // not written into the item the row showed before. A fresh listener for the current item
        // is attached afterwards.
        view.setOnCheckedChangeListener(null);
        view.setChecked(item.isChecked);
        view.setOnCheckedChangeListener(new SupportAdviceCheckListener(this, item));
        return convertView;
    }
}
