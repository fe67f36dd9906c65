/*
 * Holds the free-text note field of the diary entry form and hands its text back through
 * getObservacao. When the arguments carry a diary id above 0, the field is prefilled from the note
 * in the static DiarioAlimentarCadastroController.descricao. A click calls
 * SharedPreferencesUtil.setAfterFirstTime with the OBSERVACAO key and then hides msv.
 */
package lorvivio.com.nsediarioalimentar.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rengwuxian.materialedittext.MaterialEditText;

import lorvivio.com.nsediarioalimentar.R;
import lorvivio.com.nsediarioalimentar.extras.MaterialShowcaseViewCustom.MaterialShowcaseView;
import lorvivio.com.nsediarioalimentar.fragments.controller.DiarioAlimentarCadastroController;
import lorvivio.com.nsediarioalimentar.util.SharedPreferencesUtil;

public class DiarioAlimentarCadastroObservacaoFragment extends Fragment implements View.OnClickListener{

    private MaterialEditText metObservacao;
    private int idDiarioAlimentar;
    private MaterialShowcaseView msv;

    public DiarioAlimentarCadastroObservacaoFragment(){}

    /**
     * Reads the field's current text, so it works only after onCreateView has assigned
     * metObservacao; before that the field is null.
     */
    public String getObservacao()
    {
        return metObservacao.getText().toString();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_diario_alimentar_cadastro_observacao,container,false);
        metObservacao = (MaterialEditText) v.findViewById(R.id.met_observacao);

        // With no arguments bundle the id counts as 0, and Bundle.getInt also gives 0 when the key
        // is absent. Either way the form is treated as a new entry.
        Bundle bundle = getArguments();
        if(bundle != null)
            this.idDiarioAlimentar = bundle.getInt(DiarioAlimentarFragment.FIELD_ID_DIARIO_ALIMENTAR);
        else
            this.idDiarioAlimentar = 0;

        // Only an existing entry (id above 0) is prefilled. The text comes from the controller's
        // static descricao, so that object must already hold the entry before this view is
        // created.
        if(this.idDiarioAlimentar > 0) {
            metObservacao.setText(DiarioAlimentarCadastroController.descricao.observacao);
        }

        return v;
    }

    @Override
    public void onClick(View view) {
        SharedPreferencesUtil.setAfterFirstTime(getActivity(),SharedPreferencesUtil.OBSERVACAO);
        msv.hide();
    }
}
