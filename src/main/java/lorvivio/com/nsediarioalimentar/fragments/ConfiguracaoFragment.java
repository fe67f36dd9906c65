/*
 * Settings screen where the user types a name and picks an avatar from a spinner. onCreateView
 * builds the views and, when settings were saved before, prefills them. onClick validates the
 * input and saves it. The firstTime flag set in onCreateView decides what happens after saving: a
 * first setup starts MainActivity again, while a later edit rebuilds the menu and swaps this
 * fragment for DiarioAlimentarFragment.
 */
package lorvivio.com.nsediarioalimentar.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rengwuxian.materialedittext.MaterialEditText;

import fr.ganfra.materialspinner.MaterialSpinner;

import lorvivio.com.nsediarioalimentar.MainActivity;
import lorvivio.com.nsediarioalimentar.R;
import lorvivio.com.nsediarioalimentar.adapters.AvatarAdapter;
import lorvivio.com.nsediarioalimentar.util.SharedPreferencesUtil;
import lorvivio.com.nsediarioalimentar.util.ToastCustom;

public class ConfiguracaoFragment extends Fragment implements View.OnClickListener {

    private View view;
    private MaterialEditText metNome;
    private MaterialSpinner msAvatar;
    private Button btnOk;
    private boolean firstTime;

    public ConfiguracaoFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_configuracao, container, false);

        metNome = (MaterialEditText) view.findViewById(R.id.met_seu_nome);
        msAvatar = (MaterialSpinner) view.findViewById(R.id.sp_avatar);
        btnOk = (Button) view.findViewById(R.id.btn_ok_configuracao);
        btnOk.setOnClickListener(this);

        AvatarAdapter avatarAdapter;
        String [] itens;
        // The spinner items are drawable resource ids turned into strings, for example
        // String.valueOf(R.drawable.ic_avatar_01).
        itens = new String[]{String.valueOf(R.drawable.ic_avatar_01),String.valueOf(R.drawable.ic_avatar_02),String.valueOf(R.drawable.ic_avatar_03)};
        avatarAdapter = new AvatarAdapter(ConfiguracaoFragment.this.getActivity(),R.layout.item_row_avatar, itens);
        msAvatar.setAdapter(avatarAdapter);

        // firstTime stays true unless SharedPreferencesUtil reports that the configuration screen
        // was already completed.
        firstTime = true;
        if(!SharedPreferencesUtil.isFirstTime(getActivity(),SharedPreferencesUtil.CONFIGURACAO)) {
            metNome.setText(SharedPreferencesUtil.getNameConfig(getActivity()));
            // The saved value is the spinner position stored by onClick, so setSelection restores
            // the same choice.
            msAvatar.setSelection(SharedPreferencesUtil.getAvatarConfig(getActivity()));
            firstTime = false;
        }

        ((MainActivity) getActivity()).setTitleToolbar(getActivity().getString(R.string.Configuracao));

        return view;
    }

    @Override
    public void onClick(View view) {
        // Only an exactly empty name is rejected; a name made of spaces passes.
        if(metNome.getText().toString().equals(""))
            ToastCustom.showToast(getActivity().getString(R.string.error_message_sem_nome_conf),getActivity(), ToastCustom.ERROR);
        else if(msAvatar.getSelectedItemPosition() == 0)
            ToastCustom.showToast(getActivity().getString(R.string.mes_error_sem_select_avatar_conf),getActivity(), ToastCustom.ERROR);
        else {
            SharedPreferencesUtil.setConfiguration(getActivity(),metNome.getText().toString(),msAvatar.getSelectedItemPosition());
            if(firstTime) {
                // On first setup a fresh MainActivity is started without a transition animation.
                Intent intent = new Intent();
                intent.setClass(getActivity(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            } else {
                ((MainActivity)getActivity()).buildMenu();
                Fragment fragment = new DiarioAlimentarFragment();
                // Fades out this settings fragment and puts the diary list in fragment_container
                // under DiarioAlimentarFragment.TAG.
                getFragmentManager().beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                        .remove(this)
                        .replace(R.id.fragment_container, fragment, DiarioAlimentarFragment.TAG)
                        .commit();
            }
        }
    }
}
