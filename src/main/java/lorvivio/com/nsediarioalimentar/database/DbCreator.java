/*
 * Opens the app's SQLite database file and, on first creation, builds every table and seeds
 * Refeicoes and Unidades with default rows from their contract classes. The schema is at version
 * 1, so version changes only run the empty upgrade and the base-class downgrade.
 */
package lorvivio.com.nsediarioalimentar.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import lorvivio.com.nsediarioalimentar.database.contracts.RefeicoesContract;
import lorvivio.com.nsediarioalimentar.database.contracts.UnidadesContract;

public class DbCreator extends SQLiteOpenHelper
{
    public static final String DATABASE_NAME = "NSEDiarioAlimentar.db";
    public static final int DATABASE_VERSION = 1;
    public DbCreator(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Enables foreign-key enforcement on this connection, which the tables below declare.
        db.execSQL("PRAGMA foreign_keys = ON");

        db.execSQL("CREATE TABLE Refeicoes (IdRefeicao INTEGER PRIMARY KEY AUTOINCREMENT ,NomeRefeicao TEXT  )");

        db.execSQL("CREATE TABLE DiarioAlimentar (IdDiarioAlimentar INTEGER PRIMARY KEY AUTOINCREMENT ,DataHora DATETIME DEFAULT CURRENT_TIMESTAMP ,Fome INTEGER ,Saciedade INTEGER ,RefeicaoId INTEGER ,Observacao TEXT ,Sentimento INTEGER , FOREIGN KEY(RefeicaoId) REFERENCES Refeicoes(IdRefeicao)  )");

        db.execSQL("CREATE TABLE Unidades (IdUnidades INTEGER PRIMARY KEY AUTOINCREMENT ,NomeUnidade TEXT  )");

        // Column order here fixes the indexes AlimentosField reads: 0 id, 1 name, 2 background, 3
        // text colour.
        db.execSQL("CREATE TABLE AlimentosField (IdAlimentosField INTEGER PRIMARY KEY AUTOINCREMENT ,NomeAlimento TEXT ,ColorBackground TEXT ,ColorText TEXT  )");

        //Statement dados default Refeicoes
        for(int i=0;i<RefeicoesContract.VALUES_DEFAULT.length;i++)
        {
            // Each default value is placed inside single quotes directly in the statement.
            String queryInsertRefeicoes = " INSERT INTO Refeicoes"+
                    " ( NomeRefeicao ) "+
                    " VALUES ( '"+RefeicoesContract.VALUES_DEFAULT[i]+"' )";
            db.execSQL(queryInsertRefeicoes);
        }

        //Statement dados default Unidades
        for(int i=0;i<UnidadesContract.VALUES_DEFAULT.length;i++)
        {
            String queryInsertUnidades = " INSERT INTO Unidades"+
                    " ( NomeUnidade ) "+
                    " VALUES ( '"+UnidadesContract.VALUES_DEFAULT[i]+"' )";
            db.execSQL(queryInsertUnidades);
        }

        // Created after the tables it references: Unidades, AlimentosField and DiarioAlimentar.
        db.execSQL("CREATE TABLE Alimentos (IdAlimentos INTEGER PRIMARY KEY AUTOINCREMENT ,UnidadeId INTEGER ,AlimentoFieldId INTEGER ,Quantidade REAL ,IdDiarioAlimentar INTEGER , FOREIGN KEY(UnidadeId) REFERENCES Unidades(IdUnidades) , FOREIGN KEY(AlimentoFieldId) REFERENCES AlimentosField(IdAlimentosField) , FOREIGN KEY(IdDiarioAlimentar) REFERENCES DiarioAlimentar(IdDiarioAlimentar)  )");

        db.execSQL("CREATE TABLE Agua (IdAgua INTEGER PRIMARY KEY AUTOINCREMENT ,Quantidade INTEGER ,Data DATETIME DEFAULT CURRENT_TIMESTAMP  )");

        // IdProcesso has no foreign key; TypeProcesso says which table it points to, e.g. the
        // Alimentos enum name for AlimentosField rows.
        db.execSQL("CREATE TABLE Historico (IdHistorico INTEGER PRIMARY KEY AUTOINCREMENT ,IdProcesso INTEGER ,TypeProcesso TEXT  )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The base SQLiteOpenHelper implementation throws, so opening with a lower version fails.
        super.onDowngrade(db, oldVersion, newVersion);
    }

}
