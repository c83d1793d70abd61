/*
 * Reacts to a new operator choice in the block screen's spinner. When the selection actually
 * changes, it rebuilds USSD request data for the block's SIM slot from the current operator and
 * region, then persists both selections.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Block;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;

public class BlockOperatorSelectListener implements AdapterView.OnItemSelectedListener {

    final CollectUserInfo_Block block;
    public BlockOperatorSelectListener(CollectUserInfo_Block b) {
        block = b;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Work is done only when replaceCurrentOperatorPosition returns true; otherwise the
        // selection event is ignored.
        if (CollectUserInfo_Block.getOperatorSpinner(block).replaceCurrentOperatorPosition(position)) {
            String currentOperator = CollectUserInfo_Block.getOperatorSpinner(block).getCurrentOperator();
            int currentRegionServerId = CollectUserInfo_Block.getRegionSpinner(block).getCurrentRegionServerId();
            UssdRequestManager.getInstance(CollectUserInfo_Block.simSlotOf(block))
                    .createRequestData(block.getActivity(), currentOperator, currentRegionServerId);
            // Selections are saved only after request data is built, so both reflect the same
            // operator and region.
            CollectUserInfo_Block.saveSelectionsOf(block);
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
