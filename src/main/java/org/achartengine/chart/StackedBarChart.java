/*
 * Draws each bar from its point down to the lowest point any other series stored at the same index
 * when that point lies below it, and down to the axis otherwise. Value labels can include the
 * series name and a percentage of the sum of all series values. drawSeries,
 * clickableAreasForPoints and drawChartValuesText each walk one series' flattened x,y pairs and
 * look up the other series' points in previousPointsMap through getMaxPreviousValue. drawCutBar
 * turns the point's y and that largest other y into a bar, and touch areas are bounded by the same
 * comparison. getHalfDiffX sets the bar half width from the spread of x values.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.List;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.util.MathHelper;

public class StackedBarChart extends BarChart {

	/** The chart type identifier. */
	public static final String TYPE = "StackedBar";

	StackedBarChart() {
	}

	/**
	 * Builds a new stacked bar chart instance.
	 * 
	 * @param dataset
	 *            the multiple series dataset
	 * @param renderer
	 *            the multiple series renderer
	 */
	public StackedBarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}

	/**
	 * Returns the largest y at pair index position among the stored point lists of every other
	 * series, or Float.MIN_VALUE when none has that point. On the canvas a larger y lies lower, so
	 * this is the lowest point. Float.MIN_VALUE is the smallest positive float, so stored y values
	 * of 0 or below never replace it and read as no value.
	 */
	private float getMaxPreviousValue(int datasetIndex, int position) {
		float maxValue = Float.MIN_VALUE;
		for (int i = 0; i < previousPointsMap.size(); i++) {
			List<Float> previousPoints = previousPointsMap.get(i);
			if (previousPoints != null && i != datasetIndex && previousPoints.size() > position) {
				float value = previousPoints.get(position + 1);
				maxValue = value > maxValue ? value : maxValue;
			}
		}
		return maxValue;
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
			float previousPointYValue = getMaxPreviousValue(seriesIndex, i);
			// The Float.MIN_VALUE sentinel means no other series has a point at this index.
			boolean drawCutBar = previousPointYValue != Float.MIN_VALUE;

			if (!drawCutBar || previousPointYValue <= y) {
				// With no other series at this point, or when the largest previous y is not greater
				// than y, the area reaches the axis. Otherwise it stops at the largest previous y.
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
		
		// Sum of all values of all series, used for the percentage labels
		double total = 0;
		// The total adds every item of every series, including null and negative values, and is
		// recomputed on each call.
		for(XYSeries seriesAux : mDataset.getSeries()){
			for (int k = 0; k < seriesAux.getItemCount(); k++) {
				total += seriesAux.getY(k);
			}
		}
		
		for (int i = 0; i < points.length; i += 2) {
			double value = series.getY(i / 2 + startIndex);
			if (!isNullValue(value)) {
				float x = points[i];
				float y = points[i + 1];
				if (value > 0) {
					y -= renderer.getChartValuesSpacing();
				} else {
					y += renderer.getChartValuesTextSize() + renderer.getChartValuesSpacing() - 3;
				}
				// For center placement, each list in previousPointsMap rewrites y in turn,
				// starting from the y the list before it left, so the last list decides the final
				// position.
				if (renderer.isChartValuesInCenterBar()) {
					// Y position of value text
					for (int j = 0; j < previousPointsMap.size(); j++) {
						List<Float> previousPointsElements = previousPointsMap.get(j);
						float[] newPoints = MathHelper
								.getFloats(previousPointsElements);
						if (newPoints != null && i < newPoints.length) {
							float previousY = newPoints[i + 1];
							// If that list's y lies lower than y, the label moves halfway toward
							// it: y 100, previousY 200 and spacing 5 give 155. Otherwise it moves
							// halfway to the axis: y 100 and axis 300 give 205.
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
				// A zero passes the first test only when null values are displayed, and any other
				// value always passes. Without custom labels, x must also be at most a minus half
				// the measured label width.
				if ((value == 0.0 && mRenderer.isDisplayNullValues() ? true : value != 0.0)
						&& (renderer
								.isShowCustomLabels() ? true : x <= a - paint
								.measureText(getLabel(value)) / 2.0f)){
					x += mRenderer.getXPaddingBarValues();
					y += (value == 1? -2:0) + mRenderer.getYPaddingBarValues();
					
					if(renderer.isShowCustomLabels()){
						// Three lines stack upward from y: the percentage at y, the series' x text
						// label one text height above, and the value two text heights above.
						if(renderer.isShowPercentage()){
							//Store the values to reset the paint --
							Typeface originalTypeface = paint.getTypeface();
							int originalColor = paint.getColor();
							//Set the values to be used --
							paint.setColor(mRenderer.getLabelsColor());
							float overLayTextSize = paint.getTextSize();
							
							drawText(canvas, mRenderer.getXTextLabel(seriesIndex+1d), x, y-overLayTextSize, paint, 0);
							drawText(canvas, getLabel(value), x, y-(overLayTextSize*2), paint, 0);
							
							//Reset the values changed ---
							paint.setColor(originalColor);
							// The percentage is drawn after the color is restored, so it uses the
							// paint's original color. The int cast truncates: value 3 of total 8
							// gives 37.5, shown as 37.
							paint.setTypeface(originalTypeface);
							
							//Draw the actual value
							drawText(canvas, "("+getLabel(((int) ((100*value)/total)))+"%)", x, y, paint, 0);
						}else{
							//Store the values to reset the paint --
							Typeface originalTypeface = paint.getTypeface();
							int originalColor = paint.getColor();
							//Set the values to be used --
							paint.setColor(mRenderer.getLabelsColor());
							float overLayTextSize = paint.getTextSize();
							
							drawText(canvas, mRenderer.getXTextLabel(seriesIndex+1d), x, y, paint, 0);
							drawText(canvas, getValueString(value)+" " + mRenderer.getValuePostfix(), x, y-overLayTextSize, paint, 0);
							
							//Reset the values changed ---
							paint.setColor(originalColor);
							paint.setTypeface(originalTypeface);
						}
					}else{
						drawText(canvas, getLabel(value), x, y, paint, 0);
					}
				}
			}
		}
	}
	
	/**
	 * Draws a bar spanning xValue - barWidth to scaleValue + barWidth, from minValue down to sweep
	 * when sweep lies lower than minValue, and down to yValue otherwise.
	 */
	protected void drawCutBar(Canvas canvas, float xValue, float yValue,
			float scaleValue, float minValue, float startAngle, float sweep,
			float barWidth, int seriesCount, int seriesIndex, Paint paint) {
		int scale = mDataset.getSeriesAt(seriesIndex).getScaleNumber();

		if (sweep - yValue > minValue - yValue) {
			drawBar(canvas, xValue - barWidth, minValue, scaleValue + barWidth, sweep, scale,
					seriesIndex, paint);
		} else {
			drawBar(canvas, xValue - barWidth, minValue, scaleValue + barWidth, yValue, scale,
					seriesIndex, paint);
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
			final int valueIndex = i / 2 + startIndex;

			float x = points[i];
			float y = points[i + 1];
			float maxYPreviousPoint = getMaxPreviousValue(seriesIndex, i);

			boolean isValidPoint = mDataset.getSeriesAt(seriesIndex).getY(valueIndex) != 0;
			if (x > a - halfDiffX || !isValidPoint){
				continue;
			}else {
				// Arguments map as: the point's x for both x bounds, the axis y as yValue, the
				// point's y as minValue, and the largest other-series y as sweep.
				drawCutBar(canvas, x, yAxisValue, x, y, 0, maxYPreviousPoint, halfDiffX, seriesNr,
					seriesIndex, paint);
			}
		}
		paint.setColor(seriesRenderer.getColor());
	}

	@Override
	public String getChartType() {
		return TYPE;
	}
	
	/**
	 * With more than one point, the x span is divided by length - 2, twice the number of gaps,
	 * which gives half the average gap: x values 10, 30 and 50 give 40 / 4 = 10. A single point
	 * gives 0, so the renderer's minimal bar width is used instead. The result is divided by
	 * getCoeficient() times 1 plus the bar spacing.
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
