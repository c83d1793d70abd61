/*
 * Click handler for the share button: it logs share_fab and starts a share through
 * Tools.shareConcreteSocialNetwork with the Other target and the string GeneralShare.
 */
package unnamed;

import android.view.View;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.utils.Tools;

public final class ShareOnClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v){
        FlurryEvents.writeEvent(v.getContext(),"share_fab");
        Tools.shareConcreteSocialNetwork(v.getContext(), Tools.SocialNetworkShare.Other,"GeneralShare");
    }
}
