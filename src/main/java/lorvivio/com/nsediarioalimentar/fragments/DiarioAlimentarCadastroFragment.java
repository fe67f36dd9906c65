/*
 * Hosts the create and edit screen for a diary entry as three tab pages in a ViewPager, and saves
 * the entry from the toolbar menu. An id in the arguments selects edit mode and is handed to
 * TabDiarioAdapter. The pages are reached through static fields of
 * DiarioAlimentarCadastroController. On save, validacao checks the description page, then the food
 * page, and copies the meal and feeling; the progress wheel's callback then writes one
 * DiarioAlimentar through salvandoDiarioAlimentar. Leaving, by the back arrow or after a save,
 * removes the pages and swaps in DiarioAlimentarFragment.
 */
package lorvivio.com.nsediarioalimentar.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.text.ParseException;
import java.util.ArrayList;

import lorvivio.com.nsediarioalimentar.MainActivity;
import lorvivio.com.nsediarioalimentar.R;
import lorvivio.com.nsediarioalimentar.adapters.TabDiarioAdapter;
import lorvivio.com.nsediarioalimentar.database.DiarioAlimentar;
import lorvivio.com.nsediarioalimentar.database.Refeicoes;
import lorvivio.com.nsediarioalimentar.enumerador.EnumSentimentos;
import lorvivio.com.nsediarioalimentar.extras.SlidingTabLayout;
import lorvivio.com.nsediarioalimentar.fragments.controller.DiarioAlimentarCadastroController;
import lorvivio.com.nsediarioalimentar.util.Keyboard;

public class DiarioAlimentarCadastroFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "DIARIO_ALIEMENTAR_CADASTRO_FRAGMENT_TAG";
    /**
     * Static, so the pager can be reached without an instance of this fragment; each new view
     * replaces it.
     */
    public static ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    /**
     * Set in onAttach. It supplies the support FragmentManager for the pages, while this fragment
     * itself is a platform Fragment.
     */
    private FragmentActivity fragmentActivity;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private ProgressWheel progress;

    /**
     * Copies taken from the description page by a passing validacao. salvandoDiarioAlimentar
     * writes these, not the page's current values.
     */
    private Refeicoes objRefeicoes;
    private EnumSentimentos enumSentimentos;

    /**
     * Result of the last validacao; the wheel callback saves only while it is true.
     */
    private boolean isValid;

    private int idDiarioAlimentar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept when the activity is recreated, so these fields survive; the views
        // are still rebuilt through onCreateView.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedIntanceState) {

        View layout = inflater.inflate(R.layout.fragment_diario_alimentar_cadastro, container, false);

        progress = (ProgressWheel) layout.findViewById(R.id.progress_wheel_cadastro);
        progress.setBarColor(Color.parseColor("#" + Integer.toHexString(ContextCompat.getColor(getActivity(), R.color.color_purple))));

        setHasOptionsMenu(true);

        // A new view starts unvalidated, so no save runs until the next passing validacao.
        isValid = false;

        // Receiving value sended by another fragment.
        Bundle bundle = this.getArguments();

        // A bundle means edit mode and sets the edit title. Without one the id is 0 and the
        // new-entry title is shown; either way the host must be a MainActivity for the cast.
        if (bundle != null) {
            idDiarioAlimentar = bundle.getInt(DiarioAlimentarFragment.FIELD_ID_DIARIO_ALIMENTAR);
            ((MainActivity) this.getActivity()).setTitleToolbar(this.getString(R.string.title_toolbar_diario_alimentar_edicao_fragment));
        } else {
            idDiarioAlimentar = 0;
            ((MainActivity) this.getActivity()).setTitleToolbar(this.getString(R.string.title_toolbar_diario_alimentar_cadastro_fragment));

        }

        // The toolbar and drawer belong to the activity. They are kept so previousPage can give
        // the drawer toggle back.
        toolbar = (Toolbar) getActivity().findViewById(R.id.tool_bar);
        drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.DrawerLayout);

        // The arrow replaces the drawer icon while this screen is shown, and its clicks go to
        // onClick, which leaves through previousPage.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        toolbar.setNavigationOnClickListener(this);

        mViewPager = (ViewPager) layout.findViewById(R.id.vp_tabs);
        // fragmentActivity is set in onAttach, which runs before onCreateView.
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        TabDiarioAdapter adapter = new TabDiarioAdapter(fragmentManager, getActivity(), idDiarioAlimentar);
        mViewPager.setAdapter(adapter);

        // Ícones que serão utilizados nas tabs
        ArrayList<Integer> listImageRes = new ArrayList<Integer>();

        // Icons are matched to tabs by position, so both lists keep the same order as the
        // adapter's pages.
        listImageRes.add(R.drawable.ic_descricao);
        listImageRes.add(R.drawable.ic_alimentacao);
        listImageRes.add(R.drawable.ic_observacao);

        ArrayList<Integer> listImageInativoRes = new ArrayList<Integer>();

        listImageInativoRes.add(R.drawable.ic_descricao_inativo);
        listImageInativoRes.add(R.drawable.ic_alimentacao_inativo);
        listImageInativoRes.add(R.drawable.ic_observacao_inativo);

        mSlidingTabLayout = (SlidingTabLayout) layout.findViewById(R.id.stl_tab);
        mSlidingTabLayout.setCustomTabView(R.layout.custom_tab_cadastro_diario, R.id.tab_text,
                R.id.tab_imagem, listImageRes, listImageInativoRes);
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.primary_color));
        mSlidingTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(getActivity(), R.color.color_purple));

        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recolors the tab icons so only the selected position shows as active, and closes
                // any keyboard a field on the previous page opened.
                mSlidingTabLayout.setImageViewColorItem(position);
                Keyboard.hideKeyboard(getActivity()); // Esconder o teclado
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mSlidingTabLayout.setViewPager(mViewPager);

        return layout;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items other fragments put in the menu, so only this screen's
        // actions show.
        menu.clear();
        inflater.inflate(R.menu.menu_cadastro_diario_alimentar, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_cadastrar) {

            // Runs synchronously before the callback is set, so isValid and the copied meal and
            // feeling are ready when the wheel reports progress.
            validacao();

            // Saving runs from the wheel's callback, not here. At progress 0 with a valid form it
            // jumps to tab 0 and saves, and only a saved entry sets progress to 1. At 1 it resets
            // the wheel and leaves the screen. Each click replaces the previous callback.
            progress.setCallback(new ProgressWheel.ProgressCallback() {
                @Override
                public void onProgressUpdate(float progressValue) {

                    // Exact float comparisons: only the values 0 and 1, set through setProgress,
                    // trigger the save or the exit.
                    if (progressValue == 0) {

                        if (isValid) {
                            mViewPager.setCurrentItem(DiarioAlimentarCadastroController.DESCRICAO);
                            if (salvandoDiarioAlimentar())
                                progress.setProgress(1.f);
                        }

                    } else if (progressValue == 1) {
                        progress.setProgress(0f);
                        progress.stopSpinning();
                        previousPage();
                    }

                }
            });

        }

        return super.onOptionsItemSelected(item);
    }

    public boolean salvandoDiarioAlimentar() {
        // Static references held by the controller. descricao and alimentos must be non-null here;
        // observacao may be null when its tab was never built.
        DiarioAlimentarCadastroDescricaoFragment descricao = DiarioAlimentarCadastroController.descricao;
        DiarioAlimentarCadastroAlimentosFragment alimentos = DiarioAlimentarCadastroController.alimentos;
        DiarioAlimentarCadastroObservacaoFragment observacao = DiarioAlimentarCadastroController.observacao;

        boolean isSalvo;

        DiarioAlimentar objDiarioAlimentar = new DiarioAlimentar(getActivity());

        // In edit mode the stored row is loaded first, so fields not set below, such as the note
        // when its page was never built, keep their stored values. On ParseException the blank
        // object is used, but setId still routes it to an update.
        if (idDiarioAlimentar > 0) {
            try {
                objDiarioAlimentar = objDiarioAlimentar.selectEdicao(idDiarioAlimentar);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        objDiarioAlimentar.setDataHora(descricao.getDataHora());
        objDiarioAlimentar.setIndicadorFome(descricao.getIndicadorFome());
        objDiarioAlimentar.setIndicadorSaciedade(descricao.getIndicadorSaciedade());

        if (observacao != null) {
            objDiarioAlimentar.setObservacao(observacao.getObservacao());
        }

        // These come from the copies made by validacao, so a passing validacao must run before
        // this method.
        objDiarioAlimentar.setRefeicao(objRefeicoes);
        objDiarioAlimentar.setSentimento(enumSentimentos);

        // The id chooses update or insert. Both receive the list from the food page, and their
        // boolean result is returned.
        if (idDiarioAlimentar > 0) {
            objDiarioAlimentar.setId(idDiarioAlimentar);
            isSalvo = objDiarioAlimentar.atualizarDiarioAlimentar(alimentos.getListAlimentos());
        } else {
            isSalvo = objDiarioAlimentar.salvarDiarioAlimentar(alimentos.getListAlimentos());
        }

        return isSalvo;
    }


    private void validacao() {
        // Volta para a primeira aba antes de validar.
        if (isValid) {
            mViewPager.setCurrentItem(DiarioAlimentarCadastroController.DESCRICAO);
        }

        // Reads the pages through the controller's static fields, so both must exist when the save
        // item is tapped.
        DiarioAlimentarCadastroDescricaoFragment descricao = DiarioAlimentarCadastroController.descricao;
        DiarioAlimentarCadastroAlimentosFragment alimentos = DiarioAlimentarCadastroController.alimentos;

        // Valida Descrição do Cadastro
        isValid = descricao.validaDescricaoCadastro();

        // The failing page is shown. The food page is only checked once the description page
        // passes.
        if (!isValid) {
            mViewPager.setCurrentItem(DiarioAlimentarCadastroController.DESCRICAO);

        } else {
            // Valida os alimentos da refeição
            isValid = alimentos.validAlimentos();

            if (!isValid) {
                mViewPager.setCurrentItem(DiarioAlimentarCadastroController.ALIMENTOS);
            } else {
                // Only a fully valid form refreshes the copies that salvandoDiarioAlimentar
                // writes.
                objRefeicoes = descricao.getRefeicao();
                enumSentimentos = descricao.getSentimento();
            }
        }
    }

    @Override
    public void onClick(View view) {
        previousPage();
    }

    /**
     * Does nothing when a DiarioAlimentarFragment with its tag is already in the platform manager.
     * Otherwise it removes the tab pages, detaches the pager adapter and gives the drawer toggle
     * back to the toolbar. It then replaces this fragment in fragment_container with a new
     * DiarioAlimentarFragment under its tag, fading between them.
     */
    private void previousPage() {
        Fragment fragment =
                getFragmentManager()
                        .findFragmentByTag(DiarioAlimentarFragment.TAG);

        if (fragment == null) {
            removeFragmentsStack();

            mViewPager.setAdapter(null);

            ((MainActivity) this.getActivity()).
                    setDrawerToggleMainActivity(toolbar, drawerLayout, getActivity());

            Fragment newFragment = new DiarioAlimentarFragment();
            getFragmentManager().beginTransaction().setCustomAnimations(
                    android.R.animator.fade_in, android.R.animator.fade_out).remove(this).
                    replace(R.id.fragment_container, newFragment, DiarioAlimentarFragment.TAG).commit();
        }
    }

    private void removeFragmentsStack() {
        // Removes the page fragments from the support manager in one transaction. descricao and
        // alimentos stay referenced by the controller after removal.
        FragmentTransaction transaction =
                fragmentActivity.getSupportFragmentManager().beginTransaction();

        if (DiarioAlimentarCadastroController.descricao != null)
            transaction.remove(DiarioAlimentarCadastroController.descricao);

        if (DiarioAlimentarCadastroController.alimentos != null)
            transaction.remove(DiarioAlimentarCadastroController.alimentos);

        // The note page is only built when reached, so the next form must not save this one's.
        if (DiarioAlimentarCadastroController.observacao != null) {
            transaction.remove(DiarioAlimentarCadastroController.observacao);
            DiarioAlimentarCadastroController.observacao = null;
        }

        transaction.commit();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a FragmentActivity or the cast throws ClassCastException. The field is
        // stored here so it is ready before onCreateView.
        fragmentActivity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Hides the tab strip in landscape and shows it in portrait; any other orientation value
        // leaves it as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mSlidingTabLayout.setVisibility(View.GONE);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mSlidingTabLayout.setVisibility(View.VISIBLE);
        }
    }
}
