/*
 * Shows an opened support entry with its header, HTML body and an optional action button. Tapping
 * the row collapses the entry the same way the header holder expands it.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.SupportConcreteFragment;
import ru.velvevo.dr.tariff.server.data.SupportConcreteItem;

public class SupportConcreteItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final SupportConcreteFragment fragment;
    TextView headerView;
    TextView textView;
    TextView buttonView;
    public SupportConcreteItemViewHolder(SupportConcreteFragment fragment, View v) {
        super(v);
        this.fragment = fragment;
        headerView = (TextView) v.findViewById(2131493011);
        textView = (TextView) v.findViewById(R.id.supportDialogText);
        buttonView = (TextView) v.findViewById(R.id.button);
        v.setOnClickListener(this);
    }

    public void bind(SupportConcreteItem item) {
        headerView.setText(item.header);
        // The body is parsed as HTML and given a link movement method, so links inside it respond
        // to taps.
        textView.setText(Html.fromHtml(item.text));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // When the entry has no button, it is hidden with GONE, which also clears the visibility a
        // recycled holder kept from its previous entry. When shown, its click listener is replaced
        // on each bind with one for the current entry.
        if (item.isButtonVisible) {
            buttonView.setVisibility(View.VISIBLE);
            buttonView.setText(item.buttonText);
            buttonView.setOnClickListener(new SupportConcreteLinkListener(this, item));
        } else {
            buttonView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Flipping the flag back to closed makes the adapter report view type 0 for this position,
        // so notifyItemChanged swaps in a header holder.
        int pos = getAdapterPosition();
        SupportConcreteItem item = SupportConcreteFragment.getItem(fragment).mConcreteItems.get(pos);
        item.isItemOpened = !item.isItemOpened;
        fragment.getRecyclerAdapter().notifyItemChanged(pos);
    }
}
