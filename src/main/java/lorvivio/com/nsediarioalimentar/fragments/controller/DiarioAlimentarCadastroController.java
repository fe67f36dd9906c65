/*
 * Creates the pages of the diary-entry ViewPager by position, handing each the diary id through
 * its arguments, and remembers the latest page of each kind in public static fields so other code
 * can reach it. Each call builds a fresh fragment and overwrites the matching field.
 */
package lorvivio.com.nsediarioalimentar.fragments.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import lorvivio.com.nsediarioalimentar.fragments.DiarioAlimentarCadastroAlimentosFragment;
import lorvivio.com.nsediarioalimentar.fragments.DiarioAlimentarCadastroDescricaoFragment;
import lorvivio.com.nsediarioalimentar.fragments.DiarioAlimentarCadastroObservacaoFragment;
import lorvivio.com.nsediarioalimentar.fragments.DiarioAlimentarFragment;

public class DiarioAlimentarCadastroController {

    //Posições do ViewPager
    public static final int DESCRICAO       = 0;
    public static final int ALIMENTOS       = 1;
    public static final int OBSERVACAO      = 2;

    //Fragments
    public static DiarioAlimentarCadastroDescricaoFragment     descricao;
    /**
     * Each static reference holds the newest instance created for its page and stays set until the
     * next call for that page replaces it.
     */
    public static DiarioAlimentarCadastroAlimentosFragment     alimentos;
    public static DiarioAlimentarCadastroObservacaoFragment    observacao;

    public static Fragment getInstance(int position, int idDiarioAlimentar) {

        //Envia o id do diário para as fragments
        Bundle bundle = new Bundle();
        // Every page gets the same diary id under FIELD_ID_DIARIO_ALIMENTAR, the key the pages
        // read.
        bundle.putInt(DiarioAlimentarFragment.FIELD_ID_DIARIO_ALIMENTAR, idDiarioAlimentar);

        //Instancia os fragments
        Fragment fragment;
        switch (position) {
            case DESCRICAO:
                descricao = new DiarioAlimentarCadastroDescricaoFragment();
                descricao.setArguments(bundle);
                fragment = descricao;
                break;

            case ALIMENTOS:
                alimentos = new DiarioAlimentarCadastroAlimentosFragment();
                alimentos.setArguments(bundle);
                fragment = alimentos;
                break;

            case OBSERVACAO:
                observacao = new DiarioAlimentarCadastroObservacaoFragment();
                observacao.setArguments(bundle);
                fragment = observacao;
                break;

            // Any position outside 0 to 2, for example 3 or -1, yields a new description page and
            // replaces the stored descricao, just as position 0 does.
            default:
                descricao = new DiarioAlimentarCadastroDescricaoFragment();
                descricao.setArguments(bundle);
                fragment = descricao;
                break;
        }

        return fragment;
    }

}
