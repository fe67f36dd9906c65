/*
 * Maps rows of the Agua table, a water quantity stored with a timestamp, to objects. It can insert
 * a zero-quantity row for a date, find the row for a calendar day, update its quantity and delete
 * it by id. update, and the objects that select creates, rely on the helper made by the Context
 * constructor. That constructor casts the Context to Activity, so it needs an Activity.
 */
package lorvivio.com.nsediarioalimentar.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Classe entidade que representa a tabela agua no banco de dados.
 */
public class Agua {

    private Unidades unidade;
    private int quantidade;
    private int id;
    private SQLiteDatabase db;
    private Activity activity;
    private DbCreator helper;
    private Calendar data;

    public Agua(){

    }

    public Agua(Context context){
        helper = new DbCreator(context);
        activity = (Activity) context;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setQuantidade(int quantidade) { this.quantidade = quantidade; }

    public int getQuantidade() { return quantidade; }

    /**
     * Returns true only if at least one row with this object's id was removed.
     */
    public boolean delete(SQLiteDatabase db) {
        return db.delete("Agua","IdAgua = ?", new String[] {String.valueOf(this.id)}) > 0;
    }

    public void insert(DbCreator helper, SQLiteDatabase db, Calendar data){
        SQLiteDatabase dbWritable = helper.getWritableDatabase();
        // Stores the full timestamp so that select can later compare rows by day with SQLite
        // DATE().
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dataFinal = df.format(data.getTime());
        ContentValues cv = new ContentValues();
        cv.put("Data", dataFinal);
        // New rows always start with quantity 0; the actual amount is written afterwards through
        // update.
        cv.put("Quantidade", 0);
        dbWritable.insert("Agua", null, cv);
    }

    public int update(){
        this.db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Quantidade", this.quantidade);
        return this.db.update("Agua", cv, "IdAgua = ? ", new String[] {String.valueOf(this.id)});
    }

    public Agua select(Calendar ca, DbCreator helper, SQLiteDatabase db) throws ParseException {
        Agua objAgua = null;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String dataFinal = df.format(ca.getTime());

        // Matches rows whose Data falls on the same calendar day as ca, ignoring the time, so a
        // row stamped at 10:30 matches any Calendar on that day.
        String selectQuery = "SELECT * FROM Agua WHERE DATE(Data) = DATE('"+dataFinal+"')";
        SQLiteDatabase dbHelper = helper.getWritableDatabase();
        Cursor c = dbHelper.rawQuery(selectQuery, null);
        // If several rows share the day, each pass overwrites objAgua and the last row wins; with
        // no rows the method returns null.
        if(c.moveToFirst()) {
            do {
                objAgua = new Agua(this.activity);
                // Reads columns by position, so the table must keep the id, quantity and date as
                // its first three columns in that order.
                objAgua.id = c.getInt(0);
                objAgua.quantidade = c.getInt(1);
                String datahoraS = c.getString(2);
                DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date d1 = df1.parse(datahoraS);
                objAgua.data = Calendar.getInstance();
                objAgua.data.setTime(d1);

            } while (c.moveToNext());
        }
        c.close();
        return objAgua;
    }
}
