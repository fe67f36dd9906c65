/*
 * Lets the user browse, search and either pick or rename Unidades records, in one of two modes
 * chosen by the boolean extra "Edicao" read at creation. The list starts with one page from
 * defaultDataUnidades. It grows page by page when the user scrolls to its end with an empty search
 * field, and is replaced by pesquisaUnidade results while text is typed. A tapped item is either
 * returned to the caller, closing the screen, or opened in a rename dialog that saves through
 * updateUnidade. New units come from the add-menu dialog, which reports back through addItem.
 */
package lorvivio.com.nsediarioalimentar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ParseException;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import lorvivio.com.nsediarioalimentar.adapters.UnidadesAdapter;
import lorvivio.com.nsediarioalimentar.database.Unidades;
import lorvivio.com.nsediarioalimentar.extras.SimpleDividerItemDecoration;
import lorvivio.com.nsediarioalimentar.interfaces.RecyclerViewInterfaceCustom;
import lorvivio.com.nsediarioalimentar.util.DialogUtil;
import lorvivio.com.nsediarioalimentar.util.ToastCustom;

public class PesquisaUnidadesActivity extends AppCompatActivity implements TextWatcher, RecyclerViewInterfaceCustom {

    private Toolbar toolbar;
    private RecyclerView rvUnidades;
    private UnidadesAdapter unidadeAdapter;
    private LinearLayoutManager llm;
    /**
     * Set once from the "Edicao" extra. True shows a back arrow and makes taps open the rename
     * dialog; false makes taps return the unit as the activity result.
     */
    private boolean isEdicao;
    private MaterialEditText metPesquisa;
    private ProgressWheel pwPesquisaUnidade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pesquisa_unidades);

        isEdicao = getIntent().getBooleanExtra("Edicao",false);

        pwPesquisaUnidade = (ProgressWheel)findViewById(R.id.pw_pesquisa_unidades);
        // The resource color is turned into a hex string and parsed back to an int before the
        // wheel gets it.
        pwPesquisaUnidade.setBarColor(Color.parseColor("#"+Integer.toHexString(
                        ContextCompat.getColor(this,R.color.color_purple)
                )));
        // The wheel starts idle; paging only uses it through its progress callback, which performs
        // the append step.
        pwPesquisaUnidade.stopSpinning();

        // Keeps the keyboard closed when the screen opens, even though the search field sits in
        // the toolbar.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        toolbar = (Toolbar) findViewById(R.id.toolbar_pesquisa_unidades);
        setSupportActionBar(toolbar);

        // Only edit mode gets a back arrow; pick mode sets no navigation icon.
        if (isEdicao) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        metPesquisa = (MaterialEditText)toolbar.findViewById(R.id.met_pesquisa);
        metPesquisa.setHint("Pesquisar unidade");
        metPesquisa.addTextChangedListener(this);

        initUnidades();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pesquisa, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other menu items are ignored, yet true is returned for every item. The dialog gets
        // !isEdicao and this activity as its listener, so a created unit arrives in addItem.
        if (item.getItemId() == R.id.item_add_item) {
            DialogUtil.showDialogUnidade(this,!isEdicao, this);
        }
        return true;
    }

    private void initUnidades() {
        llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        unidadeAdapter = new UnidadesAdapter(this, defaultDataUnidades());
        unidadeAdapter.setRecyclerInterface(this);

        rvUnidades = (RecyclerView)findViewById(R.id.rv_unidades);
        rvUnidades.setLayoutManager(llm);
        rvUnidades.setHasFixedSize(true);
        rvUnidades.addItemDecoration(new SimpleDividerItemDecoration(this));
        rvUnidades.setAdapter(unidadeAdapter);
        rvUnidades.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // This runs on every scroll event while the last item is fully visible and no
                // search is typed, so the next page may be queried more than once. Each query
                // replaces the wheel callback.
                if (metPesquisa.length() == 0 && (unidadeAdapter.getItemCount() - 1) == llm.findLastCompletelyVisibleItemPosition()) {

                    Unidades objUnidades = new Unidades(PesquisaUnidadesActivity.this);

                    try {
                        // Page size comes from the num_max_itens resource and the offset from
                        // getItemCountWithoutHist. For example, with a page size of 20 and 20
                        // counted items, the 20 rows after them are requested. The third argument
                        // is false here, while the first page uses !isEdicao.
                        final ArrayList<Unidades> lstUnidades = objUnidades.select(getResources().getInteger(R.integer.num_max_itens),
                                                                                    unidadeAdapter.getItemCountWithoutHist(), false);

                        // Every call of the callback shares this one iterator, so once it is
                        // drained a repeated progress report adds nothing.
                        final Iterator<Unidades> iterator = lstUnidades.iterator();

                        pwPesquisaUnidade.setCallback(new ProgressWheel.ProgressCallback() {
                            @Override
                            public void onProgressUpdate(float progress) {
                                // At progress 0 all fetched units are appended, and the wheel
                                // moves to 1 only if at least one was. At 1 it resets to 0 and
                                // stops spinning, which closes the cycle.
                                if (progress == 0) {
                                    boolean insereItemAdapter = false;
                                    while(iterator.hasNext()) {
                                        insereItemAdapter = true;
                                        unidadeAdapter.add(iterator.next());
                                    }
                                    if (insereItemAdapter) pwPesquisaUnidade.setProgress(1);
                                } else if (progress == 1) {
                                    pwPesquisaUnidade.setProgress(0);
                                    pwPesquisaUnidade.stopSpinning();
                                }
                            }
                        });

                    } catch (ParseException e) {
                        // android.net.ParseException is unchecked. The failure is only logged, and
                        // the list keeps its current items.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private ArrayList<Unidades> defaultDataUnidades(){

        Unidades objUnidades = new Unidades(this);

        // Offset 0 gives the first page. The third argument is !isEdicao, unlike the false passed
        // when later pages are appended.
        return objUnidades.select(getResources().getInteger(R.integer.num_max_itens), 0, !isEdicao);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty field resets the list to the first page through setNewData. Typed text replaces
        // the list with search results, and scroll paging stays off until the field is empty
        // again.
        if (s.toString().equals("")) {
            unidadeAdapter.setNewData(defaultDataUnidades());
        } else {
            Unidades objUnidades = new Unidades(this);

            ArrayList<Unidades> lstUnidades = objUnidades.pesquisaUnidade(s.toString());

            unidadeAdapter.setNewData(lstUnidades);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void onClickItem(Object obj) {
        Unidades objUnidade = (Unidades)obj;
        if (isEdicao) {
            editUnidade(objUnidade);
        } else {
            Intent objIntent = new Intent();
            Bundle b = new Bundle();
            b.putParcelable("objUnidade", objUnidade);
            objIntent.putExtras(b);
            // The picked unit goes back as the parcelable extra "objUnidade" with result code
            // 1003, and the screen closes.
            setResult(1003, objIntent);
            finish();
        }
    }

    @Override
    public void onClickItem(Object obj, int positionList) {}

    @Override
    public void addItem(Object obj) {
        // Called by the add dialog. The new unit is appended to the end of whatever list is shown,
        // even while search results are displayed.
        unidadeAdapter.add((Unidades) obj);
    }

    /**
     * Shows a non-cancelable rename dialog prefilled with the current name. The text is read only
     * when OK is pressed, so the input callback does nothing.
     */
    private void editUnidade(final Unidades objUnidade) {
        //Popup para edição da descrição da unidade
        new MaterialDialog.Builder(this)
                .title(getString(R.string.title_dialog_edit_unidade))
                .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(getString(R.string.hint_field_edit_unidade), objUnidade.getNomeUnidade(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {

                    }
                })
                .cancelable(false)
                .positiveText("OK")
                .negativeText("Cancelar")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String editUnidade = dialog.getInputEditText().getText().toString();

                        // An empty name shows an error and reopens the dialog for the same object.
                        // The user can only leave with a non-empty name or with Cancelar.
                        if (editUnidade.equals("")) {
                            ToastCustom.showToast(getString(R.string.msg_error_sem_descricao_nova_unidade), PesquisaUnidadesActivity.this, ToastCustom.ERROR);
                            editUnidade(objUnidade);
                        } else {
                            // The object is given this activity for its database work before
                            // updateUnidade runs.
                            objUnidade.initDbVariables(PesquisaUnidadesActivity.this);
                            String nomeSalvo = objUnidade.getNomeUnidade();
                            objUnidade.setNomeUnidade(editUnidade);
                            // -1 is reported with the already-registered warning. The saved name is
                            // put back, so the list and the reopened dialog show it.
                            if (objUnidade.updateUnidade() == -1) {
                                ToastCustom.showToast(getString(R.string.msg_warning_existe_unidade_cadastrada), PesquisaUnidadesActivity.this, ToastCustom.WARNING);
                                objUnidade.setNomeUnidade(nomeSalvo);
                                editUnidade(objUnidade);
                            } else {
                                // The name was changed on the object itself, so redrawing the list
                                // is enough to show it.
                                unidadeAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Each time the dialog closes, by OK or by Cancelar, the soft keyboard is
                        // toggled with SHOW_IMPLICIT.
                        InputMethodManager imm = (InputMethodManager)getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
                    }
                })
                .show();
    }
}
