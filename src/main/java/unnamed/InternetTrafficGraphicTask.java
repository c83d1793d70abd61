/*
 * Background task that produces a per-day internet traffic graphic for one SIM and period on
 * behalf of AsyncLinearDataGetter. loadData first asks the getter for matching cached GraphicData.
 * If there is none, it makes sure the getter has a DatabaseSelector, pauses, and unless cancelled
 * reads the traffic rows and sums them by day of month into four series. The built data is tagged
 * with the getter's last request, flagged for whether any internet data exists, and saved to the
 * getter's cache. onPostExecute forwards a non-null result to the getter's receiver only while the
 * task is not cancelled.
 */
package unnamed;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.database.DatabaseSelector;
import ru.velvevo.dr.tariff.graphic.AsyncLinearDataGetter;
import ru.velvevo.dr.tariff.graphic.AsyncLinearDataGetter.GraphicData;
import ru.velvevo.dr.tariff.graphic.AsyncLinearDataGetter.GraphicDataInfo;
import ru.velvevo.dr.tariff.graphic.FillerTask;
import ru.velvevo.dr.tariff.graphic.GetterGraphicType;
import ru.velvevo.dr.tariff.graphic.GraphicDataType;
import ru.velvevo.dr.tariff.graphic.GraphicDataValueType;
import ru.velvevo.dr.tariff.graphic.GraphicType;
import ru.velvevo.dr.tariff.graphic.InternetRingData;

public class InternetTrafficGraphicTask extends FillerTask {
	final AsyncLinearDataGetter getter;
	final GetterGraphicType graphicType;
	final GraphicDataType dataType;
	final Date fromDate;
	final Date toDate;
	final int simId;
	/**
	 * Reused by every dayIndex call instead of allocating a Calendar per row. Its time is
	 * overwritten on each call.
	 */
	Calendar calendar = Calendar.getInstance();
	
	public InternetTrafficGraphicTask(AsyncLinearDataGetter getter,
			GraphicDataType dataType, GetterGraphicType graphicType,
			Date fromDate, Date toDate, int simId) {
		this.getter = getter;
		this.dataType = dataType;
		this.graphicType = graphicType;
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.simId = simId;
	}

	/**
	 * Returns a 0-based slot from 0 to 30 using only the day of month. For example, the 5th of any
	 * month maps to slot 4.
	 */
	private int dayIndex(java.util.Date date) {
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_MONTH) - 1;
	}
	
	/**
	 * Four series in a fixed order. Indexes 0 and 1 receive the input and output of type 1 rows,
	 * and indexes 2 and 3 receive those of all other rows. buildGraphicData writes by these
	 * indexes, so reordering this list would put the sums under the wrong labels and colours.
	 */
	private ArrayList<GraphicDataInfo> createInfos(){
		ArrayList<GraphicDataInfo> infos = new ArrayList<GraphicDataInfo>(4);
		infos.add(new GraphicDataInfo("\u041c\u043e\u0431. \u0432\u0445.", AsyncLinearDataGetter.getOperatorColor3(), AsyncLinearDataGetter.getAlphaOperatorColor3()));
		infos.add(new GraphicDataInfo("\u041c\u043e\u0431. \u0438\u0441\u0445.", AsyncLinearDataGetter.getOperatorColor2(), AsyncLinearDataGetter.getAlphaOperatorColor2()));
		infos.add(new GraphicDataInfo("Wi-Fi \u0432\u0445.", AsyncLinearDataGetter.getOperatorColor0(), AsyncLinearDataGetter.getAlphaOperatorColor0()));
		infos.add(new GraphicDataInfo("Wi-Fi \u0438\u0441\u0445.", AsyncLinearDataGetter.getOperatorColor1(), AsyncLinearDataGetter.getAlphaOperatorColor1()));
		
		return infos;
	}

	private GraphicData buildGraphicData(ArrayList<InternetRingData> data) {
		GraphicData graphicData = AsyncLinearDataGetter.createGraphicData(getter);
		
		List<GraphicDataInfo> infos = createInfos();
		
		// X values run from 1 to 31, one per day of month. All four series share this same array.
		double[] xs = new double[31];
		for (int i = 0; i < xs.length; i++) {
			double x = i + 1;
			xs[i] = x;
		}
		for (GraphicDataInfo info : infos) {
			info.x = xs;
			// Each series gets its own zeroed array of 31 slots to add into.
			info.y = new double[31];
		}
		
		// Example: a type 1 row on the 5th with input 200 and output 50 adds 200 to slot 4 of
		// series 0 and 50 to slot 4 of series 1. The same amounts are added to each series'
		// valueSum total.
		for (InternetRingData internetRingData : data) {
			int day = dayIndex(internetRingData.from);
			
			// type 1 is mobile traffic, anything else is Wi-Fi
			if (internetRingData.type == 1) {
				infos.get(0).y[day] += internetRingData.input;
				infos.get(0).valueSum += internetRingData.input;

				infos.get(1).y[day] += internetRingData.output;
				infos.get(1).valueSum += internetRingData.output;
			} else {
				infos.get(2).y[day] += internetRingData.input;
				infos.get(2).valueSum += internetRingData.input;

				infos.get(3).y[day] += internetRingData.output;
				infos.get(3).valueSum += internetRingData.output;
			}
		}
		
		graphicData.info = infos;
		
		return graphicData;
	}
	
	protected GraphicData loadData(Void... params) {
		// Cache lookup keyed by the Operator graphic, the requested data type, Value, the period
		// and the SIM. A non-null result skips all database work.
		GraphicData data = AsyncLinearDataGetter.getGraphicData(getter, GraphicType.Operator, dataType, GraphicDataValueType.Value, fromDate, toDate, simId);
		
		if (data == null) {
			if (AsyncLinearDataGetter.getDatabaseSelector(getter) == null) {
				AsyncLinearDataGetter.setDatabaseSelector(getter, DatabaseSelector.getInstance(AsyncLinearDataGetter.getContext(getter)));
			}
			try {
				// isCancelled is checked after the 100 ms pause, so a task cancelled during the
				// pause skips the query. An interrupt is only printed and loading continues.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (!isCancelled()) {
				// Only GT_Internet is handled. Any other graphic type throws a RuntimeException
				// from the background work.
				switch (graphicType) {
					case GT_Internet: {
						ArrayList<InternetRingData> internetData = AsyncLinearDataGetter.getDatabaseSelector(getter).getInternetTrafficRingLinear(fromDate, toDate, simId);
						data = buildGraphicData(internetData);
						GraphicData.setRequest(data, AsyncLinearDataGetter.getLastRequest(getter));
						// True when the period has rows. Otherwise it reflects whether the
						// database holds any internet data for this SIM.
						data.haveDataInTable = internetData.size() > 0 || DatabaseInterface.getInstance(AsyncLinearDataGetter.getContext(getter)).hasInternetData(simId);
						AsyncLinearDataGetter.saveToCache(getter, data, simId);
						break;
					}
					default: {
						throw new RuntimeException("Wrong argument");
					}
				}
			}
			else {
				// A cancelled task returns null, and deliverResult ignores null.
				data = null;
			}
		}
		return data;
	}

	protected void deliverResult(GraphicData data){
		if (data != null && !isCancelled()) {
			AsyncLinearDataGetter.notifyReceiver(getter, data);
		}
	}
	
	@Override
	public Object doInBackground(Void[] params) {
		return loadData(params);
	}

	@Override
	public void onPostExecute(Object result) {
		deliverResult((GraphicData) result);
	}
}
