/*
 * Holds the views of one tariff row and fills them from a TariffInfo: operator icon, cost line,
 * title, added options and, when a cached banner exists, a banner click handler. The constructor
 * attaches a row click that reports the position to the adapter. The cost line also decides
 * whether the row is shown at all.
 */
package unnamed;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.velvevo.dr.tariff.DrTariff_TariffListAdapter;
import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.TariffInfo;
import ru.velvevo.dr.tariff.fragment.banners.BannerData;

public class TariffViewHolder extends RecyclerView.ViewHolder {
    final DrTariff_TariffListAdapter adapter;

    ImageView operatorIcon;
    TextView costView, titleView, optionsView;
    View bannerArea;

    public TariffViewHolder(DrTariff_TariffListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        this.operatorIcon = (ImageView)itemView.findViewById(R.id.operatorIcon);
        this.costView = (TextView)itemView.findViewById(R.id.costView);
        this.titleView = (TextView)itemView.findViewById(R.id.titleView);
        this.optionsView = (TextView)itemView.findViewById(R.id.optionsView);
        this.bannerArea = itemView.findViewById(R.id.bannerArea);
        itemView.setOnClickListener(new ItemClickListener(this, adapter));
    }

    public void bind(TariffInfo tariffInfo) {
        int id = OperatorsHandler.getInstance(DrTariff_TariffListAdapter.getActivity(adapter)).getOperatorIdByInnerName(tariffInfo.mOperator);
        operatorIcon.setImageResource(OperatorsHandler.getOperatorIcon(id));

        // A non-empty cost difference is parsed as a float. When it is positive and total costs
        // are known, the saving is shown as a bold percentage: a difference of 150 against costs
        // of 600 gives (int)(150*100/600) = 25, so the text reads "25% экономии, траты …".
        if (tariffInfo.mCostBlock.mTariffCostsDiff.length() > 0) {
            float costDiff = Float.parseFloat(tariffInfo.mCostBlock.mTariffCostsDiff);
            Float costs = adapter.getCosts();
            if (costDiff > 0 && costs != null) {
                int discount = (int)(costDiff * 100/costs);
                Spannable discountString = new SpannableString(discount + "% экономии, ");
                discountString.setSpan(new StyleSpan(Typeface.BOLD), 0, discountString.length(), 0);
                costView.setText(discountString);
                costView.append("траты " + tariffInfo.mCostBlock.mTariffCost + " Р./мес");
            } else
                costView.setText("Траты " + tariffInfo.mCostBlock.mTariffCost + " Р./мес");
            itemView.setVisibility(View.VISIBLE);
        } else if (tariffInfo.mCostBlock.mTariffCost.contentEquals("---")) {
            costView.setText("--- ");
            itemView.setVisibility(View.GONE);
        } else {
            costView.setText("Траты " + tariffInfo.mCostBlock.mTariffCost + " Р./мес");
            itemView.setVisibility(View.VISIBLE);
        }

        titleView.setText(tariffInfo.mTariffName);

        // The options text is shown only when it is non-null and non-empty; otherwise the view is
        // collapsed.
        if (tariffInfo.mCostBlock.mAddedOptionsText != null &&
                tariffInfo.mCostBlock.mAddedOptionsText.length() > 0) {
            optionsView.setVisibility(View.VISIBLE);
            optionsView.setText(tariffInfo.mCostBlock.mAddedOptionsText);
        } else {
            optionsView.setVisibility(View.GONE);
        }

        BannerData bannerData = BannerData.getFromCache(tariffInfo.mDetailedBlock.mBannerId);
        // bannerArea may be missing from this layout, so the click handler is attached only when
        // both that view and a cached banner exist.
        if (bannerData != null && bannerArea != null)
            bannerArea.setOnClickListener(new BannerClickListener(this, bannerData, tariffInfo));
    }
}
