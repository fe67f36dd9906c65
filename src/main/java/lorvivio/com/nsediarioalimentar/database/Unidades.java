/*
 * Keeps unit names in the Unidades SQLite table and passes one unit (id and name) between Android
 * components as a Parcelable. helper and activity come from a Context constructor or
 * initDbVariables and must be set before any query. select returns recent units from Historico
 * followed by an alphabetical page, and pesquisaUnidade does a prefix search. getUnidade and
 * selectUnidade look up one row by name or by id. Insert and update refuse a name that
 * existeUnidade finds.
 */
package lorvivio.com.nsediarioalimentar.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import lorvivio.com.nsediarioalimentar.R;
import lorvivio.com.nsediarioalimentar.enumerador.EnumProcesso;
import lorvivio.com.nsediarioalimentar.util.ToastCustom;

public class Unidades implements Parcelable {

    /**
     * Null after the Parcel or no-arg constructor, so call initDbVariables before using those
     * objects for queries.
     */
    private DbCreator helper;
    private SQLiteDatabase db;

    /**
     * Used only to build error toasts. The Context must be an Activity, or the cast throws
     * ClassCastException.
     */
    private Activity activity;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Must write id then name, the order the Parcel constructor reads. isRecent is left out,
        // so a rebuilt copy has it false.
        parcel.writeStringArray(new String[]{ String.valueOf(id), nomeUnidade });
    }

    /**
     * Construtor utilizado para criar o objeto a partir do parcel
     */
    public Unidades(Parcel in) {
        String[] data = new String[2];

        in.readStringArray(data);

        this.id = Integer.valueOf(data[0]);
        this.nomeUnidade = data[1];
    }

    public Unidades() { }

    public Unidades(Context ctx) {
        super();
        helper = new DbCreator(ctx);
        activity = (Activity)ctx;
    }

    public void initDbVariables(Context ctx) {
        helper = new DbCreator(ctx);
        activity = (Activity)ctx;
    }

    /**
     * When showRecentes is set, up to five recent units lead the list and their count comes off
     * numberMax. Example: numberMax 15 with 5 recent leaves 10, so onIndex 0 reads rows 1 to 10
     * and onIndex 10 reads rows 11 to 20.
     */
    public ArrayList<Unidades> select(int numberMax, int onIndex, boolean showRecentes) {
        ArrayList<Unidades> unidadesList = new ArrayList<>();

        if(showRecentes) {
            //Máximo recentes tela
            int maxRecentes = 5;
            unidadesList = getHistoricoUnidades(maxRecentes);
            numberMax = numberMax - unidadesList.size();
        }

        // Both branches equal onIndex + 1 and onIndex + numberMax. ROW_NUM counts the names less
        // than or equal to each name, so it starts at 1.
        int from = onIndex == 0 ? 0 + 1 : onIndex + 1;
        int to = onIndex == 0 ? numberMax : onIndex + numberMax;
        // Página de unidades ordenadas por nome, numeradas via ROW_NUM
        String selectQuery = "SELECT  * , (SELECT COUNT(*) FROM Unidades AS T2 "+
                " WHERE T2.NomeUnidade <= T1.NomeUnidade ) AS ROW_NUM " +
                " FROM Unidades T1 WHERE ROW_NUM BETWEEN "+from+" AND "+to+" ORDER BY NomeUnidade ASC " ;

        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Unidades und = new Unidades();
                // By column order, index 0 is IdUnidades and index 1 is NomeUnidade. ROW_NUM is
                // ignored.
                und.setId(cursor.getInt(0));
                und.setNomeUnidade(cursor.getString(1));
                und.setIsRecent(false);
                unidadesList.add(und);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return lista de unidades
        return unidadesList;
    }

    /**
     * Joins on IdUnidades where TypeProcesso equals EnumProcesso.Unidades as text, newest
     * IdHistorico first, with at most limit rows. The Unidades columns come first in SELECT *, so
     * indexes 0 and 1 are the id and name. Any exception returns what was collected.
     */
    private ArrayList<Unidades> getHistoricoUnidades(int limit) {
        ArrayList<Unidades> lstHistUnd = new ArrayList();
        try {
            // Select Query
            String selectQuery = "SELECT * FROM Unidades R " +
                    " JOIN Historico H ON H.IdProcesso = R.IdUnidades" +
                    " WHERE H.TypeProcesso = '" + EnumProcesso.Unidades.toString() + "' " +
                    " ORDER BY H.IdHistorico DESC LIMIT " + limit;

            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    Unidades und = new Unidades();
                    und.setId(cursor.getInt(0));
                    und.setNomeUnidade(cursor.getString(1));
                    und.setIsRecent(true);
                    lstHistUnd.add(und);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.getMessage();
        }

        return lstHistUnd;
    }

    /**
     * The trailing % gives a prefix match, and SQLite's LIKE ignores ASCII case by default, so 'k'
     * finds names starting with k or K. A query error shows a toast and returns the rows read so
     * far.
     */
    public ArrayList<Unidades> pesquisaUnidade(String textUnidade) {
        String selectQuery = "SELECT  * FROM Unidades WHERE NomeUnidade LIKE ?";
        Cursor cursor = null;

        ArrayList<Unidades> lstUnidades = new ArrayList<>();

        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.rawQuery(selectQuery, new String[]{ textUnidade + "%" });

            if (cursor.moveToFirst()) {
                do {
                    Unidades und = new Unidades();
                    und.setId(cursor.getInt(0));
                    und.setNomeUnidade(cursor.getString(1));
                    und.setIsRecent(false);
                    lstUnidades.add(und);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            ToastCustom.showToast(activity.getString(R.string.erro_consulta_db), activity, ToastCustom.ERROR);
        } finally {
            cursor.close();
        }

        return lstUnidades;
    }

    /**
     * Returns the new row id as an int, or -1 if the insert fails.
     */
    private int insert() {
        db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("NomeUnidade", nomeUnidade);

        return (int) db.insert("Unidades", null, values);
    }

    /**
     * 0 signals an existing name; any other value comes from insert.
     */
    public int insertNewUnidade(){
        if(existeUnidade()){
            return 0;
        }else {
            return insert();
        }
    }

    /**
     * Returns -1 when the name already exists anywhere, this row included. Otherwise returns the
     * rows updated for this id, which is 0 when the id is absent.
     */
    public int updateUnidade() {
        if(existeUnidade()){
            return -1;
        }else {
            return update();
        }
    }

    private int update() {
        db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("NomeUnidade", this.nomeUnidade);

        // updating row
        return db.update("Unidades", values, "IdUnidades = ? ",
                new String[]{String.valueOf(this.id)});
    }

    /**
     * An empty name gives false with no query, and nomeUnidade must be non-null. On a query error
     * a toast is shown and false is returned.
     */
    public boolean existeUnidade() {
        boolean existe = false;
        if (!this.getNomeUnidade().equals("")) {
            String selectQuery = "SELECT  * FROM Unidades WHERE NomeUnidade = ?" ;
            Cursor cursor = null;
            try {
                SQLiteDatabase db = helper.getReadableDatabase();
                cursor = db.rawQuery(selectQuery, new String[]{ this.getNomeUnidade() });
                existe = cursor.getCount() > 0;
            } catch (Exception e) {
                ToastCustom.showToast(activity.getString(R.string.erro_consulta_db), activity, ToastCustom.ERROR);
            } finally {
                cursor.close();
            }

        }

        return existe;
    }

    /**
     * The fields are overwritten for each matching row, so the last match wins. With no match the
     * result keeps id 0 and a null name, and it has no helper for further queries.
     */
    public Unidades getUnidade(String nmeUnd){
        Unidades objUnidades = new Unidades();
        String selectQuery = "SELECT  * FROM Unidades WHERE NomeUnidade = ?" ;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.rawQuery(selectQuery, new String[]{ String.valueOf(nmeUnd) });
            if (cursor.moveToFirst()) {
                do {
                    objUnidades.setId(cursor.getInt(0));
                    objUnidades.setNomeUnidade(cursor.getString(1));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ToastCustom.showToast(activity.getString(R.string.erro_consulta_db), activity, ToastCustom.ERROR);
        } finally {
            cursor.close();
        }
        return objUnidades;
    }

    /**
     * The id must exist, because the cursor is read after moveToFirst without checking its result.
     */
    public Unidades selectUnidade(int idUnd) {
        String selectQuery = "SELECT  * FROM Unidades WHERE IdUnidades = " + idUnd;
        db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();

        Unidades und = new Unidades();
        und.setId(cursor.getInt(0));
        und.setNomeUnidade(cursor.getString(1));
        cursor.close();

        return und;
    }

    public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator() {
                public Unidades createFromParcel(Parcel in) {
                    return new Unidades(in);
                }

                public Unidades[] newArray(int size) {
                    return new Unidades[size];
                }
            };

    @SuppressWarnings("unused")
    private int id;
    @SuppressWarnings("unused")
    private String nomeUnidade;
    /**
     * Set true by getHistoricoUnidades; select and pesquisaUnidade set it false.
     */
    private boolean isRecent;

    public boolean isRecent() {
        return isRecent;
    }

    public void setIsRecent(boolean isRecent) {
        this.isRecent = isRecent;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNomeUnidade() {
        return nomeUnidade;
    }

    public void setNomeUnidade(String nomeUnidade) {
        this.nomeUnidade = nomeUnidade;
    }

}
