/*
 * Holds the row shown when the costs list has nothing to display, filling its title from the
 * adapter's empty text and optionally stretching the row to the header height.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.graphic.CostsRecyclerAdapter;

public class CostsViewHolder extends RecyclerView.ViewHolder {

    final CostsRecyclerAdapter adapter;
    TextView emptyView;

    public CostsViewHolder(CostsRecyclerAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.emptyView = (TextView) itemView.findViewById(R.id.empty_monthly_title);
    }

    public void bindEmptyText(int superheaderHeight) {
        // Zero or a negative height leaves the height from the layout in place.
        if (superheaderHeight > 0) {
            this.itemView.getLayoutParams().height = superheaderHeight;
        }
        final String text = this.adapter.getEmptyText();
        // The layout may lack the title view, and a null or empty text leaves whatever text was
        // shown before.
        if (this.emptyView != null && !TextUtils.isEmpty(text)) {
            this.emptyView.setText(text);
        }
    }
}
