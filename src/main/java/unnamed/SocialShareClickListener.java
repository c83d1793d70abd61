/*
 * Shares a recommended option as plain text. onClick maps each share button to a
 * SocialNetworkShare value and hands it to shareVia. shareVia logs an event and builds an
 * ACTION_SEND intent. It then either opens a chooser or launches the first resolved activity whose
 * class name contains the value's appName. When nothing was started, it opens the market page for
 * the value's marketName. The dialog is dismissed after every click, including ids that trigger no
 * share.
 */
package unnamed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import java.util.List;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.utils.Tools;

public final class SocialShareClickListener implements View.OnClickListener {
    final Dialog dialog;
    final Context context;
    final String shareText;

    public SocialShareClickListener(Dialog dialog, Context context, String shareText) {
        this.dialog = dialog;
        this.context = context;
        this.shareText = shareText;
    }

    private void shareVia(Tools.SocialNetworkShare app) {
        // The logged event name is "RecommendedOptions" joined directly to the value's eventName.
        FlurryEvents.writeEvent(context, "RecommendedOptions" + app.eventName);
        Intent share = new Intent(Intent.ACTION_SEND);
        // The option text is wrapped in double quotes after a fixed prefix.
        final String shareTxt = "Dr. Tariff подобрал мне опцию \"" + shareText + "\"";
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, shareTxt);
        // Stays false unless a startActivity call returns normally; if it is still false below,
        // the market page is opened instead.
        boolean startedShare = false;
        if (app == Tools.SocialNetworkShare.Other) {
            try {
                context.startActivity(Intent.createChooser(share, context.getString(R.string.share_via)));
                startedShare = true;
            } catch (ActivityNotFoundException e) {
                // No activity can take the chooser intent, so the fallback below opens the market
                // page for the Other value.
                startedShare = false;
            }
        } else {
            final PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resolved = packageManager.queryIntentActivities(share, 0);

            for (ResolveInfo resolveInfo : resolved) {
                if (resolveInfo.activityInfo != null) {
                    final String activityName = resolveInfo.activityInfo.name;
                    // Matching is by substring of the activity class name; the first resolved
                    // entry that contains appName wins, and the break skips any later matches.
                    if (activityName != null && activityName.contains(app.appName)) {
                        // Choose this one
                        ActivityInfo activity = resolveInfo.activityInfo;
                        ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        share.addCategory(Intent.CATEGORY_LAUNCHER);
                        // FLAG_ACTIVITY_NEW_TASK lets the launch start from a non-Activity
                        // context; setFlags replaces any flags the intent already had.
                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        share.setComponent(name);
                        context.startActivity(share);
                        startedShare = true;
                        break;
                    }
                }
            }
        }
        // False here when no resolved activity matched, or when the chooser could not be started.
        if (!startedShare) {
            Tools.openMarketPage(context, app.marketName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_vk:
                shareVia(Tools.SocialNetworkShare.Vkontakte);
                break;
            case R.id.btn_fb:
                shareVia(Tools.SocialNetworkShare.Facebook);
                break;
            case R.id.btn_wp:
                shareVia(Tools.SocialNetworkShare.Whatsapp);
                break;
            case R.id.btn_other:
                shareVia(Tools.SocialNetworkShare.Other);
                break;
            default:
        }
        // Dismissal follows the switch, so it happens after a share attempt and after clicks on
        // unmatched ids.
        dialog.dismiss();
    }
}
