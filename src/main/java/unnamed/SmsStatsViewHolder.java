/*
 * Binds one row of the SMS statistics list. When the number matches a known contact, the row shows
 * the contact's name and photo; otherwise it shows the number in international form with a default
 * icon. It then fills in the sent and received counts and the operator icon. Contact lookup and
 * image loading both go through helpers owned by the statistics fragment.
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
import ru.velvevo.dr.tariff.fragment.StatisticsSmsFragment;
import ru.velvevo.dr.tariff.fragment.general.EditViewHolder;
import ru.velvevo.dr.tariff.graphic.SmsData;
import ru.velvevo.dr.tariff.utils.ContactListHandler;
import ru.velvevo.dr.tariff.utils.Tools;

public class SmsStatsViewHolder extends EditViewHolder {
    final StatisticsSmsFragment fragment;

    QuickContactBadge contactBadge;
    TextView nameView;
    TextView summaryView;
    ImageView iconView;
    public SmsStatsViewHolder(StatisticsSmsFragment fragment, View itemLayoutView) {
        super(itemLayoutView);
        this.fragment = fragment;
        contactBadge = (QuickContactBadge) itemLayoutView.findViewById(R.id.smsPeopleList_icon);
        nameView = (TextView) itemLayoutView.findViewById(R.id.smsPeopleList_textTop);
        summaryView = (TextView) itemLayoutView.findViewById(R.id.smsPeopleList_textSummary);
        iconView = (ImageView) itemLayoutView.findViewById(R.id.smsPeopleList_icon2);
    }

    public void bind(SmsData trafficData) {
        // The stored operator value is a database id, so it is mapped to the operator id that the
        // icon lookup at the end of bind expects.
        int operatorId = OperatorsHandler.getOperatorIdByDatabaseId(trafficData.operator);
        ContactListHandler.ContactInfo contactInfo = StatisticsSmsFragment.getContactListHandler(fragment).getContactData(trafficData.number);
        if (contactInfo != null) {
            Uri lookupUri = ContactsContract.Contacts.getLookupUri(contactInfo.id, contactInfo.lookUpKey);
            nameView.setText(contactInfo.name);
            Object object;
            // On Honeycomb and later the loader is handed the contact's thumbnail data, and on
            // older systems the contact id boxed as a Long. The same loader therefore receives two
            // kinds of key depending on the platform.
            if (Tools.hasHoneycomb())
                object = contactInfo.photoThumbnailData;
            else object = Long.valueOf(contactInfo.id);
            StatisticsSmsFragment.getImageLoader(fragment).loadImage(object, contactBadge);
            contactBadge.assignContactUri(lookupUri);
        } else {
            // Without a matched contact, the badge is bound by phone number instead of a lookup
            // URI. The true flag defers the contact query until the badge is tapped.
            nameView.setText(PhoneNumberFormat.formatNumber(trafficData.number).getNumber(PhoneNumberFormat.Type.International));
            contactBadge.assignContactFromPhone(trafficData.number, true);
            contactBadge.setImageResource(R.drawable.ic_account_circle_grey600_48dp);
        }
        // The same resource string follows each arrow. String.format then receives the outgoing
        // count first and the incoming count second, matching the up arrow before the down arrow.
        String unpacked = "&uarr;" + fragment.getString(2131231053) + " &darr;" + fragment.getString(2131231053);
        // Html.fromHtml turns the &uarr; and &darr; entities into arrow characters.
        summaryView.setText(Html.fromHtml(String.format(unpacked, Integer.toString(trafficData.outgoing), Integer.toString(trafficData.incoming))));
        iconView.setImageResource(OperatorsHandler.getListIcon(operatorId));
    }
}
