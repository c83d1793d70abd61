/*
 * Row holder for tariffs that carry a banner. It fills the usual tariff fields through the parent
 * bind, then looks up the cached banner by the tariff's banner id and shows that banner's text.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import org.json.JSONException;

import ru.velvevo.dr.tariff.DrTariff_TariffListAdapter;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.TariffInfo;
import ru.velvevo.dr.tariff.fragment.banners.BannerData;

public class BannerTariffViewHolder extends TariffViewHolder {
    final DrTariff_TariffListAdapter adapter;
    TextView bannerText;

    public BannerTariffViewHolder(DrTariff_TariffListAdapter adapter, View itemView) {
        super(adapter, itemView);
        this.adapter = adapter;

        this.bannerText = (TextView)itemView.findViewById(R.id.bannerText);
    }

    @Override public void bind(TariffInfo info) {
        super.bind(info);

        // A missing cache entry is reported to Crashlytics and leaves the text as it was. A banner
        // JSON without a "text" field throws, and the exception is only printed.
        BannerData bannerData = BannerData.getFromCache(info.mDetailedBlock.mBannerId);
        try {
            if (bannerData != null) {
                String text = bannerData.viewData.getString("text");
                bannerText.setText(text);
            } else {
                Crashlytics.logException(new IllegalArgumentException());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
