/*
 * Writes a row's checked state back into the advice item it was created for, so the item, not the
 * recycled view, holds the selection.
 */
package unnamed;

import android.widget.CompoundButton;

import ru.velvevo.dr.tariff.server.data.SupportAdviceCheckItem;

class SupportAdviceCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SupportAdviceAdapter adapter;
    final SupportAdviceCheckItem item;
    SupportAdviceCheckListener(SupportAdviceAdapter adapter, SupportAdviceCheckItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        item.isChecked = isChecked;
    }
}
