/*
 * Stores and reads food diary entries in the SQLite table DiarioAlimentar, each tied to a meal row
 * in Refeicoes, a feeling, hunger and fullness levels and a note. An instance is both the entry's
 * data and its gateway to the database, through a DbCreator built from an Activity context. The
 * save, update and delete methods run several writes in one transaction: the entry row, a meal
 * history row through Historico, the entry's food rows through Alimentos, and one water record per
 * day through Agua. The list queries walk entries newest first and give consecutive entries of the
 * same day a shared header id, day label and water record.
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import lorvivio.com.nsediarioalimentar.R;
import lorvivio.com.nsediarioalimentar.enumerador.EnumProcesso;
import lorvivio.com.nsediarioalimentar.enumerador.EnumSentimentos;
import lorvivio.com.nsediarioalimentar.util.CalendarUtil;
import lorvivio.com.nsediarioalimentar.util.DiaSemana;
import lorvivio.com.nsediarioalimentar.util.ToastCustom;
import lorvivio.com.nsediarioalimentar.util.UtilEnum;

public class DiarioAlimentar {

    /**
     * Row id. It stays 0 until it is set from a query or from the insert in salvarDiarioAlimentar.
     */
    private int id;
    /**
     * Stored as "yyyy-MM-dd HH:mm:ss" text and parsed back in the device's default time zone.
     */
    private Calendar dataHora;
    private int indicadorFome;
    private int indicadorSaciedade;
    private EnumSentimentos sentimento;
    private Refeicoes refeicao;
    private String observacao;
    /**
     * dataHeader, idHeader and objAgua are filled only by the two select methods: the day label,
     * the running day group number and that day's water record, shared by all entries of one day.
     */
    private String dataHeader;
    private int idHeader;
    private Agua objAgua;
    /**
     * Set by the Context constructor or by setContext. The no-arg constructor leaves it and
     * activity null, so the database methods need one of those first.
     */
    private DbCreator helper;
    private Activity activity;
    /**
     * Reassigned by each write method. SQLiteOpenHelper hands back its cached database, so the
     * writes of update, insert and delete fall inside the transaction the caller opened.
     */
    private SQLiteDatabase db;

    public Calendar getDataHora() {
        return dataHora;
    }

    public void setDataHora(Calendar dataHora) {
        this.dataHora = dataHora;
    }

    public int getIndicadorFome() {
        return indicadorFome;
    }

    public void setIndicadorFome(int indicadorFome) {
        this.indicadorFome = indicadorFome;
    }

    public int getIndicadorSaciedade() {
        return indicadorSaciedade;
    }

    public void setIndicadorSaciedade(int indicadorSaciedade) {
        this.indicadorSaciedade = indicadorSaciedade;
    }

    public Refeicoes getRefeicao() {
        return refeicao;
    }

    public void setRefeicao(Refeicoes refeicao) {
        this.refeicao = refeicao;
    }

    public EnumSentimentos getSentimento() {
        return sentimento;
    }

    public void setSentimento(EnumSentimentos sentimento) {
        this.sentimento = sentimento;
    }

    public int getId() {
        return id;
    }

    public void setId( int id) {
        this.id = id;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getDataHeader() {
        return dataHeader;
    }

    public int getIdHeader() {
        return idHeader;
    }

    public DiarioAlimentar() {
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. The activity is used
     * for toasts, strings and for building Agua and Alimentos.
     */
    public void setContext(Context context) {
        this.helper = new DbCreator(context);
        this.activity = (Activity) context;
    }

    public DiarioAlimentar(Context context) {
        this.helper = new DbCreator(context);
        this.activity = (Activity) context;
    }

    /**
     * Loads one entry for editing. It expects idDiario to exist, since the first row is read
     * without checking the result of moveToFirst. The column order here puts Observacao at 6 and
     * NomeRefeicao at 7, the reverse of the select methods.
     */
    public DiarioAlimentar selectEdicao(int idDiario) throws ParseException {
        String selectQuery =
                " select d.IdDiarioAlimentar" +
                        "      ,d.DataHora " +
                        "      ,d.Fome " +
                        "      ,d.Saciedade " +
                        "      ,d.Sentimento " +
                        "      ,d.RefeicaoId " +
                        "      ,d.Observacao " +
                        "      ,r.NomeRefeicao" +
                        " from DiarioAlimentar d " +
                        " inner join Refeicoes r on d.RefeicaoId = r.IdRefeicao " +
                        " where d.IdDiarioAlimentar = " + idDiario;

        Cursor cursor = helper.getWritableDatabase().rawQuery(selectQuery, null);

        cursor.moveToFirst();

        // The result keeps this activity, so it can be saved or deleted directly. Its objAgua is
        // left null.
        DiarioAlimentar objDiarioAlimentar = new DiarioAlimentar(this.activity);

        objDiarioAlimentar.setId(cursor.getInt(0));
        String datahoraS = cursor.getString(1);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = df.parse(datahoraS);
        objDiarioAlimentar.setDataHora(Calendar.getInstance());
        objDiarioAlimentar.getDataHora().setTime(date);
        objDiarioAlimentar.setIndicadorFome(cursor.getInt(2));
        objDiarioAlimentar.setIndicadorSaciedade(cursor.getInt(3));
        objDiarioAlimentar.setSentimento(UtilEnum.getEnumSentimentosById(cursor.getInt(4)));

        Refeicoes objRefeicao = new Refeicoes();
        objRefeicao.setId(cursor.getInt(5));
        objRefeicao.setRefeicao(cursor.getString(7));
        objDiarioAlimentar.setRefeicao(objRefeicao);

        objDiarioAlimentar.setObservacao(cursor.getString(6));
        cursor.close();

        return objDiarioAlimentar;
    }

    /**
     * Returns one page of entries, newest first. calendarAntes and headerId are the last day and
     * header id of the previous page, so a page that starts on that same day continues its group
     * instead of opening a new one. On any error it shows a toast and returns the entries read so
     * far.
     */
    public List<DiarioAlimentar> select(int numberMax, int startIndex, Calendar calendarAntes, int headerId) throws ParseException {
        List<DiarioAlimentar> listDiarioAlimentar = new ArrayList<>();

        int initIndex = 0;
        int endIndex = 0;

        // Turns the zero-based start into 1-based ranks. For example, startIndex 10 and numberMax
        // 10 select ranks 11 to 20, and startIndex 0 with numberMax 10 selects ranks 1 to 10.
        if (startIndex == 0) {
            initIndex = startIndex + 1;
            endIndex = numberMax;
        } else {
            initIndex = startIndex + 1;
            endIndex = startIndex + numberMax;
        }

        try {
            // The correlated subquery ranks each entry by how many entries with a matching meal
            // have a DataHora at or after it, so the newest entry gets rank 1. Entries with equal
            // DataHora share a rank.
            String selectQuery =
                    "select        d.IdDiarioAlimentar " +
                            "       ,d.DataHora " +
                            "       ,d.Fome " +
                            "       ,d.Saciedade " +
                            "       ,d.Sentimento " +
                            "       ,d.RefeicaoId " +
                            "       ,r.NomeRefeicao " +
                            "       ,d.Observacao " +
                            "       ,(select COUNT(0) " +
                            "           from DiarioAlimentar t " +
                            "           join Refeicoes s " +
                            "               on s.IdRefeicao = t.RefeicaoId " +
                            "               where t.datahora >= d.datahora " +
                            "         ) as RowNumber " +
                            "  from DiarioAlimentar d " +
                            "  join Refeicoes r on r.IdRefeicao = d.RefeicaoId " +
                            "  where RowNumber between " + initIndex + " and " + endIndex +
                            " order by d.DataHora desc; ";

            SQLiteDatabase db = helper.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            // Days of the current week, used to label each day group.
            List<DiaSemana> lstDiaSemana = CalendarUtil.getDaysOfCurrentWeek(activity);
            int i = headerId;
            Agua objWater = null;
            String descDay = "";
            // Holds the day of the previous row. It starts at the previous page's last day.
            Calendar calendarAux = calendarAntes;

            if (cursor.moveToFirst()) {
                do {
                    DiarioAlimentar diario = new DiarioAlimentar();
                    diario.setId(cursor.getInt(0));
                    String datahoraS = cursor.getString(1);
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = df.parse(datahoraS);
                    diario.setDataHora(Calendar.getInstance());
                    diario.getDataHora().setTime(date);

                    // A new day starts a group: the counter goes up, that day becomes the
                    // reference, and its water record and label are looked up once and reused for
                    // the following rows of the same day. Example: days 5, 5, 4 with headerId 0
                    // and a different previous day get header ids 1, 1, 2.
                    if (!(CalendarUtil.somenteDataComparacao(diario.getDataHora(), calendarAux)) ){
                        i++;
                        calendarAux = diario.dataHora;

                        objWater = new Agua(activity);
                        objWater = objWater.select(diario.dataHora, helper, db);

                        descDay = CalendarUtil.getDescricaoCurrentDay(lstDiaSemana, diario.dataHora);
                    }

                    diario.dataHeader = descDay;
                    diario.objAgua = objWater;
                    diario.idHeader = i;
                    diario.setIndicadorFome(cursor.getInt(2));
                    diario.setIndicadorSaciedade(cursor.getInt(3));
                    diario.setSentimento(UtilEnum.getEnumSentimentosById(cursor.getInt(4)));

                    Refeicoes objRefeicao = new Refeicoes();
                    objRefeicao.setId( cursor.getInt(5));
                    objRefeicao.setRefeicao( cursor.getString(6));

                    diario.setObservacao( cursor.getString(7) );

                    diario.setRefeicao( objRefeicao );

                    listDiarioAlimentar.add(diario);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            // Any failure, including a bad date string, lands here, so the declared ParseException
            // never leaves this method.
            ToastCustom.showToast(activity.getString(R.string.erro_consulta_db), activity, ToastCustom.ERROR);
        }

        return listDiarioAlimentar;
    }

    /**
     * Returns all entries whose date lies between data1 and data2 inclusive, compared by day only,
     * newest first. Grouping works as in the paged select, but the counter starts at 1 and there
     * is no previous day.
     */
    public List<DiarioAlimentar> select(Calendar data1, Calendar data2) throws ParseException {
        List<DiarioAlimentar> listDiarioAlimentar = new ArrayList<>();

        // Only the date part is formatted, and DATE(d.DataHora) strips the time, so an entry late
        // on data2 is still included.
        DateFormat dfselec = new SimpleDateFormat("yyyy-MM-dd");
        String d1 = dfselec.format(data1.getTime());
        String d2 = dfselec.format(data2.getTime());

        try {
            String selectQuery =
                    "select        d.IdDiarioAlimentar " +
                            "       ,d.DataHora " +
                            "       ,d.Fome " +
                            "       ,d.Saciedade " +
                            "       ,d.Sentimento " +
                            "       ,d.RefeicaoId " +
                            "       ,r.NomeRefeicao " +
                            "       ,d.Observacao " +
                            "  from DiarioAlimentar d " +
                            "  join Refeicoes r on r.IdRefeicao = d.RefeicaoId " +
                            "  where date(d.DataHora) between '" + d1 + "' and '" + d2 + "' " +
                            " order by d.DataHora desc; ";

            SQLiteDatabase db = helper.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            List<DiaSemana> lstDiaSemana = CalendarUtil.getDaysOfCurrentWeek(activity);
            int i = 1;
            // Replaced by the day's lookup as soon as a new day is seen.
            Agua objWater = new Agua();
            String descDay = "";
            Calendar calendarAux = null;

            if (cursor.moveToFirst()) {
                do {
                    DiarioAlimentar diario = new DiarioAlimentar();
                    diario.setId(cursor.getInt(0));
                    String datahoraS = cursor.getString(1);
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = df.parse(datahoraS);
                    diario.setDataHora(Calendar.getInstance());
                    diario.getDataHora().setTime(date);

                    if (!(CalendarUtil.somenteDataComparacao(diario.getDataHora(), calendarAux)) ){
                        i++;
                        calendarAux = diario.dataHora;

                        objWater = new Agua(activity);
                        objWater = objWater.select(diario.dataHora, helper, db);

                        descDay = CalendarUtil.getDescricaoCurrentDay(lstDiaSemana, diario.dataHora);
                    }

                    diario.dataHeader = descDay;
                    diario.objAgua = objWater;
                    diario.idHeader = i;
                    diario.setIndicadorFome(cursor.getInt(2));
                    diario.setIndicadorSaciedade(cursor.getInt(3));
                    diario.setSentimento(UtilEnum.getEnumSentimentosById(cursor.getInt(4)));

                    Refeicoes objRefeicao = new Refeicoes();
                    objRefeicao.setId( cursor.getInt(5));
                    objRefeicao.setRefeicao( cursor.getString(6));

                    diario.setObservacao( cursor.getString(7) );

                    diario.setRefeicao( objRefeicao );

                    listDiarioAlimentar.add(diario);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            ToastCustom.showToast(activity.getString(R.string.erro_consulta_db), activity, ToastCustom.ERROR);
        }

        return listDiarioAlimentar;
    }

    /**
     * Writes this entry as a new row and returns its id, or -1 if SQLite rejects the row. refeicao
     * and sentimento must be set, or this throws NullPointerException.
     */
    public int insert() {
        db = helper.getWritableDatabase();

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime = df.format(this.getDataHora().getTime());

        ContentValues values = new ContentValues();
        values.put("DataHora", dateTime);
        values.put("Fome", this.indicadorFome);
        values.put("Saciedade", this.indicadorSaciedade);
        values.put("RefeicaoId", this.refeicao.getId());
        values.put("Observacao", this.observacao);
        values.put("Sentimento", this.sentimento.getSentimento());
        return (int) db.insert("DiarioAlimentar", null, values);
    }

    /**
     * Saves changes to an existing entry in one transaction. It updates the row, records the meal
     * in the history, replaces all the entry's foods with listAlimentos and makes sure that day
     * has a water record. It returns true only if every step ran; any exception shows a toast and
     * rolls all of it back.
     */
    public boolean atualizarDiarioAlimentar(List<Alimentos> listAlimentos) {
        boolean sucesso = false;

        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();

            this.update();

            Historico objHistoricoRefeicao = new Historico();
            objHistoricoRefeicao.setIdProcesso(this.getRefeicao().getId());
            objHistoricoRefeicao.setEnumProcesso(EnumProcesso.Refeicoes);
            // Historico.insert skips the row if this meal is among the last 5 meal history rows.
            objHistoricoRefeicao.insert(helper, db, 5);

            Alimentos objAlimentos = new Alimentos(this.activity);
            objAlimentos.setDiarioAlimentar(this);
            // The old food rows go first, so the list below replaces them instead of adding to
            // them.
            objAlimentos.delete(helper, db, this.getId());

            Iterator<Alimentos> iterator = listAlimentos.iterator();
            List<Alimentos> newListAlimentos = new ArrayList<>();

            // Each food is linked to this entry, so Alimentos.insert can store the entry id with
            // it.
            while (iterator.hasNext()) {
                Alimentos objFood = iterator.next();
                objFood.setDiarioAlimentar(this);
                newListAlimentos.add(objFood);
            }

            objAlimentos.insert(helper, db, newListAlimentos);

            Agua objAgua = new Agua(activity);
            // A day keeps a single water record, created only when none exists for this date.
            if (objAgua.select(this.getDataHora(), helper, db) == null){
                objAgua.insert(helper, db, this.getDataHora());
            }

            db.setTransactionSuccessful();
            sucesso = true;
        } catch (Exception e) {
            ToastCustom.showToast(activity.getString(R.string.erro_inserir_db), activity, ToastCustom.ERROR);
            // Ending without setTransactionSuccessful rolls the writes back, and the finally check
            // then finds no open transaction.
            db.endTransaction();
        } finally {
            if(db.inTransaction())
                db.endTransaction();
        }

        return sucesso;
    }

    /**
     * Same steps as atualizarDiarioAlimentar, except that it inserts the entry first and stores
     * the new row id in id. The history, food and water steps then refer to the new entry.
     */
    public boolean salvarDiarioAlimentar(List<Alimentos> listAlimentos) {
        boolean sucesso = false;

        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();

            this.id = this.insert();

            Historico objHistoricoRefeicao = new Historico();
            objHistoricoRefeicao.setIdProcesso(this.getRefeicao().getId());
            objHistoricoRefeicao.setEnumProcesso(EnumProcesso.Refeicoes);
            objHistoricoRefeicao.insert(helper, db, 5);

            Alimentos objAlimentos = new Alimentos(this.activity);
            objAlimentos.setDiarioAlimentar(this);
            // Runs with the new id, before the list is inserted.
            objAlimentos.delete(helper, db, this.getId());

            Iterator<Alimentos> iterator = listAlimentos.iterator();
            List<Alimentos> newListAlimentos = new ArrayList<>();

            while (iterator.hasNext()) {
                Alimentos objFood = iterator.next();
                objFood.setDiarioAlimentar(this);
                newListAlimentos.add(objFood);
            }

            objAlimentos.insert(helper, db, newListAlimentos);

            Agua objAgua = new Agua(activity);
            if (objAgua.select(this.getDataHora(), helper, db) == null){
                objAgua.insert(helper, db, this.getDataHora());
            }

            db.setTransactionSuccessful();
            sucesso = true;
        } catch (Exception e) {
            ToastCustom.showToast(activity.getString(R.string.erro_inserir_db), activity, ToastCustom.ERROR);
            db.endTransaction();
        } finally {
            if(db.inTransaction())
                db.endTransaction();
        }

        return sucesso;
    }

    /**
     * Removes this entry and its foods in one transaction, and also that day's water record when
     * this was the day's last entry. It needs id and dataHora set and returns true only when the
     * transaction commits.
     */
    public boolean deletarDiarioAlimentar(){
        boolean sucesso = false;

        try{
            db = helper.getWritableDatabase();
            db.beginTransaction();

            // Foods are deleted before the entry row they belong to.
            Alimentos objAlimentos = new Alimentos();
            objAlimentos.delete(helper, db, this.getId());

            this.delete();

            // Counted after the delete, so 0 means this was the day's last entry, and that day's
            // water record goes too. An entry read without it (selectEdicao) looks it up by date.
            if (this.countDiarioPorData(this.getDataHora()) == 0){
                if (objAgua == null)
                    objAgua = new Agua(activity).select(this.getDataHora(), helper, db);
                objAgua.delete(db);
            }

            db.setTransactionSuccessful();
            sucesso = true;
        } catch (Exception e){
            ToastCustom.showToast(activity.getString(R.string.erro_deletar_db), activity, ToastCustom.ERROR);
        } finally {
            if(db.inTransaction())
                db.endTransaction();
        }

        return sucesso;
    }

    /**
     * Deletes only the entry row by id. Foods and water are handled by deletarDiarioAlimentar.
     */
    public void delete() {
        db = helper.getWritableDatabase();

        db.delete("DiarioAlimentar", "IdDiarioAlimentar = ? ", new String[]{String.valueOf(this.getId())});
    }

    /**
     * Counts entries on the same calendar day as dataDiario, ignoring the time. For example, any
     * DataHora from 00:00:00 to 23:59:59 on that day matches.
     */
    public int countDiarioPorData(Calendar dataDiario){
        db = helper.getReadableDatabase();

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String dateTime = df.format(dataDiario.getTime());

        String selectQuery = "SELECT COUNT(*) FROM DiarioAlimentar WHERE DATE(DataHora) = DATE('" +dateTime+"')";

        Cursor cursor = db.rawQuery(selectQuery, null);

        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();

        return count;
    }

    /**
     * Overwrites every data column of the row with this id from the fields. It returns the number
     * of rows changed, which is 0 if no row has that id.
     */
    public int update() {
        db = helper.getWritableDatabase();

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime = df.format(this.getDataHora().getTime());

        ContentValues values = new ContentValues();
        values.put("DataHora", dateTime);
        values.put("Fome", this.indicadorFome);
        values.put("Saciedade", this.indicadorSaciedade);
        values.put("Observacao", this.observacao);
        values.put("RefeicaoId", this.refeicao.getId());
        values.put("Sentimento", this.sentimento.getSentimento());

        return db.update("DiarioAlimentar", values, "IdDiarioAlimentar = ? ", new String[]{String.valueOf(this.id)});
    }

    public Agua getObjAgua() {
        return objAgua;
    }

    public void setObjAgua(Agua objAgua) {
        this.objAgua = objAgua;
    }
}
