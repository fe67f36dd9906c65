/*
 * Lists the foods of one food-diary entry in a RecyclerView and lets the user add and delete them.
 * The entry id comes from the fragment arguments: a positive id loads the stored foods, otherwise
 * an empty list and a random placeholder picture are shown. Adding is a chain of results: the
 * button starts PesquisaAlimentosActivity, its result creates objAlimento and starts
 * PesquisaUnidadesActivity, and that result sets the unit and opens a quantity dialog that inserts
 * the food into the adapter. The adapter reports the item count through setVisibilityRecyclerView,
 * and validAlimentos reads the resulting list visibility.
 */
package lorvivio.com.nsediarioalimentar.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melnykov.fab.FloatingActionButton;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lorvivio.com.nsediarioalimentar.PesquisaAlimentosActivity;
import lorvivio.com.nsediarioalimentar.PesquisaUnidadesActivity;
import lorvivio.com.nsediarioalimentar.R;
import lorvivio.com.nsediarioalimentar.adapters.AlimentosDiarioAlimentarAdapter;
import lorvivio.com.nsediarioalimentar.database.Alimentos;
import lorvivio.com.nsediarioalimentar.database.AlimentosField;
import lorvivio.com.nsediarioalimentar.database.Unidades;
import lorvivio.com.nsediarioalimentar.extras.SimpleDividerItemDecoration;
import lorvivio.com.nsediarioalimentar.interfaces.IMaterialShowCaseTargetClick;
import lorvivio.com.nsediarioalimentar.interfaces.OnClickItemRecyclerViewInterface;
import lorvivio.com.nsediarioalimentar.interfaces.VisibilityRecyclerViewInterface;
import lorvivio.com.nsediarioalimentar.util.BitmapUtil;
import lorvivio.com.nsediarioalimentar.util.Keyboard;
import lorvivio.com.nsediarioalimentar.util.SharedPreferencesUtil;
import lorvivio.com.nsediarioalimentar.util.ToastCustom;

public class DiarioAlimentarCadastroAlimentosFragment extends Fragment implements View.OnClickListener,OnClickItemRecyclerViewInterface,
        VisibilityRecyclerViewInterface,IMaterialShowCaseTargetClick {

    public View view;
    public static final int PESQUISA_ALIMENTO = 1003;
    public static final int PEQUISA_UNIDADE = 1004;
    public FloatingActionButton fabNewAlimento;
    private RecyclerView rvAlimentos;
    private AlimentosDiarioAlimentarAdapter alimentosAdapter;
    private Alimentos objAlimento;
    private MaterialEditText metQuantidade;
    /**
     * Zero means a new entry with no stored foods; only values above zero are looked up.
     */
    private int idDiarioAlimentar;
    private RelativeLayout rlSemFood;
    /**
     * The same list instance is handed to the adapter in initListAlimentos and returned by
     * getListAlimentos.
     */
    private List<Alimentos> listAlimentos;

    public List<Alimentos> getListAlimentos() {
        return listAlimentos;
    }

    public DiarioAlimentarCadastroAlimentosFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_diario_alimentar_cadastro_alimentos, container, false);

        Bundle b = this.getArguments();
        if(b!=null) {
            // Bundle.getInt returns 0 when the key is absent, which also selects the new-entry
            // path.
            idDiarioAlimentar = b.getInt(DiarioAlimentarFragment.FIELD_ID_DIARIO_ALIMENTAR);
        } else {
            idDiarioAlimentar = 0;
        }

        Keyboard.hideKeyboard(getActivity());

        fabNewAlimento = (FloatingActionButton) view.findViewById(R.id.fab_cadastro_alimento);
        rlSemFood = (RelativeLayout)view.findViewById(R.id.rl_sem_food);
        fabNewAlimento.setOnClickListener(this);

        initListAlimentos(view);

        return  view;
    }

    private void initListAlimentos(View v) {
        rvAlimentos = (RecyclerView)v.findViewById(R.id.rv_alimentos);
        rvAlimentos.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvAlimentos.setLayoutManager(llm);

        // An existing entry loads its foods by id and hides the placeholder.
        if(idDiarioAlimentar > 0) {
            Alimentos objAlimentos = new Alimentos(getActivity());
            listAlimentos = objAlimentos.select(idDiarioAlimentar);
            rlSemFood.setVisibility(View.GONE);
        } else {
            // A new entry starts empty, so the list is hidden and the placeholder shows a randomly
            // chosen food picture.
            rvAlimentos.setVisibility(View.GONE);
            rlSemFood.setVisibility(View.VISIBLE);
            listAlimentos = new ArrayList<>();
            ImageView ivSemFood = (ImageView)v.findViewById(R.id.iv_sem_food);
            // Asks for the drawable at a 100 by 100 target size instead of its full resolution.
            ivSemFood.setImageBitmap(BitmapUtil.decodeSampledBitmapFromResource(
                    getActivity().getResources(),
                    getImageResRandom(),
                    100,
                    100));

        }
        alimentosAdapter = new AlimentosDiarioAlimentarAdapter(getActivity(),listAlimentos);
        alimentosAdapter.setOnClickRecyclerViewInterface(this);
        alimentosAdapter.setVisibilityRecyclerViewInterface(this);
        rvAlimentos.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        rvAlimentos.setAdapter(alimentosAdapter);
        // Ties the floating button to the list's scrolling.
        fabNewAlimento.attachToRecyclerView(rvAlimentos);
    }

    /**
     * Picks one of the eleven food drawables for the empty-list placeholder.
     */
    private int getImageResRandom() {

        int [] icons = {R.drawable.ic_uva, R.drawable.ic_cereja,R.drawable.ic_banana,
                R.drawable.ic_berinjela,R.drawable.ic_chocolates,R.drawable.ic_coco,R.drawable.ic_frango,
                R.drawable.ic_maca,R.drawable.ic_melancia,R.drawable.ic_salada,R.drawable.ic_sorvete};

        int min = 0;
        int max = icons.length- 1;

        Random r = new Random();
        // With 11 icons max is 10, so nextInt(11) yields 0 to 10 and every index can be chosen.
        int randomNum = r.nextInt(max - min + 1) + min;
        return icons[randomNum];
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without an Intent is ignored, so the add chain stops at that step.
        if ( data != null) {
            if(requestCode == PESQUISA_ALIMENTO) {
                // Step one: the chosen food arrives under "objAlimentosField" and is kept in
                // objAlimento until a unit and a quantity are added.
                AlimentosField objAlimentoField = data.getExtras().getParcelable("objAlimentosField");
                objAlimento = new Alimentos();
                objAlimento.setAlimentosField(objAlimentoField);

                Intent intent = new Intent(getActivity(),PesquisaUnidadesActivity.class);
                // Step two: the unit search result comes back to this method as PEQUISA_UNIDADE.
                startActivityForResult(intent,PEQUISA_UNIDADE);
            } else if(requestCode == PEQUISA_UNIDADE) {
                Unidades objUnidade = data.getExtras().getParcelable("objUnidade");
                // A unit is used only if a food was chosen first; cancelling the quantity dialog
                // sets objAlimento to null.
                if(objAlimento != null) {
                    objAlimento.setUnidade(objUnidade);
                    // Abre o dialog para preencher quantidade alimento
                    MaterialDialog dialog = new MaterialDialog.Builder(this.getActivity())
                            .customView(R.layout.dialog_new_alimento, true)
                            .title(getActivity().getString(R.string.dialog_title_new_alimento))
                            .customView(R.layout.dialog_new_alimento, true)
                            .positiveColorRes(R.color.primary_color)
                            .negativeColorRes(R.color.primary_color)
                            .positiveText("OK")
                            .negativeText("Cancelar")
                            .cancelable(false)
                            .autoDismiss(false)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // metQuantidade is assigned right after show(), and this
                                    // callback only runs on a later click, so the field is set by
                                    // then.
                                    String quantidade = metQuantidade.getText().toString();
                                    if (quantidade.equals("")) {
                                        ToastCustom.showToast(DiarioAlimentarCadastroAlimentosFragment.this
                                                        .getActivity().getString(R.string.msg_error_sem_quantidade_informado),
                                                DiarioAlimentarCadastroAlimentosFragment.this
                                                        .getActivity(), ToastCustom.ERROR);
                                        // autoDismiss is off, so the dialog stays open until a
                                        // quantity is entered or Cancel is pressed.
                                        dialog.show();
                                    } else {
                                        // The text is parsed as a double, for example "1.5"
                                        // becomes 1.5, before the food goes into the adapter.
                                        objAlimento.setQuantidade(Double.valueOf(quantidade));
                                        alimentosAdapter.insertItem(objAlimento);
                                        dialog.dismiss();
                                    }
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // Dropping the pending food makes a stray unit result do
                                    // nothing until a new food is chosen.
                                    objAlimento = null;
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    // The quantity field lives inside the dialog's custom view, so it can only be
                    // looked up on the dialog after it is built.
                    metQuantidade = (MaterialEditText)dialog.findViewById(R.id.met_quantidade);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Starts the add chain; targetClick also calls this during the first-run guide.
        Intent intent = new Intent(getActivity(),PesquisaAlimentosActivity.class);
        startActivityForResult(intent,PESQUISA_ALIMENTO);
    }

    @Override
    public void onClickItem(View v, int position) {

    }

    @Override
    public void onClickItemDelete(final View v, final int position) {

        // Asks for confirmation before deleting; the position captured when the dialog opened is
        // the one removed.
        new MaterialDialog.Builder(v.getContext())
                .title(getActivity().getString(R.string.title_excluir))
                .content(getActivity().getString(R.string.content_excluir))
                .positiveText(getActivity().getString(R.string.msg_button_positive))
                .negativeText(getActivity().getString(R.string.msg_button_negative))
                .iconRes(R.drawable.ic_delete)
                .maxIconSize(150)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        alimentosAdapter.deleteItem(position);
                    }
                })
                .show();
    }

    @Override
    public void setVisibilityRecyclerView(int numberData) {
        // Shows the list when the adapter reports at least one item, otherwise the placeholder,
        // e.g. deleting the last food hides the list.
        if(numberData > 0) {
            rvAlimentos.setVisibility(View.VISIBLE);
            rlSemFood.setVisibility(View.GONE);
        } else {
            rvAlimentos.setVisibility(View.GONE);
            rlSemFood.setVisibility(View.VISIBLE);
        }
    }

    public boolean validAlimentos() {
        boolean valid = true;

        // The list counts as valid only while it is visible, which relies on the visibility set in
        // initListAlimentos and setVisibilityRecyclerView.
        if(rvAlimentos.getVisibility() == View.GONE) {
            ToastCustom.showToast(getActivity().getString(R.string.msg_invalid_lista_alimentos),getActivity(), ToastCustom.ERROR);
            valid = false;
        }

        return valid;
    }

    @Override
    public void targetClick() {
        // Only on the first run of this screen: the flag is cleared first, then the food search
        // opens as if the button had been pressed.
        if(SharedPreferencesUtil.isFirstTime(getActivity(),SharedPreferencesUtil.ALIMENTOS_CADASTRO)) {
            SharedPreferencesUtil.setAfterFirstTime(getActivity(), SharedPreferencesUtil.ALIMENTOS_CADASTRO);
            onClick(fabNewAlimento);
        }
    }
}
