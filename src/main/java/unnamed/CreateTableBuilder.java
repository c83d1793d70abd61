/*
 * Builds the text of a CREATE TABLE IF NOT EXISTS statement, and adds missing columns to existing
 * tables. Start with create, chain column calls and an optional primaryKey, then call build once.
 * The shared first flag makes only the second and later entries get a leading ", ".
 * addColumnIfMissing runs ALTER TABLE ADD COLUMN only when DatabaseHelper.hasColumn reports the
 * column absent. It returns false if the column exists or SQLiteException is thrown.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import ru.velvevo.dr.tariff.database.DatabaseHelper;

public class CreateTableBuilder
{
    private StringBuilder sql;
    private boolean first;

    private CreateTableBuilder(String tableName)
    {
        this.first = true;
        this.sql = new StringBuilder("create table IF NOT EXISTS " + tableName + " (");
    }

    public CreateTableBuilder column(DatabaseHelper.TableColumn tableColumn)
    {
        return appendColumn(tableColumn.columnName, tableColumn.columnType);
    }

    public static CreateTableBuilder primaryKey(CreateTableBuilder b, DatabaseHelper.TableColumn tableColumn1, DatabaseHelper.TableColumn tableColumn2)
    {
        return b.appendPrimaryKey(tableColumn1, tableColumn2);
    }

    private CreateTableBuilder appendColumn(String columnName, String columnType)
    {
        String tmp = columnType.trim();
        // One trailing comma in the type is dropped so only the separator logic adds commas. For
        // example, "TEXT," becomes "TEXT". An empty or blank type throws
        // StringIndexOutOfBoundsException.
        if (tmp.charAt(tmp.length() - 1) == ',') {
            tmp = tmp.substring(0, tmp.length() - 1);
        }
        if (!first) {
            sql.append(", ");
        } else {
            first = false;
        }
        sql.append(columnName).append(" ").append(tmp);
        return this;
    }

    private CreateTableBuilder appendPrimaryKey(DatabaseHelper.TableColumn tableColumn1, DatabaseHelper.TableColumn tableColumn2)
    {
        // This does not clear first, so a column appended after the key still gets its comma.
        if (!first) {
            sql.append(", ");
        }
        sql.append("PRIMARY KEY (")
                .append(tableColumn1.columnName).append(", ")
                .append(tableColumn2.columnName)
                .append(") ");
        return this;
    }

    public String build()
    {
        // This appends ");" to the shared buffer itself, so a second build call repeats it.
        // Example: create("t").column(a INTEGER).column(b TEXT) gives "create table IF NOT EXISTS
        // t (a INTEGER, b TEXT);".
        return sql.append(");").toString();
    }

    public static CreateTableBuilder create(String tableName)
    {
        return new CreateTableBuilder(tableName);
    }

    public static boolean addColumnIfMissing(SQLiteDatabase db, String table, DatabaseHelper.TableColumn column)
    {
        try {
            if (!DatabaseHelper.hasColumn(db, table, column.columnName)) {
                // The column type is used exactly as given here, with no trailing-comma stripping.
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column.columnName + " " + column.columnType);
                return true;
            }
            return false;
        }  catch (SQLiteException e) {
            return false;
        }
    }
}
