/*
 * Stores meal names in the Refeicoes SQLite table and carries one meal (id and name) between
 * Android components as a Parcelable. A Context constructor or initDbVariables must run before any
 * query, since it sets helper and activity. select builds one screen: recent meals from Historico
 * first, then an alphabetical page numbered by a correlated subquery. Insert and update first
 * check existeRefeicao, so a name already stored is refused.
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

public class Refeicoes implements Parcelable {

    /**
     * Null after the Parcel or no-arg constructor, so those objects need initDbVariables before
     * any database call.
     */
    private DbCreator helper;
    private SQLiteDatabase db;

    /**
     * Used only for the error string and toasts. The Context passed in must be an Activity, or the
     * cast throws ClassCastException.
     */
    private Activity activity;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order, id then name, must match what the Parcel constructor reads. isRecent is not
        // written, so a rebuilt copy has it false.
        parcel.writeStringArray(new String[]{ String.valueOf(id), refeicao });
    }

    /**
     * Construtor utilizado para criar o objeto a partir do parcel
     */
    public Refeicoes(Parcel in) {
        String[] data = new String[2];

        in.readStringArray(data);

        this.id = Integer.valueOf(data[0]);
        this.refeicao = data[1];
    }

    public Refeicoes() { }

    public Refeicoes(Context ctx) {
        super();
        helper = new DbCreator(ctx);
        activity = (Activity)ctx;
    }

    public void initDbVariables(Context ctx) {
        helper = new DbCreator(ctx);
        activity = (Activity)ctx;
    }

    /**
     * With showRecentes, up to five history entries come first and reduce numberMax for the
     * alphabetical page. Example: numberMax 20 with 3 recent leaves 17, so onIndex 0 asks for rows
     * 1 to 17 and onIndex 40 asks for rows 41 to 57.
     */
    public ArrayList<Refeicoes> select(int numberMax, int onIndex, boolean showRecentes) {
        ArrayList<Refeicoes> refeicoesList = new ArrayList<>();

        if(showRecentes) {
            //Máximo recentes tela
            int maxRecentes = 5;
            refeicoesList = getHistoricoRefeicoes(maxRecentes);
            numberMax = numberMax - refeicoesList.size();
        }

        // Both branches give onIndex + 1 and onIndex + numberMax. ROW_NUM starts at 1, hence the +
        // 1.
        int from = onIndex == 0 ? 0 + 1 : onIndex + 1;
        int to = onIndex == 0 ? numberMax : onIndex + numberMax;
        // Página de refeições ordenadas por nome, numeradas via ROW_NUM
        String selectQuery = "SELECT  * , (SELECT COUNT(*) FROM Refeicoes AS T2 "+
                " WHERE T2.NomeRefeicao <= T1.NomeRefeicao ) AS ROW_NUM " +
                " FROM Refeicoes T1 WHERE ROW_NUM BETWEEN "+from+" AND "+to+" ORDER BY NomeRefeicao ASC " ;

        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Refeicoes ref = new Refeicoes();
                // By table column order, column 0 is the id and column 1 the name. The trailing
                // ROW_NUM column is ignored.
                ref.setId(cursor.getInt(0));
                ref.setRefeicao(cursor.getString(1));
                ref.setIsRecent(false);
                refeicoesList.add(ref);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return lista de refeições
        return refeicoesList;
    }

    /**
     * Returns the newest Historico entries first, capped at limit. SELECT * puts the Refeicoes
     * columns before Historico's, so indexes 0 and 1 still give the id and name. An exception ends
     * the read and returns what was gathered.
     */
    private ArrayList<Refeicoes> getHistoricoRefeicoes(int limit) {
        ArrayList<Refeicoes> lstHistRef = new ArrayList();
        try {
            // Select Query
            String selectQuery = "SELECT * FROM Refeicoes R " +
                    " JOIN Historico H ON H.IdProcesso = R.IdRefeicao" +
                    " WHERE H.TypeProcesso = '" + EnumProcesso.Refeicoes.toString() + "' " +
                    " ORDER BY H.IdHistorico DESC LIMIT " + limit;

            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    Refeicoes ref = new Refeicoes();
                    ref.setId(cursor.getInt(0));
                    ref.setRefeicao(cursor.getString(1));
                    ref.setIsRecent(true);
                    lstHistRef.add(ref);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.getMessage();
        }

        return lstHistRef;
    }

    /**
     * Returns the new row id cast to int, or -1 when the insert fails.
     */
    private int insert() {

        db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("NomeRefeicao", refeicao);

        return (int) db.insert("Refeicoes", null, values);
    }

    /**
     * 0 means the name already exists; any other value is the result of insert.
     */
    public int insertNewRefeicao(){
        if(existeRefeicao()){
            return 0;
        }else {
            return insert();
        }
    }

    /**
     * Returns -1 when any row already holds this name, this row included. Otherwise returns the
     * count of rows updated for this id, which is 0 if none match.
     */
    public int updateRefeicao() {
        if(existeRefeicao()){
            return -1;
        }else {
            return update();
        }
    }

    private int update() {
        db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("NomeRefeicao", this.refeicao);

        // updating row
        return db.update("Refeicoes", values, "IdRefeicao = ? ",
                new String[]{String.valueOf(this.id)});
    }

    /**
     * An empty name gives false with no query, and refeicao must be non-null. A query error shows
     * a toast and returns false.
     */
    public boolean existeRefeicao() {
        boolean existe = false;
        if (!this.getRefeicao().equals("")) {
            String selectQuery = "SELECT  * FROM Refeicoes WHERE NomeRefeicao = ?" ;
            Cursor cursor = null;
            try {
                SQLiteDatabase db = helper.getReadableDatabase();
                cursor = db.rawQuery(selectQuery, new String[]{ this.getRefeicao() });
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
     * The trailing % makes a prefix match, so 'Ca' finds names starting with Ca. On a query error
     * a toast is shown and the rows read so far are returned.
     */
    public ArrayList<Refeicoes> pesquisaRefeicoes(String textRefeicao) {
        String selectQuery = "SELECT  * FROM Refeicoes WHERE NomeRefeicao LIKE ?";
        Cursor cursor = null;

        ArrayList<Refeicoes> lstRefeicoes = new ArrayList<>();

        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.rawQuery(selectQuery, new String[]{ textRefeicao + "%" });

            if (cursor.moveToFirst()) {
                do {
                    Refeicoes refeicao = new Refeicoes();
                    refeicao.setId(cursor.getInt(0));
                    refeicao.setRefeicao(cursor.getString(1));
                    lstRefeicoes.add(refeicao);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            ToastCustom.showToast(activity.getString(R.string.erro_consulta_db), activity, ToastCustom.ERROR);
        } finally {
            cursor.close();
        }

        return lstRefeicoes;
    }


    public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator() {
                public Refeicoes createFromParcel(Parcel in) {
                    return new Refeicoes(in);
                }

                public Refeicoes[] newArray(int size) {
                    return new Refeicoes[size];
                }
            };

    @SuppressWarnings("unused")
    private int id;
    @SuppressWarnings("unused")
    private String refeicao;
    /**
     * Set true by getHistoricoRefeicoes for history entries; select and pesquisaRefeicoes leave it
     * false.
     */
    private boolean isRecent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRefeicao() {
        return refeicao;
    }

    public void setRefeicao(String refeicao) {
        this.refeicao = refeicao;
    }

    public boolean isRecent() {
        return isRecent;
    }

    public void setIsRecent(boolean isRecent) {
        this.isRecent = isRecent;
    }
}
