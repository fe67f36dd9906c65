/*
 * Robolectric tests of the "Diário por email" screen, driven end to end through the app. Each test
 * seeds meals and water counts through the app's own database classes, then opens the screen from
 * the drawer. It then picks a date range in the two date pickers, presses send, and inspects the
 * chooser intent and the PDF written under the files dir. readPdf, object and lines parse that PDF
 * back: they check the cross-reference table, trailer, page tree and stream lengths, and return
 * each page's text lines with their vertical positions. That lets the assertions cover both
 * wording and layout. Every helper works on main, so start must run first.
 */
package lorvivio.com.nsediarioalimentar;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lorvivio.com.nsediarioalimentar.database.Agua;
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

/** Diário por email: the date range, the PDF (layout, page break, long notes, PDF syntax) and the chooser. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class DiarioEmailTest {

    /**
     * The configured user name, which the PDF prints in its title line; the raw-bytes check looks
     * for it as single-byte accented text.
     */
    private static final String NOME = "João Ninguém";
    /**
     * The MainActivity built in start; entry, agua, openDiarioPorEmail and the assertions all
     * reach the database and views through it.
     */
    private Activity main;

    /** Past the first-run Configuração; MainActivity also gives the database its default meals and units. */
    @Before
    public void start() throws Exception {
        // FileProvider caches its roots statically by authority; each Robolectric test has another files dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection must open it before the map can be read.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // A throwaway plain Activity only serves as the Context for saving the name and avatar 1,
        // so MainActivity starts already configured.
        SharedPreferencesUtil.setConfiguration(Robolectric.buildActivity(Activity.class).setup().get(), NOME, 1);
        // setup() runs the create/start/resume sequence; idle() then drains what the activity
        // posted to the main looper.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @After
    public void cursorsClosed() {
        // Shared check that no Cursor opened during the test is still open; this is why the
        // provider query below uses try-with-resources.
        StartAndConfiguracaoTest.assertNoCursorLeftOpen();
    }

    /** The inclusive date range and the PDF's escaping and accents. */
    @Test
    public void sendsPdfOfTheChosenRangeThroughTheProvider() throws Exception {
        // 09/03 at 10:00 is the day before the chosen start, so this entry must not appear in the
        // PDF.
        entry(cal(2023, 3, 9, 10, 0), 6, EnumSentimentos.RAIVA, 1, 1, "fora", "Pão", 1, "Fatia(s)");
        // 10/03 at 00:00 is the very first minute of the range and must be included.
        entry(cal(2023, 3, 10, 0, 0), 1, EnumSentimentos.ANSIEDADE, 2, 3, "", "Pão", 2, "Fatia(s)");
        // The note mixes an unbalanced ")" and "(", a backslash and accents, which tests PDF
        // string escaping; a meal may carry several foods, given as name/quantity/unit triples.
        entry(cal(2023, 3, 11, 12, 30), 3, EnumSentimentos.CANCASO, 5, 6, "a) pão \\ café (sem açúcar",
                "Arroz", 100, "Grama(s)", "Feijão", 1.5, "Colher(es) de sopa");
        // 12/03 at 23:59 is the last minute of the end day and must be included.
        entry(cal(2023, 3, 12, 23, 59), 5, EnumSentimentos.TEDIO, 7, 9, "", "Pão", 1, "Fatia(s)");
        // 13/03 at 00:00 is one minute past the end day and must be excluded.
        entry(cal(2023, 3, 13, 0, 0), 4, EnumSentimentos.RAIVA, 1, 1, "fora", "Pão", 1, "Fatia(s)");
        // Water counts are only set for 10/03 and 12/03, so 11/03 shows the "Nenhum copo" line.
        agua(cal(2023, 3, 10, 9, 0), 1);
        agua(cal(2023, 3, 12, 9, 0), 3);

        openDiarioPorEmail();
        // The pickers keep the current time of day: the range must still hold whole days.
        pick(main, R.id.fab_data_de, "DialogDe", 2023, 2, 10);
        pick(main, R.id.fab_data_ate, "DialogAte", 2023, 2, 12);
        assertEquals("10/03/2023", text(main, R.id.tv_de_email_value));
        assertEquals("12/03/2023", text(main, R.id.tv_ate_email_value));
        main.findViewById(R.id.btn_ok_enviar_email).performClick();
        idle();

        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("message/rfc822", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is exposed through the provider's pdf root under a fixed name, so every send
        // writes the same path.
        assertEquals("content://lorvivio.com.nsediarioalimentar.extras.Provider.DiarioFileProvider/pdf/DiarioAlimentar.pdf",
                uri.toString());

        // The file is read straight from disk, and the provider's reported SIZE must equal its
        // length.
        byte[] bytes = Files.readAllBytes(new File(main.getFilesDir(), "pdf/DiarioAlimentar.pdf").toPath());
        try (Cursor c = main.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("DiarioAlimentar.pdf", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals("the provider serves the written PDF", bytes.length, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }

        // Days run newest first. An empty note prints no line, and quantities print as doubles (1
        // becomes 1.0). A count of 1 gives the singular "copo ... consumido", while zero gives
        // "Nenhum" with single spacing.
        List<List<Line>> pages = readPdf(bytes);
        assertEquals(1, pages.size());
        assertEquals(Arrays.asList(
                "Diário alimentar de " + NOME,
                "12/03/2023", "( 3 copos de água consumidos  )",
                "23:59", "Jantar", "Sentimento: Tédio", "Indicador de Fome: 7", "Indicador de Saciedade: 9",
                "Pão | Quantidade: 1.0 | Unidade: Fatia(s)",
                "11/03/2023", "( Nenhum copo de água consumido )",
                "12:30", "Almoço", "Sentimento: Cansaço", "Indicador de Fome: 5", "Indicador de Saciedade: 6",
                "a) pão \\ café (sem açúcar",
                "Arroz | Quantidade: 100.0 | Unidade: Grama(s)",
                "Feijão | Quantidade: 1.5 | Unidade: Colher(es) de sopa",
                "10/03/2023", "( 1 copo de água consumido  )",
                "00:00", "Café da manhã", "Sentimento: Ansiedade", "Indicador de Fome: 2", "Indicador de Saciedade: 3",
                "Pão | Quantidade: 2.0 | Unidade: Fatia(s)"), texts(pages));
        // Accents are single ISO-8859-1 bytes (WinAnsi), not UTF-8 pairs.
        String raw = new String(bytes, StandardCharsets.ISO_8859_1);
        // Decoding as ISO-8859-1 gives one char per byte, so an accented letter matches only if
        // the PDF wrote it as one WinAnsi byte.
        assertTrue(raw.contains("(Di\u00e1rio alimentar de Jo\u00e3o Ningu\u00e9m) Tj"));
        // Inside the literal, ")" becomes "\)", "(" becomes "\(" and "\" becomes "\\"; lines()
        // reverses these when reading the text back.
        assertTrue(raw.contains("(a\\) p\u00e3o \\\\ caf\u00e9 \\(sem a\u00e7\u00facar) Tj"));
        assertTrue(raw.contains("/BaseFont /Times-Roman") && raw.contains("/Encoding /WinAnsiEncoding"));
    }

    /** A range without entries shows the toast and sends nothing. */
    @Test
    public void emptyRangeShowsToast() throws Exception {
        // The only entry is on 11/03, before the 12–20 March range picked below.
        entry(cal(2023, 3, 11, 12, 30), 3, EnumSentimentos.CANCASO, 5, 6, "", "Arroz", 100, "Grama(s)");
        openDiarioPorEmail();
        pick(main, R.id.fab_data_de, "DialogDe", 2023, 2, 12);
        pick(main, R.id.fab_data_ate, "DialogAte", 2023, 2, 20);
        main.findViewById(R.id.btn_ok_enviar_email).performClick();
        idle();

        // The toast uses a custom layout, so its text is read from tv_toast rather than the
        // toast's default text.
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("Nenhum diário alimentar foi encontrado", ((TextView) toast.findViewById(R.id.tv_toast)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        // No PDF file is written when nothing is found, not even an empty one.
        assertFalse(new File(main.getFilesDir(), "pdf/DiarioAlimentar.pdf").exists());
    }

    /** By default the range ends on the last day of this month, and takes that day's entries. */
    @Test
    public void defaultRangeEndsOnTheLastDayOfTheMonth() throws Exception {
        // Today's date moved to the last day of the current month; the entry below is put at 21:00
        // of that day.
        Calendar last = Calendar.getInstance();
        last.set(Calendar.DATE, last.getActualMaximum(Calendar.DATE));
        // cal expects a 1-based month, hence the + 1 on Calendar.MONTH.
        entry(cal(last.get(Calendar.YEAR), last.get(Calendar.MONTH) + 1, last.get(Calendar.DATE), 21, 0), 5,
                EnumSentimentos.TEDIO, 7, 9, "", "Pão", 1, "Fatia(s)");
        openDiarioPorEmail();
        // The "até" label defaults to the month's last day without any picking.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(last.getTime()), text(main, R.id.tv_ate_email_value));
        main.findViewById(R.id.btn_ok_enviar_email).performClick();
        idle();
        // A chooser starting, rather than the "nothing found" toast, shows the 21:00 entry on that
        // last day fell inside the default range.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
    }

    /** The page break (text goes on at the top of a new page) and notes over 129 characters split in lines. */
    @Test
    public void longDiaryBreaksPagesAndSplitsLongNotes() throws Exception {
        // "Refeição rápida " is 16 chars, and 129 = 16 × 8 + 1, so the cut ends on the first
        // letter of a word and the PDF line gets a trailing hyphen.
        String p1 = "Refeição rápida ".repeat(9).substring(0, 129);       // ends in a letter: hyphen
        // "Comi devagar " is 13 chars; 128 chars plus a space gives 129 ending in a space, which
        // is kept with no hyphen.
        String p2 = "Comi devagar ".repeat(10).substring(0, 128) + " "; // ends in a space: no hyphen
        String p3 = "e depois bebi água.";
        // Exactly 129 chars: the PDF keeps it as one line, so splitting only starts beyond 129.
        String exact = "Nota de tamanho exato ".repeat(6).substring(0, 129);
        List<String> expected = new ArrayList<>();
        expected.add("Diário alimentar de " + NOME);
        expected.add("15/05/2023");
        expected.add("( Nenhum copo de água consumido )");
        // Twelve entries on one day, 19:05 down to 08:05, added in the same newest-first order the
        // PDF prints them. Meal id 3 prints as "Almoço", and quantity = hour keeps each food line
        // distinct.
        for (int hour = 19; hour >= 8; hour--) {
            String note = hour == 13 ? p1 + p2 + p3 : hour == 19 ? exact : "";
            entry(cal(2023, 5, 15, hour, 5), 3, EnumSentimentos.FELICIDADE, 4, 8, note, "Arroz", hour, "Grama(s)");
            expected.addAll(Arrays.asList(String.format("%02d:05", hour), "Almoço", "Sentimento: Felicidade",
                    "Indicador de Fome: 4", "Indicador de Saciedade: 8"));
            if (hour == 13) {
                expected.addAll(Arrays.asList(p1 + "-", p2, p3));
            } else if (hour == 19) {
                expected.add(exact);
            }
            expected.add("Arroz | Quantidade: " + (double) hour + " | Unidade: Grama(s)");
        }

        openDiarioPorEmail();
        // Month 4 is May (0-based); "de" and "até" are the same day.
        pick(main, R.id.fab_data_de, "DialogDe", 2023, 4, 15);
        pick(main, R.id.fab_data_ate, "DialogAte", 2023, 4, 15);
        main.findViewById(R.id.btn_ok_enviar_email).performClick();
        idle();

        List<List<Line>> pages = readPdf(Files.readAllBytes(new File(main.getFilesDir(), "pdf/DiarioAlimentar.pdf").toPath()));
        assertEquals(expected, texts(pages));
        // The twelve entries overflow one page, so the text continues on a second.
        assertEquals(2, pages.size());
        for (List<Line> page : pages) {
            assertFalse(page.isEmpty());
            // PDF y grows upward, so the first line of each page sits at the top, y = 822.
            assertEquals(822, page.get(0).y);
            for (int i = 1; i < page.size(); i++) {
                // Strictly falling y means no line overwrites or rises above another.
                assertTrue("lines go down the page", page.get(i).y < page.get(i - 1).y);
                assertTrue("lines stay on the page", page.get(i).y >= 0);
            }
        }
        // Page two's first line is at 822 and its second at 802, one 20-unit step lower, so
        // writing resumed from the new top.
        assertEquals("the entry goes on from the new top", 802, pages.get(1).get(1).y);
    }

    // ---- the app as the user reaches it

    private void openDiarioPorEmail() {
        // Only laid-out rows are children of the RecyclerView; the row is found by its visible
        // text. If none matches, row stays null and performClick throws, failing the test.
        RecyclerView menu = main.findViewById(R.id.RecyclerView);
        View row = null;
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView t = menu.getChildAt(i).findViewById(R.id.rowText);
            if (t != null && t.getText().toString().equals("Diário por email")) {
                row = menu.getChildAt(i);
            }
        }
        row.performClick();
        idle();
        // The send button exists only once the email screen is showing.
        assertTrue(main.findViewById(R.id.btn_ok_enviar_email) != null);
    }

    /**
     * The fab shows a DatePickerDialog fragment under the given tag. onDayOfMonthSelected sets the
     * date as a tap would, with a 0-based month, and the OK click hands it to the screen. The idle
     * after each click runs the posted dialog and fragment work.
     */
    private static void pick(Activity main, int fab, String tag, int year, int month, int day) {
        main.findViewById(fab).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) main.getFragmentManager().findFragmentByTag(tag);
        picker.onDayOfMonthSelected(year, month, day);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        idle();
    }

    /**
     * foods is a flat list of triples: a name String, a Number quantity and a unit name. A food
     * not yet stored is first inserted with white background and black text. Units are looked up
     * by name among those MainActivity created. The meal is set by id only.
     */
    private void entry(Calendar when, int refeicaoId, EnumSentimentos sentimento, int fome, int saciedade,
                       String observacao, Object... foods) {
        List<Alimentos> lista = new ArrayList<>();
        for (int i = 0; i < foods.length; i += 3) {
            AlimentosField field = new AlimentosField(main).getAlimentoField((String) foods[i]);
            if (field == null) {
                field = new AlimentosField(main);
                field.setNomeAlimento((String) foods[i]);
                field.setColorBackground("#FFFFFF");
                field.setColorText("#000000");
                assertTrue(field.insert());
            }
            Alimentos food = new Alimentos();
            food.setAlimentosField(field);
            // Taking Number lets callers pass 1 or 1.5 alike; both are stored as doubles.
            food.setQuantidade(((Number) foods[i + 1]).doubleValue());
            food.setUnidade(new Unidades(main).getUnidade((String) foods[i + 2]));
            lista.add(food);
        }
        Refeicoes refeicao = new Refeicoes();
        refeicao.setId(refeicaoId);
        DiarioAlimentar diario = new DiarioAlimentar(main);
        diario.setDataHora(when);
        diario.setRefeicao(refeicao);
        diario.setSentimento(sentimento);
        diario.setIndicadorFome(fome);
        diario.setIndicadorSaciedade(saciedade);
        diario.setObservacao(observacao);
        assertTrue(diario.salvarDiarioAlimentar(lista));
    }

    /**
     * The assertion needs update to change exactly one row, so select must yield a stored water
     * row for that day before the count is set.
     */
    private void agua(Calendar day, int copos) throws Exception {
        Agua agua = new Agua(main).select(day, new DbCreator(main), null);
        agua.setQuantidade(copos);
        assertEquals(1, agua.update());
    }

    /**
     * clear() zeroes every field, including milliseconds, so two calls with equal arguments give
     * equal instants. The 1-based month becomes Calendar's 0-based one, e.g. 3 becomes MARCH.
     */
    private static Calendar cal(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, 0);
        return c;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Runs every task queued on the main looper; clicks, fragment transactions and dialogs only
     * take effect after this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- reading the PDF back: checks its structure and gives each page's text lines

    static final class Line {
        /**
         * The second operand of the Td that precedes the line's string, in PDF units with the
         * origin at the bottom.
         */
        final int y;
        final String text;

        Line(int y, String text) {
            this.y = y;
            this.text = text;
        }
    }

    /**
     * Flattens the pages in order, so text checks ignore where a page break falls.
     */
    private static List<String> texts(List<List<Line>> pages) {
        List<String> all = new ArrayList<>();
        for (List<Line> page : pages) {
            for (Line line : page) {
                all.add(line.text);
            }
        }
        return all;
    }

    /** Checks header, xref offsets, trailer and stream lengths; returns the text of each page in order. */
    private static List<List<Line>> readPdf(byte[] bytes) {
        // ISO-8859-1 maps each byte to one char, so string indexes equal byte offsets, as xref
        // offsets require.
        String pdf = new String(bytes, StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-1.4\n"));
        // startxref and its offset must be the last tokens before %%EOF at the end of the file.
        Matcher end = Pattern.compile("startxref\\s+(\\d+)\\s+%%EOF\\s*$").matcher(pdf);
        assertTrue("startxref at the end", end.find());
        int xref = Integer.parseInt(end.group(1));
        assertTrue("startxref points at xref", pdf.startsWith("xref\n0 ", xref));
        // Skips "xref\n" and finds the end of the "0 N" subsection header; lineStart is the first
        // entry's first byte.
        int lineStart = pdf.indexOf('\n', xref + 5) + 1;
        // From after "xref\n0 " to that newline: "xref\n0 7\n" gives count 7.
        int count = Integer.parseInt(pdf.substring(xref + 7, lineStart - 1).trim());
        // Entry 0 is the free-list head. Each entry is exactly 20 bytes: 10-digit offset, space,
        // 5-digit generation, space, type, then a space and newline.
        assertEquals("0000000000 65535 f \n", pdf.substring(lineStart, lineStart + 20));
        int[] offsets = new int[count];
        for (int n = 1; n < count; n++) {
            String entry = pdf.substring(lineStart + 20 * n, lineStart + 20 * n + 20);
            assertTrue(entry, entry.matches("\\d{10} 00000 n \n"));
            offsets[n] = Integer.parseInt(entry.substring(0, 10));
            // Each in-use entry must point exactly at "n 0 obj", so any byte miscounted before an
            // object shows up here.
            assertTrue("xref offset of object " + n, pdf.startsWith(n + " 0 obj", offsets[n]));
        }
        String trailer = pdf.substring(pdf.indexOf("trailer", xref));
        // /Size must equal the number of xref entries, object 0 included.
        assertTrue(trailer.contains("/Size " + count));
        Matcher root = Pattern.compile("/Root (\\d+) 0 R").matcher(trailer);
        assertTrue(root.find());
        // The trailer's /Root is the catalog, whose /Pages reference leads to the page tree.
        Matcher pagesRef = Pattern.compile("/Pages (\\d+) 0 R").matcher(object(pdf, offsets, Integer.parseInt(root.group(1))));
        assertTrue(pagesRef.find());
        String pagesObj = object(pdf, offsets, Integer.parseInt(pagesRef.group(1)));
        // The kids are read in array order, which gives the page order.
        Matcher kids = Pattern.compile("/Kids \\[([^\\]]*)\\]").matcher(pagesObj);
        assertTrue(kids.find());
        Matcher kid = Pattern.compile("(\\d+) 0 R").matcher(kids.group(1));
        List<List<Line>> pages = new ArrayList<>();
        while (kid.find()) {
            String page = object(pdf, offsets, Integer.parseInt(kid.group(1)));
            assertTrue(page.contains("/Type /Page"));
            Matcher contents = Pattern.compile("/Contents (\\d+) 0 R").matcher(page);
            assertTrue(contents.find());
            String stream = object(pdf, offsets, Integer.parseInt(contents.group(1)));
            Matcher length = Pattern.compile("/Length (\\d+)").matcher(stream);
            assertTrue(length.find());
            // The stream data starts right after "stream\n", 7 bytes.
            int start = stream.indexOf("stream\n") + 7;
            int len = Integer.parseInt(length.group(1));
            // Exactly /Length bytes must be followed by endstream, optionally after one newline,
            // so a wrong length fails here.
            assertTrue("stream /Length is right", stream.startsWith("endstream", start + len)
                    || stream.startsWith("\nendstream", start + len));
            pages.add(lines(stream.substring(start, start + len)));
        }
        // The page tree's /Count must match the number of kids actually read.
        assertTrue(pagesObj.contains("/Count " + pages.size()));
        return pages;
    }

    /**
     * An object's text runs from its xref offset to the first "endobj" after it.
     */
    private static String object(String pdf, int[] offsets, int n) {
        int from = offsets[n];
        return pdf.substring(from, pdf.indexOf("endobj", from));
    }

    /** Each "x y Td (string) Tj"; the literal string is read as a PDF reader does (escapes, balanced parens). */
    private static List<Line> lines(String content) {
        List<Line> lines = new ArrayList<>();
        // Matches the integer x and y operands, then Td, optional whitespace and the opening
        // parenthesis of the following string.
        Matcher td = Pattern.compile("(-?\\d+) (-?\\d+) Td\\s*\\(").matcher(content);
        int from = 0;
        while (td.find(from)) {
            StringBuilder sb = new StringBuilder();
            // The opening parenthesis is already consumed, so depth starts at 1; unescaped inner
            // pairs raise and lower it.
            int depth = 1;
            int i = td.end();
            for (; depth > 0; i++) {
                char c = content.charAt(i);
                // After a backslash, n, r and t become control chars; any other char, such as "(",
                // ")" or "\", is taken as is and never changes depth.
                if (c == '\\') {
                    char n = content.charAt(++i);
                    sb.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n == 't' ? '\t' : n);
                    continue;
                }
                if (c == '(') {
                    depth++;
                } else if (c == ')' && --depth == 0) {
                    break;
                }
                sb.append(c);
            }
            // The string must be followed at once by ") Tj".
            assertTrue(content.startsWith(") Tj", i));
            lines.add(new Line(Integer.parseInt(td.group(2)), sb.toString()));
            // The next search starts after this string, so text inside it is never taken for
            // another Td.
            from = i;
        }
        return lines;
    }
}
