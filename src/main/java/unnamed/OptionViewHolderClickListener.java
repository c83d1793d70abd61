package unnamed;

import android.view.View;

import ru.velvevo.dr.tariff.fragment.OptionsList;
import ru.velvevo.dr.tariff.fragment.general.EditRecyclerAdapter;

public class OptionViewHolderClickListener implements View.OnClickListener {
    final OptionsList.ViewHolder holder;

    public OptionViewHolderClickListener(OptionsList.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Edit mode is switched on first, so the toggle at the tapped position acts as a selection
        // even on the first tap.
        OptionsList.enableEditModeOf(holder.owner, holder.getAdapterPosition());

        EditRecyclerAdapter parentAdapter = holder.getParent();
        if(!parentAdapter.isEditModeEnabled())
            parentAdapter.setEditModeEnabled(true);

        parentAdapter.toggleItemSelection(holder.getAdapterPosition());
    }
}
