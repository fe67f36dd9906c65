/*
 * Lists stored meals (Refeicoes) with search and paging like the food list, using the "Edicao"
 * extra to switch between management and picker modes. In picker mode a tapped meal is returned to
 * the caller under "objRefeicao" with result code PESQUISA_REFEICAO, and the activity finishes. In
 * management mode a tap opens a text dialog that renames the meal in place and retries until the
 * update succeeds or is cancelled. New meals come from a dialog in DialogUtil, with this activity
 * as listener; addItem appends whatever is handed to it. Paging appends rows only when the
 * ProgressWheel callback reports progress 0.
 */
package lorvivio.com.nsediarioalimentar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ParseException;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Iterator;

import lorvivio.com.nsediarioalimentar.adapters.RefeicaoAdapter;
import lorvivio.com.nsediarioalimentar.database.Refeicoes;
import lorvivio.com.nsediarioalimentar.extras.SimpleDividerItemDecoration;
import lorvivio.com.nsediarioalimentar.fragments.DiarioAlimentarCadastroDescricaoFragment;
import lorvivio.com.nsediarioalimentar.interfaces.RecyclerViewInterfaceCustom;
import lorvivio.com.nsediarioalimentar.util.DialogUtil;
import lorvivio.com.nsediarioalimentar.util.ToastCustom;

public class PesquisaRefeicaoActivity extends AppCompatActivity implements TextWatcher, RecyclerViewInterfaceCustom {
    private MaterialEditText metPesquisa;
    private ProgressWheel pwPesquisaRefeicao;
    private LinearLayoutManager llm;
    private RecyclerView rvRefeicoes;
    private Toolbar toolbar;
    private RefeicaoAdapter refeicaoAdapter;
    /**
     * Read once from "Edicao" (default false); true means tapping edits a meal's name, false means
     * tapping returns the meal to the caller.
     */
    private boolean isEdicao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pesquisa_refeicao);

        isEdicao = getIntent().getBooleanExtra("Edicao",false);

        pwPesquisaRefeicao = (ProgressWheel) findViewById(R.id.pw_pesquisa_refeicao);
        pwPesquisaRefeicao.setBarColor(Color.parseColor("#" + Integer.toHexString(ContextCompat.getColor(this, R.color.color_purple))));
        // Idle until the paging callback installed in initRefeicoes drives it.
        pwPesquisaRefeicao.stopSpinning();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        toolbar = (Toolbar) findViewById(R.id.toolbar_pesquisa);
        setSupportActionBar(toolbar);
        // The back arrow exists only in management mode.
        if (isEdicao) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        metPesquisa = (MaterialEditText) toolbar.findViewById(R.id.met_pesquisa);
        metPesquisa.setHint("Pesquisar refeição");
        // Each change to the query runs onTextChanged, which swaps the adapter's whole data set.
        metPesquisa.addTextChangedListener(this);

        // Must run before any query change, since onTextChanged uses refeicaoAdapter.
        initRefeicoes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pesquisa, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_add_item) {
            // Passes !isEdicao and this activity as the listener; addItem below appends any meal
            // passed back through that interface. True is returned for every menu item.
            DialogUtil.showDialogRefeicao(this, !isEdicao, this);
        }

        return true;
    }

    private void initRefeicoes() {
        llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        // Loads the first page; unlike the food list, an empty result opens no creation dialog.
        refeicaoAdapter = new RefeicaoAdapter(this, defaultDataRefeicao());
        refeicaoAdapter.setRecyclerInterface(this);
        rvRefeicoes = (RecyclerView) findViewById(R.id.rv_refeicoes);
        rvRefeicoes.setLayoutManager(llm);
        rvRefeicoes.setHasFixedSize(true);
        rvRefeicoes.addItemDecoration(new SimpleDividerItemDecoration(this));
        rvRefeicoes.setAdapter(refeicaoAdapter);

        rvRefeicoes.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Last item fully visible and no search typed: load the next page when the progress wheel reports progress
                if (metPesquisa.length() == 0 && refeicaoAdapter.getItemCount() - 1 == llm.findLastCompletelyVisibleItemPosition()) {
                    Refeicoes objRefeicoes = new Refeicoes(PesquisaRefeicaoActivity.this);
                    try {
                        // Offset is getItemCountWithoutHist(), so the next num_max_itens meals
                        // start after the loaded ones. For example, 20 loaded rows ask for offset
                        // 20. The third argument is always false when paging.
                        final ArrayList<Refeicoes> lstRefeicoes = objRefeicoes.select(getResources().getInteger(R.integer.num_max_itens)
                                , refeicaoAdapter.getItemCountWithoutHist(), false);
                        final Iterator<Refeicoes> iterator = lstRefeicoes.iterator();
                        // Rows are appended only when the wheel reports 0: the iterator is drained
                        // and progress set to 1. The 1 report then resets to 0 and stops spinning.
                        // The drained iterator makes that last 0 report a no-op, and each
                        // qualifying scroll swaps in a new callback.
                        pwPesquisaRefeicao.setCallback(new ProgressWheel.ProgressCallback() {
                            @Override
                            public void onProgressUpdate(float progress) {
                                if (progress == 0) {
                                    boolean isToProgeress = false;
                                    while (iterator.hasNext()) {
                                        isToProgeress = true;
                                        refeicaoAdapter.add(iterator.next());
                                    }
                                    if (isToProgeress)
                                        pwPesquisaRefeicao.setProgress(1);
                                } else if (progress == 1) {
                                    pwPesquisaRefeicao.setProgress(0);
                                    pwPesquisaRefeicao.stopSpinning();
                                }
                            }
                        });
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private ArrayList<Refeicoes> defaultDataRefeicao() {
        Refeicoes objRefeicoes = new Refeicoes(this);
        // First page from offset 0; the third argument is !isEdicao, not the false used for later
        // pages.
        return objRefeicoes.select(getResources().getInteger(R.integer.num_max_itens), 0, !isEdicao);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // An empty query restores the first page; other text is searched with pesquisaRefeicoes.
        // Both run synchronously per keystroke.
        if (s.toString().equals(""))
            refeicaoAdapter.setNewData(defaultDataRefeicao());
        else {
            Refeicoes objRefeicoes = new Refeicoes(this);
            ArrayList<Refeicoes> lstRefeicoes = objRefeicoes.pesquisaRefeicoes(s.toString());
            refeicaoAdapter.setNewData(lstRefeicoes);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClickItem(Object object) {
        // Selections for meals come through this one-argument overload; the two-argument one below
        // is left empty.
        Refeicoes objRefeicao = (Refeicoes) object;
        if (isEdicao) {
            editRefeicao(objRefeicao);
        } else {
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putParcelable("objRefeicao", objRefeicao);
            intent.putExtras(b);
            setResult(DiarioAlimentarCadastroDescricaoFragment.PESQUISA_REFEICAO, intent);
            finish();
        }
    }

    @Override
    public void onClickItem(Object object, int position) {

    }

    @Override
    public void addItem(Object object) {
        // Appends the meal handed over by the creation dialog, whatever the current query shows.
        Refeicoes objRefeicao = (Refeicoes) object;
        refeicaoAdapter.add(objRefeicao);
    }

    /**
     * The dialog is prefilled with the current name; the input callback does nothing, and the text
     * is read only when OK is pressed. Because the dialog cannot be cancelled by touching outside,
     * it closes only with OK or Cancel. Failed attempts call this method again for the same
     * object, so the prompt repeats.
     */
    private void editRefeicao(final Refeicoes objRefeicao) {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.title_dialog_edit_refeicao))
                .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(getString(R.string.hint_field_edit_refeicao), objRefeicao.getRefeicao(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                    }
                })
                .positiveText("OK")
                .negativeText("Cancelar")
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        String editRefeicao = dialog.getInputEditText().getText().toString();
                        // A blank name changes nothing; an error toast is shown and the dialog
                        // reopens with the unchanged name.
                        if (editRefeicao.equals("")) {
                            ToastCustom.showToast(getString(R.string.msg_error_sem_descricao_nova_refeicao), PesquisaRefeicaoActivity.this, ToastCustom.ERROR);
                            editRefeicao(objRefeicao);
                        } else {
                            // The meal is given this activity before updateRefeicao is called on
                            // it.
                            objRefeicao.initDbVariables(PesquisaRefeicaoActivity.this);
                            // Kept so the old name can be restored if the update is rejected.
                            String nomeSalvo = objRefeicao.getRefeicao();
                            objRefeicao.setRefeicao(editRefeicao);
                            // The warning shown on -1 says the name already exists. The saved name
                            // is put back, so the list and the reopened dialog show it. This
                            // repeats until the update succeeds or Cancel is pressed.
                            if (objRefeicao.updateRefeicao() == -1) {
                                ToastCustom.showToast(getString(R.string.msg_warning_existe_refeicao_cadastrada), PesquisaRefeicaoActivity.this, ToastCustom.WARNING);
                                objRefeicao.setRefeicao(nomeSalvo);
                                editRefeicao(objRefeicao);
                            } else {
                                // The whole list is redrawn rather than one row, because this
                                // click path carries no position.
                                refeicaoAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                    }
                })
                .show();
    }
}
