/*
 * Feelings, each pairing a numeric id from 1 to 7 with a string resource for its label; callers
 * turn that resource id into text through a Context.
 */
package lorvivio.com.nsediarioalimentar.enumerador;

import lorvivio.com.nsediarioalimentar.R;

public enum EnumSentimentos {
    ANSIEDADE(1, R.string.sAnsiedade),
    CANCASO(2, R.string.sCansaco),
    RAIVA(3, R.string.sRaiva),
    FELICIDADE(4, R.string.sFelicidade),
    ANGUSTIA(5, R.string.sAngustia),
    TRISTEZA(6,R.string.sTristeza),
    TEDIO(7,R.string.sTedio);

    public int idEnum;
    public int descricaoRes;

    EnumSentimentos(int id, int descricao){
        this.idEnum = id;
        this.descricaoRes = descricao;
    }

    /**
     * Returns the stored id, so RAIVA gives 3.
     */
    public int getSentimento(){return this.idEnum;}

    public int getDescricaoRes() {
        return this.descricaoRes;
    }

}
