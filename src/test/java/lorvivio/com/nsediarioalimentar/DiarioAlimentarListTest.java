/*
 * Robolectric tests that drive the diary list through MainActivity the way a user would. Entries
 * are saved through DiarioAlimentar.salvarDiarioAlimentar, then a fresh activity is opened so that
 * its list loads them. The RecyclerView rows and sticky headers are read back and checked against
 * counts queried straight from the database. setUp marks configuration as done and inserts one
 * food that every saved entry uses, and after each test a shared check asserts that no cursor was
 * left open. Dates are built relative to now with at(), so the expected header texts and their
 * order depend on today's weekday.
 */
package lorvivio.com.nsediarioalimentar;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lorvivio.com.nsediarioalimentar.adapters.DiarioAlimentarAdapter;
import lorvivio.com.nsediarioalimentar.database.Alimentos;
import lorvivio.com.nsediarioalimentar.database.AlimentosField;
import lorvivio.com.nsediarioalimentar.database.DbCreator;
import lorvivio.com.nsediarioalimentar.database.DiarioAlimentar;
import lorvivio.com.nsediarioalimentar.database.Refeicoes;
import lorvivio.com.nsediarioalimentar.database.Unidades;
import lorvivio.com.nsediarioalimentar.enumerador.EnumSentimentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The diary list, its water headers, editing and deleting entries, with the rules they rest on:
 * paging windows, day headers and one water row per day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class DiarioAlimentarListTest {

    /**
     * Activity opened in setUp. It is the Context for the model objects and for the DbCreator
     * behind count and exec.
     */
    private MainActivity first;
    /**
     * The single food record that save() attaches to every entry. It is inserted once per test.
     */
    private AlimentosField arroz;

    /** Configuração already done (the keys ConfiguracaoFragment saves), first start seeds the db. */
    @Before
    public void setUp() {
        // Uses commit, so the keys are written synchronously before open() builds the activity
        // that reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("lorvivio.com.nsediarioalimentar", Context.MODE_PRIVATE)
                .edit().putBoolean("Configuracao", false).putString("Name", "Ana").putInt("Avatar", 1).commit();
        first = open();
        // Created only after the first activity exists, so it has a context and a seeded database
        // to insert into.
        arroz = new AlimentosField(first);
        arroz.setNomeAlimento("Arroz");
        arroz.setColorBackground("FFFFFF");
        arroz.setColorText("000000");
        assertTrue(arroz.insert());
    }

    @After
    public void cursorsClosed() {
        // Runs after every test, failed ones included, so any helper that leaks a cursor fails the
        // run.
        StartAndConfiguracaoTest.assertNoCursorLeftOpen();
    }

    @Test
    public void listShowsEntriesNewestFirstUnderDayHeadersWithWater() {
        // Checked on the first activity, before anything is saved.
        assertEquals(View.VISIBLE, first.findViewById(R.id.container_empty_message).getVisibility());

        // Another day of this week: yesterday, or tomorrow when today is Sunday.
        boolean sunday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
        // With +1 on Sunday, that entry lies in the future and sorts above today's rows.
        int other = sunday ? 1 : -1;
        // Saved out of time order, so the list order below comes from date and time, not
        // insertion. Meal ids 1, 3 and 5 show as Café da manhã, Almoço and Jantar.
        save(at(-7, 12, 30), 3, null);
        save(at(0, 8, 5), 1, null);
        save(at(other, 13, 0), 5, null);
        save(at(0, 20, 10), 5, null);

        // Opened after the saves, so its initial load sees all four entries.
        MainActivity act = open();
        assertEquals(View.GONE, act.findViewById(R.id.container_empty_message).getVisibility());
        RecyclerView rv = list(act);
        assertEquals(4, rv.getAdapter().getItemCount());

        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the array from 0.
        String weekday = act.getResources().getStringArray(R.array.array_values_days_week)[at(other, 0, 0).get(Calendar.DAY_OF_WEEK) - 1];
        String weekAgo = new SimpleDateFormat("dd/MM/yyyy").format(at(-7, 0, 0).getTime());
        String[] today = {"20:10 Jantar", "08:05 Café da manhã"};
        String[] expected = sunday
                ? new String[]{"13:00 Jantar", today[0], today[1], "12:30 Almoço"}
                : new String[]{today[0], today[1], "13:00 Jantar", "12:30 Almoço"};
        String[] headers = sunday
                ? new String[]{weekday, "Hoje", "Hoje", weekAgo}
                : new String[]{"Hoje", "Hoje", weekday, weekAgo};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], row(rv, i));
            // Each header reads as day text, a space, then the glasses of water. No water has been
            // set yet, so every header ends in 0.
            assertEquals(headers[i] + " 0", header(rv, i));
        }
        DiarioAlimentarAdapter adapter = (DiarioAlimentarAdapter) rv.getAdapter();
        // Today's two rows share one header id. They sit at positions 0 and 1, or at 1 and 2 on
        // Sunday.
        assertEquals(adapter.getHeaderId(sunday ? 1 : 0), adapter.getHeaderId(sunday ? 2 : 1));
        // Four rows give only three distinct header ids, because today's pair collapses into one
        // header.
        assertEquals(3, new HashSet<>(List.of(adapter.getHeaderId(0), adapter.getHeaderId(1), adapter.getHeaderId(2), adapter.getHeaderId(3))).size());

        // One water row per day, however many entries the day has.
        assertEquals(3, count("select count(*) from Agua"));
        // date(Data) reduces the stored value to yyyy-MM-dd, the same format day() produces.
        assertEquals(1, count("select count(*) from Agua where date(Data) = ?", day(at(0, 0, 0))));
        // Each save adds exactly one food row, so four entries give four rows.
        assertEquals(4, count("select count(*) from Alimentos"));
    }

    @Test
    public void pagingLoadsWindowsOfFiveAndAContinuedDayKeepsOneHeaderAndWater() {
        // 6 entries today, 8 on a day 8 days ago, 3 on a day 20 days ago: the first page (10)
        // ends inside the second day, the second page (5) inside the third.
        for (int i = 0; i < 6; i++) save(at(0, 6 + i, 0), 1 + i % 6, null);
        // Hours 6 to 13. 1 + i % 6 cycles meal ids 1 to 6, then 1 and 2 again.
        for (int i = 0; i < 8; i++) save(at(-8, 6 + i, 0), 1 + i % 6, null);
        for (int i = 0; i < 3; i++) save(at(-20, 6 + i, 0), 1 + i % 6, null);
        assertEquals(3, count("select count(*) from Agua"));
        // Water for the day eight days ago is set directly in the table, so its header text can be
        // checked on both pages that the day spans.
        exec("update Agua set Quantidade = 4 where date(Data) = ?", day(at(-8, 0, 0)));

        MainActivity act = open();
        RecyclerView rv = list(act);
        DiarioAlimentarAdapter adapter = (DiarioAlimentarAdapter) rv.getAdapter();
        // Page one holds rows 0 to 9: the 6 entries of today and the first 4 of the day eight days
        // ago.
        assertEquals(10, adapter.getItemCount());

        scrollToEnd(rv);
        // Page two adds 5 rows: the other 4 of that day and the first entry of the day twenty days
        // ago.
        assertEquals(15, adapter.getItemCount());
        scrollToEnd(rv);
        // Page three holds only the 2 entries that remain.
        assertEquals(17, adapter.getItemCount());
        scrollToEnd(rv);
        // With no rows left, another scroll to the end adds nothing.
        assertEquals(17, adapter.getItemCount());

        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < 17; i++) {
            ids.add(adapter.getItem(i).getId());
            if (i > 0)
                assertTrue(adapter.getItem(i - 1).getDataHora().after(adapter.getItem(i).getDataHora()));
        }
        // Seventeen distinct ids mean the page windows neither overlap nor skip a row. The loop
        // above also proves strictly descending times.
        assertEquals(17, ids.size());

        String day8 = new SimpleDateFormat("dd/MM/yyyy").format(at(-8, 0, 0).getTime());
        String day20 = new SimpleDateFormat("dd/MM/yyyy").format(at(-20, 0, 0).getTime());
        // Row 10 opens page 2 and continues the day of row 9: same header, same text and water.
        assertEquals(adapter.getHeaderId(9), adapter.getHeaderId(10));
        // Rows 6 to 13 are the eight entries of one day, split across pages one and two.
        assertEquals(adapter.getHeaderId(6), adapter.getHeaderId(13));
        assertEquals(day8 + " 4", header(rv, 10));
        assertEquals(day8 + " 4", header(rv, 13));
        // Row 14 begins the day twenty days ago, and rows 14 to 16 span pages two and three.
        assertNotEquals(adapter.getHeaderId(13), adapter.getHeaderId(14));
        assertEquals(adapter.getHeaderId(14), adapter.getHeaderId(16));
        assertEquals(day20 + " 0", header(rv, 16));
        assertEquals(day20 + " 0", header(rv, 15));

        // With row 10 at the top, its sticky header still sets the water of the whole day.
        ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(10, 0);
        // Lets the scroll take effect before the header at the top is tapped.
        idle();
        tapTopHeader(rv);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog opens filled with the day's current value, 4.
        assertEquals("4", dialog.getInputEditText().getText().toString());
        dialog.getInputEditText().setText("7");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // The update lands on the day's single Agua row.
        assertEquals(7, count("select Quantidade from Agua where date(Data) = ?", day(at(-8, 0, 0))));
        // Row 6 on page one and row 13 on page two both show the new 7.
        assertEquals(day8 + " 7", header(rv, 6));
        assertEquals(day8 + " 7", header(rv, 13));
    }

    @Test
    public void tappingADayHeaderSetsItsGlassesOfWater() {
        save(at(0, 9, 0), 1, null);
        save(at(0, 12, 0), 3, null);
        MainActivity act = open();
        RecyclerView rv = list(act);

        tapTopHeader(rv);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The day has no water yet, so the dialog shows 0.
        assertEquals("0", dialog.getInputEditText().getText().toString());
        // No number: error toast and the dialog comes again.
        dialog.getInputEditText().setText("");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(act.getString(R.string.msg_error_sem_quantidade_informado), toastText());
        MaterialDialog again = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog shown after the error is a new instance, not the first one still open.
        assertNotEquals(dialog, again);
        again.getInputEditText().setText("6");
        again.getActionButton(DialogAction.POSITIVE).performClick();
        idle();

        // Setting the water twice, with an error in between, still leaves one row for the day.
        assertEquals(1, count("select count(*) from Agua"));
        assertEquals(6, count("select Quantidade from Agua where date(Data) = ?", day(at(0, 0, 0))));
        assertEquals("Hoje 6", header(rv, 0));
        assertEquals("Hoje 6", header(rv, 1));
        // Read back from the table on the next start.
        assertEquals("Hoje 6", header(list(open()), 0));
    }

    @Test
    public void tappingARowOpensTheFilledFormAndSavingUpdatesIt() {
        // The id is read from the object after saving, as set by salvarDiarioAlimentar.
        int id = save(at(0, 9, 30), 3, "antes").getId();
        MainActivity act = open();
        RecyclerView rv = list(act);
        // Tapping the row opens the form for that entry.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();

        // The tag string must match the app's tag exactly as written.
        assertNotNull(act.getFragmentManager().findFragmentByTag("DIARIO_ALIEMENTAR_CADASTRO_FRAGMENT_TAG"));
        assertEquals(act.getString(R.string.title_toolbar_diario_alimentar_edicao_fragment),
                ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Almoço", ((TextView) act.findViewById(R.id.tv_refeicao)).getText().toString());
        assertTrue(((TextView) act.findViewById(R.id.tv_data_hora)).getText().toString().endsWith("09:30"));
        ((ViewPager) act.findViewById(R.id.vp_tabs)).setCurrentItem(2);
        idle();
        TextView obs = (TextView) act.findViewById(R.id.met_observacao);
        assertEquals("antes", obs.getText().toString());
        obs.setText("depois");

        // Saves through the toolbar menu item, as the user would.
        shadowOf(act).clickMenuItem(R.id.action_cadastrar);
        idle();

        assertEquals(1, count("select count(*) from DiarioAlimentar"));
        // The update is in place: one entry, the same id, the new note and the original meal id 3.
        assertEquals(1, count("select count(*) from DiarioAlimentar where IdDiarioAlimentar = ? and Observacao = 'depois' and RefeicaoId = 3", String.valueOf(id)));
        // Saving the edit leaves one food row for the entry, not a duplicate.
        assertEquals(1, count("select count(*) from Alimentos where IdDiarioAlimentar = ?", String.valueOf(id)));
        assertEquals(1, count("select count(*) from Agua"));
        // The saved foods read back point at their own rows and at the entry.
        Alimentos food = new Alimentos(act).select(id).get(0);
        // The food's id is compared with the IdAlimentos read straight from the table.
        assertEquals(count("select IdAlimentos from Alimentos where IdDiarioAlimentar = ?", String.valueOf(id)), food.getId());
        assertEquals(id, food.getDiarioAlimentar().getId());
    }

    @Test
    public void editingWithoutOpeningTheNoteTabKeepsTheEntrysOwnNote() {
        save(at(0, 8, 0), 1, "nota do cafe");
        int almoco = save(at(0, 12, 0), 3, "nota do almoco").getId();
        // Newest first: the lunch entry is at position 0 and the breakfast entry at position 1.
        MainActivity act = open();
        // First edit: the note tab is opened, then the arrow goes back to the list.
        list(act).findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        ((ViewPager) act.findViewById(R.id.vp_tabs)).setCurrentItem(2);
        idle();
        Toolbar toolbar = (Toolbar) act.findViewById(R.id.tool_bar);
        // The toolbar's navigation arrow is an ImageButton child. Every such child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        idle();
        // Second edit, of another entry, saved from its first tab.
        list(act).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        shadowOf(act).clickMenuItem(R.id.action_cadastrar);
        idle();
        assertEquals(1, count("select count(*) from DiarioAlimentar where IdDiarioAlimentar = ? and Observacao = 'nota do almoco'", String.valueOf(almoco)));
    }

    @Test
    public void deleteAfterConfirmationTakesFoodsAndTheDaysWaterWithItsLastEntry() throws Exception {
        // An entry loaded on its own, as for editing, has no water row at hand: deleting the
        // day's last entry still takes the day's water.
        int ontem = save(at(-1, 8, 0), 2, null).getId();
        // selectEdicao loads the single entry. deletarDiarioAlimentar returns whether the delete
        // succeeded.
        assertTrue(new DiarioAlimentar(first).selectEdicao(ontem).deletarDiarioAlimentar());
        assertEquals(0, count("select count(*) from Agua"));

        // This older entry keeps the list non-empty until the last delete.
        save(at(-9, 10, 0), 4, null);
        int cafe = save(at(0, 9, 0), 1, null).getId();
        int almoco = save(at(0, 12, 0), 3, null).getId();
        MainActivity act = open();
        RecyclerView rv = list(act);
        View empty = act.findViewById(R.id.container_empty_message);

        // Position 0 is today's 12:00 entry.
        delete(rv, 0);
        assertEquals(0, count("select count(*) from DiarioAlimentar where IdDiarioAlimentar = ?", String.valueOf(almoco)));
        assertEquals(0, count("select count(*) from Alimentos where IdDiarioAlimentar = ?", String.valueOf(almoco)));
        // Today still has the breakfast entry, so its water stays. The two rows are today's and
        // the one from nine days ago.
        assertEquals(2, count("select count(*) from Agua"));
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("09:00 Café da manhã", row(rv, 0));

        delete(rv, 0);
        assertEquals(0, count("select count(*) from Alimentos where IdDiarioAlimentar = ?", String.valueOf(cafe)));
        // Removing today's last entry takes today's water row with it.
        assertEquals(0, count("select count(*) from Agua where date(Data) = ?", day(at(0, 0, 0))));
        assertEquals(1, count("select count(*) from Agua"));
        // The empty message stays hidden while the entry from nine days ago remains.
        assertEquals(View.GONE, empty.getVisibility());

        delete(rv, 0);
        assertEquals(0, count("select count(*) from DiarioAlimentar"));
        assertEquals(0, count("select count(*) from Alimentos"));
        assertEquals(0, count("select count(*) from Agua"));
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    // ---- the app's own paths, as a user reaches them ----

    private static MainActivity open() {
        // setup() drives the activity through create, start and resume. idle() then runs the work
        // it posted.
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return act;
    }

    /**
     * Every entry gets the same feeling, hunger 3 and satiety 4, plus one food: arroz, unit id 1,
     * quantity 2. The test fails if the save returns false.
     */
    private DiarioAlimentar save(Calendar when, int refeicaoId, String observacao) {
        DiarioAlimentar diario = new DiarioAlimentar(first);
        Refeicoes refeicao = new Refeicoes();
        // Only the id is set, and the stored entry refers to the meal by that id.
        refeicao.setId(refeicaoId);
        diario.setRefeicao(refeicao);
        diario.setDataHora(when);
        diario.setSentimento(EnumSentimentos.FELICIDADE);
        diario.setIndicadorFome(3);
        diario.setIndicadorSaciedade(4);
        diario.setObservacao(observacao);
        Unidades unidade = new Unidades();
        unidade.setId(1);
        Alimentos alimento = new Alimentos();
        alimento.setAlimentosField(arroz);
        alimento.setUnidade(unidade);
        alimento.setQuantidade(2);
        List<Alimentos> alimentos = new ArrayList<>();
        alimentos.add(alimento);
        assertTrue(diario.salvarDiarioAlimentar(alimentos));
        return diario;
    }

    private static RecyclerView list(Activity act) {
        RecyclerView rv = (RecyclerView) act.findViewById(R.id.rv_list);
        // Draws once so the item decorations, the sticky headers among them, run before the list
        // is read.
        draw(rv);
        return rv;
    }

    private static String row(RecyclerView rv, int position) {
        // Scrolling first makes sure a view holder exists for the position.
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        rv.scrollToPosition(position);
        idle();
        View v = rv.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) v.findViewById(R.id.tv_hora_diario)).getText() + " "
                + ((TextView) v.findViewById(R.id.tv_refeicao_diario)).getText();
    }

    /** The sticky header the list draws for a position: its day text and glasses of water. */
    private static String header(RecyclerView rv, int position) {
        try {
            // Reads RecyclerView's private decoration list by reflection. The sticky header
            // decoration is taken to be the entry at index 0.
            Field f = RecyclerView.class.getDeclaredField("mItemDecorations");
            f.setAccessible(true);
            StickyRecyclerHeadersDecoration decor = (StickyRecyclerHeadersDecoration) ((List<?>) f.get(rv)).get(0);
            View h = decor.getHeaderView(rv, position);
            return ((TextView) h.findViewById(R.id.tv_data_header)).getText() + " "
                    + ((TextView) h.findViewById(R.id.tv_agua_header)).getText();
        } catch (ReflectiveOperationException e) {
            // Any reflection failure becomes a test failure.
            throw new AssertionError(e);
        }
    }

    private static void scrollToEnd(RecyclerView rv) {
        // Reaching the last row is what makes the list load the next page, as the counts after
        // each call show.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        idle();
    }

    private static void tapTopHeader(RecyclerView rv) {
        draw(rv);
        long t = SystemClock.uptimeMillis();
        // A touch at y = 5 lands on the header drawn at the top. Down then up, 50 ms apart, forms
        // a tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, rv.getWidth() / 2f, 5, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, rv.getWidth() / 2f, 5, 0));
        idle();
    }

    private static void delete(RecyclerView rv, int position) {
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_delete).performClick();
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(rv.getContext().getString(R.string.title_excluir), dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        draw(rv);
    }

    private static void draw(View v) {
        // Math.max(1, …) is needed because Bitmap.createBitmap rejects a width or height of 0,
        // which a view has before layout.
        v.draw(new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    private static void idle() {
        // Runs main-looper tasks that fall due within the next 100 ms of the fake clock, dialogs
        // and posted list updates included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String toastText() {
        // The toast uses a custom view, and its text sits in tv_toast.
        View v = ShadowToast.getLatestToast().getView();
        return ((TextView) v.findViewById(R.id.tv_toast)).getText().toString();
    }

    private static Calendar at(int days, int hour, int minute) {
        // Starts from the current time. add() rolls across month and year ends, so at(-20, …)
        // works near the start of a month.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so saved times compare exactly. For example, at(-7,
        // 12, 30) is a week ago at 12:30:00.000.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static String day(Calendar c) {
        // Matches the output of SQLite's date(), so the string can be bound against date(Data).
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private int count(String sql, String... args) {
        // try-with-resources closes the cursor, which the check after each test requires.
        try (Cursor c = new DbCreator(first).getReadableDatabase().rawQuery(sql, args)) {
            // Returns the first column of the first row. Every query here yields exactly one row.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private void exec(String sql, String... args) {
        // Writes go through the app's own database helper, so the next query or list load sees the
        // change.
        new DbCreator(first).getWritableDatabase().execSQL(sql, args);
    }
}
