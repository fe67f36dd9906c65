/*
 * Lists stored foods (AlimentosField) and lets the user search, page through, create and edit
 * them. The "Edicao" extra, read once in onCreate, picks the mode. In edit mode a tapped item
 * opens AlimentoFieldActivity for update and new items are appended to the list. Otherwise the
 * activity is a picker: it returns the tapped or newly created item to its caller under
 * "objAlimentosField" with result code PESQUISA_ALIMENTO, then finishes. Typing replaces the
 * adapter's data with search results. Scrolling to the end with an empty query loads the next page
 * through the ProgressWheel callback.
 */
package lorvivio.com.nsediarioalimentar;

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
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Iterator;

import lorvivio.com.nsediarioalimentar.adapters.AlimentosAdapter;
import lorvivio.com.nsediarioalimentar.database.AlimentosField;
import lorvivio.com.nsediarioalimentar.extras.SimpleDividerItemDecoration;
import lorvivio.com.nsediarioalimentar.fragments.DiarioAlimentarCadastroAlimentosFragment;
import lorvivio.com.nsediarioalimentar.interfaces.RecyclerViewInterfaceCustom;

public class PesquisaAlimentosActivity extends AppCompatActivity implements TextWatcher, RecyclerViewInterfaceCustom {

    /**
     * Request codes for AlimentoFieldActivity; onActivityResult uses them to choose between
     * appending a new item and replacing an edited one.
     */
    public static final int INSERIR_ALIMENTO = 1005;
    public static final int UPDATE_ALIMENTO = 1006;
    private MaterialEditText metPesquisa;
    private ProgressWheel pwPesquisaAlimentos;
    private LinearLayoutManager llm;
    private RecyclerView rvAlimentos;
    private Toolbar toolbar;
    private AlimentosAdapter alimentosAdapter;
    /**
     * True in management mode, false in picker mode; it decides how clicks and creation results
     * are handled, and it is negated into the third select argument for the first page.
     */
    private boolean isEdicao;
    /**
     * Adapter position of the item last sent for editing; it is set in onClickItem and read when
     * the UPDATE_ALIMENTO result arrives, so it is only meaningful between those two calls.
     */
    private int positionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pesquisa_alimentos);

        // A missing extra yields false, so a plain launch behaves as a picker.
        isEdicao = getIntent().getBooleanExtra("Edicao", false);
        positionList = 0;

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        toolbar = (Toolbar) findViewById(R.id.toolbar_pesquisa_alimentos);
        setSupportActionBar(toolbar);
        // Only management mode gets a back arrow; in picker mode leaving happens by choosing or
        // creating an item, or by the system back action.
        if (isEdicao) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   finish();
                }
            });
        }

        pwPesquisaAlimentos = (ProgressWheel) findViewById(R.id.pw_pesquisa_alimentos);
        pwPesquisaAlimentos.setBarColor(Color.parseColor("#" + Integer.toHexString(ContextCompat.getColor(this, R.color.color_purple))));
        // The wheel starts idle; only the paging callback set in initAlimentos changes its
        // progress afterwards.
        pwPesquisaAlimentos.stopSpinning();

        metPesquisa = (MaterialEditText) toolbar.findViewById(R.id.met_pesquisa);
        metPesquisa.setHint("Pesquisar alimento");
        // Every edit of the query, including clearing it, runs onTextChanged, which replaces the
        // whole adapter data set.
        metPesquisa.addTextChangedListener(this);

        // Builds alimentosAdapter, which onTextChanged and onActivityResult both rely on.
        initAlimentos();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pesquisa, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the add action is handled, yet true is returned for every item, marking all of them
        // as consumed.
        if (item.getItemId() == R.id.item_add_item) {
            Intent intent = new Intent(PesquisaAlimentosActivity.this, AlimentoFieldActivity.class);
            // In management mode the editor gets an explicit null item plus enableNavigator; in
            // picker mode it is started with no extras.
            if (isEdicao) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("objAlimentosField", null);
                bundle.putBoolean("enableNavigator", true);
                intent.putExtras(bundle);
            }

            startActivityForResult(intent, INSERIR_ALIMENTO);
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data is ignored whatever the request code, so cancelling the editor
        // leaves the list unchanged.
        if (data != null) {
            if (requestCode == INSERIR_ALIMENTO) {
                // Management mode keeps the activity open and appends the created item; picker
                // mode forwards the editor's result Intent unchanged to the caller and closes.
                if (isEdicao) {
                    Bundle b = data.getExtras();
                    AlimentosField objAlimentosField = b.getParcelable("objAlimentosField");
                    alimentosAdapter.add(objAlimentosField);
                } else {
                    setResult(DiarioAlimentarCadastroAlimentosFragment.PESQUISA_ALIMENTO, data);
                    finish();
                }
            } else if (requestCode == UPDATE_ALIMENTO) {
                Bundle b = data.getExtras();
                AlimentosField objAlimentosField = b.getParcelable("objAlimentosField");
                // Overwrites the row remembered in positionList with the edited item returned by
                // the editor.
                alimentosAdapter.updateAlimentoField(objAlimentosField, positionList);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // An empty query restores the first page from defaultDataAlimentosField; any other text
        // replaces the list with pesquisaAlimentos results. Both run synchronously on every
        // keystroke.
        if (s.toString().equals(""))
            alimentosAdapter.setNewData(defaultDataAlimentosField());
        else {
            AlimentosField objAlimentosField = new AlimentosField(this);
            ArrayList<AlimentosField> lstAlimentosField = objAlimentosField.pesquisaAlimentos(s.toString());
            alimentosAdapter.setNewData(lstAlimentosField);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void initAlimentos() {
        // The first page is loaded before the adapter exists, and its size decides at the end
        // whether the creator opens straight away.
        ArrayList<AlimentosField> lstAlimentosField = defaultDataAlimentosField();
        llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        alimentosAdapter = new AlimentosAdapter(this,lstAlimentosField);
        alimentosAdapter.setRecyclerInterface(this);
        rvAlimentos = (RecyclerView) findViewById(R.id.rv_alimentos);
        rvAlimentos.setLayoutManager(llm);
        rvAlimentos.setHasFixedSize(true);
        rvAlimentos.addItemDecoration(new SimpleDividerItemDecoration(this));
        rvAlimentos.setAdapter(alimentosAdapter);

        rvAlimentos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Last item fully visible and no search typed: load the next page when the progress wheel reports progress
                if (metPesquisa.length() == 0 && alimentosAdapter.getItemCount() - 1 == llm.findLastCompletelyVisibleItemPosition()) {
                    AlimentosField objAlimentosField = new AlimentosField(PesquisaAlimentosActivity.this);
                    try {
                        // Offset is the adapter's getItemCountWithoutHist(), so the next page
                        // starts after what is already loaded. For example, 20 loaded rows with
                        // num_max_itens 20 ask for 20 rows from offset 20. The third argument is
                        // always false here.
                        final ArrayList<AlimentosField> lstAlimentosField = objAlimentosField.select(getResources().getInteger(R.integer.num_max_itens)
                                , alimentosAdapter.getItemCountWithoutHist(), false);
                        final Iterator<AlimentosField> iterator = lstAlimentosField.iterator();
                        // Nothing is added yet. When the wheel reports progress 0, the callback
                        // drains the iterator into the adapter and sets progress 1. At 1 it resets
                        // to 0 and stops spinning. The iterator is empty by then, so that second 0
                        // report adds nothing and the cycle ends. Each qualifying scroll replaces
                        // the previous callback.
                        pwPesquisaAlimentos.setCallback(new ProgressWheel.ProgressCallback() {
                            @Override
                            public void onProgressUpdate(float progress) {
                                if (progress == 0) {
                                    boolean isToProgeress = false;
                                    while (iterator.hasNext()) {
                                        isToProgeress = true;
                                        alimentosAdapter.add(iterator.next());
                                    }
                                    if (isToProgeress)
                                        pwPesquisaAlimentos.setProgress(1);
                                } else if (progress == 1) {
                                    pwPesquisaAlimentos.setProgress(0);
                                    pwPesquisaAlimentos.stopSpinning();
                                }
                            }
                        });
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // With no food in the first page, the creator opens at once; its result follows the same
        // mode rules in onActivityResult.
        if (lstAlimentosField.size() == 0) {
            Intent intent = new Intent(PesquisaAlimentosActivity.this, AlimentoFieldActivity.class);
            startActivityForResult(intent, INSERIR_ALIMENTO);
        }
    }

    private ArrayList<AlimentosField> defaultDataAlimentosField() {
        AlimentosField objAlimentosField = new AlimentosField(this);
        // First page from offset 0, limited by num_max_itens, with !isEdicao as the third
        // argument, unlike the false used when paging.
        return objAlimentosField.select(getResources().getInteger(R.integer.num_max_itens), 0, !isEdicao);
    }

    /**
     * Left empty; this adapter's selections arrive through the two-argument overload below.
     */
    @Override
    public void onClickItem(Object object) {

    }

    @Override
    public void onClickItem(Object object, int position) {
        AlimentosField objAlimentosField = (AlimentosField) object;
        if (isEdicao) {
            // Remembered so the UPDATE_ALIMENTO result can replace this exact row.
            positionList = position;
            Intent intent = new Intent(PesquisaAlimentosActivity.this, AlimentoFieldActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("objAlimentosField", objAlimentosField);
            intent.putExtras(bundle);
            startActivityForResult(intent, UPDATE_ALIMENTO);
        } else {
            // Picker mode returns the chosen item under the same key the creator's result uses, so
            // the caller reads both alike.
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putParcelable("objAlimentosField", objAlimentosField);
            intent.putExtras(b);
            setResult(DiarioAlimentarCadastroAlimentosFragment.PESQUISA_ALIMENTO, intent);
            finish();
        }
    }

    /**
     * Left empty; new foods arrive through onActivityResult instead.
     */
    @Override
    public void addItem(Object object) {

    }
}
