/*
 * Draws bars that stack each series on the bar of the series before it at the same point, and
 * places touch areas and value labels on those stacked positions. drawSeries records in
 * stackOffsets how far each bar's base lies from the axis, and the next series reads that entry,
 * so a series must be drawn before the next series is drawn, labelled or hit-tested.
 * getPreviousValue supplies the previous series' stored y from previousPointsMap, or the axis y
 * when there is none. The upward shift happens only when that previous y is at or above the axis.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.util.MathHelper;

/**
 * A stacked bar chart that stacks each series on top of the previous one.
 */
public class SuperStackedBarChart extends BarChart {

	/** The chart type identifier. */
	public static final String TYPE = "StackedBar";

	SuperStackedBarChart() {
	}
	
	/**
	 * Keyed by series index, "|" and the even pair index into points; the value is the
	 * axis-to-base distance, negative above the axis. A missing key reads as 0, and entries are
	 * overwritten, never removed.
	 */
	private Map<String, Float> stackOffsets = new HashMap<String, Float>();

	/**
	 * Builds a new stacked bar chart instance.
	 * 
	 * @param dataset
	 *            the multiple series dataset
	 * @param renderer
	 *            the multiple series renderer
	 */
	public SuperStackedBarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}

	/**
	 * Returns the y at pair index position from the nearest earlier series that has that point,
	 * trying datasetIndex - 1 first, or bottom for series 0 or when no earlier series has it.
	 */
	private float getPreviousValue(int datasetIndex, int position, float bottom) {
		int previousDatasetIndex = datasetIndex - 1;
		float value = bottom;
		
		if(previousDatasetIndex >= 0){
			List<Float> previousPoints = previousPointsMap.get(previousDatasetIndex);
			if (previousPoints != null && previousPoints.size() > position) {
				value = previousPoints.get(position + 1);
			} else {
				for(int i = previousDatasetIndex - 1; i >= 0; i--){
					List<Float> points = previousPointsMap.get(i);
					if (points != null && points.size() > position) {
						value = points.get(position + 1);
						break;
					}
				}
			}
		}
		
		return value;
	}

	@Override
	protected ClickableArea[] clickableAreasForPoints(float[] points, double[] values,
			float yAxisValue, int seriesIndex, int startIndex) {
		int seriesNr = mDataset.getSeriesCount();
		int length = points.length;
		ClickableArea[] ret = new ClickableArea[length / 2];
		float halfDiffX = getHalfDiffX(points, length, seriesNr);
		for (int i = 0; i < length; i += 2) {
			float x = points[i];
			float y = points[i + 1];
			float previousPointYValue = getPreviousValue(seriesIndex, i, yAxisValue);

			float prevStackOffset = stackOffsets.containsKey((seriesIndex - 1) + "|" + i) ? stackOffsets.get((seriesIndex - 1) + "|" + i) : 0f;

			// Applies the same stacking as drawSeries, so each touch area matches its drawn bar.
			if (previousPointYValue <= yAxisValue){
				y += previousPointYValue - yAxisValue;
				if (prevStackOffset <= 0f) {
					previousPointYValue += prevStackOffset;
					y += prevStackOffset;
				}
			}

			boolean drawCutBar = seriesIndex > 0 ;
			if (!drawCutBar) {
				ret[i / 2] = new ClickableArea(new RectF(x - halfDiffX, y, x + halfDiffX,
						yAxisValue), values[i], values[i + 1]);
			} else {
				ret[i / 2] = new ClickableArea(new RectF(x - halfDiffX, y, x + halfDiffX,
						previousPointYValue), values[i], values[i + 1]);
			}
		}
		return ret;
	}

	@Override
	protected void drawChartValuesText(Canvas canvas, XYSeries series,
			SimpleSeriesRenderer renderer, Paint paint, float[] points,
			int seriesIndex, int startIndex, float yAxisValue) {

		for (int i = 0; i < points.length; i += 2) {
			double value = series.getY(i / 2 + startIndex);
			if (!isNullValue(value)) {
			float x = points[i];
			float y = points[i + 1];
			float previousPointYValue = getPreviousValue(seriesIndex, i, yAxisValue);
			float prevStackOffset = stackOffsets.containsKey((seriesIndex - 1) + "|" + i) ? stackOffsets.get((seriesIndex - 1) + "|" + i) : 0f;

			// Moves y onto the stacked top the same way drawSeries does, so labels follow the
			// bars.
			if (previousPointYValue <= yAxisValue) {
				y = y + (previousPointYValue - yAxisValue);
				if (prevStackOffset <= 0f) {
					y += prevStackOffset;
				}
			}
				if (value > 0) {
					y -= renderer.getChartValuesSpacing();
				} else {
					y += renderer.getChartValuesTextSize() + renderer.getChartValuesSpacing() - 3;
				}
				// Center placement lets each list in previousPointsMap rewrite y in turn, halving
				// toward a lower stored y or toward the axis, as StackedBarChart does.
				if (renderer.isChartValuesInCenterBar()) {
					// Y position of value text
					for (int j = 0; j < previousPointsMap.size(); j++) {
						List<Float> previousPointsElements = previousPointsMap.get(j);
						float[] newPoints = MathHelper
								.getFloats(previousPointsElements);
						if (newPoints != null && i < newPoints.length) {
							float previousY = newPoints[i + 1];
							y = (previousY - yAxisValue) > (y - yAxisValue) ? Math
									.abs((previousY - y) / 2) + y + renderer.getChartValuesSpacing()
									: y - (y - yAxisValue) / 2 + renderer.getChartValuesSpacing();
						} else {
							y = y - (y - yAxisValue) / 2
							// Y position of value text
									+ renderer.getChartValuesSpacing();
						}
					}
				} else if (renderer.isChartValuesInTopBar()) {
					y += renderer.getChartValuesTextSize() + renderer.getChartValuesSpacing();
				}
				// Only positive values, and zero when null values are displayed, get a label, and
				// only if x is at most a minus half the label width.
				if ((value == 0.0 && mRenderer.isDisplayNullValues() ? true : value > 0)
						&& x <= a - paint.measureText(getLabel(value)) / 2.0f) {
					x += mRenderer.getXPaddingBarValues();
					y += (value == 1? -2:0) + mRenderer.getYPaddingBarValues();
					if (mRenderer.getScaleRateChartValuesText() > 0) {
						drawText(canvas, getLabel(value), x, y, paint, 0f,
								mRenderer.getScaleRateChartValuesText());
					} else {
						drawText(canvas, getLabel(value), x, y, paint, 0f);
					}
				}
			}
		}
	}

	@Override
	public void drawSeries(Canvas canvas, Paint paint, float[] points,
			SimpleSeriesRenderer seriesRenderer, float yAxisValue,
			int seriesIndex, int startIndex) {
		int seriesNr = mDataset.getSeriesCount();
		int length = points.length;

		paint.setColor(seriesRenderer.getColor());
		paint.setStyle(Paint.Style.FILL);
		float halfDiffX = getHalfDiffX(points, length, seriesNr);
		for (int i = 0; i < length; i += 2) {
			float x = points[i];
			float y = points[i + 1];
			float previousPointYValue = getPreviousValue(seriesIndex, i, yAxisValue);
			float prevStackOffset = stackOffsets.containsKey((seriesIndex - 1) + "|" + i) ? stackOffsets.get((seriesIndex - 1) + "|" + i) : 0f;
			// Trace with axis 300: if series 0 sits at y 250, it keeps 250 and stores 0. Series 1
			// at y 260, with stored y 250 before it, moves up 50 to 210 and stores -50, spanning
			// 210 to 250. Series 2 at y 280, with stored y 260 and offset -50, moves to 280 - 40 -
			// 50 = 190 with base 260 - 50 = 210, so heights 50, 40 and 20 stack.
			if (previousPointYValue <= yAxisValue) {
				y += (previousPointYValue - yAxisValue);
				// A positive offset, meaning a base below the axis, is not carried upward.
				if (prevStackOffset <= 0f) {
					previousPointYValue += prevStackOffset;
					y += prevStackOffset;
				}
			}
			// Stored before the skip checks, so the next series still stacks on points that are
			// not drawn here.
			stackOffsets.put(seriesIndex + "|" + i, previousPointYValue - yAxisValue);

			boolean drawCutBar = seriesIndex > 0;
			int scale = mDataset.getSeriesAt(seriesIndex).getScaleNumber();
			if (x > a - halfDiffX) {
				continue;
			}else{
				// skip bars without height
				if (yAxisValue != y) {
					// Series 0 reaches the axis; later series end at the previous bar's top.
					if (drawCutBar) {
						drawBar(canvas, x - halfDiffX, y, x + halfDiffX, previousPointYValue,
								scale, seriesIndex, paint);
					} else {
						drawBar(canvas, x - halfDiffX, y, x + halfDiffX, yAxisValue, scale,
								seriesIndex, paint);
					}
				}
			}
		}
		paint.setColor(seriesRenderer.getColor());
	}

	@Override
	public String getChartType() {
		return TYPE;
	}
	
	/**
	 * Same rule as StackedBarChart: half the average x gap, or the renderer's minimal bar width
	 * for a single point, divided by getCoeficient() times 1 plus the bar spacing.
	 */
	@Override
	protected float getHalfDiffX(float[] points, int length, int scale) {
		float width = 0f;
		int count = length;
		if (length > 2) {
			width = points[length - 2] - points[0];
			count = length - 2;
		} 
		float barW = (width / (count * 1f));
		return (float) (((barW == 0f) ? mRenderer.getBarMinimalWith() : barW) / ((double) getCoeficient() * (1d + mRenderer.getBarSpacing())));
	}
	
}
