/*
 * Holds the views of one call-statistics row and fills them from a CallsData record. bind shows a
 * contact or a formatted number, then the outgoing and incoming figures as counts or durations,
 * depending on the fragment's settings, and then the operator icon. The fragment supplies the
 * strings, the contact lookup and the image loader, so getString needs it attached.
 */
package unnamed;

import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat;
import ru.velvevo.dr.tariff.fragment.StatisticsCallsFragment;
import ru.velvevo.dr.tariff.fragment.general.EditViewHolder;
import ru.velvevo.dr.tariff.graphic.CallsData;
import ru.velvevo.dr.tariff.graphic.DrTariff_GraphicUtils;
import ru.velvevo.dr.tariff.graphic.GraphicDataValueType;
import ru.velvevo.dr.tariff.utils.ContactListHandler;
import ru.velvevo.dr.tariff.utils.Tools;

public class CallsViewHolder extends EditViewHolder {
    final StatisticsCallsFragment fragment;
    QuickContactBadge contactBadge;
    TextView nameView;
    TextView detailsView;
    ImageView iconView;

    public CallsViewHolder(StatisticsCallsFragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        contactBadge = (QuickContactBadge) itemView.findViewById(R.id.calls_button_icon);
        nameView = (TextView) itemView.findViewById(R.id.name_view);
        detailsView = (TextView) itemView.findViewById(R.id.details_view);
        iconView = (ImageView) itemView.findViewById(R.id.tariff_choose_icon_image_view);
    }

    /**
     * Splits a duration in seconds into minutes and remaining seconds. It joins their trimmed
     * formatted forms with a space and leaves out a zero part: 125 gives minutes 2 and seconds 5,
     * while 120 gives only the minutes part.
     */
    public String formatDuration(int duration) {
        String res;
        if (duration == 0) {
            // With both parts zero the builder would stay empty, so zero is formatted explicitly
            // with the resource used for seconds.
            res = fragment.getString(2131231054, "0");
        } else {
            int minutes = duration / 60;
            int seconds = duration % 60;
            StringBuilder sb = new StringBuilder("");
            if (minutes != 0)
                sb.append(fragment.getString(2131231055, Integer.toString(minutes)).trim());
            if (seconds != 0) {
                if (minutes != 0)
                    sb.append(" ");
                sb.append(fragment.getString(2131231054, Integer.toString(seconds)).trim());
            }
            res = sb.toString();
        }
        return res;
    }

    public void bind(CallsData data) {
        int op = OperatorsHandler.getOperatorIdByDatabaseId(data.operator);
        ContactListHandler.ContactInfo info = StatisticsCallsFragment.getContactListHandler(fragment).getContactData(data.number);
        if (info != null) {
            Uri uri = ContactsContract.Contacts.getLookupUri(info.id, info.lookUpKey);
            nameView.setText(info.name);
            // From Honeycomb on, the loader gets the thumbnail data; before it, the contact id as
            // a Long.
            StatisticsCallsFragment.getImageLoader(fragment).loadImage(Tools.hasHoneycomb() ? info.photoThumbnailData : Long.valueOf(info.id), contactBadge);
            contactBadge.assignContactUri(uri);
        } else {
            // With no matching contact, the name shows the number in international format. The
            // badge is tied to the raw number with lazy lookup and gets a fixed image.
            nameView.setText(PhoneNumberFormat.formatNumber(data.number).getNumber(PhoneNumberFormat.Type.International));
            contactBadge.assignContactFromPhone(data.number, true);
            contactBadge.setImageResource(2130837667);
        }
        if (fragment.getSettings().getDataValueType() == GraphicDataValueType.Count) {
            // One format resource is used for both halves, each after an HTML arrow entity that
            // Html.fromHtml renders. Outgoing fills the first slot and incoming the second, both
            // with no decimal places.
            String formatter = "&uarr;" + fragment.getString(2131231053) + " &darr;" + fragment.getString(2131231053);
            detailsView.setText(Html.fromHtml(String.format(formatter, DrTariff_GraphicUtils.getFormattedDecimalPart(data.outgoing, 0), DrTariff_GraphicUtils.getFormattedDecimalPart(data.incoming, 0))));
        } else {
            detailsView.setText(Html.fromHtml(String.format("&uarr;%s &darr;%s", formatDuration(data.outgoingDuration), formatDuration(data.incomingDuration))));
        }
        iconView.setImageResource(OperatorsHandler.getListIcon(op));
    }
}
