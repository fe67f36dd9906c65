/*
 * Describes the diary entry table, with a timestamp, the Fome, Saciedade and Sentimento integers,
 * a meal reference and a free-text note, plus the SQL to create and drop it; Alimentos rows point
 * back here through IdDiarioAlimentar.
 */
package lorvivio.com.nsediarioalimentar.database.contracts;

import android.provider.BaseColumns;

public abstract class DiarioAlimentarContract implements BaseColumns {

    private static final String COMMA_SEP = ",";

    public static final String TABLE_NAME = "DiarioAlimentar";

    public static final String COLUMN_ID = "IdDiarioAlimentar";
    public static final String COLUMN_DATA_HORA = "DataHora";
    public static final String COLUMN_FOME = "Fome";
    public static final String COLUMN_SACIEDADE = "Saciedade";
    public static final String COLUMN_REFEICAO = "RefeicaoId";
    public static final String COLUMN_OBSERVACAO = "Observacao";
    /**
     * Sentimento holds an integer code; the 1 to 7 ids in EnumSentimentos fit this column.
     */
    public static final String COLUMN_SENTIMENTO = "Sentimento";

    /**
     * DataHora defaults to the insert time, so an entry saved without a time gets the moment it
     * was written. RefeicaoId references Refeicoes.IdRefeicao; the other integer columns have no
     * checks, so any integer is accepted.
     */
    public static final String SQL_CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT " + COMMA_SEP +
            COLUMN_DATA_HORA + " DATETIME DEFAULT CURRENT_TIMESTAMP " + COMMA_SEP +
            COLUMN_FOME + " INTEGER " + COMMA_SEP +
            COLUMN_SACIEDADE + " INTEGER " + COMMA_SEP +
            COLUMN_REFEICAO + " INTEGER " + COMMA_SEP +
            COLUMN_OBSERVACAO + " TEXT " + COMMA_SEP +
            COLUMN_SENTIMENTO + " INTEGER " + COMMA_SEP +
            " FOREIGN KEY(" + COLUMN_REFEICAO + ") REFERENCES " + RefeicoesContract.TABLE_NAME + "(" + RefeicoesContract.COLUMN_ID + ") " +
     " " + ")";

    public static final String SQL_DELETE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
