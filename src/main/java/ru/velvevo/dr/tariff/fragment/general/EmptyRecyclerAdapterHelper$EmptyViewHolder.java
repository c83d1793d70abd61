/*
 * Placeholder row with a single text view, used when the adapter has no items; the helper binds
 * its current empty text through onBindItem.
 */
package ru.velvevo.dr.tariff.fragment.general;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ru.velvevo.dr.tariff.R;

public class EmptyRecyclerAdapterHelper$EmptyViewHolder extends RecyclerView.ViewHolder {
    public TextView mEmptyText;
    final EmptyRecyclerAdapterHelper helper;

    public EmptyRecyclerAdapterHelper$EmptyViewHolder(EmptyRecyclerAdapterHelper emptyRecyclerAdapterHelper, View view) {
        super(view);
        this.helper = emptyRecyclerAdapterHelper;
        this.mEmptyText = (TextView) view.findViewById(R.id.empty_text);
    }

    public void onBindItem(String text) {
        this.mEmptyText.setText(text);
    }
}
