/*
 * Defines the meal table, an autoincrement id and a name, and the SQL to create and drop it;
 * DiarioAlimentar rows refer to it through RefeicaoId.
 */
package lorvivio.com.nsediarioalimentar.database.contracts;

import android.provider.BaseColumns;

public class RefeicoesContract implements BaseColumns {

    private static final String COMMA_SEP = ",";

    public static final String TABLE_NAME = "Refeicoes";

    public static final String COLUMN_ID = "IdRefeicao";
    public static final String COLUMN_NME_REFEICAO = "NomeRefeicao";

    /**
     * Static and not final, so it starts null, and any array a caller assigns is shared by every
     * user of the class.
     */
    public static String[] VALUES_DEFAULT;


    public static final String SQL_CREATE = "CREATE TABLE "+ TABLE_NAME +" ("   +
            COLUMN_ID           + " INTEGER PRIMARY KEY AUTOINCREMENT "  + COMMA_SEP +
            COLUMN_NME_REFEICAO + " TEXT "         +
    " )"   ;


    public static final String SQL_DELETE = "DROP TABLE IF EXISTS "+TABLE_NAME;
}
