/*
 * Holds the SQLite table and column names for water entries plus the SQL that creates and drops
 * that table; callers run SQL_CREATE on a new database and SQL_DELETE before recreating it.
 */
package lorvivio.com.nsediarioalimentar.database.contracts;

import android.provider.BaseColumns;

public abstract class AguaContract implements BaseColumns {

    private static final String COMMA_SEP = ",";

    public static final String TABLE_NAME = "Agua";

    public static final String COLUMN_ID = "IdAgua";
    public static final String COLUMN_QUANTIDADE = "Quantidade";
    public static final String COLUMN_DATA = "Data";

    /**
     * Data defaults to the insert time, so a row can be added with only a quantity.
     */
    public static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT " + COMMA_SEP +
            COLUMN_QUANTIDADE + " INTEGER " + COMMA_SEP +
            COLUMN_DATA + " DATETIME DEFAULT CURRENT_TIMESTAMP " + " " +
     ")";

    public static final String SQL_DELETE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
