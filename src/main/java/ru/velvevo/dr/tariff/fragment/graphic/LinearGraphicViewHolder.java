/*
 * Backs one list row that shows a line chart of up to five series. For operator data it also shows
 * a stacked bar chart below, along with summary and date texts. Two sets of five toggles, operator
 * and other, switch individual line series on and off; position i in either set drives series i.
 * The constructor builds both charts over five default series through `DrTariff_GraphicUtils` and
 * registers the holder as listener on all ten toggles. `onBindItem` writes the texts, sorts the
 * entries, fills the line data and then calls `updateSeries` to match toggles to entries. Toggle
 * changes go through `setGraphicSeriesShowing`, which changes one series' visibility and repaints.
 */
package ru.velvevo.dr.tariff.fragment.graphic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.graphic.AsyncLinearDataGetter.GraphicData;
import ru.velvevo.dr.tariff.graphic.AsyncLinearDataGetter.GraphicDataInfo;
import ru.velvevo.dr.tariff.graphic.DrTariff_GraphicUtils;
import ru.velvevo.dr.tariff.graphic.GraphicDataValueType;
import ru.velvevo.dr.tariff.graphic.GraphicType;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.LinearDataInfoComparator;

public class LinearGraphicViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

	/**
	 * The line view is built over this renderer and the dataset below. Later fills and visibility
	 * changes mutate them in place, then repaint.
	 */
	private XYMultipleSeriesRenderer	linearRenderer		= new XYMultipleSeriesRenderer();
	private XYMultipleSeriesDataset		linearDataset		= new XYMultipleSeriesDataset();
	/**
	 * The bottom bar view's data and renderer, filled with defaults in `getBottomGraphic` and with
	 * real values only for operator data.
	 */
	private XYMultipleSeriesDataset		bottomDataset		= new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer	bottomRenderer		= new XYMultipleSeriesRenderer();
	private View 	operatorBlock;
	private View	emptyView;
	private View	otherBlock;
	/**
	 * Index i in each array belongs to series i. The operator toggles are used for
	 * `GraphicType.Operator` data and the other toggles for every other type.
	 */
	private CompoundButton[] operatorCheckBoxes = new CompoundButton[5];
	private CompoundButton[] otherCheckBoxes 	= new CompoundButton[5];
	private ImageView[] colorMarkers 			= new ImageView[5];
	
	/**
	 * Index 0 holds the main summary and date texts and index 1 those in the other block;
	 * `onBindItem` writes the same text to both.
	 */
	private TextView[] valueTexts 	= new TextView[2];
	private TextView[] dateTexts	= new TextView[2];
	
	private Context context;
	private GraphicalView					linearChartView;
	private GraphicalView					bottomChartView;

	/**
	 * The charts are created before the text views and toggles are looked up. Both toggle arrays
	 * must be complete before the listener loops run.
	 */
	public LinearGraphicViewHolder(View itemView, View.OnClickListener navigateListener) {
		super(itemView);

		context = itemView.getContext();

		operatorBlock = itemView.findViewById(R.id.operator_block);
		emptyView = itemView.findViewById(R.id.pie_chart_empty_panel);
		otherBlock = itemView.findViewById(R.id.other_block);

		ViewGroup graphicLayout = (ViewGroup) itemView.findViewById(R.id.pie_chart_panel);
		linearChartView = getLinearGraphic();
		graphicLayout.addView(linearChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		FrameLayout bottomGraphicLayout = (FrameLayout) itemView.findViewById(R.id.pie_chart_bottom_layout);
		bottomChartView = getBottomGraphic();
		bottomGraphicLayout.addView(bottomChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		valueTexts[0] = (TextView) itemView.findViewById(R.id.pie_summary_text);
		dateTexts[0	] = (TextView) itemView.findViewById(R.id.pie_date_text);
		valueTexts[1] = (TextView) itemView.findViewById(R.id.tv_other_block_summ);
		dateTexts[1] = (TextView) itemView.findViewById(R.id.tv_other_block_date);

		operatorCheckBoxes[0] = (CompoundButton) itemView.findViewById(R.id.toggle_button_operator_1);
		operatorCheckBoxes[1] = (CompoundButton) itemView.findViewById(R.id.toggle_button_operator_2);
		operatorCheckBoxes[2] = (CompoundButton) itemView.findViewById(R.id.toggle_button_operator_3);
		operatorCheckBoxes[3] = (CompoundButton) itemView.findViewById(R.id.toggle_button_operator_4);
		operatorCheckBoxes[4] = (CompoundButton) itemView.findViewById(R.id.toggle_button_operator_5);

		otherCheckBoxes[0] = (CompoundButton) itemView.findViewById(R.id.toggle_button_1);
		otherCheckBoxes[1] = (CompoundButton) itemView.findViewById(R.id.toggle_button_2);
		otherCheckBoxes[2] = (CompoundButton) itemView.findViewById(R.id.toggle_button_3);
		otherCheckBoxes[3] = (CompoundButton) itemView.findViewById(R.id.toggle_button_4);
		otherCheckBoxes[4] = (CompoundButton) itemView.findViewById(R.id.toggle_button_5);

		colorMarkers[0] = (ImageView) itemView.findViewById(R.id.toggle_image_red);
		colorMarkers[1] = (ImageView) itemView.findViewById(R.id.toggle_image_green);
		colorMarkers[2] = (ImageView) itemView.findViewById(R.id.toggle_image_blue);
		colorMarkers[3] = (ImageView) itemView.findViewById(R.id.toggle_image_yellow);
		colorMarkers[4] = (ImageView) itemView.findViewById(R.id.toggle_image_orange);
		// Both sets share this listener. `onCheckedChanged` maps by view id, so toggle i of either
		// set controls series i.
		for(CompoundButton button : operatorCheckBoxes)
			button.setOnCheckedChangeListener(this);
		for(CompoundButton button : otherCheckBoxes)
			button.setOnCheckedChangeListener(this);
		
		itemView.findViewById(R.id.pie_date_button).setOnClickListener(navigateListener);
	}
	
	/**
	 * Walks the dataset's series and reads `data.info` at the same index, so `data.info` needs at
	 * least that many entries or `get` throws. A nonzero entry labels its toggle with name and
	 * sum, colours its marker, and shows its series only if the toggle is checked. A zero entry
	 * hides both toggle and series.
	 */
	private void updateSeries(GraphicData data) {
		boolean isGone = true;
		for (int i = 0; i < linearDataset.getSeriesCount(); i++) {
			GraphicDataInfo rec = data.info.get(i);

			boolean hidden = rec.valueSum == 0.0;
			if (!hidden) {
				otherCheckBoxes[i].setText((rec.name + " (" + DrTariff_GraphicUtils.getFormattedDecimalPart(rec.valueSum) + ")"));
				colorMarkers[i].setBackgroundColor(rec.color);
				linearDataset.getSeriesAt(i).setShowing(isSeriesChecked(data, i));
				setToggleVisibility(data, i, View.VISIBLE);
			} else {
				setToggleVisibility(data, i, View.GONE);
				linearDataset.getSeriesAt(i).setShowing(false);
			}
			isGone = isGone && hidden;
		}
		// Toggles past the dataset's series count are hidden. With three series, for example,
		// positions 3 and 4 disappear.
		for (int i = linearDataset.getSeriesCount(); i < 5; i++) {
			setToggleVisibility(data, i, View.GONE);
		}
		// Runs after every series' visibility is settled, the same step `setGraphicSeriesShowing`
		// takes after a single toggle.
		DrTariff_GraphicUtils.setLinearSeriesMax(linearRenderer, linearDataset);

	}

	/**
	 * Sets the visibility of both the toggle and its direct parent view, in whichever set matches
	 * the data's type.
	 */
	private void setToggleVisibility(GraphicData data, int id, int visibility) {
		if(getGraphicType(data) == GraphicType.Operator) {
			operatorCheckBoxes[id].setVisibility(visibility);
			((View)operatorCheckBoxes[id].getParent()).setVisibility(visibility);
		} else {
			otherCheckBoxes[id].setVisibility(visibility);
			((View)otherCheckBoxes[id].getParent()).setVisibility(visibility);
		}
	}

	/**
	 * Checked state lives on the holder's toggles, so it carries over from one bind to the next.
	 */
	private boolean isSeriesChecked(GraphicData data, int id) {
		return getGraphicType(data) == GraphicType.Operator ? operatorCheckBoxes[id].isChecked() : otherCheckBoxes[id].isChecked();
	}

	/**
	 * Five default series and five series renderers, built before the bar view is created over
	 * them.
	 */
	public GraphicalView getBottomGraphic() {
		DrTariff_GraphicUtils.setLinearBottomSeriesDefaultData(bottomDataset, 5);
		DrTariff_GraphicUtils.buildLinearBottomBarRenderer(context.getResources(), bottomRenderer, 5);
		return ChartFactory.getBarChartView(context, bottomDataset, bottomRenderer, BarChart.Type.STACKED);
	}

	public GraphicType getGraphicType(GraphicData data) {return data.getGraphicType();}

	/**
	 * Same setup as `getBottomGraphic`, but for the line chart.
	 */
	public GraphicalView getLinearGraphic() {
		DrTariff_GraphicUtils.setLinearSeriesDefaultData(linearDataset, 5);
		DrTariff_GraphicUtils.buildLinearRenderer(context.getResources(), linearRenderer, 5);
		return ChartFactory.getLineChartView(context, linearDataset, linearRenderer);
	}

	/**
	 * A positive `size` replaces the row height. Null data hides the charts and shows the empty
	 * panel, and leaves texts and toggles untouched.
	 */
	public void onBindItem(GraphicData data, int size) {

		if(size > 0)
			itemView.getLayoutParams().height = size;
		
		if(data == null) {
			linearChartView.setVisibility(View.GONE);
			bottomChartView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {

		// Total over all entries, shown in the summary text and tested against the 1024 threshold.
		double sum = 0;
		for (GraphicDataInfo rec : data.info) {
			sum += rec.valueSum;
		}
		String format = "";
		int roundNum = 0;		
		boolean scaled = false;
		// `roundNum` becomes 2 only for internet data, giving two decimals. SMS and calls keep 0,
		// and their entries are never scaled.
		switch (data.type) {
			case GT_Internet: {
				String type = context.getString(R.string.graphic_inet_date);
				// Past 1024, each entry and the total are divided by 1024 and the MB unit is used.
				// For example, 1536 becomes 1.5. The entries are changed in data itself, before
				// the series are filled, and restored once the item is bound.
				if (sum > 1024) {
					scaled = true;
					format = type;
					for (GraphicDataInfo info : data.info)
						info.valueSum = info.valueSum / 1024.0;
					sum = sum / 1024.0;
					format += context.getString(R.string.graphic_mb);
				} else {
					format += type + context.getString(R.string.graphic_kb);
				}
				roundNum = 2;
				break;
				}
			case GT_Sms: {
				format = context.getString(R.string.graphic_sms_date);
				format += context.getString(R.string.graphic_pcs);
				break;
			}
			case GT_Calls: {
				format = context.getString(R.string.graphic_calls_date);
				if(data.getGraphicDataValueType() == GraphicDataValueType.Count)
					format += context.getString(R.string.graphic_pcs);
				else
					format += context.getString(R.string.graphic_time_mins);
				break;
			}
		}
		
		// Both text pairs get the same date and total. `InputOutput` shows both arrows before the
		// single total instead of two separate values.
		for(int i = 0; i < dateTexts.length; i++) {
			dateTexts[i].setText(Tools.getGraphicButtonText(new Date(data.getFrom()), new Date(data.getTo())));
			switch(data.getGraphicDataType()) {
				case Input:		valueTexts[i].setText(Html.fromHtml(String.format(format, "&darr;" + DrTariff_GraphicUtils.getFormattedDecimalPart(sum, roundNum))));		break;
				case Output:	valueTexts[i].setText(Html.fromHtml(String.format(format, "&uarr;" + DrTariff_GraphicUtils.getFormattedDecimalPart(sum, roundNum))));		break;
				case InputOutput:	valueTexts[i].setText(Html.fromHtml(String.format(format, "&uarr;&darr;" + DrTariff_GraphicUtils.getFormattedDecimalPart(sum, roundNum))));	break;
			}
		}
		emptyView.setVisibility(View.GONE);
		linearChartView.setVisibility(View.VISIBLE);
		bottomChartView.setVisibility(View.VISIBLE);
		// Sorting comes before the series are filled, so series i, toggle i and marker i all refer
		// to the same sorted entry. The sort reorders the caller's list in place.
		Collections.sort(data.info, new LinearDataInfoComparator(this));
		DrTariff_GraphicUtils.inputLinearSeriesData(linearRenderer, linearDataset, data);
		// Runs after `inputLinearSeriesData`, so visibility and labels apply to the freshly filled
		// series.
		updateSeries(data);
		linearChartView.repaint();

		// Only operator data refills the bottom bar chart. For other types it stays hidden inside
		// the operator block, with its earlier contents.
		if (getGraphicType(data) == GraphicType.Operator) {

			operatorBlock.setVisibility(View.VISIBLE);
			otherBlock.setVisibility(View.GONE);
			DrTariff_GraphicUtils.inputLinearBottomSeriesData(bottomRenderer, bottomDataset, data);
			bottomChartView.repaint();
		} else {
			operatorBlock.setVisibility(View.GONE);
			otherBlock.setVisibility(View.VISIBLE);
		}
		if (scaled) {
			for (GraphicDataInfo info : data.info)
				info.valueSum = info.valueSum * 1024.0;
		}
		// Makes the row visible on every non-null bind.
		itemView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each pair of ids, one from each toggle set, maps to the same series index 0–4. Ids not
	 * listed are ignored.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId()) {
			case R.id.toggle_button_1:
			case R.id.toggle_button_operator_1:
				setGraphicSeriesShowing(0, isChecked);
				break;
			case R.id.toggle_button_2:
			case R.id.toggle_button_operator_2:
				setGraphicSeriesShowing(1, isChecked);
				break;
			case R.id.toggle_button_3:
			case R.id.toggle_button_operator_3:
				setGraphicSeriesShowing(2, isChecked);
				break;
			case R.id.toggle_button_4:
			case R.id.toggle_button_operator_4:
				setGraphicSeriesShowing(3, isChecked);
				break;
			case R.id.toggle_button_5:
			case R.id.toggle_button_operator_5:
				setGraphicSeriesShowing(4, isChecked);
				break;
		}
	}
	
	/**
	 * Indexes at or past the dataset's series count are ignored. Otherwise the series' visibility
	 * changes, `setLinearSeriesMax` runs again and the line chart repaints.
	 */
	public void setGraphicSeriesShowing(int ind, boolean show) {
		if(ind < linearDataset.getSeriesCount()) {
			linearDataset.getSeriesAt(ind).setShowing(show);
			DrTariff_GraphicUtils.setLinearSeriesMax(linearRenderer, linearDataset);
			linearChartView.repaint();
		}
	}
}
