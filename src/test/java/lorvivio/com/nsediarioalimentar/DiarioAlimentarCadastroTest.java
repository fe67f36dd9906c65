/*
 * Builds MainActivity with a stored configuration, opens the new-entry form from the list's button
 * and drives its three tabs. Every search screen the form starts for a result is built by hand in
 * pick, used, checked to be finishing, and its result is handed back to the activity that started
 * it, so the form gets the chosen meal, feeling, food or unit. Saves go through the toolbar
 * action. saveAndLetTheWheelRun also advances the clock and draws the progress wheel so the list
 * returns. Results are read from the screen's texts and from the database with single-value SQL
 * queries.
 */
package lorvivio.com.nsediarioalimentar;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntFunction;

import lorvivio.com.nsediarioalimentar.adapters.AlimentosAdapter;
import lorvivio.com.nsediarioalimentar.adapters.RefeicaoAdapter;
import lorvivio.com.nsediarioalimentar.adapters.UnidadesAdapter;
import lorvivio.com.nsediarioalimentar.database.Alimentos;
import lorvivio.com.nsediarioalimentar.database.AlimentosField;
import lorvivio.com.nsediarioalimentar.database.DbCreator;
import lorvivio.com.nsediarioalimentar.database.DiarioAlimentar;
import lorvivio.com.nsediarioalimentar.database.Refeicoes;
import lorvivio.com.nsediarioalimentar.database.Unidades;
import lorvivio.com.nsediarioalimentar.enumerador.EnumSentimentos;
import lorvivio.com.nsediarioalimentar.util.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The diary entry form: reached from the list's button after the first-run configuration, filled
 * through its pickers and dialogs, saved from the toolbar action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class DiarioAlimentarCadastroTest {

    /**
     * Hosts both the list and the form; every search screen is started from it, or from a screen
     * built from it.
     */
    private MainActivity main;

    @Before
    public void configureAndOpenForm() {
        // As ConfiguracaoFragment does on OK: name and avatar 2 (position 0 is the hint).
        SharedPreferencesUtil.setConfiguration(Robolectric.buildActivity(MainActivity.class).get(), "Ana", 2);
        // Built after the configuration is saved; the button then opens the form in this same
        // activity.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.fab_cadastro).performClick();
        idle();
    }

    @After
    public void cursorsClosed() {
        // The same cursor check the other test classes use.
        StartAndConfiguracaoTest.assertNoCursorLeftOpen();
    }

    @Test
    public void newEntryShowsThreeTabsWhoseIconsFollowTheSelectionAndArrowGoesBack() {
        assertEquals("Novo registro", text(R.id.tv_title));
        // The first child of the tab layout holds one view per tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.stl_tab)).getChildAt(0);
        assertEquals(3, strip.getChildCount());
        // texts joins each TextView's text with "|", so the three titles read
        // "Descrição|Alimentos|Observação|".
        assertEquals("Descrição|Alimentos|Observação|", texts(strip));
        assertTabIcons(strip, 0);

        // Tapping a tab moves the pager, and only the selected tab shows its active icon.
        strip.getChildAt(2).performClick();
        idle();
        assertEquals(2, pager().getCurrentItem());
        assertTabIcons(strip, 2);
        strip.getChildAt(1).performClick();
        idle();
        assertTabIcons(strip, 1);

        Toolbar toolbar = (Toolbar) main.findViewById(R.id.tool_bar);
        // The toolbar's navigation arrow is an ImageButton child; clicking it leaves the form.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle();
        assertEquals("Diário alimentar", text(R.id.tv_title));
        // Back on the list, the form's pager is no longer in the view tree.
        assertNull(main.findViewById(R.id.vp_tabs));
    }

    @Test
    public void descricaoTabPicksMealFeelingDateTimeAndSliders() {
        // "+" in the meal search creates a meal and hands it straight back.
        main.findViewById(R.id.tv_refeicao).performClick();
        pick(p -> {
            // The created meal goes back to the form at once, with no tap on the list.
            menu(p, R.id.toolbar_pesquisa, R.id.item_add_item);
            idle();
            MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
            d.getInputEditText().setText("Merenda");
            d.getActionButton(DialogAction.POSITIVE).performClick();
        });
        assertEquals("Merenda", text(R.id.tv_refeicao));

        // Searching narrows the list; the tapped meal replaces the first choice.
        main.findViewById(R.id.tv_refeicao).performClick();
        pick(p -> {
            ((TextView) p.findViewById(R.id.met_pesquisa)).setText("jan");
            idle();
            RecyclerView rv = (RecyclerView) p.findViewById(R.id.rv_refeicoes);
            assertEquals(1, rv.getAdapter().getItemCount());
            assertEquals("Jantar|", texts(rv.getChildAt(0)));
            tapRow(p, R.id.rv_refeicoes, "Jantar");
        });
        assertEquals("Jantar", text(R.id.tv_refeicao));

        // The feelings show the pictures of avatar 2.
        main.findViewById(R.id.rel_sentimento).performClick();
        pick(p -> {
            View row = row(p, R.id.rv_sentimentos, "Felicidade");
            // The picture belongs to avatar 2, which the setup stored.
            assertEquals(R.drawable.ic_felicidade_02, resId((ImageView) row.findViewById(R.id.cv_row_sentimento)));
            row.findViewById(R.id.rl_row_sentimento).performClick();
        });
        assertEquals("Felicidade", text(R.id.tv_sentimento));
        assertEquals(View.VISIBLE, main.findViewById(R.id.cv_sentimento).getVisibility());
        assertEquals(R.drawable.ic_felicidade_02, resId((ImageView) main.findViewById(R.id.cv_sentimento)));

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        main.findViewById(R.id.fab_alterar_data_hora).performClick();
        idle();
        DatePickerDialog date = (DatePickerDialog) main.getFragmentManager().findFragmentByTag("DatePickerDialog");
        // Selects the day in the date dialog; its OK then opens the time dialog.
        date.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) main.getFragmentManager().findFragmentByTag("TimePickerDialog");
        ((RadialPickerLayout) time.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.time_picker)).setTime(7, 5);
        // OK on the time dialog after it is set to 07:05.
        time.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        idle();
        // Day and month are zero-padded, and the month gets +1 because Calendar months start at 0:
        // day 5 of Calendar month 2 prints as 05/03 followed by the year.
        String dia = String.format("%02d/%02d/%d", day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR));
        assertEquals(dia + " às 07:05", text(R.id.tv_data_hora));

        ((SeekBar) main.findViewById(R.id.dsb_fome)).setProgress(8);
        ((SeekBar) main.findViewById(R.id.dsb_saciedade)).setProgress(3);
        // An entry needs at least one food, or validation refuses the save.
        insertFood("Arroz");
        addFood("Arroz", "Grama(s)", "100");
        saveAndLetTheWheelRun();

        // Jantar is meal 5, Felicidade feeling 4.
        assertEquals(String.format("%tF 07:05:00|8|3|5|4", day),
                one("SELECT DataHora || '|' || Fome || '|' || Saciedade || '|' || RefeicaoId || '|' || Sentimento FROM DiarioAlimentar"));
    }

    @Test
    public void alimentosTabAddsFoodThroughThePickersAndDeletesAfterConfirmation() {
        // The Alimentos tab holds the add button.
        pager().setCurrentItem(1);
        idle();
        // With no foods at all the food search opens the food editor at once.
        main.findViewById(R.id.fab_cadastro_alimento).performClick();
        idle();
        // The food search is built by hand from the intent the form started.
        ShadowActivity.IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
        Activity pesquisa = Robolectric.buildActivity(PesquisaAlimentosActivity.class, search.intent).setup().get();
        idle();
        // The search is the host here, because it started the editor.
        pick(pesquisa, editor -> {
            editor.findViewById(R.id.tv_nome_alimento_field).performClick();
            idle();
            MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
            d.getInputEditText().setText("Feijão");
            d.getActionButton(DialogAction.POSITIVE).performClick();
            idle();
            menu(editor, R.id.toolbar_alimento_field, R.id.action_cadastrar);
        });
        // Saving in the editor makes the search finish too, with a result for the form.
        assertTrue(pesquisa.isFinishing());
        // Hands the search's result to the form, which then starts the unit search.
        shadowOf(main).receiveResult(search.intent, shadowOf(pesquisa).getResultCode(), shadowOf(pesquisa).getResultIntent());
        idle();
        pick(p -> tapRow(p, R.id.rv_unidades, "Copo(s)"));

        // An empty quantity is refused with an error, adds nothing and keeps the same dialog open.
        MaterialDialog quantidade = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Presses positive with no quantity typed.
        quantidade.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("Informe a quantidade", toast());
        // The empty-list notice still shows, since nothing was added.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_sem_food).getVisibility());
        assertTrue(quantidade.isShowing());

        ((TextView) quantidade.findViewById(R.id.met_quantidade)).setText("1.5");
        // With "1.5" typed, the dialog closes and the food row appears.
        quantidade.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertFalse(quantidade.isShowing());
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_alimentos);
        assertEquals(View.GONE, main.findViewById(R.id.rl_sem_food).getVisibility());
        // The row gives name, quantity and unit, each followed by "|".
        assertEquals("Feijão|Quantidade: 1.5|Unidade: Copo(s)|", texts(list.getChildAt(0)));

        // Cancelar closes the dialog and adds nothing.
        MaterialDialog cancelado = quantityDialog("Feijão", "Grama(s)");
        // Negative closes this second dialog.
        cancelado.getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertFalse(cancelado.isShowing());
        assertEquals(1, list.getAdapter().getItemCount());

        // The delete icon asks for confirmation first.
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        idle();
        MaterialDialog confirma = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deseja realmente excluir?", confirma.getContentView().getText().toString());
        confirma.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // Confirming removes the row, and the empty notice shows again.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_sem_food).getVisibility());
    }

    @Test
    public void observacaoTabKeepsAFreeNoteThatIsSaved() {
        // Meal and feeling are required for a save, so they are filled first.
        fillDescricao("Almoço", "Raiva");
        insertFood("Salada");
        addFood("Salada", "Unidade(s)", "2");
        // The note is typed on the third page, and the pager goes back to the first page before
        // the save.
        pager().setCurrentItem(2);
        idle();
        ((TextView) main.findViewById(R.id.met_observacao)).setText("Comi com pressa, no trabalho.");
        pager().setCurrentItem(0);
        idle();
        saveAndLetTheWheelRun();
        // The note typed on another page was kept and written.
        assertEquals("Comi com pressa, no trabalho.", one("SELECT Observacao FROM DiarioAlimentar"));
    }

    @Test
    public void saveWritesEntryFoodsHistoryAndWaterThenTheListReturns() {
        fillDescricao("Ceia", "Tédio");
        insertFood("Pão");
        insertFood("Leite");
        addFood("Pão", "Fatia(s)", "2");
        addFood("Leite", "Copo(s)", "1");
        saveAndLetTheWheelRun();

        // Ceia is meal 6; Pão and Leite foods 1 and 2; Fatia(s) and Copo(s) units 6 and 7.
        assertEquals("1 6 7", one("SELECT COUNT(*) || ' ' || MAX(RefeicaoId) || ' ' || MAX(Sentimento) FROM DiarioAlimentar"));
        // One row per food, joined by group_concat's default ',': entry 1, food id, quantity as a
        // real (2 gives 2.0), unit id.
        assertEquals("1 1 2.0 6,1 2 1.0 7", one("SELECT group_concat(IdDiarioAlimentar || ' ' || AlimentoFieldId"
                + " || ' ' || Quantidade || ' ' || UnidadeId) FROM Alimentos"));
        // History letters R, A and U, each followed by an id: the meal first, then each food with
        // its unit in the order they were added.
        assertEquals("R6,A1,U6,A2,U7", one("SELECT group_concat(TypeProcesso || IdProcesso, ',') FROM Historico"));
        // One water row on the entry's day, with quantity 0.
        assertEquals("1 0", one("SELECT COUNT(*) || ' ' || MAX(a.Quantidade) FROM Agua a JOIN DiarioAlimentar d ON DATE(a.Data) = DATE(d.DataHora)"));

        assertEquals("Diário alimentar", text(R.id.tv_title));
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_list);
        // After the save, the list shows the new entry.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(list).contains("Ceia"));
    }

    /** A meal and feeling chosen while editing survive the pager rebuilding Descrição. */
    @Test
    public void editedChoicesSurviveTheRebuiltDescricaoPageAndAreSaved() {
        fillDescricao("Almoço", "Raiva");
        insertFood("Arroz");
        addFood("Arroz", "Grama(s)", "100");
        saveAndLetTheWheelRun();
        ((RecyclerView) main.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // Tapping the saved entry opens the same form for editing.
        assertEquals("Editar registro", text(R.id.tv_title));

        // Picks new choices over the saved ones.
        fillDescricao("Jantar", "Felicidade");
        ((SeekBar) main.findViewById(R.id.dsb_fome)).setProgress(8);
        // Without animation, as after a finished swipe: the pager drops Descrição, then rebuilds it.
        pager().setCurrentItem(2, false);
        idle();
        pager().setCurrentItem(1, false);
        idle();
        // After the page is rebuilt, it still shows the edited meal.
        assertEquals("Jantar", text(R.id.tv_refeicao));
        saveAndLetTheWheelRun();
        // Jantar is meal 5, Felicidade feeling 4.
        assertEquals("5 4 8", one("SELECT RefeicaoId || ' ' || Sentimento || ' ' || Fome FROM DiarioAlimentar"));
    }

    @Test
    public void validationChecksMealThenFeelingThenFoodsAndShowsTheFailingTab() {
        insertFood("Maçã");
        pager().setCurrentItem(1);
        idle();
        addFood("Maçã", "Unidade(s)", "1");
        pager().setCurrentItem(2);
        idle();
        // Saved from the Observação tab.
        save();
        assertEquals("Escolha a refeição", toast());
        // A missing meal shows its toast and moves the pager to Descrição.
        assertEquals(0, pager().getCurrentItem());

        fillDescricao("Almoço", null);
        pager().setCurrentItem(1);
        idle();
        // With the meal set, the feeling is checked next.
        save();
        assertEquals("Escolha o sentimento", toast());
        assertEquals(0, pager().getCurrentItem());

        fillDescricao(null, "Cansaço");
        RecyclerView foods = (RecyclerView) main.findViewById(R.id.rv_alimentos);
        // Removing the only food leaves the food check as the last failing rule.
        foods.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        save();
        assertEquals("Adicione ao menos um alimento", toast());
        // The food failure moves the pager to Alimentos.
        assertEquals(1, pager().getCurrentItem());
        // None of the three attempts wrote an entry, and the form stays open.
        assertEquals("0", one("SELECT COUNT(*) FROM DiarioAlimentar"));
        assertEquals("Novo registro", text(R.id.tv_title));
    }

    @Test
    public void recentListsComeFirstNewestFirstWithinTheHistoricoLimits() {
        // Entries saved the way the form saves them. Meals 6,5,4,3,2,1, then 4 (among the last 5:
        // not recorded again), then 6 (no longer among the last 5: recorded again).
        int[] meals = {6, 5, 4, 3, 2, 1, 4, 6};
        List<Alimentos> foods = new ArrayList<>();
        // 22 foods F01..F22, then F05 (among the last 20) and F01 (not among them) again.
        // Units 1..7, then 3 (among the last 5), then 1 (not among them), then 1 (just recorded).
        int[] units = {1, 2, 3, 4, 5, 6, 7, 3, 1};
        for (int i = 1; i <= 24; i++) {
            // Food ids 1 to 22, then 5 for i = 23 and 1 for i = 24.
            int f = i <= 22 ? i : (i == 23 ? 5 : 1);
            if (i <= 22) {
                insertFood(String.format("F%02d", i));
            }
            Alimentos a = new Alimentos();
            AlimentosField field = new AlimentosField();
            field.setId(f);
            a.setAlimentosField(field);
            Unidades u = new Unidades();
            // Positions 1 to 9 take the units above; positions 10 to 24 all use unit 1, which has
            // just been recorded and so is not recorded again.
            u.setId(i <= units.length ? units[i - 1] : 1);
            a.setUnidade(u);
            a.setQuantidade(1);
            foods.add(a);
        }
        Calendar now = Calendar.getInstance();
        // Eight entries at the same moment, all on today's date.
        for (int k = 0; k < meals.length; k++) {
            DiarioAlimentar d = new DiarioAlimentar(main);
            d.setDataHora(now);
            Refeicoes r = new Refeicoes();
            r.setId(meals[k]);
            d.setRefeicao(r);
            d.setSentimento(EnumSentimentos.ANSIEDADE);
            // Only the last entry carries the 24 foods; the others save with an empty list, so the
            // food and unit history comes from a single save.
            assertTrue(d.salvarDiarioAlimentar(k == meals.length - 1 ? foods : new ArrayList<Alimentos>()));
        }
        // Eight entries on one day share one water row.
        assertEquals("one water row for the day", "1", one("SELECT COUNT(*) FROM Agua"));

        main.findViewById(R.id.tv_refeicao).performClick();
        pick(p -> {
            RecyclerView rv = (RecyclerView) p.findViewById(R.id.rv_refeicoes);
            RefeicaoAdapter adapter = (RefeicaoAdapter) rv.getAdapter();
            // With the repeated 4 skipped, the recorded meals are 6,5,4,3,2,1,6; newest first
            // without repeats, at most five, gives 6,1,2,3,4, so Ceia, Café da manhã, Lanche da
            // manhã, Almoço and Lanche da tarde are starred, followed by the full list.
            assertEquals("*Ceia,*Café da manhã,*Lanche da manhã,*Almoço,*Lanche da tarde,"
                    + "Almoço,Café da manhã,Ceia,Jantar,Lanche da manhã,Lanche da tarde,",
                    join(adapter.getItemCount(), i -> (adapter.getItem(i).isRecent() ? "*" : "") + adapter.getItem(i).getRefeicao()));
            // Only the first row shows the recent-section header.
            assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.rel_recent_desc).getVisibility());
            assertEquals("Refeições recentes", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_recent_desc)).getText().toString());
            assertEquals(View.GONE, rv.getChildAt(1).findViewById(R.id.rel_recent_desc).getVisibility());
            tapRow(p, R.id.rv_refeicoes, "Café da manhã");
        });

        pager().setCurrentItem(1);
        idle();
        main.findViewById(R.id.fab_cadastro_alimento).performClick();
        pick(p -> {
            AlimentosAdapter adapter = (AlimentosAdapter) ((RecyclerView) p.findViewById(R.id.rv_alimentos)).getAdapter();
            // With 5 skipped, the recorded foods are F01 to F22, then F01 again; newest first this
            // gives F01, then F22 down to F04, twenty starred names and nothing else in the
            // adapter.
            assertEquals("*F01," + join(19, i -> String.format("*F%02d", 22 - i)),
                    join(adapter.getItemCount(), i -> (adapter.getItem(i).isRecent() ? "*" : "") + adapter.getItem(i).getNomeAlimento()));
            tapRow(p, R.id.rv_alimentos, "F01");
        });
        pick(p -> {
            UnidadesAdapter adapter = (UnidadesAdapter) ((RecyclerView) p.findViewById(R.id.rv_unidades)).getAdapter();
            // The recorded units are 1 to 7, then 1; newest first this gives 1,7,6,5,4, so
            // Grama(s), Copo(s), Fatia(s), Unidade(s) and Xícara(s) are starred, followed by all
            // seven units.
            assertEquals("*Grama(s),*Copo(s),*Fatia(s),*Unidade(s),*Xícara(s),Colher(es) de chá,Colher(es) de sopa,"
                    + "Copo(s),Fatia(s),Grama(s),Unidade(s),Xícara(s),",
                    join(adapter.getItemCount(), i -> (adapter.getItem(i).isRecent() ? "*" : "") + adapter.getItem(i).getNomeUnidade()));
            tapRow(p, R.id.rv_unidades, "Grama(s)");
        });
    }

    // ---- the user's steps ----

    /** Picks the meal and the feeling (null: leave as is) through their search screens. */
    private void fillDescricao(String meal, String feeling) {
        // Descrição holds both pickers.
        pager().setCurrentItem(0);
        idle();
        // A null argument leaves that choice as it is, which lets the validation test check one
        // field at a time.
        if (meal != null) {
            main.findViewById(R.id.tv_refeicao).performClick();
            pick(p -> tapRow(p, R.id.rv_refeicoes, meal));
        }
        if (feeling != null) {
            main.findViewById(R.id.rel_sentimento).performClick();
            // Feeling rows are tapped on their inner layout.
            pick(p -> row(p, R.id.rv_sentimentos, feeling).findViewById(R.id.rl_row_sentimento).performClick());
        }
    }

    /** "+" on the foods tab: food search, unit search, quantity dialog. */
    private void addFood(String food, String unit, String quantidade) {
        MaterialDialog d = quantityDialog(food, unit);
        ((TextView) d.findViewById(R.id.met_quantidade)).setText(quantidade);
        // Presses positive once the quantity is typed.
        d.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** "+" on the foods tab, then the food and unit searches; returns the quantity dialog. */
    private MaterialDialog quantityDialog(String food, String unit) {
        // The foods tab holds the add button.
        pager().setCurrentItem(1);
        idle();
        main.findViewById(R.id.fab_cadastro_alimento).performClick();
        // The food search comes first, then the unit search, each handed back through pick; the
        // quantity dialog then shows in the form.
        pick(p -> tapRow(p, R.id.rv_alimentos, food));
        pick(p -> tapRow(p, R.id.rv_unidades, unit));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Stores a food directly through the model, without the editor screen.
     */
    private void insertFood(String name) {
        AlimentosField f = new AlimentosField(main);
        f.setNomeAlimento(name);
        // Fixed colours, since these tests only need the name.
        f.setColorBackground("D0EA2B");
        f.setColorText("000000");
        // insert returns true when the row was written.
        assertTrue(f.insert());
    }

    private void save() {
        // Clears earlier toasts, so toast() reads the one this save shows.
        ShadowToast.reset();
        menu(main, R.id.tool_bar, R.id.action_cadastrar);
        idle();
    }

    /**
     * Saves; the wheel's callback saves at once (the wheel is idle), and the list returns when the
     * wheel, drawn after its animation time, reports 1.
     */
    private void saveAndLetTheWheelRun() {
        save();
        View wheel = main.findViewById(R.id.progress_wheel_cadastro);
        // Advances the main looper's clock by 3 s and runs the delayed tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Drawing makes the wheel run its onDraw; the bitmap only serves as a target, and its size
        // does not matter.
        wheel.draw(new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        idle();
    }

    /** Runs the screen the host started for a result, lets act work in it, hands back its result. */
    private void pick(Consumer<Activity> act) {
        // The form is the host for most searches.
        pick(main, act);
    }

    private void pick(Activity host, Consumer<Activity> act) {
        idle();
        // Takes the oldest recorded start-for-result; the host must have started one, or the next
        // line fails.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        Activity screen;
        try {
            // Loads the class the intent names and runs it through setup.
            screen = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), started.intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        idle();
        act.accept(screen);
        idle();
        // The screen must be finishing, which is when its result is set.
        assertTrue(screen.isFinishing());
        // Delivers the screen's code and data to the host's onActivityResult.
        shadowOf(host).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    private static void tapRow(Activity screen, int listId, String name) {
        View row = row(screen, listId, name);
        // Rows in the recent section use ll_itens_recentes, and the other rows use ll_row_generic.
        View target = row.findViewById(R.id.ll_itens_recentes);
        (target != null ? target : row.findViewById(R.id.ll_row_generic)).performClick();
    }

    private static View row(Activity screen, int listId, String name) {
        RecyclerView rv = (RecyclerView) screen.findViewById(listId);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // The leading "|" makes the name match a whole segment: "Copo(s)" matches "|Copo(s)|"
            // but not "|Copo(s) americano(s)|", and "Ceia" does not match "|Ceia leve|".
            if (("|" + texts(rv.getChildAt(i))).contains("|" + name + "|")) {
                return rv.getChildAt(i);
            }
        }
        // The failure message lists the rows that are laid out.
        throw new AssertionError(name + " not listed: " + texts(rv));
    }

    // ---- reading the screen and the database ----

    private void assertTabIcons(ViewGroup strip, int selected) {
        // Icons in tab order, one array for the selected state and one for the others.
        int[] active = {R.drawable.ic_descricao, R.drawable.ic_alimentacao, R.drawable.ic_observacao};
        int[] inactive = {R.drawable.ic_descricao_inativo, R.drawable.ic_alimentacao_inativo, R.drawable.ic_observacao_inativo};
        for (int i = 0; i < 3; i++) {
            assertEquals("tab " + i, i == selected ? active[i] : inactive[i],
                    resId((ImageView) strip.getChildAt(i).findViewById(R.id.tab_imagem)));
        }
    }

    private static int resId(ImageView view) {
        // The resource id the drawable was loaded from, as recorded by Robolectric's shadow.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private String toast() {
        // Reads the text from the toast's custom layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private ViewPager pager() {
        // Null once the form has closed.
        return (ViewPager) main.findViewById(R.id.vp_tabs);
    }

    /** Taps an action of a screen's toolbar. */
    private static void menu(Activity screen, int toolbarId, int itemId) {
        ((Toolbar) screen.findViewById(toolbarId)).getMenu().performIdentifierAction(itemId, 0);
    }

    private String one(String sql) {
        // Opens a readable database on each call; try-with-resources closes the cursor.
        try (Cursor c = new DbCreator(main).getReadableDatabase().rawQuery(sql, null)) {
            // Returns the first column of the first row; the queries here each return a single
            // value.
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private static String texts(View v) {
        // A TextView gives its text followed by "|".
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        // Other views give their children's texts depth first; a view that is neither a TextView
        // nor a ViewGroup gives "".
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static String join(int n, IntFunction<String> item) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Every item, the last one too, is followed by a comma, to match the trailing comma in
            // the expected strings.
            sb.append(item.apply(i)).append(',');
        }
        return sb.toString();
    }

    private static void idle() {
        // Runs the tasks due on the main looper.
        ShadowLooper.idleMainLooper();
    }
}
