package ru.velvevo.dr.tariff.ui_elements;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Wraps a spinner adapter and puts a "nothing selected" row in front of its items, so every
 * position of the wrapped adapter moves up by one. That row has no item (getItem gives null), and
 * it shows the placeholder text given to setText.
 */
public class NothingSelectedSpinnerAdapter implements SpinnerAdapter {

    private final SpinnerAdapter adapter;
    private final int nothingSelectedLayout;
    private final int nothingSelectedDropdownLayout;
    private final LayoutInflater layoutInflater;
    private CharSequence text;

    public NothingSelectedSpinnerAdapter(SpinnerAdapter adapter, int nothingSelectedLayout,
                                         int nothingSelectedDropdownLayout, Context context) {
        this.adapter = adapter;
        this.nothingSelectedLayout = nothingSelectedLayout;
        this.nothingSelectedDropdownLayout = nothingSelectedDropdownLayout;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    /**
     * The layout is either a TextView itself or holds one with the id android.R.id.text1.
     */
    private View getNothingSelectedView(int layout, ViewGroup parent) {
        final View view = layoutInflater.inflate(layout, parent, false);
        final TextView textView = (TextView) (view instanceof TextView ? view : view.findViewById(android.R.id.text1));
        textView.setText(text);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The placeholder row is never recycled into an item row, so convertView is not reused for it.
        if (position == 0) {
            return getNothingSelectedView(nothingSelectedLayout, parent);
        }
        return adapter.getView(position - 1, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return getNothingSelectedView(nothingSelectedDropdownLayout, parent);
        }
        return adapter.getDropDownView(position - 1, null, parent);
    }

    @Override
    public int getCount() {
        return adapter.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : adapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position == 0 ? -1 : adapter.getItemId(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }
}
