/*
 * Finds EnumSentimentos constants by id or by their localized description, and picks a sentiment's
 * drawable based on the avatar saved by SharedPreferencesUtil. Both lookups scan values() in
 * declaration order, return the first match, and return null when nothing matches. The drawable
 * choice branches first on avatar 1, 2 or 3, then on the sentiment.
 */
package lorvivio.com.nsediarioalimentar.util;

import android.app.Activity;

import lorvivio.com.nsediarioalimentar.R;
import lorvivio.com.nsediarioalimentar.enumerador.EnumSentimentos;

public class UtilEnum {

    /**
     * Compares idEnum with the long id and returns null when no constant has it, so callers must
     * check the result before switching on it.
     */
    public static EnumSentimentos getEnumSentimentosById(long id){
        EnumSentimentos enumSentimentos = null;
        for(EnumSentimentos sentimentos : EnumSentimentos.values()){
            if(sentimentos.idEnum == id){
                enumSentimentos = sentimentos;
                break;
            }
        }
        return enumSentimentos;
    }

    /**
     * Each constant's descricaoRes is resolved in the activity's current language, so a
     * description saved in another language finds no match and gives null.
     */
    public static EnumSentimentos getEnumSentimentosByDescricao(String descricao, Activity activity){
        EnumSentimentos enumSentimentos = null;
        for(EnumSentimentos sentimentos : EnumSentimentos.values()){
            String descricaoRes = activity.getString(sentimentos.descricaoRes);
            if(descricaoRes.equals(descricao)){
                enumSentimentos = sentimentos;
                break;
            }
        }
        return enumSentimentos;
    }

    /**
     * Reads the avatar from preferences on every call, so a change made through setConfiguration
     * applies immediately. An avatar other than 1, 2 or 3 skips all switches and returns
     * ic_felicidade_01.
     */
    public static int getImageResourceSentimento(Activity activity, EnumSentimentos enumSentimentos){
        int resId = R.drawable.ic_felicidade_01;
        int avatar = SharedPreferencesUtil.getAvatarConfig(activity);

        if (avatar == 1) {
            // A null enumSentimentos throws NullPointerException here, as any switch on a null
            // enum does; a constant without its own case gets this set's tristeza icon.
            switch (enumSentimentos) {
                case RAIVA:
                    resId = R.drawable.ic_raiva_01;
                    break;
                case ANGUSTIA:
                    resId = R.drawable.ic_angustia_01;
                    break;
                case ANSIEDADE:
                    resId = R.drawable.ic_ansiedade_01;
                    break;
                case CANCASO:
                    resId = R.drawable.ic_cansaco_01;
                    break;
                case FELICIDADE:
                    resId = R.drawable.ic_felicidade_01;
                    break;
                case TRISTEZA:
                    resId = R.drawable.ic_tristeza_01;
                    break;
                case TEDIO:
                    resId = R.drawable.ic_tedio_01;
                    break;
                default:
                    resId = R.drawable.ic_tristeza_01;
                    break;
            }
        } else if (avatar == 2){
            // Same mapping as avatar 1, using the _02 drawables.
            switch (enumSentimentos) {
                case RAIVA:
                    resId = R.drawable.ic_raiva_02;
                    break;
                case ANGUSTIA:
                    resId = R.drawable.ic_angustia_02;
                    break;
                case ANSIEDADE:
                    resId = R.drawable.ic_ansiedade_02;
                    break;
                case CANCASO:
                    resId = R.drawable.ic_cansaco_02;
                    break;
                case FELICIDADE:
                    resId = R.drawable.ic_felicidade_02;
                    break;
                case TRISTEZA:
                    resId = R.drawable.ic_tristeza_02;
                    break;
                case TEDIO:
                    resId = R.drawable.ic_tedio_02;
                    break;
                default:
                    resId = R.drawable.ic_tristeza_02;
                    break;
            }
        } else if (avatar == 3){
            // Same mapping as avatar 1, using the _03 drawables.
            switch (enumSentimentos) {
                case RAIVA:
                    resId = R.drawable.ic_raiva_03;
                    break;
                case ANGUSTIA:
                    resId = R.drawable.ic_angustia_03;
                    break;
                case ANSIEDADE:
                    resId = R.drawable.ic_ansiedade_03;
                    break;
                case CANCASO:
                    resId = R.drawable.ic_cansaco_03;
                    break;
                case FELICIDADE:
                    resId = R.drawable.ic_felicidade_03;
                    break;
                case TRISTEZA:
                    resId = R.drawable.ic_tristeza_03;
                    break;
                case TEDIO:
                    resId = R.drawable.ic_tedio_03;
                    break;
                default:
                    resId = R.drawable.ic_tristeza_03;
                    break;
            }
        }
        return resId;
    }

}
