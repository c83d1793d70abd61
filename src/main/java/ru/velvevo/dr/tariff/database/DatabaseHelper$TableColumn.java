package ru.velvevo.dr.tariff.database;

/**
 * Pairs an SQL column name with its declaration. Several constants share one name with different
 * constraints (key_phone_number, name, type, value, date), so a table can pick the variant it
 * needs. Queries must use columnName, because it often differs from the constant name.
 */
public enum DatabaseHelper$TableColumn {
  /**
   * Android cursor adapters require a column named _id.
   */
  KEY_ID("_id", "integer primary key autoincrement"),
  KEY_BANNER_ID("banner_id", "integer not null"),
  KEY_FORM_ID("form_id", "integer not null"),
  KEY_OPERATOR_ID("operator_id", "integer not null"),
  KEY_PHONE_ID("phone_id", "integer not null"),
  KEY_PHONE_NUMBER("key_phone_number", "string not null"),
  KEY_PHONE_NUMBER_MAY_NULL("key_phone_number", "string"),
  KEY_REGION_ID("region_id", "integer not null"),
  KEY_ANDROID_DATABASE_ID("android_database_id", "integer"),
  ACCURACY("accuracy", "real not null"),
  ACTIVATED("activated", "integer not null"),
  ADDED_IN_SYNC("added_in_sync", "integer default 0"),
  ANSWER_TYPE("answer_type", "integer not null"),
  BALANCE_SRC("balance_src", "text"),
  FORM_ORDER("banner_order", "integer not null"),
  BANNER_ORDER("spinner_order", "real not null default 0"),
  CALLER_NAME("caller_name", "string"),
  CELL_ID("cid", "integer not null"),
  COST("cost", "integer"),
  COUNTRY("country", "string not null"),
  DATE("date", "DATE not null"),
  DATE_CONTACTS("date_contacts", "DATE not null default CURRENT_TIMESTAMP"),
  DATE_FROM("date_from", "DATE"),
  /**
   * Same name as DATE, so a table can hold only one of DATE and DATE_TO.
   */
  DATE_TO("date", "DATE not null"), // The same value for different column
  DOWNLOAD_PATH("download_path", "text"),
  FAKE_BALANCE("fake", "integer default 0"),
  HASH("hash", "string not null"),
  INTERNET_INPUT_TRAFIC("input_trafic", "long not null"),
  INTERNET_OUTPUT_TRAFIC("output_trafic", "long not null"),
  INTERVAL_BEGIN("interval_begin", "integer not null"),
  INTERVAL_END("interval_end", "integer not null"),
  IS_DELETED("is_deleted", "integer default 0"),
  IS_HIDDEN("is_hidden", "integer default 0"),
  IS_SUSPICIOUS("is_suspicious", "integer not null default 0"),
  IS_TARIFFIED("is_tariffied", "integer not null default 1"),
  /**
   * SQLite accepts any type name here, stored with numeric affinity.
   */
  IS_REQUEST_ANSWERED("is_request_answered", "boolean not null"),
  JSON_DATA("json_data", "text not null"),
  JSON_INPUT("json_input", "text"),
  LATITUDE("latitude", "real not null"),
  LOCATION("location", "integer not null"),
  LOCATION_AREA_CODE("lac", "integer not null"),
  LONGITUDE("longitude", "real not null"),
  MODIFICATION_DATE("modification_date", "DATE"),
  NAME("name", "string"),
  NAME_NOT_NULL("name", "string not null"),
  NATIVE_LAYOUT("layout_id", "text"),
  OPERATOR_NAME("operator_name", "string not null"),
  OPTIONS_DATA("options_data", "string"),
  PHONE_NUMBER("phone_number", "TEXT not null"),
  RAW_PHONE_NUMBER("raw_phone_number", "TEXT"),
  RAW_DATA("raw_data", "TEXT"),
  REASON("reason", "text not null"),
  REGION_NAME("region_name", "string not null"),
  REQUEST_ANSWER("request_answer", "string"),
  REQUEST_TYPE("request_type", "integer not null"),
  /**
   * The -1 default matches the initial roaming value in CallLogData.
   */
  ROAMING("roaming", "integer default -1"),
  /**
   * The leading spaces do no harm, since the type is written after the name.
   */
  SENT_ON_SERVER("sent_on_server", " integer not null"),
  SET("setType", " integer not null"),
  SIGNAL_STRENGTH("signal_strength", " integer not null"),
  SIM_ID("sim_id", "integer default 0"),
  SIM_ID_CONFIDENCE("sim_id_confidence", "integer default 0"),
  SIM_SERIAL("sim_serial", "text not null"),
  SUBTYPE("subtype", "integer DEFAULT 0"),
  TARIFF_DATA("tariff_data", "string"),
  TYPE_MAY_NULL("type", "integer"),
  TYPE_NOT_NULL("type", "integer not null"),
  URL("url", "text not null"),
  VALUE_INTEGER("value", "integer"),
  VALUE_STRING("value", "string"),
  VALUE_FLOAT("value", "float"),
  VALUE_LONG_NOT_NULL("value", "long not null"),
  VALUE_STRING_NOT_NULL("value", "string not null"),
  VIEW_DATA("view_data", "string");

  public final String columnName;
  public final String columnType;

  DatabaseHelper$TableColumn(String columnName, String columnType) {
    this.columnName = columnName;
    this.columnType = columnType;
  }
}
