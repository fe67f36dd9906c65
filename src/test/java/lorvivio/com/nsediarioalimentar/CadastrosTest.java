/*
 * Drives the meal, unit and food registration screens reached from MainActivity's drawer in
 * Robolectric. Each test taps the Cadastros row, picks a dialog entry and builds the started
 * activity by hand. It then types into dialogs, search fields and colour pickers, and checks the
 * rows on screen, the toasts and the database. The food editor is built the same way from the
 * intent the list started, and its result is fed back to the list with receiveResult so the list
 * reloads. Database checks open DbCreator directly, and each test ends by checking that no cursor
 * stays open.
 */
package lorvivio.com.nsediarioalimentar;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lorvivio.com.nsediarioalimentar.database.AlimentosField;
import lorvivio.com.nsediarioalimentar.database.DbCreator;
import lorvivio.com.nsediarioalimentar.util.SharedPreferencesUtil;
import uz.shift.colorpicker.LineColorPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cadastros (meals, units, foods) opened from the drawer's Cadastros dialog, and the rules under
 * them: name checks, paging windows, the food colour pickers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class CadastrosTest {

    /**
     * Seeded meal names in the order the full list shows them; tests compare whole lists against
     * it.
     */
    private static final List<String> REFEICOES = Arrays.asList("Almoço", "Café da manhã", "Ceia", "Jantar",
            "Lanche da manhã", "Lanche da tarde");
    /**
     * Seeded unit names in full-list order.
     */
    private static final List<String> UNIDADES = Arrays.asList("Colher(es) de chá", "Colher(es) de sopa", "Copo(s)",
            "Fatia(s)", "Grama(s)", "Unidade(s)", "Xícara(s)");
    /**
     * The 16 colours of the food pickers in picker order; an index here is the cell tocarCor taps,
     * and the database stores a chosen colour as these digits without the '#'.
     */
    private static final String[] PALETA = {"#D0EA2B", "#FEFE33", "#8601AF", "#3D01A4", "#0247FE", "#0392CE",
            "#66B032", "#00A368", "#FABC02", "#FB9902", "#FD5308", "#FE2712", "#A7194B", "#C40233", "#FFFFFF", "#000000"};

    /**
     * Built after the configuration is stored; abrirCadastro starts every registration screen from
     * its drawer.
     */
    private MainActivity main;

    @Before
    public void configurado() {
        // A bare Activity serves only as the Context for storing the configuration, so
        // MainActivity is built with a name and avatar already saved.
        Activity setup = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferencesUtil.setConfiguration(setup, "Ana", 1);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @After
    public void cursorsClosed() {
        // Runs after every test, using the helper of StartAndConfiguracaoTest.
        StartAndConfiguracaoTest.assertNoCursorLeftOpen();
    }

    /** Meals through the drawer: the list, prefix search, "+" adds, a tap renames. */
    @Test
    public void refeicoesPeloMenuCadastros() {
        PesquisaRefeicaoActivity tela = abrirCadastro(0, PesquisaRefeicaoActivity.class);
        RecyclerView rv = ver(tela, R.id.rv_refeicoes);
        assertEquals(REFEICOES, linhas(rv));

        // Search is a prefix match that ignores case: "c" keeps Café da manhã and Ceia and drops
        // the other four.
        pesquisar(tela, "c");
        assertEquals(Arrays.asList("Café da manhã", "Ceia"), linhas(rv));
        pesquisar(tela, "xyz");
        assertEquals(Collections.emptyList(), linhas(rv));
        pesquisar(tela, "Alm");
        assertEquals(Collections.singletonList("Almoço"), linhas(rv));
        // An empty search brings back the full list.
        pesquisar(tela, "");
        assertEquals(REFEICOES, linhas(rv));

        menu(tela, R.id.toolbar_pesquisa, R.id.item_add_item);
        responder("Merenda");
        assertEquals("Refeição cadastrada com sucesso", toast());
        assertTrue(linhas(rv).contains("Merenda"));
        assertEquals(1, conta("SELECT * FROM Refeicoes WHERE NomeRefeicao = ?", "Merenda"));

        // Tapping a row opens the rename dialog, filled with the row's current name.
        tocar(rv, "Ceia");
        assertEquals("Ceia", dialogo().getInputEditText().getText().toString());
        responder("Ceia leve");
        // "Ceia leve" keeps the third place, after Almoço and Café da manhã.
        assertEquals(Arrays.asList("Almoço", "Café da manhã", "Ceia leve"), linhas(rv).subList(0, 3));
        // The rename changes the existing row; no second row is written.
        assertEquals(0, conta("SELECT * FROM Refeicoes WHERE NomeRefeicao = ?", "Ceia"));
        assertEquals(1, conta("SELECT * FROM Refeicoes WHERE NomeRefeicao = ?", "Ceia leve"));
    }

    /** The unit list, prefix search, "+" adds, a tap renames. */
    @Test
    public void unidades() {
        PesquisaUnidadesActivity tela = abrirCadastro(2, PesquisaUnidadesActivity.class);
        RecyclerView rv = ver(tela, R.id.rv_unidades);
        assertEquals(UNIDADES, linhas(rv));

        pesquisar(tela, "Col");
        // The filtered list shows sopa before chá, while the full list shows chá first.
        assertEquals(Arrays.asList("Colher(es) de sopa", "Colher(es) de chá"), linhas(rv));
        assertEquals("no next page under the results", 2, rv.getAdapter().getItemCount());
        pesquisar(tela, "");

        menu(tela, R.id.toolbar_pesquisa_unidades, R.id.item_add_item);
        responder("Prato(s)");
        assertEquals("Unidade cadastrada com sucesso", toast());
        assertTrue(linhas(rv).contains("Prato(s)"));
        assertEquals(1, conta("SELECT * FROM Unidades WHERE NomeUnidade = ?", "Prato(s)"));
        // A unit added in this run can be renamed like a seeded one.
        tocar(rv, "Prato(s)");
        responder("Prato(s) fundo(s)");
        assertEquals(1, conta("SELECT * FROM Unidades WHERE NomeUnidade = ?", "Prato(s) fundo(s)"));

        tocar(rv, "Copo(s)");
        responder("Copo(s) americano(s)");
        assertTrue(linhas(rv).contains("Copo(s) americano(s)"));
        assertEquals(0, conta("SELECT * FROM Unidades WHERE NomeUnidade = ?", "Copo(s)"));
        assertEquals(1, conta("SELECT * FROM Unidades WHERE NomeUnidade = ?", "Copo(s) americano(s)"));
    }

    /** No foods opens the editor at once; "+" adds with colours; search; a tap edits name and colours. */
    @Test
    public void alimentos() {
        PesquisaAlimentosActivity tela = abrirCadastro(1, PesquisaAlimentosActivity.class);
        RecyclerView rv = ver(tela, R.id.rv_alimentos);
        // With the food table empty, the list starts the editor on its own, with no food to edit.
        AlimentoFieldActivity editor = editor(tela, null);
        assertEquals("Novo alimento", ((TextView) ver(editor, R.id.tv_title)).getText().toString());
        nomear(editor, "Arroz");
        // The editor returns 1005 after a new food and 1006 after an edit, as these tests expect.
        salvar(tela, editor, 1005);
        assertEquals(Collections.singletonList("Arroz"), linhas(rv));

        menu(tela, R.id.toolbar_pesquisa_alimentos, R.id.item_add_item);
        editor = editor(tela, null);
        nomear(editor, "Feijão");
        // Cell 2 is #8601AF; the stored text colour FFFFFF is the automatic choice for that
        // background.
        tocarCor(editor, R.id.lcor_background, 2);
        salvar(tela, editor, 1005);
        assertEquals(Arrays.asList("Arroz", "Feijão"), linhas(rv));
        assertEquals(Arrays.asList("Feijão", "8601AF", "FFFFFF"), alimento("Feijão"));

        // "fe" matches Feijão only, so the food search ignores case too.
        pesquisar(tela, "fe");
        assertEquals(Collections.singletonList("Feijão"), linhas(rv));
        assertEquals("no next page under the results", 1, rv.getAdapter().getItemCount());
        pesquisar(tela, "");

        tocar(rv, "Feijão");
        editor = editor(tela, "Feijão");
        assertEquals("Editar alimento", ((TextView) ver(editor, R.id.tv_title)).getText().toString());
        TextView preview = ver(editor, R.id.tv_nome_alimento_field);
        assertEquals("Feijão", preview.getText().toString());
        // Tapping the preview opens the name dialog with the current name.
        preview.performClick();
        idle();
        assertEquals("Feijão", dialogo().getInputEditText().getText().toString());
        responder("Feijão preto");
        // Cell 1 (#FEFE33) is light, so the text colour turns to black, stored as 000000.
        tocarCor(editor, R.id.lcor_background, 1);
        salvar(tela, editor, 1006);
        assertEquals(Arrays.asList("Arroz", "Feijão preto"), linhas(rv));
        assertEquals(Arrays.asList("Feijão preto", "FEFE33", "000000"), alimento("Feijão preto"));
        // The edit updated the row, so the table still holds two foods.
        assertEquals(2, conta("SELECT * FROM AlimentosField"));
    }

    /** Name checks of meals and units: empty or duplicate → toast and the dialog again, nothing written. */
    @Test
    public void nomesVaziosOuRepetidosDeRefeicoesEUnidades() {
        PesquisaRefeicaoActivity refeicoes = abrirCadastro(0, PesquisaRefeicaoActivity.class);
        RecyclerView rv = ver(refeicoes, R.id.rv_refeicoes);
        menu(refeicoes, R.id.toolbar_pesquisa, R.id.item_add_item);
        // Kept to prove that an empty name closes this dialog and a new one opens.
        MaterialDialog primeiro = dialogo();
        responder("");
        assertEquals("Informe o nome da refeição", toast());
        assertNotSame(primeiro, dialogo());
        assertTrue(dialogo().isShowing());
        responder("Jantar");
        assertEquals("Esta refeição já está cadastrada", toast());
        assertTrue(dialogo().isShowing());
        // Cancel closes the dialog; the list and the six stored rows stay unchanged.
        dialogo().getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertEquals(REFEICOES, linhas(rv));
        assertEquals(6, conta("SELECT * FROM Refeicoes"));

        tocar(rv, "Ceia");
        responder("");
        assertEquals("Informe o nome da refeição", toast());
        // After an empty rename, the new dialog shows the old name again.
        assertEquals("Ceia", dialogo().getInputEditText().getText().toString());
        responder("Almoço");
        assertEquals("Esta refeição já está cadastrada", toast());
        assertTrue(dialogo().isShowing());
        // Neither the row being renamed nor the clashing one changed.
        assertEquals(1, conta("SELECT * FROM Refeicoes WHERE NomeRefeicao = ?", "Ceia"));
        assertEquals(1, conta("SELECT * FROM Refeicoes WHERE NomeRefeicao = ?", "Almoço"));

        // Opened from the same MainActivity, which stays the host for every screen.
        PesquisaUnidadesActivity unidades = abrirCadastro(2, PesquisaUnidadesActivity.class);
        RecyclerView rvU = ver(unidades, R.id.rv_unidades);
        menu(unidades, R.id.toolbar_pesquisa_unidades, R.id.item_add_item);
        responder("");
        assertEquals("Informe o nome da unidade", toast());
        assertTrue(dialogo().isShowing());
        responder("Fatia(s)");
        assertEquals("Esta unidade já está cadastrada", toast());
        assertTrue(dialogo().isShowing());
        dialogo().getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        // Cancel left the seven units on screen.
        assertEquals(7, linhas(rvU).size());

        tocar(rvU, "Copo(s)");
        responder("");
        assertEquals("Informe o nome da unidade", toast());
        assertEquals("Copo(s)", dialogo().getInputEditText().getText().toString());
        responder("Grama(s)");
        assertEquals("Esta unidade já está cadastrada", toast());
        assertTrue(dialogo().isShowing());
        assertEquals(1, conta("SELECT * FROM Unidades WHERE NomeUnidade = ?", "Copo(s)"));
        assertEquals(7, conta("SELECT * FROM Unidades"));
    }

    /** Name checks of foods: saving unnamed (also after Cadastros "+"), an empty name, a duplicate name. */
    @Test
    public void nomesDeAlimentos() {
        // With one food already stored, the list does not start the editor on its own, so "+" has
        // to.
        inserir("AlimentosField", "NomeAlimento", "Arroz");
        PesquisaAlimentosActivity tela = abrirCadastro(1, PesquisaAlimentosActivity.class);
        menu(tela, R.id.toolbar_pesquisa_alimentos, R.id.item_add_item);
        Intent pedido = shadowOf(tela).peekNextStartedActivityForResult().intent;
        // The editor started from "+" gets the enableNavigator flag set.
        assertTrue(pedido.getBooleanExtra("enableNavigator", false));
        AlimentoFieldActivity editor = editor(tela, null);

        // Saving with no name is refused with a toast, and the editor stays open.
        menu(editor, R.id.toolbar_alimento_field, R.id.action_cadastrar);
        assertEquals("Informe o nome do alimento", toast());
        assertFalse(editor.isFinishing());

        TextView preview = ver(editor, R.id.tv_nome_alimento_field);
        preview.performClick();
        idle();
        responder("");
        assertEquals("Informe o nome do alimento", toast());
        assertTrue(dialogo().isShowing());
        // The dialog accepts the duplicate name; the check against stored foods only happens on
        // save.
        responder("Arroz");
        // Cell 4 is #0247FE, stored as 0247FE with white text.
        tocarCor(editor, R.id.lcor_background, 4);
        menu(editor, R.id.toolbar_alimento_field, R.id.action_cadastrar);
        assertEquals("Este alimento já está cadastrado", toast());
        assertFalse(editor.isFinishing());
        assertEquals(1, conta("SELECT * FROM AlimentosField"));

        preview.performClick();
        idle();
        responder("Arroz integral");
        menu(editor, R.id.toolbar_alimento_field, R.id.action_cadastrar);
        // Only a successful save finishes the editor.
        assertTrue(editor.isFinishing());
        assertEquals(Arrays.asList("Arroz integral", "0247FE", "FFFFFF"), alimento("Arroz integral"));
    }

    /** Background pick sets the text colour ColorUtil gives; own text pick is kept; editing restores both pickers. */
    @Test
    public void coresDoAlimentoEmPasso() {
        inserir("AlimentosField", "NomeAlimento", "Arroz");
        PesquisaAlimentosActivity tela = abrirCadastro(1, PesquisaAlimentosActivity.class);
        menu(tela, R.id.toolbar_pesquisa_alimentos, R.id.item_add_item);
        AlimentoFieldActivity editor = editor(tela, null);
        TextView preview = ver(editor, R.id.tv_nome_alimento_field);
        LineColorPicker texto = ver(editor, R.id.lcor_text);
        // First opening: first palette colour, black text.
        assertEquals(Color.parseColor(PALETA[0]), ((ColorDrawable) preview.getBackground()).getColor());
        assertEquals(Color.BLACK, preview.getCurrentTextColor());

        // Taps each of the 16 background cells in turn and checks the preview and the text picker
        // after each tap.
        for (int i = 0; i < PALETA.length; i++) {
            tocarCor(editor, R.id.lcor_background, i);
            // Only cells 0, 1 and 14 (#D0EA2B, #FEFE33, #FFFFFF) expect black text; every other
            // cell expects white.
            boolean claro = i <= 1 || i == 14;
            int esperado = claro ? Color.BLACK : Color.WHITE;
            assertEquals(PALETA[i], Color.parseColor(PALETA[i]), ((ColorDrawable) preview.getBackground()).getColor());
            assertEquals(PALETA[i], esperado, preview.getCurrentTextColor());
            // The automatic text colour is also selected in the text picker.
            assertEquals(PALETA[i], esperado, texto.getColor());
        }

        nomear(editor, "Beterraba");
        tocarCor(editor, R.id.lcor_background, 12);
        // A text colour picked by hand (#FEFE33 on #A7194B) replaces the automatic white, and it
        // is what gets saved.
        tocarCor(editor, R.id.lcor_text, 1);
        assertEquals(Color.parseColor("#FEFE33"), preview.getCurrentTextColor());
        salvar(tela, editor, 1005);
        assertEquals(Arrays.asList("Beterraba", "A7194B", "FEFE33"), alimento("Beterraba"));

        tocar((RecyclerView) ver(tela, R.id.rv_alimentos), "Beterraba");
        editor = editor(tela, "Beterraba");
        // Opening the stored food sets both pickers and the preview from the saved colours.
        assertEquals(Color.parseColor("#A7194B"), ((LineColorPicker) ver(editor, R.id.lcor_background)).getColor());
        assertEquals(Color.parseColor("#FEFE33"), ((LineColorPicker) ver(editor, R.id.lcor_text)).getColor());
        preview = ver(editor, R.id.tv_nome_alimento_field);
        assertEquals(Color.parseColor("#A7194B"), ((ColorDrawable) preview.getBackground()).getColor());
        assertEquals(Color.parseColor("#FEFE33"), preview.getCurrentTextColor());
        // Saving only a new name keeps the stored colours.
        preview.performClick();
        idle();
        responder("Beterraba cozida");
        salvar(tela, editor, 1006);
        assertEquals(Arrays.asList("Beterraba cozida", "A7194B", "FEFE33"), alimento("Beterraba cozida"));
    }

    /** Paging windows (num_max_itens) of the three lists: the first page, then the rest on scrolling, each row once. */
    @Test
    public void paginasDasListas() {
        // The page size comes from the app's num_max_itens resource.
        int max = main.getResources().getInteger(R.integer.num_max_itens);
        List<String> itens = new ArrayList<>();
        for (int i = 0; i < max + 5; i++) {
            // Zero-padded so that string order matches number order: "Item 02" sorts before "Item
            // 10".
            String n = String.format("Item %02d", i);
            itens.add(n);
            // Each name goes into all three tables; with num_max_itens of 20, each list would get
            // 25 extra rows.
            inserir("Refeicoes", "NomeRefeicao", n);
            inserir("Unidades", "NomeUnidade", n);
            inserir("AlimentosField", "NomeAlimento", n);
        }
        List<String> refeicoes = new ArrayList<>(REFEICOES);
        refeicoes.addAll(itens);
        // The expected meal and unit lists mix the seeded names with the new ones in String order;
        // foods hold only the new names, which are already in order.
        Collections.sort(refeicoes);
        List<String> unidades = new ArrayList<>(UNIDADES);
        unidades.addAll(itens);
        Collections.sort(unidades);

        paginas(abrirCadastro(0, PesquisaRefeicaoActivity.class), R.id.rv_refeicoes, refeicoes, max);
        paginas(abrirCadastro(2, PesquisaUnidadesActivity.class), R.id.rv_unidades, unidades, max);
        paginas(abrirCadastro(1, PesquisaAlimentosActivity.class), R.id.rv_alimentos, itens, max);
    }

    private void paginas(Activity tela, int lista, List<String> todos, int max) {
        RecyclerView rv = ver(tela, lista);
        // Before scrolling, the adapter must hold exactly the first max rows.
        assertEquals(todos.subList(0, max), itens(rv));
        // Jumping to the last row and then scrolling far down reaches the end of the list, where
        // the next page loads.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        idle();
        rv.scrollBy(0, 100000);
        idle();
        // Equality with the whole list checks that every row arrives once and in order.
        assertEquals(todos, itens(rv));
    }

    // ---- the way there ----

    /** Taps Cadastros in the drawer, picks row {@code which} of its dialog and starts the screen it asks for. */
    private <T extends Activity> T abrirCadastro(int which, Class<T> tipo) {
        // The drawer list; the Cadastros row must sit at adapter position 3.
        RecyclerView menu = ver(main, R.id.RecyclerView);
        View cadastros = menu.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("Cadastros", ((TextView) cadastros.findViewById(R.id.rowText)).getText().toString());
        cadastros.performClick();
        idle();
        ListView opcoes = dialogo().getListView();
        // Row 0 of the dialog opens meals, row 1 foods and row 2 units, as the tests use it.
        opcoes.performItemClick(opcoes.getChildAt(which), which, which);
        idle();
        // Robolectric only records the started intent, so the screen is built here from that
        // intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(tipo.getName(), intent.getComponent().getClassName());
        T tela = Robolectric.buildActivity(tipo, intent).setup().get();
        idle();
        return tela;
    }

    /** Runs the food editor that the list started; {@code nome} is the food it was given to edit, or null. */
    private AlimentoFieldActivity editor(Activity tela, String nome) {
        // Peeks without removing the intent, so salvar can still take it and hand the result back.
        Intent intent = shadowOf(tela).peekNextStartedActivityForResult().intent;
        assertEquals(AlimentoFieldActivity.class.getName(), intent.getComponent().getClassName());
        // A new food has no "objAlimentosField" extra; an edited one carries the food as a
        // Parcelable.
        AlimentosField dado = intent.getExtras() == null ? null
                : (AlimentosField) intent.getExtras().getParcelable("objAlimentosField");
        assertEquals(nome, dado == null ? null : dado.getNomeAlimento());
        AlimentoFieldActivity editor = Robolectric.buildActivity(AlimentoFieldActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    private void nomear(AlimentoFieldActivity editor, String nome) {
        // Tapping the preview opens the name dialog.
        ver(editor, R.id.tv_nome_alimento_field).performClick();
        idle();
        responder(nome);
    }

    /** Save action of the editor, then its result handed back to the list. */
    private void salvar(Activity tela, AlimentoFieldActivity editor, int codigo) {
        menu(editor, R.id.toolbar_alimento_field, R.id.action_cadastrar);
        // A successful save finishes the editor with the given result code.
        assertTrue(editor.isFinishing());
        assertEquals(codigo, shadowOf(editor).getResultCode());
        Intent pedido = shadowOf(tela).getNextStartedActivityForResult().intent;
        // Consumes the intent the list started and delivers the editor's result to the list, as
        // the system would after the editor closes.
        shadowOf(tela).receiveResult(pedido, codigo, shadowOf(editor).getResultIntent());
        idle();
    }

    private static void tocarCor(Activity editor, int picker, int indice) {
        LineColorPicker p = ver(editor, picker);
        // Splits the picker's inner width into 16 equal cells, one per palette colour, and aims at
        // the middle of cell indice: with no padding and a width of 320 px, cell 2 gives x = 2.5 ×
        // 320 / 16 = 50.
        float x = p.getPaddingLeft() + (indice + 0.5f) * (p.getWidth() - p.getPaddingLeft() - p.getPaddingRight()) / 16f;
        // Only an ACTION_UP is sent, at half the picker's height.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, p.getHeight() / 2f, 0);
        p.dispatchTouchEvent(up);
        up.recycle();
        idle();
    }

    private static void pesquisar(Activity tela, String texto) {
        MaterialEditText campo = ver(tela, R.id.met_pesquisa);
        // Setting the text triggers the screen's search, and idle lets the list update.
        campo.setText(texto);
        idle();
    }

    private static void menu(Activity tela, int toolbar, int item) {
        Toolbar tb = ver(tela, toolbar);
        // performIdentifierAction returns false when the item is not in the menu, so a missing
        // action fails here.
        assertTrue(tb.getMenu().performIdentifierAction(item, 0));
        idle();
    }

    private static void tocar(RecyclerView rv, String texto) {
        // Only rows that are laid out can be found; a row outside the view raises the error below.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View linha = rv.getChildAt(i);
            TextView tv = linha.findViewById(R.id.tv_item);
            if (tv != null && texto.contentEquals(tv.getText())) {
                linha.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + texto + " in " + linhas(rv));
    }

    /** Texts of the rows on screen, in order. */
    private static List<String> linhas(RecyclerView rv) {
        // Idles first, so pending adapter changes are laid out before the rows are read.
        idle();
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            textos.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_item)).getText().toString());
        }
        return textos;
    }

    /** Texts of every row the list holds, laid out one by one (the screen shows only some). */
    private static List<String> itens(RecyclerView rv) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creates a new holder for each position and binds it through the adapter, so rows off
            // screen are read too; these holders are never attached to the list.
            RecyclerView.ViewHolder vh = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(vh, i);
            textos.add(((TextView) vh.itemView.findViewById(R.id.tv_item)).getText().toString());
        }
        return textos;
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V ver(Activity tela, int id) {
        // Unchecked cast: a wrong target type surfaces as ClassCastException where the result is
        // used.
        return (V) tela.findViewById(id);
    }

    private static MaterialDialog dialogo() {
        // The most recently shown dialog of any activity in this test.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void responder(String texto) {
        MaterialDialog d = dialogo();
        // Types into the dialog's input, then presses its positive button.
        d.getInputEditText().setText(texto);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    private static String toast() {
        // Reads the text from the toast's custom layout, in view tv_toast.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    private SQLiteDatabase db() {
        // Creates a new helper on each call; every query below opens the database through it.
        return new DbCreator(main).getWritableDatabase();
    }

    private void inserir(String tabela, String coluna, String valor) {
        // Table and column are joined into the SQL; only the value is bound.
        db().execSQL("INSERT INTO " + tabela + " (" + coluna + ") VALUES (?)", new Object[]{valor});
    }

    private int conta(String sql, String... args) {
        // Returns the number of matching rows; try-with-resources closes the cursor, which the
        // after-test check requires.
        try (Cursor c = db().rawQuery(sql, args)) {
            return c.getCount();
        }
    }

    private List<String> alimento(String nome) {
        try (Cursor c = db().rawQuery("SELECT NomeAlimento, ColorBackground, ColorText FROM AlimentosField WHERE NomeAlimento = ?",
                new String[]{nome})) {
            // Exactly one food with that name must be stored.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // Name, background and text colour as stored, the colours as hex digits without '#'.
            return Arrays.asList(c.getString(0), c.getString(1), c.getString(2));
        }
    }

    private static void idle() {
        // Runs every task due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
