package ru.velvevo.dr.tariff.fragment;

import android.provider.ContactsContract;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.RegionsHandler;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat$Type;
import ru.velvevo.dr.tariff.fragment.general.EditViewHolder;
import ru.velvevo.dr.tariff.graphic.Activity;
import ru.velvevo.dr.tariff.graphic.ActivityLk;
import ru.velvevo.dr.tariff.utils.ContactListHandler$ContactInfo;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.HolderLongClickListener;
import unnamed.ActivityToggleClickListener;
import unnamed.LkToggleClickListener;

/**
 * Card for one entry from either list. Holders are reused, so each type branch resets the views
 * that other types change: icon, badge, opened mark and card colour.
 */
public class StatisticsCostsFragment$ViewHolder extends EditViewHolder {
    CardView cardView;
    TextView costView;
    QuickContactBadge contactBadge;
    TextView dateView;
    TextView nameView;
    public View openedMark;
    TextView operatorView;
    TextView titleView;
    ImageView typeIcon;

    final StatisticsCostsFragment fragment;

    public StatisticsCostsFragment$ViewHolder(final StatisticsCostsFragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        this.titleView = ((TextView) itemView.findViewById(R.id.title));
        this.cardView = ((CardView) itemView.findViewById(R.id.img_holder));
        this.costView = ((TextView) itemView.findViewById(R.id.description));
        this.typeIcon = ((ImageView) itemView.findViewById(R.id.img));
        this.nameView = ((TextView) itemView.findViewById(R.id.name));
        this.contactBadge = ((QuickContactBadge) itemView.findViewById(R.id.contact_badge));
        this.openedMark = itemView.findViewById(R.id.closed_mask);
        this.dateView = ((TextView) itemView.findViewById(R.id.opened_date_label));
        this.operatorView = ((TextView) itemView.findViewById(R.id.operator_info));
    }

    private String formatTraffic(double traffic) {
        double kbTraffic = traffic / 1024.0;
        // The input is divided by 1024 to get Кб. Above 512 Кб it is shown in Мб. Examples: 300000
        // gives "292.97 Кб", and 1048576 gives "1.00 Мб".
        return kbTraffic > 512.0 ? StatisticsCostsFragment.sFloatFormat.format(kbTraffic / 1024.0) + " Мб" : StatisticsCostsFragment.sFloatFormat.format(kbTraffic) + " Кб";
    }

    /**
     * Seconds are dropped whenever hours are non-zero. Examples: 3725 gives "1 ч 2 мин", 65 gives
     * "1 мин 5 сек", 120 gives "2 мин", 45 gives "45 сек".
     */
    public String formatCallDuration(int sec) {
        if (sec == 0) {
            return "0 мин";
        }
        int hours = sec / 3600;
        int minutes = (sec / 60) % 60;
        int seconds = sec % 60;
        StringBuilder builder = new StringBuilder("");
        if (hours != 0) {
            builder.append(hours).append(" ч");
        }
        if (minutes != 0) {
            if (hours != 0) {
                builder.append(" ");
            }
            builder.append(minutes).append(" мин");
        }
        if (hours != 0 || seconds == 0) {
            return builder.toString();
        }
        if (minutes != 0) {
            builder.append(" ");
        }
        builder.append(seconds).append(" сек");
        return builder.toString();
    }

    public void onBindView(Activity activity) {
        this.cardView.setClickable(false);
        this.cardView.setOnLongClickListener(new HolderLongClickListener(this));
        switch (activity.type) {
            case Call:
                // Incoming has priority over outgoing. When both are zero, their sum ("0 мин") is
                // shown with both arrows. The int cast drops fractions.
                if (activity.valueIn > 0.0d) {
                    this.costView.setText("\u2193" + formatCallDuration((int) activity.valueIn));
                } else if (activity.valueOut > 0.0d) {
                    this.costView.setText("\u2191" + formatCallDuration((int) activity.valueOut));
                } else {
                    this.costView.setText("\u2191\u2193" + formatCallDuration((int) (activity.valueIn + activity.valueOut)));
                }
                this.typeIcon.setVisibility(View.VISIBLE);
                this.typeIcon.setImageResource(2130837782);
                bindActivity(activity);
                break;
            case Balance:
                // A null balanceChange is shown as 0.00 in the same colour as an increase.
                if (activity.balanceChange == null) {
                    this.titleView.setText("₽↑↓\n" + StatisticsCostsFragment.sFloatFormat.format(Math.abs(0)));
                    this.titleView.setTextColor(this.titleView.getResources().getColor(2131296404));
                } else if (activity.balanceChange < 0.0d) {
                    this.titleView.setText("₽↓\n" + StatisticsCostsFragment.sFloatFormat.format(Math.abs(activity.balanceChange)));
                    this.titleView.setTextColor(this.titleView.getResources().getColor(2131296403));
                } else {
                    this.titleView.setText("₽↑\n" + StatisticsCostsFragment.sFloatFormat.format(Math.abs(activity.balanceChange)));
                    this.titleView.setTextColor(this.titleView.getResources().getColor(2131296404));
                }
                this.costView.setText("Баланс: " + StatisticsCostsFragment.sFloatFormat.format(activity.valueIn) + "₽");
                // 8 is View.GONE. A balance row has no icon, contact or opened mark.
                this.typeIcon.setVisibility(8);
                this.contactBadge.setVisibility(8);
                this.nameView.setText(StatisticsCostsFragment.sDateFormat.format(activity.date));
                this.openedMark.setVisibility(8);
                this.cardView.setCardBackgroundColor(this.titleView.getResources().getColor(2131296405));
                break;
            case Sms:
                if (activity.valueIn > 0.0d) {
                    this.costView.setText("\u2193" + ((int) activity.valueIn) + " шт.");
                } else if (activity.valueOut > 0.0d) {
                    this.costView.setText("\u2191" + ((int) activity.valueOut) + " шт.");
                } else {
                    this.costView.setText("\u2191\u2193" + ((int) (activity.valueIn + activity.valueOut)) + " шт.");
                }
                this.typeIcon.setVisibility(View.VISIBLE);
                this.typeIcon.setImageResource(2130837791);
                bindActivity(activity);
                break;
            case Web:
                this.titleView.setText("");
                this.costView.setText(formatTraffic(activity.valueIn + activity.valueOut));
                this.typeIcon.setVisibility(View.VISIBLE);
                this.typeIcon.setImageResource(2130837787);
                this.contactBadge.setVisibility(8);
                this.nameView.setText(StatisticsCostsFragment.sDateFormat.format(activity.date));
                this.openedMark.setVisibility(8);
                this.cardView.setCardBackgroundColor(this.titleView.getResources().getColor(2131296405));
                break;
            default:
                break;
        }
        ((ViewGroup) itemView).requestDisallowInterceptTouchEvent(false);
    }

    private void bindActivity(Activity activity) {
        this.titleView.setText("");
        this.nameView.setText(StatisticsCostsFragment.sDateFormat.format(activity.date));
        this.contactBadge.setVisibility(View.VISIBLE);
        ContactListHandler$ContactInfo contactInfo = fragment.mContactListHandler.getContactData(activity.name);
        if (contactInfo != null) {
            this.nameView.setText(contactInfo.name);
            // Before Honeycomb the photo is loaded by contact id; otherwise by thumbnail data.
            fragment.mImageLoader.loadImage(Tools.hasHoneycomb() ? contactInfo.photoThumbnailData : Long.valueOf(contactInfo.id), this.contactBadge);
            this.contactBadge.assignContactUri(ContactsContract.Contacts.getLookupUri(contactInfo.id, contactInfo.lookUpKey));
        } else {
            // An unknown number is shown in international format, and the badge resolves the
            // contact by phone.
            this.nameView.setText(PhoneNumberFormat.formatNumber(activity.name).getNumber(PhoneNumberFormat$Type.International));
            this.contactBadge.assignContactFromPhone(activity.name, true);
            this.contactBadge.setImageResource(2130837667);
        }
        this.openedMark.setVisibility(activity.isOpened ? View.VISIBLE : View.GONE);
        OperatorsHandler cache = OperatorsHandler.getInstance(fragment.getActivity());
        // The stored database id must be mapped to an operator id before looking up the colour and
        // name.
        int operatorId = OperatorsHandler.getOperatorIdByDatabaseId(activity.operatorId);
        RegionsHandler regionsCache = RegionsHandler.getInstance(fragment.getActivity());
        String regionName = regionsCache.getRegionNameByInnerId(activity.regionId);
        this.cardView.setCardBackgroundColor(cache.getOperatorCostsColor(operatorId));
        StringBuilder operatorInfo = new StringBuilder();
        operatorInfo.append(cache.getOperatorOuterName(operatorId));
        operatorInfo.append(", ");
        operatorInfo.append(regionName);
        this.operatorView.setText(operatorInfo.toString());
        this.dateView.setText(StatisticsCostsFragment.sDateFormat.format(activity.date));
        this.cardView.setOnClickListener(new ActivityToggleClickListener(this, activity));
    }

    public void onBindView(ActivityLk activity) {
        // A negative cost is shown as a debit and a positive cost as a credit. Zero prints "0.00"
        // without setting a colour.
        if (activity.cost < 0.0d) {
            this.titleView.setText("₽↓\n" + StatisticsCostsFragment.sFloatFormat.format(Math.abs(activity.cost)));
            this.titleView.setTextColor(this.titleView.getResources().getColor(2131296403));
        } else if (activity.cost > 0.0d) {
            this.titleView.setText("₽↑\n" + StatisticsCostsFragment.sFloatFormat.format(Math.abs(activity.cost)));
            this.titleView.setTextColor(this.titleView.getResources().getColor(2131296404));
        } else {
            this.titleView.setText("₽↑↓\n" + "0.00");
        }
        switch (activity.type) {
            case Call:
                if (activity.valueIn > 0) {
                    this.costView.setText("\u2193" + formatCallDuration((int) activity.valueIn));
                } else if (activity.valueOut > 0) {
                    this.costView.setText("\u2191" + formatCallDuration((int) activity.valueOut));
                } else {
                    this.costView.setText("\u2191\u2193" + formatCallDuration((int) (activity.valueIn + activity.valueOut)));
                }
                this.typeIcon.setVisibility(View.VISIBLE);
                this.typeIcon.setImageResource(2130837782);
                bindLk(activity);
                return;
            case Other:
                // For Other entries the name field holds the description text shown in place of a
                // value.
                this.costView.setText(activity.name);
                this.typeIcon.setVisibility(8);
                this.contactBadge.setVisibility(8);
                this.nameView.setText(StatisticsCostsFragment.sDateFormat.format(activity.date));
                this.openedMark.setVisibility(8);
                this.cardView.setCardBackgroundColor(this.titleView.getResources().getColor(2131296405));
                return;
            case Sms:
                if (activity.valueIn > 0) {
                    this.costView.setText("\u2193" + ((int) activity.valueIn) + " шт.");
                } else if (activity.valueOut > 0) {
                    this.costView.setText("\u2191" + ((int) activity.valueOut) + " шт.");
                } else {
                    this.costView.setText("\u2191\u2193" + ((int) (activity.valueIn + activity.valueOut)) + " шт.");
                }
                this.typeIcon.setVisibility(View.VISIBLE);
                this.typeIcon.setImageResource(2130837791);
                bindLk(activity);
                return;
            case Web:
                this.titleView.setText("");
                this.costView.setText(formatTraffic((double) (activity.valueIn + activity.valueOut)));
                this.typeIcon.setVisibility(View.VISIBLE);
                this.typeIcon.setImageResource(2130837787);
                this.contactBadge.setVisibility(8);
                this.nameView.setText(StatisticsCostsFragment.sDateFormat.format(activity.date));
                this.openedMark.setVisibility(8);
                this.cardView.setCardBackgroundColor(this.titleView.getResources().getColor(2131296405));
                return;
            default:
                return;
        }
    }

    /**
     * Same as bindActivity, except titleView keeps the cost set in onBindView and the operator
     * line has no region.
     */
    private void bindLk(ActivityLk activity) {
        this.nameView.setText(StatisticsCostsFragment.sDateFormat.format(activity.date));
        ContactListHandler$ContactInfo contactInfo = fragment.mContactListHandler.getContactData(activity.name);
        this.contactBadge.setVisibility(View.VISIBLE);
        if (contactInfo != null) {
            this.nameView.setText(contactInfo.name);
            fragment.mImageLoader.loadImage(Tools.hasHoneycomb() ? contactInfo.photoThumbnailData : Long.valueOf(contactInfo.id), this.contactBadge);
            this.contactBadge.assignContactUri(ContactsContract.Contacts.getLookupUri(contactInfo.id, contactInfo.lookUpKey));
        } else {
            this.nameView.setText(PhoneNumberFormat.formatNumber(activity.name).getNumber(PhoneNumberFormat$Type.International));
            this.contactBadge.assignContactFromPhone(activity.name, true);
            this.contactBadge.setImageResource(2130837667);
        }
        this.openedMark.setVisibility(activity.isOpened ? View.VISIBLE : View.GONE);
        OperatorsHandler cache = OperatorsHandler.getInstance(fragment.getActivity());
        int operatorId = OperatorsHandler.getOperatorIdByDatabaseId(activity.operatorId);
        this.cardView.setCardBackgroundColor(cache.getOperatorCostsColor(operatorId));
        this.operatorView.setText(cache.getOperatorOuterName(operatorId));
        this.dateView.setText(StatisticsCostsFragment.sDateFormat.format(activity.date));
        this.cardView.setOnClickListener(new LkToggleClickListener(this, activity));
    }
}
