/*
 * Builds SQLite query text over balances, calls, SMS, internet traffic, USSD requests, banners,
 * black-list entries and several keyed cost tables. Every method only returns a string. The caller
 * prepares it and binds the ? placeholders in the order they appear, so adding or removing a
 * condition shifts every later parameter. Many builders take a filterSim flag that adds a sim_id
 * placeholder, and enum arguments pick the columns, joins and type lists. Black-list exclusion
 * comes from two shared subquery builders: a global one with no placeholders and a keyed one that
 * adds two.
 */
package ru.velvevo.dr.tariff.database;

import ru.velvevo.dr.tariff.graphic.GraphicDataType;
import ru.velvevo.dr.tariff.graphic.GraphicDataValueType;
import ru.velvevo.dr.tariff.graphic.GraphicType;

public class DatabaseSQLiteStatements
{
	/**
	 * Binds start date, end date, then sim id. Both bounds are inclusive, rows flagged fake or
	 * with a NULL value are skipped, and results come oldest first.
	 */
	static String selectBalancesBetween()
	{
		String query = "SELECT value, date";

		query += " FROM balance";
		query += " WHERE date >=? AND date<= ? AND fake = 0 AND sim_id = ? AND value NOT NULL";
		query += " ORDER BY date";

		return query;
	}

	static String selectSimInfoIds()
	{
		return "SELECT _id FROM sim_info";
	}

	/**
	 * Returns at most one row, the earliest date in the table, and no row when the table is empty;
	 * the next three methods do the same for their own tables.
	 */
	static String selectFirstCallLkDate()
	{
		return "SELECT date FROM calls_lk ORDER BY date LIMIT 1";
	}

	static String selectFirstSmsLkDate()
	{
		return "SELECT date FROM sms_lk ORDER BY date LIMIT 1";
	}

	static String selectFirstInternetLkDate()
	{
		return "SELECT date FROM internet_lk ORDER BY date LIMIT 1";
	}

	static String selectFirstOtherCostDate()
	{
		return "SELECT date FROM other_costs ORDER BY date LIMIT 1";
	}


	/**
	 * Highest banner id, or no row when the table is empty; the next method does the same for form
	 * rows.
	 */
	static String selectLastBannerId()
	{
		String query = "SELECT _id";
		query += " FROM banners_data";
		query += " ORDER BY _id DESC";
		query += " LIMIT 1";

		return query;
	}

	static String selectLastBannerFormId()
	{
		String query = "SELECT _id";
		query += " FROM banners_form_data";
		query += " ORDER BY _id DESC";
		query += " LIMIT 1";

		return query;
	}



	/**
	 * Returns one row per banner-form link for banners at the bound location. It leaves out any
	 * banner that has at least one end form that is activated or already carries json_input. Two
	 * selected columns are both named download_path, so callers must read them by position.
	 */
	static String selectBannersForLocation()
	{
		// Subquery of ended banners; it has no placeholders, so embedding it leaves location as
		// the only parameter.
		String selectEndedBannersQuery = "SELECT DISTINCT banners_data._id";
		selectEndedBannersQuery += " FROM banners_data INNER JOIN banner__end_forms ON banners_data._id=banner__end_forms.banner_id " +
				"INNER JOIN banners_form_data ON banners_form_data._id=banner__end_forms.form_id";
		selectEndedBannersQuery += " WHERE activated = 1 OR json_input IS NOT NULL";

		String query = "SELECT banners_data._id, layout_id, banners_data.download_path, " +
				"banners_form_connection.form_id, banners_form_data.download_path, json_data, json_input, banner_order, view_data";

		query += " FROM banners_data INNER JOIN banners_form_connection ON banners_data._id=banners_form_connection.banner_id " +
				"INNER JOIN banners_form_data ON banners_form_data._id=banners_form_connection.form_id";

		query += " WHERE location = ? AND banners_data._id NOT IN ( " + selectEndedBannersQuery +  " )";
		// Sorting by banners_data._id between spinner_order and banner_order keeps each banner's
		// forms next to each other, with higher banner_order first.
		query += " ORDER BY spinner_order DESC, banners_data._id, banner_order DESC";

		return query;
	}

	/**
	 * Same shape as the location query, but selects one banner by id and returns location instead
	 * of view_data. An ended banner yields no rows even when the id exists.
	 */
	static String selectBannerById()
	{
		String selectEndedBannersQuery = "SELECT DISTINCT banners_data._id";
		selectEndedBannersQuery += " FROM banners_data INNER JOIN banner__end_forms ON banners_data._id=banner__end_forms.banner_id " +
				"INNER JOIN banners_form_data ON banners_form_data._id=banner__end_forms.form_id";
		selectEndedBannersQuery += " WHERE activated = 1 OR json_input IS NOT NULL";

		String query = "SELECT banners_data._id, layout_id, banners_data.download_path, " +
				"banners_form_connection.form_id, banners_form_data.download_path, json_data, json_input, banner_order, location";

		query += " FROM banners_data INNER JOIN banners_form_connection ON banners_data._id=banners_form_connection.banner_id " +
				"INNER JOIN banners_form_data ON banners_form_data._id=banners_form_connection.form_id";

		query += " WHERE banners_data._id = ? AND banners_data._id NOT IN ( " + selectEndedBannersQuery +  " )";
		query += " ORDER BY banners_data._id, banner_order DESC";

		return query;
	}

	/**
	 * Forms that have input and are not marked sent. A row whose sent_on_server is NULL does not
	 * satisfy != 1 in SQL and is not returned.
	 */
	static String selectUnsentBannerForms()
	{
		String query = "SELECT _id, json_input";
		query += " FROM banners_form_data";
		query += " WHERE " + "json_input IS NOT NULL AND sent_on_server != 1";

		return query;
	}

	/**
	 * Black-list entries modified strictly after the bound timestamp that belong to the bound key
	 * phone or are global (NULL key). Oldest change comes first, so a caller can resume from the
	 * last modification_date it read. Deleted entries are included with is_deleted set.
	 */
	static String selectBlackListChanges()
	{
		String query = "SELECT phone_number, modification_date, is_deleted";
		query += " FROM black_list";
		query += " WHERE modification_date> ? AND (key_phone_number = ? OR key_phone_number IS NULL )";
		query += " ORDER BY modification_date";
		return query;
	}

	/**
	 * Same as above, but only global entries, with a single timestamp parameter.
	 */
	static String selectGlobalBlackListChanges()
	{
		String query = "SELECT phone_number, modification_date, is_deleted";
		query += " FROM black_list";
		query += " WHERE modification_date> ? AND key_phone_number IS NULL";
		query += " ORDER BY modification_date";
		return query;
	}

	static String selectRoamingCountry()
	{
		String query = "SELECT tariff_data, options_data";
		query += " FROM roaming_countries";
		query += " WHERE country= ? ";

		return query;
	}

	/**
	 * Subquery of every global, non-deleted black-listed number in two forms: as stored, and as
	 * its last ten characters. Prefixing ten zeros and taking substr(..., -10, 10) turns '12345'
	 * into '0000012345' and '+79161234567' into '9161234567'. UNION merges both lists and drops
	 * duplicates, so a NOT IN check catches either form. It has no placeholders, so embedding it
	 * never shifts the caller's parameters.
	 */
	private static String buildGlobalBlackListNumbersQuery()
	{
		String query = "SELECT phone_number";
		query += " FROM black_list";
		query += " WHERE key_phone_number IS NULL AND is_deleted = 0";

		query += " UNION ";

		query += "SELECT substr( '0000000000' || phone_number, -10, 10 )";
		query += " FROM black_list";
		query += " WHERE key_phone_number IS NULL AND is_deleted = 0";

		return query;
	}

	/**
	 * Per-application traffic rows that overlap the bound period. The first parameter is the
	 * period start, compared with the row end date; the second is the period end, compared with
	 * date_from. For a period from 10 to 20, a row from 5 to 12 matches and a row from 21 to 30
	 * does not.
	 */
	static String selectAppInternetTraffic()
	{
		String query = "SELECT date_from AS MyDateFrom, date AS MyDateTo, name AS Name , type AS Type , setType AS setType , input_trafic AS Input, output_trafic AS Output";
		query += " FROM app_internet";

		query += " WHERE date>= ? AND date_from<= ?";
		query += " ORDER BY Name, Type, setType, MyDateFrom";

		return query;
	}

	/**
	 * The query has no placeholders because answerType is concatenated as an int literal. Ordering
	 * by lowest _id with LIMIT 1 returns the oldest unanswered request of types 1 or 4.
	 */
	static String selectUnansweredUssdRequestId(int answerType)
	{
		String query = "SELECT _id";
		query += " FROM sms_ussd_requests";
		query += " WHERE is_request_answered = 0 AND request_type IN (1,4) AND answer_type = " + answerType;
		query += " ORDER BY _id";
		query += " LIMIT 1";

		return query;
	}

	/**
	 * costTableName is inserted as given, so it must name a table with hash, modification_date,
	 * is_hidden, is_deleted and key_phone_number columns. Bind the timestamp first, then the key
	 * phone number.
	 */
	static String selectHashesFromTable(String costTableName)
	{
		String query = "SELECT hash, modification_date, is_hidden, is_deleted";
		query += " FROM " + costTableName;
		query += " WHERE modification_date> ? AND key_phone_number = ?";
		query += " ORDER BY modification_date";
		return query;
	}

	/**
	 * Returns the id and name of the region or operator of the contact with the bound phone
	 * number. Any other enum value throws before a query is built, and a null type throws
	 * NullPointerException from the switch.
	 */
	static String selectObjectNamesByPhone(DatabaseInterface.DatabaseObject type)
	{
		String query;

		switch(type)
		{
			case Region:
				query = "SELECT region_id, region_name";
				query += " FROM regions_main INNER JOIN contacts ON regions_main._id=contacts.region_id";
				break;

			case Operator:
				query = "SELECT operator_id, operator_name";
				query += " FROM operator_main INNER JOIN contacts ON operator_main._id=contacts.operator_id";
				break;

			default:
				throw new RuntimeException();
		}

		query += " WHERE phone_number = ? ";

		return query;
	}

	/**
	 * Groups calls by operator, type and number. Value sums rounded-up minutes and Count counts
	 * calls. Value turns each duration into value / 60 + 1; with integer values SQLite divides
	 * integers, so 125 gives 2 + 1 = 3 and 120 also gives 3. Only tariffied calls of types 1 and 2
	 * with value of at least 3 are used, and the largest total comes first.
	 */
	static String buildCallsByOperatorQuery(GraphicDataValueType dataType, boolean filterSim)
	{
		String dataTypeInsert = "";
		String valueTypeInsert = "";

		switch (dataType)
		{
			case Value:
				dataTypeInsert = "SUM";
				valueTypeInsert = " / 60 + 1";
				break;

			case Count:
				dataTypeInsert = "COUNT";
				break;
		}

		String query = "SELECT operator_name AS Orient , " + dataTypeInsert + "(value" + valueTypeInsert + ") AS Durat, type AS Type, phone_number AS Number";

		query += " FROM calls INNER JOIN contacts ON calls.phone_id=contacts._id INNER JOIN operator_main ON contacts.operator_id=operator_main._id";

		// filterSim adds a third placeholder for sim_id after the two dates.
		if(filterSim)
			query += " WHERE date>= ? AND date<= ? AND sim_id = ? AND is_tariffied = 1 AND type IN  (1,2) AND value >= 3";
		else
			query += " WHERE date>= ? AND date<= ? AND is_tariffied = 1 AND type IN  (1,2) AND value >= 3";

		query += " GROUP BY Orient, Type,  Number";

		query += " ORDER BY Durat DESC";

		return query;
	}

	/**
	 * Sums SMS values per phone number and type, skipping global black-listed numbers. Bind the
	 * from date, the to date and, when filterSim is set, the sim id; the embedded subquery adds no
	 * parameters.
	 */
	static String buildSmsByNumberQuery(boolean filterSim)
	{
		String blackListNumbers = buildGlobalBlackListNumbersQuery();

		String query = "SELECT SUM(value) AS Value , phone_number AS Phone , type AS Type , operator_id AS Operator";
		query += " FROM sms INNER JOIN contacts ON sms.phone_id=contacts._id";

		if(filterSim)
			query += " WHERE date>= ? AND date<= ? AND sim_id = ? AND phone_number NOT IN (" + blackListNumbers + ") AND is_tariffied = 1 AND type IN(1,2)";
		else
			query += " WHERE date>= ? AND date<= ? AND phone_number NOT IN (" + blackListNumbers + ") AND is_tariffied = 1 AND type IN(1,2)";

		query += " GROUP BY Phone, Type";

		query += " ORDER BY Phone, Type";

		return query;
	}

	/**
	 * Newest request of types 1 or 4 still without answer text, found by highest _id.
	 * selectUnansweredUssdRequestId instead takes the oldest and checks the answered flag.
	 */
	static String selectPendingUssdRequestId()
	{
		String query = "SELECT _id";
		query += " FROM sms_ussd_requests";
		query += " WHERE request_answer IS NULL AND request_type IN (1,4)";
		query += " ORDER BY _id DESC";
		query += " LIMIT 1";
		return query;
	}

	/**
	 * type is concatenated as a literal, so only sim_id is bound. Returns the date of the latest
	 * answered request of that type for the sim, or no row.
	 */
	static String selectLastUssdAnswerDate(int type)
	{
		String query = "SELECT date";
		query += " FROM sms_ussd_requests";
		query += " WHERE request_answer IS NOT NULL AND sim_id = ? AND request_type=" + type;
		query += " ORDER BY date DESC";
		query += " LIMIT 1 ";

		return query;
	}

	/**
	 * Finds regions or operators whose interval contains a value. If the same value is bound to
	 * both placeholders, 500 matches an interval from 100 to 900, and both ends count. Other enum
	 * values throw.
	 */
	static String selectObjectsByInterval(DatabaseInterface.DatabaseObject type)
	{
		String query;

		switch(type)
		{
			case Region:
				query = "SELECT region_id, region_name";
				query += " FROM regions_main INNER JOIN regions_intervals ON regions_main._id=regions_intervals.region_id";
				break;

			case Operator:
				query = "SELECT operator_id, operator_name";
				query += " FROM operator_main INNER JOIN operator_intervals ON operator_main._id=operator_intervals.operator_id";
				break;

			default:
				throw new RuntimeException();
		}

		query += " WHERE interval_begin <= ? AND interval_end >= ?";

		return query;
	}

	/**
	 * Per phone number and type, returns rounded-up minutes (value / 60 + 1 per call) and the call
	 * count. Global black-listed numbers and calls with value below 3 are left out.
	 */
	static String buildCallsByNumberQuery(boolean filterSim)
	{
		String blackListNumbers = buildGlobalBlackListNumbersQuery();

		String query = "SELECT SUM(value / 60 + 1) AS Value , COUNT(value) AS ValueCount , phone_number AS Phone , type AS Type , " +
				"operator_id AS Operator";
		query += " FROM calls INNER JOIN contacts ON calls.phone_id=contacts._id";

		if(filterSim)
			query += " WHERE date>= ? AND date<= ? AND sim_id = ? AND phone_number NOT IN (" + blackListNumbers + ") AND is_tariffied = 1 AND value >= 3";
		else
			query += " WHERE date>= ? AND date<= ? AND phone_number NOT IN (" + blackListNumbers + ") AND is_tariffied = 1 AND value >= 3";

		query += " GROUP BY Phone, Type";

		query += " ORDER BY Phone, Type";

		return query;
	}

	/**
	 * Rows of apps_list with date strictly after the bound value.
	 */
	public static String buildRequestToSelectAppListForServer()
	{
		String query = "SELECT value, date, type";
		query += " FROM apps_list";
		query += " WHERE date> ? ";

		return query;
	}


	/**
	 * Generate "SELECT ..."-request, which select calls info for graphics from database
	 * @return - request text
	 */
	public static String buildRequestToSelectCallsLinear(GraphicType type, GraphicDataType subtype, GraphicDataValueType subSubtype, boolean filterSim)
	{

		// subSubtype picks the aggregate: SUM of rounded-up minutes or COUNT of calls. The
		// following switch on subtype picks the call types kept: 1 for Input, 2 for Output, or
		// both.
		String dataTypeInsert = "";
		String valueTypeInsert = "";
		String typeInsert = "";

		switch (subSubtype)
		{
			case Value:
				dataTypeInsert = "SUM";
				valueTypeInsert = " / 60 + 1";
				break;

			case Count:
				dataTypeInsert = "COUNT";
				break;
		}

		switch(subtype)
		{
			case Input:
				typeInsert = "1";
				break;

			case InputOutput:
				typeInsert = "1,2";
				break;

			case Output:
				typeInsert = "2";
				break;
		}


		String query;
		boolean excludeBlackList;

		// type picks the grouping label Orient: the number itself, the operator name or the region
		// name, each needing its own join. Only the Contact variant removes black-listed numbers.
		switch (type)
		{

			case Contact:
				query = "SELECT date AS MyDate, phone_number AS Orient , " + dataTypeInsert + "(value" + valueTypeInsert + ") AS Durat, phone_number AS Number";
				query += " FROM calls INNER JOIN contacts ON calls.phone_id=contacts._id";
				
				excludeBlackList = true;
				
				break;
				
				
			case Operator:
				query = "SELECT date AS MyDate, operator_name AS Orient , " + dataTypeInsert + "(value" + valueTypeInsert + ") AS Durat, phone_number AS Number";
				query += " FROM calls INNER JOIN contacts ON calls.phone_id=contacts._id INNER JOIN operator_main ON contacts.operator_id=operator_main._id";

				excludeBlackList = false;
				break;

			case Region:
				query = "SELECT date AS MyDate, region_name AS Orient , " + dataTypeInsert + "(value" + valueTypeInsert + ") AS Durat, phone_number AS Number";
				query += " FROM calls INNER JOIN contacts ON calls.phone_id=contacts._id INNER JOIN regions_main ON contacts.region_id=regions_main._id";

				excludeBlackList = false;
				break;


			default:
				throw new RuntimeException("wrong type");
		}

		// Placeholders are the from date, the to date, then the sim id when filterSim is set; the
		// black-list subquery appended afterwards has none.
		if(filterSim)
			query += " WHERE date>= ? AND date<= ? AND sim_id = ? AND is_tariffied = 1 AND type IN  (" + typeInsert + ") AND value >= 3";
		else
			query += " WHERE date>= ? AND date<= ? AND is_tariffied = 1 AND type IN  (" + typeInsert + ") AND value >= 3";

		if(excludeBlackList)
			query += " AND phone_number NOT IN (" + buildGlobalBlackListNumbersQuery() + ")";
		
		// Produces one row per date, label and number; for Contact the label and the number are
		// the same column.
		query += " GROUP BY MyDate, Orient, Number";

		query += " ORDER BY MyDate, Orient DESC";

		return query;
	}

	/**
	 * Generate "SELECT ..."-request, which select outgoing calls info for the optimizer from database
	 * @return - request text
	 */
	public static String buildRequestToSelectCallsOptimizer()
	{
		// Counts outgoing calls (type 2, the Output code used by the graph builders) per date,
		// operator and number between the two bound dates. It covers all SIMs and does not exclude
		// black-listed numbers.
		String query = "SELECT date AS MyDate, operator_name AS Orient , COUNT(value) AS Durat, phone_number AS Number";
		query += " FROM calls INNER JOIN contacts ON calls.phone_id=contacts._id INNER JOIN operator_main ON contacts.operator_id=operator_main._id";
		query += " WHERE date>= ? AND date<= ? AND is_tariffied = 1 AND type IN  ( 2 ) AND value >= 3";
		query += " GROUP BY MyDate, Orient, Number";
		query += " ORDER BY MyDate, Orient DESC";

		return query;
	}


	/**
	 * Contacts whose date_contacts is strictly after the bound value, together with their region
	 * and operator ids.
	 */
	public static String buildRequestToSelectContactNumbersByDate()
	{
		String query = "SELECT phone_number, region_id, operator_id, date_contacts";
		query += " FROM contacts";
		query += " WHERE date_contacts > ?";

		return query;
	}

	public static String buildRequestToSelectContactsNumbersAll()
	{
		String query = "SELECT phone_number";
		query += " FROM contacts";

		return query;
	}




	/**
	 * Generate "SELECT ..."-request, which select sms info for graphics from database
	 * @return - request text
	 */
	public static String buildRequestToSelectSmsLinear(GraphicType type, GraphicDataType subType, boolean filterSim)
	{
		// Uses the same type codes as the call graph; SMS values are always summed, with no
		// minimum value and no choice of aggregate.
		String typeInsert = "";

		switch(subType)
		{
			case Input:
				typeInsert = "1";
				break;

			case InputOutput:
				typeInsert = "1,2";
				break;

			case Output:
				typeInsert = "2";
				break;
		}

		String query;
		// Only Contact sets this to true, so operator and region graphs keep black-listed numbers.
		boolean excludeBlackList = false;

		switch (type)
		{
			case Contact:
				excludeBlackList = true;
				query = "SELECT date AS MyDate, phone_number AS Orient , " + "SUM(" + "value" + ") AS Durat, " + "phone_number" + " AS Number";
				query += " FROM sms INNER JOIN contacts ON sms.phone_id=contacts._id";
				break;

			case Operator:
				query = "SELECT date AS MyDate, operator_name AS Orient , " + "SUM(" + "value" + ") AS Durat, " + "phone_number" + " AS Number";
				query += " FROM sms INNER JOIN contacts ON sms.phone_id=contacts._id INNER JOIN operator_main ON contacts.operator_id=operator_main._id";
				break;

			case Region:
				query = "SELECT date AS MyDate, region_name AS Orient , " + "SUM(" + "value" + ") AS Durat, " + "phone_number" + " AS Number";
				query += " FROM sms INNER JOIN contacts ON sms.phone_id=contacts._id INNER JOIN regions_main ON contacts.region_id=regions_main._id";
				break;

			default:
				throw new RuntimeException("wrong type");
		}

		// sim_id comes after is_tariffied in the text, but it is still the third placeholder after
		// the two dates.
		if(filterSim)
			query += " WHERE date>= ? AND date<= ? AND is_tariffied = 1 AND sim_id = ? AND type IN  (" + typeInsert + ")";
		else
			query += " WHERE date>= ? AND date<= ? AND is_tariffied = 1 AND type IN  (" + typeInsert + ")";

		if(excludeBlackList)
			query += " AND phone_number NOT IN (" + buildGlobalBlackListNumbersQuery() + ")";
		
		query += " GROUP BY MyDate, Orient, Number";

		query += " ORDER BY MyDate, Orient DESC";

		return query;
	}


	public static String buildRequestToSelectSmsOptimizer()
	{
		// Orient holds the SMS type code rather than a name. The join to operator_main selects no
		// column, but it still drops SMS whose contact has no matching operator row.
		String query = "SELECT date AS MyDate, type AS Orient , SUM(value) AS Durat, phone_number AS Number";
		query += " FROM sms INNER JOIN contacts ON sms.phone_id=contacts._id INNER JOIN operator_main ON contacts.operator_id=operator_main._id";
		query += " WHERE date>= ? AND date<= ? AND is_tariffied = 1 AND type IN (1,2)";
		query += " GROUP BY MyDate, Orient, Number";
		query += " ORDER BY MyDate, Orient DESC";

		return query;
	}


	
	static String countUssdRequestsByType()
	{
		// Counts unanswered requests per request_type. Bind the answer type, the sim id and the
		// date after which requests were made, in that order. Types with no requests are absent
		// from the result.
		String query = "SELECT request_type, COUNT(request_type)";
		query += " FROM sms_ussd_requests";
		query += " WHERE is_request_answered = 0 AND answer_type = ? AND sim_id = ? AND date > ?";
		query += " GROUP BY request_type";
		query += " ORDER BY request_type";
		
		return query;
	}
	
	/**
	 * Same filter as selectLastUssdAnswerDate, but returns the answer text of the latest request.
	 */
	static String selectLastUssdAnswer(int type)
	{
		String query = "SELECT request_answer";
		query += " FROM sms_ussd_requests";
		query += " WHERE request_answer IS NOT NULL AND sim_id = ? AND request_type=" + type;
		query += " ORDER BY date DESC";
		query += " LIMIT 1 ";
		
		return query;
	}
	
	/**
	 * Returns one value: total rounded-up minutes of outgoing calls in the period. SUM over no
	 * rows yields NULL, not 0.
	 */
	static String selectOutgoingCallMinutes(boolean filterSim)
	{
		String query = "SELECT SUM(value / 60 + 1)";
		query += " FROM calls INNER JOIN contacts ON calls.phone_id=contacts._id";
		
		if(filterSim)
			query += " WHERE date>= ? AND date<= ? AND type= 2 AND sim_id = ? AND is_tariffied = 1 AND value >= 3";
		else
			query += " WHERE date>= ? AND date<= ? AND type= 2 AND is_tariffied = 1 AND value >= 3";
		
		return query;
	}
	
	/**
	 * Requests of types 1 or 4 with answer_type 1 that have no answer yet and a date on or after
	 * the bound value.
	 */
	static String selectPendingUssdAnswers()
	{
		String query = "SELECT request_answer";
		query += " FROM sms_ussd_requests";
		query += " WHERE request_answer IS NULL AND request_type IN (1,4) AND answer_type = 1 AND date >= ?";
		
		return query;
	}
	
	/**
	 * Counts outgoing calls with the same filters as selectOutgoingCallMinutes, so both results
	 * describe the same set of calls.
	 */
	static String countOutgoingCalls(boolean filterSim)
	{
		String query = "SELECT COUNT(value)";
		query += " FROM calls INNER JOIN contacts ON calls.phone_id=contacts._id";
		
		if(filterSim)
			query += " WHERE date>= ? AND date<= ? AND type= 2 AND sim_id = ? AND is_tariffied = 1 AND value >= 3";
		else
			query += " WHERE date>= ? AND date<= ? AND type= 2 AND is_tariffied = 1 AND value >= 3";
		
		return query;
	}
	
	/**
	 * Bind the from date, the to date, the sim id, then the operator to exclude. Contacts whose
	 * operator_id is NULL fail the != test and are left out too.
	 */
	static String selectCallMinutesExcludingOperator()
	{
		String query = "SELECT SUM(value / 60 + 1) ";
		query += " FROM calls INNER JOIN contacts ON calls.phone_id=contacts._id";
		query += " WHERE date>= ? AND date<= ? AND sim_id = ? AND operator_id != ? AND type= 2 AND is_tariffied = 1 AND value >= 3";
		
		return query;
	}
	
	/**
	 * Total value of outgoing SMS in the period; no black-list exclusion or minimum value applies.
	 */
	static String selectOutgoingSmsTotal(boolean filterSim)
	{
		String query = "SELECT SUM(value)";
		query += " FROM sms INNER JOIN contacts ON sms.phone_id=contacts._id";
		
		if(filterSim)
			query += " WHERE date>= ? AND date<= ? AND sim_id = ? AND is_tariffied = 1 AND type= 2";
		else
			query += " WHERE date>= ? AND date<= ? AND is_tariffied = 1 AND type= 2";
		
		return query;
	}
	
	/**
	 * Counterpart of selectCallMinutesExcludingOperator with the same four parameters, keeping
	 * only the given operator.
	 */
	static String selectCallMinutesForOperator()
	{
		String query = "SELECT SUM(value / 60 + 1)";
		query += " FROM calls INNER JOIN contacts ON calls.phone_id=contacts._id";
		query += " WHERE date>= ? AND date<= ? AND sim_id = ? AND operator_id = ? AND type= 2 AND is_tariffied = 1 AND value >= 3";
		
		return query;
	}
	
	/**
	 * Type 1 internet sessions that overlap the period: they end on or after the start and start
	 * on or before the end. Rows with _id 0 and 1 are always excluded.
	 */
	static String selectInternetTraffic(boolean filterSim)
	{
		String query = "SELECT date_from, date, input_trafic, output_trafic";
		query += " FROM internet";
		
		if(filterSim)
			query += " WHERE date>= ? AND date_from<= ? AND sim_id = ? AND type = 1 AND _id NOT IN ( 0, 1 )";
		else
			query += " WHERE date>= ? AND date_from<= ? AND type = 1 AND _id NOT IN ( 0, 1 )";
		
		return query;
	}
	
	/**
	 * Placeholders bind in the same order as the call variant: dates, sim id, then the excluded
	 * operator.
	 */
	static String selectSmsTotalExcludingOperator()
	{
		String query = "SELECT SUM(value)";
		query += " FROM sms INNER JOIN contacts ON sms.phone_id=contacts._id";
		query += " WHERE date>= ? AND date<= ? AND is_tariffied = 1 AND sim_id = ? AND type= 2 AND operator_id != ?";
		
		return query;
	}
	
	/**
	 * filterSim picks the type written into the text, 3 when set and 1 otherwise, so only the date
	 * is bound. The LEFT JOIN keeps rows without a sim_info match, giving NULL sim_serial and
	 * sim_id_confidence.
	 */
	static String selectTrafficWithSimInfo(boolean filterSim)
	{
		int type = filterSim ? 3 : 1;
		
		String query = "SELECT output_trafic, input_trafic, date_from, date, subtype, sim_serial, sim_id_confidence, raw_data";
		query += " FROM internet LEFT JOIN sim_info ON internet.sim_id=sim_info._id";
		query += " WHERE date> ? AND type = " + type;
		
		query += " ORDER BY date";
		
		return query;
	}
	
	/**
	 * Keyed counterpart of the global black-list subquery: numbers for the bound key phone plus
	 * global ones, in stored and ten-character form. Each UNION branch has its own placeholder, so
	 * the caller binds the key phone number twice at the point where this text is embedded.
	 */
	public static String getBlackListNumbersSubRequest()
	{
		StringBuilder request = new StringBuilder();

		request.append("SELECT phone_number");
		request.append(" FROM black_list");
		request.append(" WHERE (key_phone_number = ? OR key_phone_number IS NULL) AND is_deleted = 0");

		request.append(" UNION ");

		request.append("SELECT substr( '0000000000' || phone_number, -10, 10 )");
		request.append(" FROM black_list");
		request.append(" WHERE (key_phone_number = ? OR key_phone_number IS NULL) AND is_deleted = 0");

		return request.toString();
	}
	
	/**
	 * Bind the dates, the sim id, then the operator to keep.
	 */
	static String selectSmsTotalForOperator()
	{
		String query = "SELECT SUM(value)";
		query += " FROM sms INNER JOIN contacts ON sms.phone_id=contacts._id";
		query += " WHERE date>= ? AND date<= ? AND sim_id = ? AND type= 2 AND is_tariffied = 1 AND operator_id = ?";
		
		return query;
	}
	
	/**
	 * Like selectTrafficWithSimInfo without the join: type is 4 with filterSim and 2 otherwise,
	 * and the date must be strictly after the bound value.
	 */
	static String selectTrafficByType(boolean filterSim)
	{
		int type = filterSim ? 4 : 2;
		
		String query = "SELECT output_trafic, input_trafic, date_from, date, subtype, raw_data";
		query += " FROM internet";
		query += " WHERE date> ? AND type = " + type;
		
		query += " ORDER BY date";
		
		return query;
	}
	
	/**
	 * Date of the newest real balance for the sim, or no row.
	 */
	static String selectLatestBalanceDate()
	{
		String query = "SELECT date";
		query += " FROM balance";
		query += " WHERE value IS NOT NULL AND fake = 0 AND sim_id = ? ";
		query += " ORDER BY date DESC";
		query += " LIMIT 1 ";
		
		return query;
	}
	
	/**
	 * Four placeholders in order: upper date, key phone, then the key phone twice more for the
	 * embedded keyed black-list subquery. filterSim keeps suspicious rows, otherwise
	 * non-suspicious ones. A NULL is_suspicious satisfies neither comparison in SQL, so such rows
	 * appear in neither result.
	 */
	static String selectKeyedCalls(boolean filterSim)
	{
		String blackListNumbers = getBlackListNumbersSubRequest();
		
		String query = "SELECT value, phone_number, date, type, operator_id, roaming, cost, hash, is_suspicious";
		query += " FROM calls_lk";
		query += " WHERE date<= ? AND key_phone_number = ? AND is_hidden = 0 AND is_deleted = 0 AND phone_number NOT IN ("
				+ blackListNumbers + ")";
		
		if(filterSim)
			query += " AND is_suspicious = 1";
		else
			query += " AND is_suspicious != 1";
		
		query += " ORDER BY date DESC";
		
		return query;
	}
	
	/**
	 * DISTINCT removes rows that match in both value and date; two readings with the same value at
	 * different dates both remain.
	 */
	static String selectDistinctBalances()
	{
		String query = "SELECT DISTINCT value, date";
		query += " FROM balance";
		query += " WHERE value IS NOT NULL AND fake = 0 AND sim_id = ? ";
		query += " ORDER BY date DESC";
		
		return query;
	}
	
	/**
	 * Same placeholders and suspicious split as selectKeyedCalls, without a value column.
	 */
	static String selectKeyedSms(boolean filterSim)
	{
		String blackListNumbers = getBlackListNumbersSubRequest();
		
		String query = "SELECT phone_number, date, type, operator_id, roaming, cost, hash, is_suspicious";
		query += " FROM sms_lk";
		query += " WHERE date<= ? AND key_phone_number = ? AND is_hidden = 0 AND is_deleted = 0 AND phone_number NOT IN ("
				+ blackListNumbers + ")";
		
		if(filterSim)
			query += " AND is_suspicious = 1";
		else
			query += " AND is_suspicious != 1";
		
		query += " ORDER BY date DESC";
		
		return query;
	}
	
	/**
	 * Values only, newest first; with no date bound, every real balance of the sim is returned.
	 */
	static String selectBalanceValues()
	{
		String query = "SELECT value";
		query += " FROM balance";
		query += " WHERE value IS NOT NULL AND fake = 0 AND sim_id = ?";
		query += " ORDER BY date DESC";
		
		return query;
	}
	
	/**
	 * There is no black-list subquery here, so only the date and the key phone are bound.
	 */
	static String selectKeyedInternet(boolean filterSim)
	{
		String query = "SELECT value, date, roaming, cost, hash, is_suspicious";
		query += " FROM internet_lk";
		query += " WHERE date<= ? AND key_phone_number = ? AND is_hidden = 0 AND is_deleted = 0";
		
		if(filterSim)
			query += " AND is_suspicious = 1";
		else
			query += " AND is_suspicious != 1";
		
		query += " ORDER BY date DESC";
		
		return query;
	}
	
	/**
	 * Rows flagged added_in_sync up to the bound date, oldest first, with every column of sms.
	 */
	static String selectUnsyncedSms()
	{
		String query = "SELECT *";
		query += " FROM sms";
		query += " WHERE added_in_sync = 1  AND type IN (1,2) AND date <= ?";
		
		query += " ORDER BY date";
		
		return query;
	}
	
	/**
	 * Same two parameters and suspicious split as selectKeyedInternet.
	 */
	static String selectKeyedOtherCosts(boolean filterSim)
	{
		String query = "SELECT name, date, roaming, cost, hash, is_suspicious";
		query += " FROM other_costs";
		query += " WHERE date<= ? AND key_phone_number = ? AND is_hidden = 0 AND is_deleted = 0";
		
		if(filterSim)
			query += " AND is_suspicious = 1";
		else
			query += " AND is_suspicious != 1";
		
		query += " ORDER BY date DESC";
		
		return query;
	}
	
	/**
	 * Rows after the bound date or flagged added_in_sync, so flagged older rows are returned
	 * again. It also takes type 5, unlike the call variant, and the LEFT JOIN keeps rows with no
	 * sim_info.
	 */
	static String selectSmsChangesForSync()
	{
		String query = "SELECT type, date, phone_number, value, roaming, sim_serial, raw_phone_number, sim_id_confidence";
		query += " FROM sms INNER JOIN contacts ON sms.phone_id=contacts._id LEFT JOIN sim_info ON sms.sim_id=sim_info._id";
		query += " WHERE ( date> ? OR added_in_sync = 1 ) AND type IN (1,2,5)";
		
		query += " ORDER BY date";
		
		return query;
	}
	
	/**
	 * The two branches bind differently. With filterSim it is from date, to date, sim id. Without
	 * it, only the to date and sim id are bound, and all earlier modifications are returned.
	 */
	static String selectCostModifications(boolean filterSim)
	{
		String query = "SELECT value, date";
		query += " FROM costs_modifications";
		
		if(filterSim)
			query += " WHERE date>= ? AND date<= ? AND sim_id = ?";
		else
			query += " WHERE date<= ? AND sim_id = ?";
		
		query += " ORDER BY date DESC";
		
		return query;
	}
	
	/**
	 * Calls counterpart of selectUnsyncedSms, with the same filter and order.
	 */
	static String selectUnsyncedCalls()
	{
		String query = "SELECT *";
		query += " FROM calls";
		query += " WHERE added_in_sync = 1  AND type IN (1,2) AND date <= ?";
		
		query += " ORDER BY date";
		
		return query;
	}
	
	/**
	 * SMS totals grouped by operator, type and number, largest first; unlike the call version
	 * there is no count option.
	 */
	static String selectSmsTotalsByOperator(boolean filterSim)
	{
		String query = "SELECT operator_name AS Orient  , SUM(value) AS Durat, type AS Type, phone_number AS Number";
		query += " FROM sms INNER JOIN contacts ON sms.phone_id=contacts._id INNER JOIN operator_main ON contacts.operator_id=operator_main._id";
		
		if(filterSim)
			query += " WHERE date>= ? AND date<= ? AND is_tariffied = 1 AND sim_id = ? AND type IN  (1,2)";
		else
			query += " WHERE date>= ? AND date<= ? AND is_tariffied = 1 AND type IN  (1,2)";
		
		query += " GROUP BY Orient, Type, Number";
		query += " ORDER BY Durat DESC";
		
		return query;
	}
	
	/**
	 * Same change rule as selectSmsChangesForSync, for call types 1 and 2, with caller_name added.
	 */
	static String selectCallChanges()
	{
		String query = "SELECT type, date, phone_number, value, caller_name, roaming, sim_serial, raw_phone_number, sim_id_confidence";
		query += " FROM calls INNER JOIN contacts ON calls.phone_id=contacts._id LEFT JOIN sim_info ON calls.sim_id=sim_info._id";
		query += " WHERE ( date> ? OR added_in_sync = 1 ) AND type IN (1,2)";
		
		query += " ORDER BY date";
		
		return query;
	}
	
	/**
	 * With filterSim, a row matches if it is type 1 on the bound sim or type 2 on any sim; without
	 * it, all types are kept. In both cases the period is an overlap test and _id 0 and 1 are
	 * excluded.
	 */
	static String selectInternetSessions(boolean filterSim)
	{
		String query = "SELECT date_from AS MyDateFrom, date AS MyDateTo, type AS Type , input_trafic AS Input, output_trafic AS Output";
		query += " FROM internet";
		
		if(filterSim)
			query += " WHERE date>= ? AND date_from<= ? AND ((sim_id = ? AND type  = 1) OR type  = 2) AND _id NOT IN ( 0, 1 )";
		else
			query += " WHERE date>= ? AND date_from<= ?  AND _id NOT IN ( 0, 1 )";
		
		query += " ORDER BY MyDateFrom, Type";
		
		return query;
	}
	
	/**
	 * Unlike the other balance queries, this includes fake rows and all SIMs, and it also returns
	 * balance_src.
	 */
	static String selectBalanceChanges()
	{
		String query = "SELECT value, date, balance_src";
		query += " FROM balance";
		query += " WHERE date> ? AND value IS NOT NULL";
		
		query += " ORDER BY date";
		
		return query;
	}
	
	/**
	 * Two parameters: a start date and the last _id already read. Only rows with a higher id,
	 * dated on or after the start, are returned.
	 */
	static String selectEventsSince()
	{
		String query = "SELECT name, date, value, _id";
		query += " FROM events";
		query += " WHERE date >= ? AND _id > ?";
		
		query += " ORDER BY date";
		
		return query;
	}
	
	/**
	 * Application traffic changed strictly after the bound date, oldest first.
	 */
	static String selectAppInternetChanges()
	{
		String query = "SELECT name, output_trafic, input_trafic, date_from, date, setType, type";
		query += " FROM app_internet";
		query += " WHERE date> ? ";
		
		query += " ORDER BY date";
		
		return query;
	}
	
	/**
	 * Bind name, setType, then type; newest first, so the first row is the latest record for that
	 * application.
	 */
	static String selectAppInternetByNameAndType()
	{
		String query = "SELECT * ";
		query += " FROM app_internet";
		query += " WHERE name = ? AND setType = ? AND type = ?";
		
		query += " ORDER BY date DESC";
		
		return query;
	}
	
	/**
	 * Balance in effect at the bound date: the newest real value at or before it, or no row.
	 */
	static String selectLatestBalanceBefore()
	{
		String query = "SELECT value";
		query += " FROM balance";
		query += " WHERE date<= ? AND fake = 0 AND sim_id = ? AND value NOT NULL";
		query += " ORDER BY date DESC";
		query += " LIMIT 1";
		
		return query;
	}
	
	static String selectBalancesBefore()
	{
		String query = "SELECT value, date";
		query += " FROM balance";
		query += " WHERE date<= ? AND fake = 0 AND value NOT NULL AND sim_id = ?";
		query += " ORDER BY date DESC";
		
		return query;
	}
	
	/**
	 * Adds is_hidden and _id, so hidden rows, which are still returned, can be told apart and
	 * addressed by id.
	 */
	static String selectBalancesWithHidden()
	{
		String query = "SELECT value, date, is_hidden, _id";
		query += " FROM balance";
		query += " WHERE date<= ? AND fake = 0 AND sim_id = ? AND value NOT NULL";
		query += " ORDER BY date DESC";
		
		return query;
	}
	
	/**
	 * Outgoing or roaming tariffied calls of the sim up to the bound date, newest first. Bind the
	 * date, then the sim id; the black-list subquery between them has no placeholders.
	 */
	static String selectCallsForSim()
	{
		String blackListNumbers = buildGlobalBlackListNumbersQuery();
		
		String query = "SELECT value, phone_number, date, type, operator_id, region_id, roaming, calls._id";
		query += " FROM calls INNER JOIN contacts ON calls.phone_id=contacts._id";
		query += " WHERE date<= ? AND phone_number NOT IN (" + blackListNumbers
				+ ") AND is_tariffied = 1 AND sim_id = ? AND ( type = 2 OR roaming = 1 ) AND is_hidden = 0 AND value >= 3";
		query += " ORDER BY date DESC";
		
		return query;
	}
	
	/**
	 * SMS counterpart of selectCallsForSim with the same parameters; no minimum value applies.
	 */
	static String selectSmsForSim()
	{
		String blackListNumbers = buildGlobalBlackListNumbersQuery();
		
		String query = "SELECT value, phone_number, date, type, operator_id, region_id, roaming, sms._id";
		query += " FROM sms INNER JOIN contacts ON sms.phone_id=contacts._id";
		query += " WHERE date<= ? AND phone_number NOT IN (" + blackListNumbers + ")"
				+ " AND is_tariffied = 1 AND is_hidden = 0 AND sim_id = ? AND ( type = 2 OR roaming = 1 )";
		query += " ORDER BY date DESC";
		
		return query;
	}
	
	/**
	 * Type 1 traffic of the sim up to the bound date, skipping hidden rows and _id 0 and 1.
	 */
	static String selectInternetForSim()
	{
		String query = "SELECT input_trafic, date, type, output_trafic, _id";
		query += " FROM internet";
		query += " WHERE date<= ? AND type = 1 AND is_hidden = 0 AND sim_id = ? AND _id NOT IN ( 0, 1 )";
		query += " ORDER BY date DESC";
		
		return query;
	}
	
	/**
	 * Newest cost modification on or after the bound date for the sim, or no row.
	 */
	static String selectLatestCostModification()
	{
		String query = "SELECT value, date";
		query += " FROM costs_modifications";
		query += " WHERE date>= ? AND sim_id = ?";
		query += " ORDER BY date DESC";
		query += " LIMIT 1";
		
		return query;
	}
	
	
}
