/*
 * Records which item of a process type was used, as IdProcesso and TypeProcesso pairs in the
 * Historico table, and skips items already among the most recent rows. A caller sets idProcesso
 * and enumProcesso and then calls insert, as DiarioAlimentar does for meals with a window of 5.
 */
package lorvivio.com.nsediarioalimentar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import lorvivio.com.nsediarioalimentar.enumerador.EnumProcesso;

public class Historico {
    private int id;
    private int idProcesso;
    private EnumProcesso enumProcesso;

    /**
     * Set only by the Context constructor; insert uses the DbCreator passed to it.
     */
    private Context context;
    private DbCreator dbCreator;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdProcesso() {
        return idProcesso;
    }

    public void setIdProcesso(int idProcesso) {
        this.idProcesso = idProcesso;
    }

    public EnumProcesso getEnumProcesso() {
        return enumProcesso;
    }

    public void setEnumProcesso(EnumProcesso enumProcesso) {
        this.enumProcesso = enumProcesso;
    }

    public Historico(){

    }

    public Historico(Context context) {

        this.context = context;
        this.dbCreator = new DbCreator(context);
    }

    /**
     * Takes the last limit rows of this process type, newest first by IdHistorico, and counts
     * those with this idProcesso. A new row is written only when none of them match, and the
     * result is its id, or 0 when skipped. Example with limit 5: if meal 3 is among the five
     * latest meal rows, nothing is inserted. enumProcesso must be set.
     */
    public int insert(DbCreator dbCreator, SQLiteDatabase db, int limit){
        int idHistorico = 0;

        SQLiteDatabase readableDatabase = dbCreator.getReadableDatabase();

        String selectQuery =
                "SELECT COUNT(*) FROM ( " +
                " SELECT * FROM Historico WHERE TypeProcesso = '"+this.getEnumProcesso().toString()+"' " +
                " ORDER BY IdHistorico DESC LIMIT " + limit +") H " +
                " WHERE H.IdProcesso = " + this.getIdProcesso() ;

        Cursor cursor = readableDatabase.rawQuery(selectQuery, null);

        cursor.moveToFirst();

        int histCount = cursor.getInt(0);
        cursor.close();

        if (histCount == 0){
            SQLiteDatabase writableDatabase = dbCreator.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("IdProcesso", this.idProcesso);
            values.put("TypeProcesso", this.enumProcesso.toString());
            idHistorico = (int) writableDatabase.insert("Historico", null, values);
        }

        return idHistorico;
    }
}
