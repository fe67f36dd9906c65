/*
 * Maps rows of the Alimentos table, each a quantity of a food in a unit, tied to one food diary
 * entry, and writes or reads all foods of a diary at once. insert writes each food and also
 * records the food and its unit in Historico. select rebuilds each food by loading its Unidades
 * and AlimentosField through their own lookup methods. select needs the Context constructor, since
 * it uses the helper and Activity set there.
 */
package lorvivio.com.nsediarioalimentar.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import lorvivio.com.nsediarioalimentar.enumerador.EnumProcesso;

/**
 * Classe entidade que representa a tabela alimentos no banco de dados.
 */
public class Alimentos {

    private AlimentosField alimentosField;
    private Unidades unidade;
    private double quantidade;
    private int id;
    private DiarioAlimentar diarioAlimentar;
    private SQLiteDatabase db;
    private Activity activity;
    private DbCreator helper;

    public Alimentos(){

    }

    public Alimentos(Context context){
        helper = new DbCreator(context);
        this.activity = (Activity) context;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public AlimentosField getAlimentosField() {
        return alimentosField;
    }

    public void setAlimentosField(AlimentosField alimentosField) {
        this.alimentosField = alimentosField;
    }

    public Unidades getUnidade() {
        return unidade;
    }

    public void setUnidade(Unidades unidade) {
        this.unidade = unidade;
    }

    public double getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(double quantidade) {
        this.quantidade = quantidade;
    }

    public DiarioAlimentar getDiarioAlimentar() {
        return diarioAlimentar;
    }

    public void setDiarioAlimentar(DiarioAlimentar diarioAlimentar) {
        this.diarioAlimentar = diarioAlimentar;
    }

    public void delete(DbCreator helper, SQLiteDatabase db, int idDiarioAlimentar){
        // Removes every food row of the given diary, not only this object's row; calling it before
        // insert replaces a diary's foods instead of appending to them.
        helper.getWritableDatabase().delete("Alimentos", "IdDiarioAlimentar = ?", new String[] {String.valueOf(idDiarioAlimentar)});
    }

    /**
     * Each item must have a non-null AlimentosField, Unidades and DiarioAlimentar, because their
     * ids fill the columns.
     */
    public void insert(DbCreator helper, SQLiteDatabase db, List<Alimentos> lstAlimentos){
        SQLiteDatabase dbWritable = helper.getWritableDatabase();
        for(Alimentos objAlimentos : lstAlimentos){
            ContentValues cv = new ContentValues();
            cv.put("AlimentoFieldId", objAlimentos.getAlimentosField().getId());
            cv.put("Quantidade", objAlimentos.getQuantidade());
            cv.put("UnidadeId", objAlimentos.getUnidade().getId());
            cv.put("IdDiarioAlimentar", objAlimentos.getDiarioAlimentar().getId());
            dbWritable.insert("Alimentos", null, cv);

            //Insere Histórico
            Historico objHistoricoAlimento = new Historico();
            // Each saved food also adds one Historico entry for the food id, with 20, and one for
            // the unit id, with 5, so saving three foods writes three food rows plus six history
            // entries.
            objHistoricoAlimento.setIdProcesso(objAlimentos.getAlimentosField().getId());
            objHistoricoAlimento.setEnumProcesso(EnumProcesso.Alimentos);
            objHistoricoAlimento.insert(helper, dbWritable,20);

            Historico objHistoricoUnidade = new Historico();
            objHistoricoUnidade.setIdProcesso(objAlimentos.getUnidade().getId());
            objHistoricoUnidade.setEnumProcesso(EnumProcesso.Unidades);
            objHistoricoUnidade.insert(helper, dbWritable, 5);
        }
    }

    public List<Alimentos> select(int idDiarioAlimentar){
        List<Alimentos> alimentosList = new ArrayList<Alimentos>();
        // The diary id is an int joined into the query text, so only a number can reach the SQL.
        String selectQuery = "SELECT * FROM Alimentos WHERE IdDiarioAlimentar = " + idDiarioAlimentar;
        db = helper.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if(c.moveToFirst()){
            do{
                Alimentos objAlimentos = new Alimentos();
                // Columns are read by position: 0 is the row id, 1 the unit id, 2 the food field
                // id and 3 the quantity.
                objAlimentos.id = c.getInt(0);

                Unidades objUnidade = new Unidades(activity);
                // Each row calls selectUnidade and selectAlimentoField once, so the foods come
                // back with their full unit and food objects.
                objUnidade = objUnidade.selectUnidade(c.getInt(1));

                AlimentosField objAlimentosField = new AlimentosField(activity);
                objAlimentosField = objAlimentosField.selectAlimentoField(c.getInt(2));

                objAlimentos.setQuantidade(c.getDouble(3));

                // Only the diary id is set on this object; no other diary data is loaded here.
                DiarioAlimentar objDiario = new DiarioAlimentar();
                objDiario.setId(idDiarioAlimentar);
                objAlimentos.setDiarioAlimentar(objDiario);
                objAlimentos.setUnidade(objUnidade);
                objAlimentos.setAlimentosField(objAlimentosField);
                alimentosList.add(objAlimentos);

            }while(c.moveToNext());
        }
        // The cursor is closed even when no rows matched, and in that case an empty list is
        // returned.
        c.close();
        return alimentosList;
    }
}
