/*
 * Lays out pie charts in a grid of countInLine columns, starts a new row when a chart's group
 * number changes, and reserves room above each pie for its title. draw first asks titleLines for
 * the largest line count per group. It then walks mCharts in order, drawing each pie below that
 * many title lines and its title at the top of its cell, and finally draws the legend.
 * maxTitleLines caps wrapping both when titles are measured and when they are drawn.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.tools.Hyphenator;

/**
 * Combined pie chart that groups its charts by position and reserves room for multi-line titles.
 */
public class SuperCombinedPieChart extends CombinedPieChart {
	
	/**
	 * Element 0 of each array is the group number draw uses for row breaks and title space; every
	 * dataset in mCharts must have an entry.
	 */
	private Map<CategorySeries, int[]> seriesPositions;
	private int maxTitleLines;
	 
	/**
	 * Builds a new instance of the combined pie chart.
	 * 
	 * @param datasets the category series
	 * @param seriesPositions the group and position of each series
	 * @param renderers the renderer
	 * @param countInLine the number of charts displayed in a line
	 * @param lengthParam the pie chart number
	 */
	public SuperCombinedPieChart(CategorySeries[] datasets, Map<CategorySeries, int[]> seriesPositions,
			DefaultRenderer renderers, int countInLine, int lengthParam) {
		super(datasets, renderers, countInLine, lengthParam);
		this.seriesPositions = seriesPositions;
		maxTitleLines = 3;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {

		int sizePie = (int) Math.round(width / (countInLine * 1.0));
		// Rows are ceil(length / countInLine), at least 1: 5 charts in lines of 2 give 3 rows, and 4
		// charts give 2.
		int rowsCount = (int) Math.max(1.0, Math.ceil(length / (countInLine * 1.0)));
		int rowTempo = (height / rowsCount);
		
		// Starts one row above the top, so the first chart, which lands in column 0, moves lastRow
		// to 0.
		int lastRow = -rowTempo;
		int lastCol = 0;
		int[] lastPosition = new int[2];
		Map<Integer,Integer> maxNumberOfLinesPerGroup = new HashMap<Integer, Integer>();
		// Keeps the largest title line count per group, so every pie in a group is pushed down by
		// the same amount.
		for (Map.Entry<CategorySeries, int[]> entry : seriesPositions.entrySet()) {
			Integer key = entry.getValue()[0];
			int currentLines = titleLines(entry.getKey().getTitle(), maxTitleLines+1, mRenderer.getChartTitleTextMaxWidth());
			if(maxNumberOfLinesPerGroup.containsKey(key)){
				if(maxNumberOfLinesPerGroup.get(key)<currentLines){
					maxNumberOfLinesPerGroup.put(key, currentLines);
				}
			}else{
				maxNumberOfLinesPerGroup.put(key, currentLines);
			}
		}
		for(int i = 0; i < length; i++){
			int col = lastCol % (countInLine);
			int currX = (col * sizePie);
			
			if (col == 0) {
				lastRow += rowTempo;
				currX = col;
			}
			lastCol++;
			
			int[] currentPosition = seriesPositions.get(mCharts[i].mDataset);
			// A new group starts on a new row
			if(lastPosition[0]>0 && lastPosition[0]!=currentPosition[0]){
				lastCol = 1;
				currX = 0;
				if (col != 0) {
					lastRow += rowTempo;
				}
			}
			lastPosition[0] = currentPosition[0];
			lastPosition[1] = currentPosition[1];
			
			Integer linesForGroup = maxNumberOfLinesPerGroup.get(currentPosition[0]);
			if(linesForGroup==null){
				linesForGroup = maxTitleLines;
			}
			// The cast applies to the text size alone: size 14.6 with 3 lines gives 14 * 3 + 5 =
			// 47 pixels.
			int titleExtraY = (int) mRenderer.getChartTitleTextSize() * linesForGroup + 5;
			
			mCharts[i].draw(canvas, x + currX, y + lastRow+titleExtraY, sizePie, rowTempo, paint);
			drawTitle(mCharts[i].mDataset.getTitle(), canvas, x + currX,
					y + lastRow, sizePie, paint);
		}
		y += rowTempo/3;
		drawLegend(canvas, mRenderer, getTitles(), x, x + width, y, width,
				height, getLegendSize(mRenderer, height / 5, 0f), paint, false);
	}
	
	/**
	 * Centers the title in its cell with its baseline one title text size below y. A max width of
	 * -1 leaves the title whole; any other width sends it through splitAndCutText with
	 * maxTitleLines + 1.
	 */
	@Override
	protected void drawTitle(String title, Canvas canvas,int x, int y, int width, Paint paint) {
		paint.setColor(mRenderer.getChartTitleTextColor());
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(mRenderer.getChartTitleTextSize());
		drawString(canvas, mRenderer.getChartTitleTextMaxWidth()!=-1? splitAndCutText(title, maxTitleLines+1, mRenderer.getChartTitleTextMaxWidth()):title, width / 2
				+ x, y+ mRenderer.getChartTitleTextSize(), paint);
	} 
	
	/**
	 * Counts wrapped lines in characters, not pixels, with words split on single spaces; the
	 * parameter shadows the field. A word that fits adds its length plus a space. A word that does
	 * not fit adds one line and is hyphenated, and its particles fill the line without spaces. For
	 * width 10, "Net income tax" gives 4, then 11, then tax overflows, for 2 lines.
	 */
	protected int titleLines(String title, int maxTitleLines, int maxTitleWidth){
		Hyphenator hyphenator = new Hyphenator();
		int currentTitleLines = 1;
		String[] words = title.split(" ");
		int wordCount = 0;
		int currentLineWidth = 0;
		for(String word:words){
			if(wordCount>maxTitleLines){
				break;
			}
			wordCount++;
			int index = 0; 
			if(word.length()+currentLineWidth<=maxTitleWidth){
				currentLineWidth = currentLineWidth + word.length()+1;
			}else{
				currentTitleLines++;
				Vector<String> particles = hyphenator.hyphenateWord(word);
				particle_loop: for(String particle:particles){
					index++;
					if(particle.length()+currentLineWidth<=maxTitleWidth){
						currentLineWidth = currentLineWidth + particle.length();
					}else{
						// Only a particle that is not first, in the last measured word, ends the
						// loop; any other overflowing particle restarts the width at its length
						// plus 1, plus 1 more for the word's last particle.
						if(index==1||wordCount<=maxTitleLines){
							currentLineWidth = particle.length()+1;
							if(index==particles.size()){
								currentLineWidth = currentLineWidth +1;
							}
						}else{
							break particle_loop;
						}
					}
				}
			}
		}
		return currentTitleLines;
		
	}

}
