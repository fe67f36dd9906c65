/*
 * Process kinds, each carrying a numeric id and a one-letter code that toString returns.
 */
package lorvivio.com.nsediarioalimentar.enumerador;

public enum EnumProcesso {
    Refeicoes(1, "R"),
    Alimentos(2, "A"),
    Unidades(2, "U");

    private int id;
    private String sValue;

    EnumProcesso(int id, String sValue){
        this.id = id;
        this.sValue = sValue;
    }

    /**
     * Gives the letter, so Unidades prints "U", not "Unidades".
     */
    @Override
    public String toString() {
        return this.sValue;
    }
}
