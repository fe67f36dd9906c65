/*
 * Shows the food diary as a RecyclerView with sticky headers. An initial batch comes from
 * DiarioAlimentar.select, and further pages of five are appended once the last item is fully
 * visible. Tapping a header opens the adapter's water dialog and writes the returned count into
 * that header. Tapping an item or the floating button swaps this fragment for
 * DiarioAlimentarCadastroFragment; an item tap passes its id under FIELD_ID_DIARIO_ALIMENTAR.
 * updateDiarioAlimentar creates the adapter, so it must run before the header decoration, touch
 * listener and data observer are built on it.
 */
package lorvivio.com.nsediarioalimentar.fragments;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

import lorvivio.com.nsediarioalimentar.MainActivity;
import lorvivio.com.nsediarioalimentar.R;
import lorvivio.com.nsediarioalimentar.adapters.DiarioAlimentarAdapter;
import lorvivio.com.nsediarioalimentar.database.DiarioAlimentar;
import lorvivio.com.nsediarioalimentar.extras.MaterialShowcaseViewCustom.MaterialShowcaseView;
import lorvivio.com.nsediarioalimentar.interfaces.IMaterialShowCaseTargetClick;
import lorvivio.com.nsediarioalimentar.interfaces.OnClickItemRecyclerViewInterface;
import lorvivio.com.nsediarioalimentar.interfaces.RecyclerViewInterface;
import lorvivio.com.nsediarioalimentar.util.Keyboard;
import lorvivio.com.nsediarioalimentar.util.SharedPreferencesUtil;

public class DiarioAlimentarFragment extends Fragment
        implements View.OnClickListener, OnClickItemRecyclerViewInterface, RecyclerViewInterface, IMaterialShowCaseTargetClick{

    public static final String TAG =  "DIARIO_ALIMENTAR_FRAGMENT_TAG";
    /**
     * Argument key shared with the form fragments; DiarioAlimentarCadastroObservacaoFragment reads
     * it with getInt to tell an edit from a new entry.
     */
    public static final String FIELD_ID_DIARIO_ALIMENTAR = "IdDiarioAlimentar";

    private DiarioAlimentarAdapter diarioAlimentarAdapter;
    private RecyclerView mRecyclerView;
    private FloatingActionButton buttonCadastro;
    private View layout;
    private LinearLayoutManager llm;

    private RelativeLayout containerEmpty;

    /**
     * Holds the most recent query result. The initial load and each paging fetch both overwrite
     * it, so it is not the full list shown; the adapter's count is.
     */
    List<DiarioAlimentar> lstDiarioAlimentar;

    private ProgressWheel progress;
    private StickyRecyclerHeadersDecoration headersDecor;
    private MaterialShowcaseView msv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_diario_alimentar, container, false);

        ((MainActivity)getActivity()).setTitleToolbar(getString(R.string.title_toolbar_diario_alimentar_fragment));

        progress = (ProgressWheel) layout.findViewById(R.id.progress_wheel);
        // The resource colour int is turned into hex text with a '#' prefix and parsed back by
        // parseColor, which reads eight digits as #AARRGGBB. For example, 0xFF112233 becomes
        // "#ff112233".
        progress.setBarColor(Color.parseColor("#" + Integer.toHexString(ContextCompat.getColor(getActivity(),R.color.color_purple))));

        mRecyclerView = (RecyclerView) layout.findViewById(R.id.rv_list);
        // Tells RecyclerView that adapter changes do not alter its own size, so it does not
        // re-measure itself on each insert.
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Reached the last item: load the next page of entries. An emptied list also
                // reports a scroll, with no last item (-1), so it has nothing to load.
                if (diarioAlimentarAdapter.getItemCount() > 0 && diarioAlimentarAdapter.getItemCount() - 1 == llm.findLastCompletelyVisibleItemPosition()) {

                    final DiarioAlimentar objDiarioAlimentar = new DiarioAlimentar(getActivity());

                    try {

                        // The last visible item is the paging cursor. Its date-time and header id
                        // go to select together with the current count as offset, asking for 5
                        // more rows; with 20 shown, the offset is 20.
                        DiarioAlimentar objAux = diarioAlimentarAdapter.getItem(llm.findLastCompletelyVisibleItemPosition());


                        lstDiarioAlimentar = objDiarioAlimentar.select(
                                5,
                                diarioAlimentarAdapter.getItemCount(),
                                objAux.getDataHora(),objAux.getIdHeader());

                        // The fetched rows are not added here. They wait in this iterator until
                        // the progress wheel's callback drains it.
                        final Iterator<DiarioAlimentar> iterator = lstDiarioAlimentar.iterator();
                        progress.setCallback(new ProgressWheel.ProgressCallback() {
                            @Override
                            public void onProgressUpdate(float v) {
                                // At progress 0 every waiting row is appended to the adapter.
                                // Because the iterator is shared, a later report of 0 finds it
                                // empty and appends nothing.
                                if (v == 0) {

                                    boolean add = false;
                                    while (iterator.hasNext()) {

                                        add = true;
                                        diarioAlimentarAdapter.add(iterator.next());
                                    }
                                    // Progress advances to 1 only when at least one row was
                                    // appended, so an empty page leaves the wheel as it is.
                                    if(add)
                                        progress.setProgress(1f);
                                } else if (v == 1) {

                                    // At progress 1 the wheel is reset to 0 and stopped. If it
                                    // reports 0 again, the drained iterator keeps add false and
                                    // the cycle ends there.
                                    progress.setProgress(0f);
                                    progress.stopSpinning();
                                }
                            }
                        });

                    } catch (ParseException e) {
                        // A ParseException from select is only logged, and no rows are appended
                        // for this scroll.
                        e.printStackTrace();
                    }


                }
            }
        });

        updateDiarioAlimentar();

        headersDecor = new StickyRecyclerHeadersDecoration(diarioAlimentarAdapter);
        mRecyclerView.addItemDecoration(headersDecor);
        mRecyclerView.setVerticalScrollBarEnabled(false);

        StickyRecyclerHeadersTouchListener touchListener =
                new StickyRecyclerHeadersTouchListener(mRecyclerView, headersDecor);

        touchListener.setOnHeaderClickListener(
                new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
                    @Override
                    public void onHeaderClick(View header, int position, long headerId) {

                        // The header's position maps to an item of its group. That item's water
                        // record goes to the adapter's dialog, whose returned quantity is written
                        // straight into the tapped header's text view.
                        DiarioAlimentar item = diarioAlimentarAdapter.getItem(position);
                        int qtdeAgua = diarioAlimentarAdapter.showAguaDialog(item.getObjAgua());

                        TextView tv = (TextView) header.findViewById(R.id.tv_agua_header);
                        tv.setText(String.valueOf(qtdeAgua));
                    }
                });

        mRecyclerView.addOnItemTouchListener(touchListener);

        // On a full data change the cached sticky header views are invalidated, so they are
        // redrawn from the new data instead of showing stale counts.
        diarioAlimentarAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });


        buttonCadastro = (FloatingActionButton) layout.findViewById(R.id.fab_cadastro);
        buttonCadastro.setOnClickListener(this);
        // Attaching the button to the list lets the library show and hide it as the list scrolls.
        buttonCadastro.attachToRecyclerView(mRecyclerView);

        return layout;
    }
    /**
     * Hides the keyboard, loads the first page sized by the num_max_itens_diario integer resource
     * at offset 0 with no cursor (null date, header 0), and sets the empty message. It then
     * installs a new vertical layout manager and a new adapter. The scroll listener reads llm and
     * the adapter through the fields, so it always uses the latest pair.
     */
    private void updateDiarioAlimentar(){

        Keyboard.hideKeyboard(getActivity());

        DiarioAlimentar objDiarioAlimentar = new DiarioAlimentar(getActivity());

        try {
            lstDiarioAlimentar = objDiarioAlimentar.select(getActivity().getResources().
                    getInteger(R.integer.num_max_itens_diario),0,null,0);
        } catch (ParseException e) {
            // A parse failure is only logged; the code below then uses whatever lstDiarioAlimentar
            // already held.
            e.printStackTrace();
        }

        containerEmpty = (RelativeLayout) layout.findViewById(R.id.container_empty_message);
        if(lstDiarioAlimentar.size() > 0)
            containerEmpty.setVisibility(View.GONE);
        else
            containerEmpty.setVisibility(View.VISIBLE);

        this.llm = new LinearLayoutManager(getActivity());
        this.llm.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(this.llm);

        this.diarioAlimentarAdapter = new DiarioAlimentarAdapter(getActivity(), lstDiarioAlimentar);
        // Registering this fragment as the RecyclerViewInterface is what lets the adapter call
        // updateRecycler; setOnClickInterface likewise routes item taps to onClickItem.
        this.diarioAlimentarAdapter.setRecyclerViewInterface(this);
        this.diarioAlimentarAdapter.addAll(lstDiarioAlimentar);
        this.diarioAlimentarAdapter.setOnClickInterface(this);

        mRecyclerView.setAdapter(this.diarioAlimentarAdapter);
    }

    @Override
    public void onClickItem(View v, int idDiario) {

        // The tag lookup keeps a second form from opening while one is already attached.
        DiarioAlimentarCadastroFragment fragment = (DiarioAlimentarCadastroFragment)
                getFragmentManager().findFragmentByTag(DiarioAlimentarCadastroFragment.TAG);

        if(fragment == null)
        {
            DiarioAlimentarCadastroFragment diarioAlimentarCadastroFragment =
                    new DiarioAlimentarCadastroFragment();

            Bundle bundle = new Bundle();
            bundle.putInt(FIELD_ID_DIARIO_ALIMENTAR,idDiario);

            diarioAlimentarCadastroFragment.setArguments(bundle);
            // The form replaces this fragment in fragment_container with a fade, and is tagged so
            // the lookups in this class can find it.
            getFragmentManager().
                    beginTransaction().setCustomAnimations(android.R.animator.fade_in,android.R.animator.fade_out).
                    remove(this).
                    replace(R.id.fragment_container, diarioAlimentarCadastroFragment, DiarioAlimentarCadastroFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void onClickItemDelete(View v, int position) {
    }

    @Override
    public void onClick(View view) {

        DiarioAlimentarCadastroFragment fragment = (DiarioAlimentarCadastroFragment)
                getFragmentManager().findFragmentByTag(DiarioAlimentarCadastroFragment.TAG);

        if(fragment == null)
        {
            DiarioAlimentarCadastroFragment diarioAlimentarCadastroFragment =
                    new DiarioAlimentarCadastroFragment();

            getFragmentManager().
                    beginTransaction().setCustomAnimations(android.R.animator.fade_in,android.R.animator.fade_out).
                    remove(this).
                    replace(R.id.fragment_container, diarioAlimentarCadastroFragment, DiarioAlimentarCadastroFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void updateRecycler() {

        if (diarioAlimentarAdapter.getItemCount() > 0)
            containerEmpty.setVisibility(View.GONE);
        else
            containerEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void targetClick() {

        SharedPreferencesUtil.setAfterFirstTime(getActivity(), SharedPreferencesUtil.DIARIO_ALIMENTAR);
        onClick(buttonCadastro);
    }
}
