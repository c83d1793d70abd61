/*
 * Loads phone-number interval tables from the app's raw resources into SQLite, one pass for
 * regions and one for operators. Each public fill method first reads every resource line into
 * lists of ContentValues, then inserts those lists in a single transaction, with one InsertHelper
 * per table. Progress goes through the optional Callback: the reading half covers progressOffset
 * up to progressOffset + progressThreshold, and the inserting half covers the next
 * progressThreshold. The read step must finish before the insert step, because the insert step
 * only consumes the lists that reading filled.
 */
package ru.velvevo.dr.tariff.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;

public class RawDataReader {
	private SQLiteDatabase database;
	public RawDataReader(SQLiteDatabase database) {
		this.database = database;
	}
	public interface Callback {
		void onPostProgress(int progress);
	}
	/** Builds interval values from a line holding the first number of the interval (11 digits),
	 * a separator and the last number of the interval. */
	private ContentValues buildRegionIntervalValues(String telephone, int region) {
		Long interval_begin = Long.parseLong(telephone.substring(0, 11));
		Long interval_end = Long.parseLong(telephone.substring(0+12));
		ContentValues result = new ContentValues();
		result.put("region_id", region);
		result.put("interval_begin", interval_begin);
		result.put("interval_end", interval_end);
		return result;
	}
	private void insertRegionData(Context ctx, SQLiteDatabase database, ArrayList<ContentValues> values, ArrayList<ContentValues> regions, Callback callback, int progressAddition, int progressThreshold){
		DatabaseUtils.InsertHelper ih_intervals = new DatabaseUtils.InsertHelper(database, "regions_intervals");
		DatabaseUtils.InsertHelper ih_regions = new DatabaseUtils.InsertHelper(database, "regions_main");
		database.beginTransaction();
		// fill first items
		ContentValues first_values = new ContentValues();
		first_values.put("_id", 0);
		first_values.put("region_id", 0);
		first_values.put("interval_begin", 0);
		first_values.put("interval_end", 0);
		ih_intervals.insert(first_values);
		first_values = new ContentValues();
		first_values.put("_id", 0);
		first_values.put("region_name", ctx.getString(R.string.for_unknown));
		ih_regions.insert(first_values);
		
		int size_regions = regions.size();
		// The same counter i runs over both loops, so progress climbs steadily from
		// progressAddition to progressAddition + progressThreshold; for example a threshold of 50,
		// an addition of 50 and 500 of 1000 rows gives 500*50/1000 + 50 = 75.
		int total_size = size_regions + values.size();
		int i = 0;
		// region names first
		for (ContentValues t : regions) {
			ih_regions.insert(t);
			i++;
			if (callback != null)
				callback.onPostProgress(i*progressThreshold/total_size + progressAddition);
		}
		// intervals afterwards
		for (ContentValues t : values) {
			ih_intervals.insert(t);
			i++;
			if (callback != null)
				callback.onPostProgress(i*progressThreshold/total_size + progressAddition);
		}
		// Marking the transaction successful before ending it is what commits the rows; ending it
		// without the mark rolls back every insert above.
		database.setTransactionSuccessful();
		database.endTransaction();
		ih_intervals.close();
		ih_regions.close();
	};
	private void readRegionData(Context ctx, ArrayList<ContentValues> values, ArrayList<ContentValues> regions, Callback callback, int progressAddition, int progressThreshold) throws IOException {
		int[] resourceLocations = {R.raw.default_regions, R.raw.mnp_regions};
		int telephones = 0;
		// region ids continue across all resource files
		int region_id = 0;
		for (int resourceLocation : resourceLocations) {
			InputStream regionsLines = ctx.getResources().openRawResource(resourceLocation);
			BufferedReader reader = new BufferedReader(new InputStreamReader(regionsLines));
			String readString;
			while ((readString = reader.readLine()) != null) {
				telephones++;
				if (callback != null)
					callback.onPostProgress(telephones*progressThreshold/(39000) + progressAddition);
				// Lines of two characters or fewer are skipped but still counted in the progress
				// above.
				if (readString.length()<=2)
					continue;
				// interval lines start with digits, other lines name the next region
				if (Character.isDigit(readString.charAt(1))) {
					ContentValues thisPack = buildRegionIntervalValues(readString, region_id);
					values.add(thisPack);
				} else {
					region_id++;
					regions.add(buildRegionNameValues(readString, region_id));
				}
			}
			regionsLines.close();
		}
	}
	private ContentValues buildRegionNameValues(String region_name, int region_id) {
		ContentValues operatorsNamesValues = new ContentValues();
		operatorsNamesValues.put("_id", region_id);
		operatorsNamesValues.put("region_name", region_name);
		return operatorsNamesValues;
	}
	private void insertOperatorData(Context ctx, SQLiteDatabase database, ArrayList<ContentValues> values, ArrayList<ContentValues> operators, Callback callback, int progressAddition, int progressThreshold){
		// The transaction is opened before the helpers are built. Operator intervals are inserted
		// before the operator names, the reverse of the region order.
		database.beginTransaction();

		DatabaseUtils.InsertHelper ih_operators = new DatabaseUtils.InsertHelper(database, "operator_intervals");
		DatabaseUtils.InsertHelper ih_operators_main = new DatabaseUtils.InsertHelper(database, "operator_main");
		
		OperatorsHandler operator_names = OperatorsHandler.getInstance(ctx);
		ContentValues first_values = new ContentValues();
		first_values.put("_id", 0);
		first_values.put("operator_id", 0);
		first_values.put("interval_begin", 0);
		first_values.put("interval_end", 0);
		ih_operators.insert(first_values);
		first_values = new ContentValues();
		first_values.put("_id", 0);
		// The placeholder operator row with _id 0 is named after OperatorsHandler entry 77.
		first_values.put("operator_name", operator_names.getOperatorInnerName(77));
		ih_operators_main.insert(first_values);
		
		int total_size = operators.size() + values.size();
		int i = 0;
		
		for (ContentValues t : values) {
			ih_operators.insert(t);
			i++;
			if (callback != null)
				callback.onPostProgress(i*progressThreshold/total_size + progressAddition);
		}
		for (ContentValues t : operators) {
			ih_operators_main.insert(t);
			i++;
			if (callback != null)
				callback.onPostProgress(i*progressThreshold/total_size + progressAddition);
		}
		database.setTransactionSuccessful();
		database.endTransaction();
		ih_operators.close();
		ih_operators_main.close();
	}
	private void readOperatorData(Context ctx, ArrayList<ContentValues> values, ArrayList<ContentValues> operators, Callback callback, int progressAddition, int progressThreshold) throws IOException{
		// The three arrays are parallel: resource j is stored under operatorIds[j] and named by
		// operatorNameIndexes[j]. So smarts_code and rostelecom share name index 3 but keep ids 4
		// and 6.
		int[] resourceLocations = {R.raw.aquatelecom, R.raw.miranda, R.raw.mobtel, R.raw.smarts_code, R.raw.rostelecom, R.raw.ural_70x};
		int[] operatorIds = {1, 2, 3, 4, 6, 7};
		int[] operatorNameIndexes = {0, 1, 2, 3, 3, 4};
		OperatorsHandler operator_names = OperatorsHandler.getInstance(ctx);
		int total = 0;
		for (int j = 0; j<resourceLocations.length; j++) {
			int currentOperatorId = operatorIds[j];
			InputStream operatorLines = ctx.getResources().openRawResource(resourceLocations[j]);
			String currentOperatorInnerName = operator_names.getOperatorInnerName(operatorNameIndexes[j]);
			BufferedReader reader = new BufferedReader(new InputStreamReader(operatorLines));
			String readString;
			// Unlike the region reader, no line is skipped here, so every line, blank ones
			// included, must have the full interval layout.
			while ((readString = reader.readLine()) != null) {
				ContentValues thisPack = buildOperatorIntervalValues(readString, currentOperatorId);
				values.add(thisPack);
				total++;
				if (callback != null)
					callback.onPostProgress(total*progressThreshold/18103 + progressAddition);
			}
			// Each resource file adds exactly one operator name row, after all of its intervals.
			operators.add(buildOperatorNameValues(currentOperatorInnerName, currentOperatorId));
			operatorLines.close();
		}
	}
	private ContentValues buildOperatorIntervalValues(String telephone, int operator) {
		Long interval_begin = Long.parseLong(telephone.substring(0, 11));
		Long interval_end = Long.parseLong(telephone.substring(0+12));
		ContentValues result = new ContentValues();
		result.put("operator_id", operator);
		result.put("interval_begin", interval_begin);
		result.put("interval_end", interval_end);
		return result;
	}
	private ContentValues buildOperatorNameValues(String operator_name, int operator) {
		ContentValues operatorsNamesValues = new ContentValues();
		operatorsNamesValues.put("_id", operator);
		operatorsNamesValues.put("operator_name", operator_name);
		return operatorsNamesValues;
	}
	public void fillOperatorsTableFromRaw(Context ctx) {
		// With a null callback and a zero span, the progress threshold is 0 and no progress is
		// reported.
		fillOperatorsTableFromRaw(ctx, null, 0, 0);
	}
	private static final int T_PROGRESS = 18103; // approximate total number of interval sub-entries 
	public void fillOperatorsTableFromRaw(Context ctx, Callback callback, int progressOffset,
			int progressLength) {
		// progressLength is the end point, not a length: offset 20 and length 100 give a threshold
		// of 40, so reading reports 20 to 60 and inserting reports 60 to 100.
		int progressThreshold = (progressLength - progressOffset) / 2;
		ArrayList<ContentValues> operator_names = new ArrayList<ContentValues>();
		ArrayList<ContentValues> values = new ArrayList<ContentValues>();
		values.ensureCapacity(T_PROGRESS);
		try {
			readOperatorData(ctx, values, operator_names, callback, progressOffset, progressThreshold);
			insertOperatorData(ctx, database, values, operator_names, callback, progressOffset+progressThreshold, progressThreshold);
		} catch (IOException e) {
			// An IOException can only come from the read step, so it is shown before anything is
			// inserted.
			Toast.makeText(ctx, "Problems: " + e.getMessage(), Toast.LENGTH_LONG).show();
		} finally {
			// If an exception escapes mid-insert, the transaction is still open and not marked
			// successful, so ending it here rolls it back.
			if (database.inTransaction())
			    database.endTransaction();
		}
	}
	public void fillRegionTableFromRaw(Context ctx) {
		fillRegionTableFromRaw(ctx, null, 0, 0);
	}
	private static final int R_PROGRESS = 39000; // approximate total number of interval sub-entries

	public void fillRegionTableFromRaw(Context ctx, Callback callback, int progressOffset,
			int progressLength) {
		// Same split of the progress span as in the operator fill: half for reading, half for
		// inserting.
		int progressThreshold = (progressLength - progressOffset) / 2;
		ArrayList<ContentValues> region_names = new ArrayList<ContentValues>();
		ArrayList<ContentValues> values = new ArrayList<ContentValues>();
		values.ensureCapacity(R_PROGRESS);
		try {
			readRegionData(ctx, values, region_names, callback, progressOffset, progressThreshold);
			insertRegionData(ctx, database, values, region_names, callback, progressOffset+progressThreshold, progressThreshold);
		} catch (IOException e) {
			Toast.makeText(ctx, "Problems: " + e.getMessage(), Toast.LENGTH_LONG).show();
		} finally {
			if (database.inTransaction())
			    database.endTransaction();
		}
	}
}
