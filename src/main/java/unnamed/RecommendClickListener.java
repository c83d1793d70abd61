/*
 * Handles clicks in a recommendation dialog. Each share button passes the share text to
 * Tools.shareConcreteSocialNetwork with the matching SocialNetworkShare value. The market button
 * logs an event and opens the app page. After any click, the listener marks the alreadyWroteAdv
 * preference as true and dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.utils.Tools;

public final class RecommendClickListener implements View.OnClickListener {
    final Context context;
    final String shareText;
    final Dialog dialog;

    public RecommendClickListener(Context context, String shareText, Dialog dialog) {
        this.context = context;
        this.shareText = shareText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_vk:
                Tools.shareConcreteSocialNetwork(context, Tools.SocialNetworkShare.Vkontakte, shareText);
                break;
            case R.id.btn_fb:
                Tools.shareConcreteSocialNetwork(context, Tools.SocialNetworkShare.Facebook, shareText);
                break;
            case R.id.btn_wp:
                Tools.shareConcreteSocialNetwork(context, Tools.SocialNetworkShare.Whatsapp, shareText);
                break;
            case R.id.btn_other:
                Tools.shareConcreteSocialNetwork(context, Tools.SocialNetworkShare.Other, shareText);
                break;
            case R.id.market_btn:
                // The event name is the share text with "market_button" appended, so a share text
                // of "abc" logs "abcmarket_button".
                FlurryEvents.writeEvent(context, shareText + "market_button");
                Tools.openAppPage(context);
                break;
            default:
        }
        // Reached for every click, including ids matched by no case, so any tap in the dialog sets
        // the flag and closes it.
        PersonalInfoPreferences.getInstance(context).putValue(PersonalInfoPreferences.alreadyWroteAdv, true);
        dialog.dismiss();
    }
}
