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
        // Switching edit mode on selects the tapped row (a toggle after it would unselect it again).
        OptionsList.enableEditModeOf(holder.owner, holder.getAdapterPosition());

        EditRecyclerAdapter parentAdapter = holder.getParent();
        if(!parentAdapter.isEditModeEnabled())
            parentAdapter.setEditModeEnabled(true);
    }
}
