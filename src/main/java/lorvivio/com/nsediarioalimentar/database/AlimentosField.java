/*
 * Holds one food entry (id, name, background colour, text colour) and reads and writes those
 * entries in the AlimentosField table through a DbCreator. Instances built with a Context (or
 * given one through initDbVariables) run the queries; the objects they return are plain rows with
 * no helper, flagged as recent when they came from the Historico table. Every query reads columns
 * by position, so rows map as 0 = id, 1 = name, 2 = background colour, 3 = text colour, matching
 * the table's declaration order. The class is Parcelable, so an entry can be passed between
 * Android components as four strings.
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

public class AlimentosField implements Parcelable {

    private int id;
    private String nomeAlimento;
    private String colorText;
    private String colorBackground;
    /**
     * Needed by every query method; it is null on objects made with the no-argument or Parcel
     * constructor until initDbVariables is called.
     */
    private DbCreator helper;
    private SQLiteDatabase db;
    /**
     * Used only to look up the error string and show the error toast when a query throws.
     */
    private Activity activity;

    /**
     * True only for entries loaded from the Historico join; select uses it to tell recent entries
     * from alphabetical ones.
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

    public String getNomeAlimento() {
        return nomeAlimento;
    }

    public void setNomeAlimento(String nomeAlimento) {
        this.nomeAlimento = nomeAlimento;
    }

    public String getColorText() {
        return colorText;
    }

    public void setColorText(String colorText) {
        this.colorText = colorText;
    }

    public String getColorBackground() {
        return colorBackground;
    }

    public void setColorBackground(String colorBackground) {
        this.colorBackground = colorBackground;
    }

    public AlimentosField() {
    }

    public AlimentosField(Context context)
    {
        this.helper = new DbCreator(context);
        // The cast requires the context to be an Activity.
        this.activity = (Activity) context;
    }

    /**
     * Gives an object that came from a query or a Parcel the database access the query methods
     * need.
     */
    public void initDbVariables(Context context) {
        this.helper = new DbCreator(context);
        this.activity = (Activity) context;
    }

    /**
     * Returns one page of entries in name order; with historico true, up to 20 recent entries come
     * first and the page shrinks to keep the total near num.
     */
    public ArrayList<AlimentosField> select(int num, int posStart, boolean historico) {

        ArrayList<AlimentosField> lstFieldReturn = new ArrayList<>();

        if(historico)
        {
            lstFieldReturn = getHistoricoAlimentosField(20);
            // Example: num = 30 with 5 history rows leaves 25 alphabetical rows, so the list holds
            // 30 entries.
            num -= lstFieldReturn.size();
        }

        int posInicio = 1;
        int posFinal = num;

        // Rows are 1-based, so posStart = 0 gives rows 1 to num, while posStart = 10 with num = 10
        // gives rows 11 to 20.
        if(posStart != 0)
        {
            posInicio = posStart + 1;
            posFinal = (posStart + num);
        }

        // ROW_NUM is the alphabetical position of each row, used for paging
        String selectQuery = "SELECT  * , (SELECT COUNT(*) FROM AlimentosField AS T2 " +
                " WHERE T2.NomeAlimento <= T1.NomeAlimento ) AS ROW_NUM " +
                " FROM AlimentosField T1" +
                " WHERE ROW_NUM  BETWEEN "+posInicio+" AND "+posFinal+" ORDER BY NomeAlimento ASC ";

        SQLiteDatabase db = this.helper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                // Entries made here have no helper or activity, so they cannot run queries
                // themselves.
                AlimentosField objAlimentosField = new AlimentosField();

                objAlimentosField.id = cursor.getInt(0);
                objAlimentosField.nomeAlimento = cursor.getString(1);
                objAlimentosField.colorBackground = cursor.getString(2);
                objAlimentosField.colorText = cursor.getString(3);
                objAlimentosField.setIsRecent(false);

                lstFieldReturn.add(objAlimentosField);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return lstFieldReturn;
    }

    /**
     * Joins Historico rows whose TypeProcesso is the Alimentos enum name to their entry, newest
     * IdHistorico first, up to lim rows; an entry logged several times appears once per log row.
     */
    private ArrayList<AlimentosField> getHistoricoAlimentosField(int lim)
    {
        ArrayList<AlimentosField> lstHistAlimentos = new ArrayList<>();

        try {

            String selectQuery = "SELECT * FROM AlimentosField R " +
                    " JOIN Historico H ON H.IdProcesso = R.IdAlimentosField" +
                    " WHERE H.TypeProcesso = '"+ EnumProcesso.Alimentos.toString() +"' " +
                    " ORDER BY H.IdHistorico DESC LIMIT " + lim;

            SQLiteDatabase db = this.helper.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {

                    AlimentosField objAlimentosField = new AlimentosField();

                    // SELECT * lists R's columns before H's, so indexes 0 to 3 still address the
                    // AlimentosField columns.
                    objAlimentosField.setId(cursor.getInt(0));
                    objAlimentosField.setNomeAlimento(cursor.getString(1));
                    objAlimentosField.setColorBackground(cursor.getString(2));
                    objAlimentosField.setColorText(cursor.getString(3));
                    objAlimentosField.setIsRecent(true);

                    lstHistAlimentos.add(objAlimentosField);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.getMessage();
        }

        return lstHistAlimentos;
    }

    /**
     * Prefix search: "arr" matches every name starting with "arr"; a null nome turns into the text
     * "null%" through String.valueOf.
     */
    public ArrayList<AlimentosField> pesquisaAlimentos(String nome) {


        String selectQuery = "SELECT  * FROM AlimentosField WHERE NomeAlimento LIKE ?";


        ArrayList<AlimentosField> lstAlimentosField = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.helper.getReadableDatabase();
            cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(nome) + "%" });
            if (cursor.moveToFirst()) {
                do {
                    AlimentosField objAlimentosField = new AlimentosField();

                    objAlimentosField.setId(cursor.getInt(0));
                    objAlimentosField.setNomeAlimento(cursor.getString(1));
                    objAlimentosField.setColorBackground(cursor.getString(2));
                    objAlimentosField.setColorText(cursor.getString(3));
                    objAlimentosField.setIsRecent(false);

                    lstAlimentosField.add(objAlimentosField);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ToastCustom.showToast(activity.getString(R.string.erro_consulta_db), activity, ToastCustom.ERROR);

        } finally {
            cursor.close();
        }
        return lstAlimentosField;
    }

    /**
     * Inserts this object's name and colours only when no row with the same name exists, then
     * stores the new row id in this.id; returns false for a duplicate name.
     */
    public boolean insert() {
        boolean flag = false;

        AlimentosField objAlimentosField = getAlimentoField();

        if (objAlimentosField == null) {
            this.db = this.helper.getWritableDatabase();

            ContentValues cv = new ContentValues();

            cv.put("NomeAlimento", this.nomeAlimento);
            cv.put("ColorBackground", this.colorBackground);
            cv.put("ColorText", this.colorText);

            // SQLiteDatabase.insert returns -1 when the insert fails, and that value would become
            // the id.
            int idAlimentosField = (int) db.insert("AlimentosField", null, cv);
            this.setId(idAlimentosField);
            flag = true;
        }
        else
        {
            flag = false;
        }

        return flag;
    }

    /**
     * Returns -1 when a row with the same name and both colours already exists, otherwise the
     * number of rows update() changed.
     */
    public int updateAlimentoField() {
        int num = 0;

        if (!existeAlimentoField()) {
            num = this.update();
        }
        else
            return -1;

        return num;
    }


    /**
     * Matches on name and both colours together, so the same name with a different colour does not
     * count; an empty name returns false without querying.
     */
    public boolean existeAlimentoField() {
        boolean flag=false;
        if(!this.getNomeAlimento().equals("")) {
            String selectQuery = "SELECT  * FROM AlimentosField WHERE " +
                    "NomeAlimento = ?" +
                    " AND ColorBackground = ?" +
                    " AND ColorText = ?";

            Cursor cursor = null;
            try {
                SQLiteDatabase db = this.helper.getReadableDatabase();
                cursor = db.rawQuery(selectQuery, new String[] { this.getNomeAlimento(),
                        String.valueOf(this.getColorBackground()),
                        String.valueOf(this.getColorText()) });
                if (cursor.getCount() > 0)
                    flag = true;
            } catch (Exception e) {
                ToastCustom.showToast(activity.getString(R.string.erro_consulta_db), activity, ToastCustom.ERROR);

            } finally {
                cursor.close();
            }

            return flag;
        }
        else
            return flag;
    }


    /**
     * Overwrites all three data columns of the row whose id equals this.id, returning the affected
     * row count (0 when no row has that id).
     */
    public int update() {

        this.db = this.helper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("NomeAlimento", this.nomeAlimento);
        cv.put("ColorBackground", this.colorBackground);
        cv.put("ColorText", this.colorText);
        return db.update("AlimentosField",
                cv,
                "IdAlimentosField = ? ",
                new String[] { String.valueOf(this.id) });
    }

    /**
     * Looks up this object's name; if several rows share it, the loop keeps the last one, and null
     * means no match.
     */
    public AlimentosField getAlimentoField()
    {
        String selectQuery = "SELECT  * FROM AlimentosField" +
                " WHERE NomeAlimento = ?";

        AlimentosField objAlimentosField = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.helper.getReadableDatabase();
            cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(this.getNomeAlimento()) });
            if (cursor.moveToFirst()) {
                do {
                    objAlimentosField = new AlimentosField();
                    objAlimentosField.setId(cursor.getInt(0));
                    objAlimentosField.setNomeAlimento(cursor.getString(1));
                    objAlimentosField.setColorBackground(cursor.getString(2));
                    objAlimentosField.setColorText(cursor.getString(3));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ToastCustom.showToast(activity.getString(R.string.erro_consulta_db), activity, ToastCustom.ERROR);
        } finally {
            cursor.close();
        }

        return objAlimentosField;
    }

    /**
     * Expects the id to exist, because the fields are read right after moveToFirst.
     */
    public AlimentosField selectAlimentoField(int idAlimentoField) {
        String selectQuery = "SELECT  * FROM AlimentosField" +
                " WHERE IdAlimentosField = " + idAlimentoField;


        this.db = this.helper.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        c.moveToFirst();

        AlimentosField objAlimentosField = new AlimentosField();
        objAlimentosField.setId(c.getInt(0));
        objAlimentosField.setNomeAlimento(c.getString(1));
        objAlimentosField.setColorBackground(c.getString(2));
        objAlimentosField.setColorText(c.getString(3));
        c.close();

        return objAlimentosField;
    }

    /**
     * Same lookup as getAlimentoField() but for a given name instead of this object's name.
     */
    public AlimentosField getAlimentoField(String nmeAlimento) {

        String selectQuery = "SELECT  * FROM AlimentosField" +
                " WHERE NomeAlimento = ?";

        AlimentosField objAlimentosField = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.helper.getReadableDatabase();
            cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(nmeAlimento) });
            if (cursor.moveToFirst()) {
                do {
                    objAlimentosField = new AlimentosField();
                    objAlimentosField.setId(cursor.getInt(0));
                    objAlimentosField.setNomeAlimento(cursor.getString(1));
                    objAlimentosField.setColorBackground(cursor.getString(2));
                    objAlimentosField.setColorText(cursor.getString(3));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ToastCustom.showToast(activity.getString(R.string.erro_consulta_db), activity, ToastCustom.ERROR);
        } finally {
            cursor.close();
        }

        return objAlimentosField;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only these four values travel; helper, activity and isRecent stay behind, so the
        // receiver must call initDbVariables before querying.
        parcel.writeStringArray(new String[]{String.valueOf(this.id),
                this.nomeAlimento,
                this.colorBackground,
                this.colorText});
    }

    public AlimentosField(Parcel parcel) {
        String[] data = new String[4];

        // Reads in the same order writeToParcel wrote, and the id string is parsed back into an
        // int.
        parcel.readStringArray(data);

        this.id = Integer.valueOf(data[0]);
        this.nomeAlimento = data[1];
        this.colorBackground = data[2];
        this.colorText = data[3];
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public AlimentosField createFromParcel(Parcel parcel) {
            return new AlimentosField(parcel);
        }

        @Override
        public AlimentosField[] newArray(int i) {
            return new AlimentosField[i];
        }
    };
}
