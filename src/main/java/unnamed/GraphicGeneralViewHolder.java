/*
 * Holds the header row of the statistics graph list: the constructor wires the date button to the
 * listener it is given, and each bind method sets the row height and shows the period of a linear
 * or pie data set as button text.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.graphic.GraphicGeneralRecyclerAdapter;
import ru.velvevo.dr.tariff.graphic.AsyncLinearDataGetter;
import ru.velvevo.dr.tariff.graphic.AsyncPieDataGetter;
import ru.velvevo.dr.tariff.utils.Tools;

public class GraphicGeneralViewHolder extends RecyclerView.ViewHolder {

    final GraphicGeneralRecyclerAdapter adapter;

    public TextView periodText;

    public GraphicGeneralViewHolder(GraphicGeneralRecyclerAdapter adapter, View itemView, View.OnClickListener dateButtonClickListener) {
        super(itemView);
        this.adapter = adapter;

        // The date button is not kept as a field; only its click listener is set here.
        itemView.findViewById(R.id.button_graphic_date).setOnClickListener(dateButtonClickListener);
        this.periodText = (TextView) itemView.findViewById(R.id.period_text);
    }

    public void bindLinearData(AsyncLinearDataGetter.GraphicData graphicData, int superheaderHeight) {
        // Only a positive height is applied, otherwise the row keeps the height from its layout;
        // both bind methods follow the same rule.
        if (superheaderHeight > 0) {
            this.itemView.getLayoutParams().height = superheaderHeight;
        }
        this.periodText.setText(Tools.getGraphicButtonText(new Date(graphicData.getFrom()), new Date(graphicData.getTo())));
    }

    public void bindPieData(AsyncPieDataGetter.GraphicData graphicData, int superheaderHeight) {
        if (superheaderHeight > 0) {
            this.itemView.getLayoutParams().height = superheaderHeight;
        }
        this.periodText.setText(Tools.getGraphicButtonText(new Date(graphicData.getFrom()), new Date(graphicData.getTo())));
    }
}
