/*
 * Keeps per-screen "first time" flags and the user's name and avatar in one private
 * SharedPreferences file. A flag counts as true until setAfterFirstTime writes false.
 * resetAllTutorials sets every listed flag back to true. setConfiguration saves the name and
 * avatar and clears the CONFIGURACAO flag, and the getters return defaults when nothing has been
 * saved.
 */
package lorvivio.com.nsediarioalimentar.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    /**
     * Every method opens the file under this name, so all keys share one preferences file.
     */
    private static final String name = "lorvivio.com.nsediarioalimentar";
    public static final String CONFIGURACAO = "Configuracao";

    public static final String DIARIO_ALIMENTAR = "DiarioAlimentarFirstTime";
    public static final String ALIMENTOS_CADASTRO = "AlimentosCadastroFirstTime";
    public static final String DESCRICAO_CADASTRO = "DescricaoCadastroFirstTime";

    public static final String ALIMENTOS_CADASTRO_MODAL = "AlimentosCadastroModalFirstTime";
    public static final String OBSERVACAO = "DiarioAlimentarObs";

    private static final String NAME = "Name";
    private static final String AVATAR = "Avatar";

    public static void resetAllTutorials(Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(DIARIO_ALIMENTAR, true);
        editor.putBoolean(DESCRICAO_CADASTRO, true);
        editor.putBoolean(ALIMENTOS_CADASTRO, true);
        editor.putBoolean(ALIMENTOS_CADASTRO_MODAL, true);
        editor.putBoolean(OBSERVACAO, true);
        editor.putBoolean(CONFIGURACAO, true);

        // commit writes synchronously before returning, on the calling thread.
        editor.commit();
    }

    public static boolean isFirstTime(Activity activity, String module){
        final SharedPreferences prefs = activity.getSharedPreferences(name, Context.MODE_PRIVATE);
        // A key that was never written counts as first time, because the default is true.
        return prefs.getBoolean(module, true);
    }

    public static void setAfterFirstTime(Activity activity, String module){
        final SharedPreferences prefs = activity.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(module, false);

        editor.commit();
    }

    public static String getNameConfig(Activity activity){
        final SharedPreferences prefs = activity.getSharedPreferences(name, Context.MODE_PRIVATE);
        return prefs.getString(NAME, "Não Sou Exposição");
    }

    public static int getAvatarConfig(Activity activity){
        final SharedPreferences prefs = activity.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The default of 1 selects the _01 icon set in UtilEnum.getImageResourceSentimento.
        return prefs.getInt(AVATAR, 1);
    }

    public static void setConfiguration(Activity activity, String nameUser, int avatar) {
        // Uses two separate commits: the CONFIGURACAO flag is cleared first, then the name and
        // avatar are written.
        setAfterFirstTime(activity, CONFIGURACAO);
        final SharedPreferences prefs = activity.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(NAME, nameUser);
        editor.putInt(AVATAR, avatar);

        editor.commit();
    }
}
