/*
 * Counterpart of the operator listener for the region spinner: a region change triggers the same
 * rebuild for the SIM slot the block belongs to, reading the operator from the operator spinner
 * and the region from the region spinner.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Block;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;

/*
* Block Region Select Listener
* recreates request data and saves selected values on change */
public class BlockRegionSelectListener implements AdapterView.OnItemSelectedListener {

    final CollectUserInfo_Block block;
    public BlockRegionSelectListener(CollectUserInfo_Block b) {
        block = b;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // replaceCurrentRegionPosition gates the update; a false result leaves request data and
        // saved selections untouched.
        if (CollectUserInfo_Block.getRegionSpinner(block).replaceCurrentRegionPosition(position)) {
            String currentOperator = CollectUserInfo_Block.getOperatorSpinner(block).getCurrentOperator();
            // The region is passed by its server id, not by its spinner position.
            int currentRegionServerId = CollectUserInfo_Block.getRegionSpinner(block).getCurrentRegionServerId();
            UssdRequestManager.getInstance(CollectUserInfo_Block.simSlotOf(block))
                    .createRequestData(block.getActivity(), currentOperator, currentRegionServerId);
            CollectUserInfo_Block.saveSelectionsOf(block);
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
