/*
 * Names the table that links each food entry to a unit, an AlimentosField row and a diary entry,
 * and builds the SQL that creates and drops it.
 */
package lorvivio.com.nsediarioalimentar.database.contracts;

import android.provider.BaseColumns;

public abstract class AlimentosContract implements BaseColumns {

    private static final String COMMA_SEP = ",";

    public static final String TABLE_NAME = "Alimentos";

    public static final String COLUMN_ID = "IdAlimentos";
    public static final String COLUMN_UNIDADE = "UnidadeId";
    public static final String COLUMN_ALIMENTO = "AlimentoFieldId";
    public static final String COLUMN_QUANTIDADE = "Quantidade";
    public static final String COLUMN_DIARIO = "IdDiarioAlimentar";

    /**
     * Quantidade is REAL, so fractional amounts such as 1.5 are kept. Each foreign key points at
     * the id column of another contract's table, so renaming those constants changes this SQL too.
     * SQLite checks these keys only when foreign-key enforcement is turned on for the connection.
     */
    public static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT " + COMMA_SEP +
            COLUMN_UNIDADE + " INTEGER " + COMMA_SEP +
            COLUMN_ALIMENTO + " INTEGER " + COMMA_SEP +
            COLUMN_QUANTIDADE + " REAL " + COMMA_SEP +
            COLUMN_DIARIO + " INTEGER " + COMMA_SEP +
            " FOREIGN KEY(" + COLUMN_UNIDADE + ") REFERENCES " + UnidadesContract.TABLE_NAME + "(" + UnidadesContract.COLUMN_ID + ") " + COMMA_SEP +
            " FOREIGN KEY(" + COLUMN_ALIMENTO + ") REFERENCES " + AlimentosFieldContract.TABLE_NAME + "(" + AlimentosFieldContract.COLUMN_ID + ") " + COMMA_SEP +
            " FOREIGN KEY(" + COLUMN_DIARIO + ") REFERENCES " + DiarioAlimentarContract.TABLE_NAME + "(" + DiarioAlimentarContract.COLUMN_ID + ") " +
            " " + ")";

    public static final String SQL_DELETE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
