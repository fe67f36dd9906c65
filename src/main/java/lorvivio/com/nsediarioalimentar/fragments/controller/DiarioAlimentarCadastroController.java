package lorvivio.com.nsediarioalimentar.fragments.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import lorvivio.com.nsediarioalimentar.fragments.DiarioAlimentarCadastroAlimentosFragment;
import lorvivio.com.nsediarioalimentar.fragments.DiarioAlimentarCadastroDescricaoFragment;
import lorvivio.com.nsediarioalimentar.fragments.DiarioAlimentarCadastroObservacaoFragment;

/**
 * Builds the pages of the diary entry ViewPager; positions follow the constants below.
 */
public class DiarioAlimentarCadastroController {

    //Posições do ViewPager
    public static final int DESCRICAO       = 0;
    public static final int ALIMENTOS       = 1;
    public static final int OBSERVACAO      = 2;

    //Fragments
    public static DiarioAlimentarCadastroDescricaoFragment     descricao;
    public static DiarioAlimentarCadastroAlimentosFragment     alimentos;
    public static DiarioAlimentarCadastroObservacaoFragment    observacao;

    /**
     * Creates a new fragment for a pager position and stores it in the matching static field,
     * replacing any earlier instance. Positions outside 0 to 2 fall back to the description page.
     */
    public static Fragment getInstance(int position, int idDiarioAlimentar) {

        //Envia o id do diário para as fragments
        Bundle bundle = new Bundle();
        // Every page gets the same diary id under the key IdDiarioAlimentar; the pages must read
        // this exact key.
        bundle.putInt("IdDiarioAlimentar", idDiarioAlimentar);

        //Instancia os fragments
        Fragment fragment;
        switch (position) {
            // Case labels are literals equal to DESCRICAO, ALIMENTOS and OBSERVACAO; change them
            // together.
            case 0:
                descricao = new DiarioAlimentarCadastroDescricaoFragment();
                descricao.setArguments(bundle);
                fragment = descricao;
                break;

            case 1:
                alimentos = new DiarioAlimentarCadastroAlimentosFragment();
                alimentos.setArguments(bundle);
                fragment = alimentos;
                break;

            case 2:
                observacao = new DiarioAlimentarCadastroObservacaoFragment();
                observacao.setArguments(bundle);
                fragment = observacao;
                break;

            default:
                descricao = new DiarioAlimentarCadastroDescricaoFragment();
                descricao.setArguments(bundle);
                fragment = descricao;
                break;
        }

        return fragment;
    }

}
