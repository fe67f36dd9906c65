/*
 * Names a table of history rows that record a process id and a text type code, with the SQL to
 * create and drop it.
 */
package lorvivio.com.nsediarioalimentar.database.contracts;

import android.provider.BaseColumns;

public abstract class HistoricoContract implements BaseColumns {

    private static final String COMMA_SEP = ",";

    public static final String TABLE_NAME = "Historico";

    public static final String COLUMN_ID = "IdHistorico";
    public static final String COLUMN_ID_PROCESSO = "IdProcesso";
    /**
     * TypeProcesso is TEXT, matching the one-letter strings EnumProcesso.toString returns, such as
     * "R" for Refeicoes.
     */
    public static final String COLUMN_TYPE_PROCESSO = "TypeProcesso";

    public static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT " + COMMA_SEP +
            COLUMN_ID_PROCESSO + " INTEGER " + COMMA_SEP +
            COLUMN_TYPE_PROCESSO + " TEXT " + " " +
     ")";

    public static final String SQL_DELETE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
