/*
 * Defines the lookup table of foods, each with a name and two colours, and the SQL to create and
 * drop it; Alimentos rows refer to it by IdAlimentosField.
 */
package lorvivio.com.nsediarioalimentar.database.contracts;

import android.provider.BaseColumns;

public abstract class AlimentosFieldContract implements BaseColumns {

    private static final String COMMA_SEP = ",";

    public static final String TABLE_NAME = "AlimentosField";

    public static final String COLUMN_ID = "IdAlimentosField";
    public static final String COLUMN_NME_ALIMENTO = "NomeAlimento";
    public static final String COLUMN_COLOR_BACKGROUND = "ColorBackground";
    public static final String COLUMN_COLOR_TEXT = "ColorText";

    /**
     * Both colours are stored as TEXT, so the string format the caller writes is kept as it is.
     */
    public static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT " + COMMA_SEP +
            COLUMN_NME_ALIMENTO + " TEXT " + COMMA_SEP +
            COLUMN_COLOR_BACKGROUND + " TEXT " + COMMA_SEP +
            COLUMN_COLOR_TEXT + " TEXT " + " " +
            ")";

    public static final String SQL_DELETE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
