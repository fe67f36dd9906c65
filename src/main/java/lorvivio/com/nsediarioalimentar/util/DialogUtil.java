/*
 * Shows text-input dialogs that create a Refeicoes or Unidades record and pass it on. Both methods
 * follow the same flow. On OK, empty text or an insert that returns id 0 shows a toast and opens
 * the dialog again. Otherwise a success toast appears, and the new object either goes back to the
 * calling activity in a result Intent, which then finishes, or goes to
 * RecyclerViewInterfaceCustom.addItem. Closing the dialog toggles the soft keyboard.
 */
package lorvivio.com.nsediarioalimentar.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import lorvivio.com.nsediarioalimentar.R;
import lorvivio.com.nsediarioalimentar.database.Refeicoes;
import lorvivio.com.nsediarioalimentar.database.Unidades;
import lorvivio.com.nsediarioalimentar.fragments.DiarioAlimentarCadastroAlimentosFragment;
import lorvivio.com.nsediarioalimentar.fragments.DiarioAlimentarCadastroDescricaoFragment;
import lorvivio.com.nsediarioalimentar.interfaces.RecyclerViewInterfaceCustom;

public class DialogUtil {

    /**
     * redirectDescricao chooses the outcome. True returns the new record through setResult and
     * finishes the activity. False adds it through recyclerViewInterface, which is used only in
     * that case.
     */
    public static void showDialogRefeicao(final Activity activity, final boolean redirectDescricao,
                                          final RecyclerViewInterfaceCustom recyclerViewInterface){

        // cancelable(false) keeps back presses and outside taps from closing the dialog, so only
        // OK or Cancel close it.
        new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.title_dialog_new_refeicao))
                .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(activity.getString(R.string.hint_field_new_refeicao), null, new MaterialDialog.InputCallback() {
                    // Left empty because the text is read from the input field in onPositive, so
                    // typing by itself does nothing.
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                    }
                }).positiveText("OK").negativeText("Cancelar").cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        String newRefeicao = dialog.getInputEditText().getText().toString();

                        // Empty text shows an error toast and calls this method again with the
                        // same arguments, opening a new dialog for another try.
                        if(newRefeicao.equals("")){
                            ToastCustom.showToast(activity.getString(R.string.msg_error_sem_descricao_nova_refeicao), activity, ToastCustom.ERROR);
                            showDialogRefeicao(activity, redirectDescricao, recyclerViewInterface);
                        } else {
                            Refeicoes objRefeicao = new Refeicoes(activity);
                            objRefeicao.setRefeicao(newRefeicao);
                            // The returned id is set on the object before the check, so the object
                            // that is parcelled or listed carries the id from the insert.
                            int idNewRef = objRefeicao.insertNewRefeicao();
                            objRefeicao.setId(idNewRef);

                            // An id of 0 is treated as a refeição that is already registered: a
                            // warning toast and a new dialog, with nothing returned or added.
                            if(idNewRef == 0){
                                ToastCustom.showToast(activity.getString(R.string.msg_warning_existe_refeicao_cadastrada), activity, ToastCustom.WARNING);
                                showDialogRefeicao(activity, redirectDescricao, recyclerViewInterface);
                            } else {
                                ToastCustom.showToast(activity.getString(R.string.msg_sucess_refeicao_cadastrada), activity, ToastCustom.SUCESS);
                                if(redirectDescricao){
                                    Intent intent = new Intent();
                                    Bundle b = new Bundle();
                                    b.putParcelable("objRefeicao", objRefeicao);
                                    intent.putExtras(b);
                                    // The caller must match result code PESQUISA_REFEICAO and the
                                    // extra key "objRefeicao".
                                    activity.setResult(DiarioAlimentarCadastroDescricaoFragment.PESQUISA_REFEICAO, intent);
                                    // finish delivers the result to the activity that started this
                                    // one; no list update happens in this branch.
                                    activity.finish();
                                } else {
                                    recyclerViewInterface.addItem(objRefeicao);
                                }
                            }
                        }
                    }
                }).dismissListener(new DialogInterface.OnDismissListener() {
            // Runs whenever the dialog closes; toggleSoftInput flips the keyboard's current
            // visibility rather than forcing it to show.
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ((InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE)).
                        toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }).show();
    }

    /**
     * Same flow as showDialogRefeicao, for units. Result code PEQUISA_UNIDADE and key "objUnidade".
     */
    public static void showDialogUnidade(final Activity activity, final boolean redirectAlimentos,
                                          final RecyclerViewInterfaceCustom recyclerViewInterface){

        new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.title_dialog_new_unidade))
                .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(activity.getString(R.string.hint_field_new_unidade), null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                    }
                }).cancelable(false).positiveText("OK").negativeText("Cancelar")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        String newUnidade = dialog.getInputEditText().getText().toString();

                        // Empty text shows an error toast and calls this method again with the
                        // same arguments for another try.
                        if(newUnidade.equals("")){
                            ToastCustom.showToast(activity.getString(R.string.msg_error_sem_descricao_nova_unidade), activity, ToastCustom.ERROR);
                            showDialogUnidade(activity, redirectAlimentos, recyclerViewInterface);
                        } else {
                            Unidades objUnidades = new Unidades(activity);
                            objUnidades.setNomeUnidade(newUnidade);
                            // 0 means the unit already exists.
                            int idNewUnd = objUnidades.insertNewUnidade();
                            objUnidades.setId(idNewUnd);

                            // A duplicate unit gets a warning toast and a new dialog, and the
                            // caller receives nothing.
                            if(idNewUnd == 0){
                                ToastCustom.showToast(activity.getString(R.string.msg_warning_existe_unidade_cadastrada), activity, ToastCustom.WARNING);
                                showDialogUnidade(activity, redirectAlimentos, recyclerViewInterface);
                            } else {
                                ToastCustom.showToast(activity.getString(R.string.msg_sucess_unidade_cadastrada), activity, ToastCustom.SUCESS);
                                // When true, the unit goes back to the starting activity and this
                                // one finishes; when false, it is added through
                                // recyclerViewInterface.
                                if(redirectAlimentos){
                                    Intent intent = new Intent();
                                    Bundle b = new Bundle();
                                    b.putParcelable("objUnidade", objUnidades);
                                    intent.putExtras(b);
                                    activity.setResult(DiarioAlimentarCadastroAlimentosFragment.PEQUISA_UNIDADE, intent);
                                    activity.finish();
                                } else {
                                    recyclerViewInterface.addItem(objUnidades);
                                }
                            }
                        }
                    }
                }).dismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ((InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE)).
                        toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }).show();
    }

}
