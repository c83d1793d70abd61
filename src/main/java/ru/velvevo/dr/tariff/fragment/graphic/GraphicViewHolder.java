/*
 * Backs one list row that shows a pie chart and a stacked bar chart for a period's usage, plus a
 * summary line and a date button. The constructor builds both charts once over placeholder data:
 * six zero pie slices and five bar series of five zeros each. The chart views keep the series and
 * renderer fields they were built from, so `onBindItem` refills those same objects through
 * `DrTariff_GraphicUtils` and then repaints. `onBindItem` sorts the entries and fills the pie,
 * then sums inbox and outbox and picks unit strings to build the summary text. It fills the bar
 * chart last, and internet entries that were scaled to megabytes are multiplied back afterwards.
 */
package ru.velvevo.dr.tariff.fragment.graphic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.graphic.AsyncPieDataGetter.GraphicData;
import ru.velvevo.dr.tariff.graphic.AsyncPieDataGetter.GraphicDataInfo;
import ru.velvevo.dr.tariff.graphic.DrTariff_GraphicUtils;
import ru.velvevo.dr.tariff.graphic.GraphicDataType;
import ru.velvevo.dr.tariff.graphic.GraphicDataValueType;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.PieDataInfoComparator;

public class GraphicViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Colour for the bar chart's axis and x labels, set in `buildBarRenderer`.
	 */
	private static final int textColor = Color.parseColor("#000000");
	private View emptyView;
	private TextView	dateText;
	private TextView	summaryText;
	private GraphicalView			pieChartView;
	/**
	 * The pie view is built over this series object, and `onBindItem` refills it in place through
	 * `inputPieSeriesData` before repainting.
	 */
	private CategorySeries 			pieSeries = new CategorySeries("");
	/**
	 * Reassigned by `createPieChart` to the renderer the pie view is built with; `onBindItem`
	 * passes that same renderer to the utilities.
	 */
	private DefaultRenderer 		pieRenderer = new DefaultRenderer();
	private GraphicalView			barChartView;
	/**
	 * Cleared and refilled by `fillBarSeries`, then later filled with real values by
	 * `inputPieBottomSeriesData`.
	 */
	private XYMultipleSeriesDataset	barDataset = new XYMultipleSeriesDataset();
	/**
	 * Configured in place by `buildBarRenderer` rather than replaced, so the bar view and later
	 * binds share one instance.
	 */
	private XYMultipleSeriesRenderer barRenderer = new XYMultipleSeriesRenderer();
	private Context context;

	/**
	 * The charts must exist before the text views are looked up. The pie view goes in at child
	 * index 0, so the panel draws it before its other children.
	 */
	public GraphicViewHolder(View itemView, View.OnClickListener navigateListener) {
		super(itemView);

		context = itemView.getContext();

		emptyView = itemView.findViewById(R.id.pie_chart_empty_panel);
		
		ViewGroup pieChartPanel = (ViewGroup) itemView.findViewById(R.id.pie_chart_panel);
			pieChartView = createPieChart();
			pieChartPanel.addView(pieChartView, 0, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		FrameLayout pieChartLayout = (FrameLayout) itemView.findViewById(R.id.pie_chart_bottom_layout);
			barChartView = getBottomGraphic();
			pieChartLayout.addView(barChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
					ViewGroup.LayoutParams.MATCH_PARENT));

		summaryText = (TextView) itemView.findViewById(R.id.pie_summary_text);
		dateText = (TextView) itemView.findViewById(R.id.pie_date_text);
		itemView.findViewById(R.id.pie_date_button).setOnClickListener(navigateListener);
	}

	/**
	 * Concatenates `str` `num` times, and gives an empty string for zero or a negative count. For
	 * example, (2, "x") gives "xx". Callers use it to add one unit string per arrow shown.
	 */
	private String repeatString(int num, String str) {
		String result = "";
		for (int i = 0; i < num; i++) result += str;
		return result;
	}
	
	/**
	 * The series and renderer must be filled before `ChartFactory` builds the view, because the
	 * view takes them as they stand.
	 */
	private GraphicalView createPieChart() {
		fillPieSeries();
		pieRenderer = buildPieRenderer();
		return ChartFactory.getPieChartView(context, pieSeries, pieRenderer);
	}

	/**
	 * Six zero-valued slices with empty titles, one for each of the six series renderers added in
	 * `buildPieRenderer`.
	 */
	private void fillPieSeries() {
		for (int i = 0; i < 6; i++)
			pieSeries.add("", 0);
	}
	
	/**
	 * Clearing first keeps repeated calls from appending more series. Each of the five series
	 * holds five zero values, converted to XY form for the bar chart.
	 */
	private void fillBarSeries() {
		barDataset.clear();
		String titles[] = { "", "", "", "", "" };
		List<double[]> values = new ArrayList<>();
		values.add(new double[] { 0, 0, 0, 0, 0 });
		values.add(new double[] { 0, 0, 0, 0, 0 });
		values.add(new double[] { 0, 0, 0, 0, 0 });
		values.add(new double[] { 0, 0, 0, 0, 0 });
		values.add(new double[] { 0, 0, 0, 0, 0 });
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			CategorySeries series = new CategorySeries("");
			double[] v = values.get(i);
			for (double value : v)
				series.add(value);
			barDataset.addSeries(series.toXYSeries());
		}
	}

	/**
	 * Turns off the legend, panning, zooming, labels and values, and starts the pie at -90
	 * degrees. It then adds six series renderers so that each placeholder slice has one.
	 */
	private DefaultRenderer buildPieRenderer() {
		DefaultRenderer renderer = new DefaultRenderer();
		renderer.setShowLegend(false);
		renderer.setPanEnabled(false);
		renderer.setZoomEnabled(false);
		renderer.setApplyBackgroundColor(true);
		renderer.setMargins(new int[] { 0, 0, 0, 0 });
		renderer.setStartAngle(-90);
		renderer.setDisplayValues(false);
		renderer.setInScroll(true);
		renderer.setShowLabels(false);
		renderer.setScale(1.2f);
		renderer.setBackgroundColor(context.getResources().getColor(R.color.general_bg_transparent));
		renderer.setSelectableBuffer(10);
		renderer.addClockwise(false);
		renderer.addStartAngle(0.0f);

		for (int i = 0; i < 6; i++) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setDisplayChartValues(false);
			r.addColorAlpha(255);
			r.addColorAlpha(255);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * Uses the `barRenderer` field itself. `removeAllRenderers` keeps a second call from stacking
	 * extra series renderers. The x range 0.6 to 5.5 frames bars at x = 1..5, and the bottom
	 * margin is 1.5 times the label text size. Five series renderers match the five series from
	 * `fillBarSeries`.
	 */
	protected XYMultipleSeriesRenderer buildBarRenderer() {
		XYMultipleSeriesRenderer renderer = barRenderer;
		Resources resources = context.getResources();
		float textSize = resources.getDimension(R.dimen.chart_text_size);
		float labelsTextSize = resources.getDimension(R.dimen.chart_labels_text_size);
		float chartValuesSpacing = resources.getDimension(R.dimen.chart_values_spacing);
		renderer.removeAllRenderers();
		renderer.setXAxisMin(0.6);
		renderer.setXAxisMax(5.5);
		renderer.setYAxisMin(0.5);
		renderer.setMargins(new int[] { 0, 0, (int)(labelsTextSize * 1.5f), 0 });
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false, false);
		renderer.setLabelsColor(textColor);
		renderer.setXLabels(0);
		renderer.setYLabels(2);
		renderer.setLabelsTextSize(labelsTextSize);
		renderer.setBarSpacing(0.2f);
		renderer.addXTextLabel(1, "");
		renderer.addXTextLabel(2, "");
		renderer.addXTextLabel(3, "");
		renderer.addXTextLabel(4, "");
		renderer.addXTextLabel(5, "");
		renderer.setShowLabels(true);
		renderer.setShowLabelsY(false);
		renderer.setXLabelsColor(textColor);
		renderer.setShowAxes(false);
		renderer.setShowGridX(false);
		renderer.setMarginsColor(resources.getColor(R.color.w_body_bg));
		renderer.setLabelsColor(textColor);
		renderer.setShowLegend(true);
		renderer.setShowLabelsOnly(true);
		int length = 5;
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setChartValuesTextSize(textSize);
			r.setChartValuesSpacing(chartValuesSpacing);
			r.setDisplayChartValues(false);
			r.setShowCustomLabels(true);
			r.setChartValuesColor(resources.getColor(R.color.text_gray));
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * The dataset must be filled before the renderer is built and the view created.
	 */
	public GraphicalView getBottomGraphic() {
		fillBarSeries();
		return ChartFactory.getBarChartView(context, barDataset, buildBarRenderer(), BarChart.Type.STACKED);
	}

	/**
	 * A positive `size` replaces the row height; zero or a negative value leaves the layout's
	 * height as it is.
	 */
	public void onBindItem(GraphicData data, int size) {

		if(size > 0)
			itemView.getLayoutParams().height = size;
		
		// Null data hides both charts and shows the empty panel; the summary and date texts keep
		// whatever they held before.
		if(data == null) {
			pieChartView.setVisibility(View.GONE);
			barChartView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
			pieChartView.setVisibility(View.VISIBLE);
			barChartView.setVisibility(View.VISIBLE);
		
			// The sort runs in place on the caller's list. After it, slice order and bar order
			// follow the comparator.
			Collections.sort(data.info, new PieDataInfoComparator(this));
			double summary = DrTariff_GraphicUtils.inputPieSeriesData(pieSeries, pieRenderer, data);

			dateText.setText(Tools.getGraphicButtonText(new Date(data.getFrom()), new Date(data.getTo())));

			// Totals across all entries. They feed the `InputOutput` summary and the 1024
			// threshold below.
			double bottomSummary = 0;
			double topSummary = 0;
			for (GraphicDataInfo info : data.info) {
				bottomSummary += info.inbox;
				topSummary += info.outbox;
			}
			String format = "";
			int roundNum = 0;
			boolean inMegabytes = false;
			
			// `InputOutput` prints two values, so the format gets two unit strings; the other
			// types get one.
			int arrowsNum = (data.getGraphicDataType() == GraphicDataType.InputOutput) ? 2 : 1;
			switch (data.type) {
				case GT_Internet: {
					format = context.getString(R.string.graphic_inet_date);
						// If either total exceeds 1024, every entry and all three totals are
						// divided by 1024 and the MB unit is used. For example, an inbox total of
						// 3072 shows as 3.00 with `roundNum` 2. SMS and calls keep `roundNum` 0.
						if (bottomSummary > 1024 || topSummary > 1024) {
							for (GraphicDataInfo info : data.info) {
								info.inbox	= info.inbox / 1024.0;
								info.outbox = info.outbox / 1024.0;
							}
							topSummary		= topSummary / 1024.0;
							bottomSummary	= bottomSummary / 1024.0;
							summary			= summary / 1024.0;
							inMegabytes		= true;
							format			+= repeatString(arrowsNum, context.getString(R.string.graphic_mb));
						} else {
							format += repeatString(arrowsNum, context.getString(R.string.graphic_kb));
						}
					roundNum = 2;
					break;
				}
				case GT_Sms: {
					format = context.getString(R.string.graphic_sms_date);
					format += repeatString(arrowsNum, context.getString(R.string.graphic_pcs));
					break;
				}
				case GT_Calls: {
					format = context.getString(R.string.graphic_calls_date);
					if(data.getGraphicDataValueType() == GraphicDataValueType.Count)
						format += repeatString(arrowsNum, context.getString(R.string.graphic_pcs));
					else
						format += repeatString(arrowsNum, context.getString(R.string.graphic_time_mins));
					break;
				}
			}

			// Input and Output pass one argument to the format, and `InputOutput` passes two,
			// matching the unit strings added above. `Html.fromHtml` turns the arrow entities into
			// characters.
			switch(data.getGraphicDataType()) {
				case Input:		summaryText.setText(Html.fromHtml(String.format(format, "&darr;" + DrTariff_GraphicUtils.getFormattedDecimalPart(summary, roundNum))));		break;
				case Output:	summaryText.setText(Html.fromHtml(String.format(format, "&uarr;" + DrTariff_GraphicUtils.getFormattedDecimalPart(summary, roundNum))));		break;
				case InputOutput:	summaryText.setText(Html.fromHtml(String.format(format, "&uarr;" + DrTariff_GraphicUtils.getFormattedDecimalPart(topSummary, roundNum), 
					"&darr;" + DrTariff_GraphicUtils.getFormattedDecimalPart(bottomSummary, roundNum))));		break;
			}

			// With a zero summary both chart views are disabled; they are enabled again on any
			// later bind with a nonzero one.
			if(summary == 0) {
				barChartView.setEnabled(false);
				pieChartView.setEnabled(false);
			} else {
				barChartView.setEnabled(true);
				pieChartView.setEnabled(true);
			}
			pieChartView.setVisibility(View.VISIBLE);
			pieChartView.repaint();

			// The bars are filled while entries are still scaled, so they use the same unit as the
			// text. The multiply below then returns `data.info` to its original units; for
			// example, 1.5 goes back to 1536.
			DrTariff_GraphicUtils.inputPieBottomSeriesData(barRenderer, barDataset, data);
			barChartView.repaint();
			if (inMegabytes) {
				for (GraphicDataInfo info : data.info) {
					info.inbox	= info.inbox * 1024.0;
					info.outbox = info.outbox * 1024.0;
				}
			}

		}
	}
}
