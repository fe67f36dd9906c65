/*
 * Robolectric tests of the navigation drawer and the two about screens. Shared helpers from
 * StartAndConfiguracaoTest build an already configured MainActivity and act on drawer rows by
 * their text. The checks cover the header, the row order, and the fragment and title each row
 * brings up. They also cover the Cadastros dialog starting the three search activities in edit
 * mode, and which row is tinted as selected. The about-page buttons must fire VIEW intents whose
 * URI and target package change with the apps installed. Each test builds its own activity.
 */
package lorvivio.com.nsediarioalimentar;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lorvivio.com.nsediarioalimentar.fragments.ConfiguracaoFragment;
import lorvivio.com.nsediarioalimentar.fragments.DiarioAlimentarFragment;
import lorvivio.com.nsediarioalimentar.fragments.DiarioEmailFragment;
import lorvivio.com.nsediarioalimentar.fragments.SobreAppFragment;
import lorvivio.com.nsediarioalimentar.fragments.SobreNSEFragment;

import static lorvivio.com.nsediarioalimentar.StartAndConfiguracaoTest.clickRow;
import static lorvivio.com.nsediarioalimentar.StartAndConfiguracaoTest.configured;
import static lorvivio.com.nsediarioalimentar.StartAndConfiguracaoTest.fragment;
import static lorvivio.com.nsediarioalimentar.StartAndConfiguracaoTest.idle;
import static lorvivio.com.nsediarioalimentar.StartAndConfiguracaoTest.resOf;
import static lorvivio.com.nsediarioalimentar.StartAndConfiguracaoTest.rowText;
import static lorvivio.com.nsediarioalimentar.StartAndConfiguracaoTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer menu (header, six rows, Cadastros dialog, the coloured row; MenuAdapter's mapping of
 * row texts to EnumMenuItens) and Sobre o app / Sobre o NSE (texts and page buttons, app or
 * browser).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class MenuAndSobreTest {

    /**
     * Every row but Cadastros swaps the fragment and title; Cadastros opens a dialog whose three
     * items each start a search activity.
     */
    @Test
    public void drawerMenuOpensEachScreenAndCadastros() {
        // Configured with avatar 2, so the header must show ic_avatar_02.
        MainActivity main = configured("Ana", 2);
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.RecyclerView);
        View header = menu.getChildAt(0);
        assertEquals("Ana", ((TextView) header.findViewById(R.id.name_user)).getText().toString());
        assertEquals(R.drawable.ic_avatar_02, resOf((ImageView) header.findViewById(R.id.cv_avatar)));
        List<String> rows = new ArrayList<String>();
        // Child 0 is the header, so menu rows start at index 1.
        for (int i = 1; i < menu.getChildCount(); i++) {
            rows.add(((TextView) menu.getChildAt(i).findViewById(R.id.rowText)).getText().toString());
        }
        assertEquals(Arrays.asList("Diário alimentar", "Diário por email", "Cadastros", "Configuração", "Sobre o app", "Sobre o NSE"), rows);

        // Each row is {row text, expected fragment class, expected title}; ending on Diário
        // alimentar leaves that screen shown for the Cadastros checks.
        Object[][] screens = {
                {"Diário por email", DiarioEmailFragment.class, "Diário por email"},
                {"Configuração", ConfiguracaoFragment.class, "Configuração"},
                {"Sobre o app", SobreAppFragment.class, "Sobre o app"},
                {"Sobre o NSE", SobreNSEFragment.class, "Sobre o NSE"},
                {"Diário alimentar", DiarioAlimentarFragment.class, "Diário alimentar"}};
        for (Object[] s : screens) {
            clickRow(main, (String) s[0]);
            assertEquals(s[0] + " opens its screen", s[1], fragment(main).getClass());
            assertEquals(s[2], title(main));
        }

        Class<?>[] cadastros = {PesquisaRefeicaoActivity.class, PesquisaAlimentosActivity.class, PesquisaUnidadesActivity.class};
        // Choosing an item closes the dialog, so Cadastros is tapped again for each of the three
        // items.
        for (int which = 0; which < 3; which++) {
            clickRow(main, "Cadastros");
            assertTrue("Cadastros keeps the screen", fragment(main) instanceof DiarioAlimentarFragment);
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Escolha o cadastro desejado", dialog.getTitleView().getText().toString());
            ListView list = dialog.getListView();
            assertEquals(3, list.getAdapter().getCount());
            assertEquals(Arrays.asList("Refeições", "Alimentos", "Unidades").get(which),
                    ((MaterialSimpleListItem) list.getAdapter().getItem(which)).getContent().toString());
            // getView builds the item view that performItemClick hands to the list's click
            // listener, as a real tap would.
            list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
            idle();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(cadastros[which].getName(), started.getComponent().getClassName());
            // Each search activity is started with Edicao set to true.
            assertTrue(started.getBooleanExtra("Edicao", false));
            assertFalse(dialog.isShowing());
        }
    }

    /**
     * Tinting follows the shown screen. Cadastros never takes the tint and does not change which
     * screen counts as chosen.
     */
    @Test
    public void onlyTheChosenRowIsColouredAndCadastrosLeavesTheChoice() {
        MainActivity main = configured("Ana", 1);
        int selected = main.getResources().getColor(R.color.color_select_item_menu);
        int icons = main.getResources().getColor(R.color.color_default_icons);
        assertColoured(main, "Diário alimentar", selected);

        Fragment diario = fragment(main);
        clickRow(main, "Diário alimentar");
        // Tapping the row of the screen already shown keeps the same fragment instance.
        assertSame("tapping the chosen row again keeps its screen", diario, fragment(main));
        assertColoured(main, "Diário alimentar", selected);

        clickRow(main, "Diário por email");
        assertColoured(main, "Diário por email", selected);
        assertEquals(Color.BLACK, rowText(main, "Diário alimentar").getCurrentTextColor());
        // An unchosen row's icon keeps a SRC_ATOP filter in the default icon colour.
        assertEquals(new PorterDuffColorFilter(icons, PorterDuff.Mode.SRC_ATOP), icon(main, "Diário alimentar").getColorFilter());

        clickRow(main, "Cadastros");
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        // Dismissing the Cadastros dialog leaves the highlight on the screen still shown.
        assertColoured(main, "Diário por email", selected);
        assertEquals(Color.BLACK, rowText(main, "Cadastros").getCurrentTextColor());
        // Unlike the other rows, the Cadastros icon carries no colour filter at all.
        assertNull(icon(main, "Cadastros").getColorFilter());

        // After Cadastros the shown screen's row opens it again.
        Fragment email = fragment(main);
        clickRow(main, "Diário por email");
        assertTrue(fragment(main) instanceof DiarioEmailFragment);
        // After Cadastros, the same row builds a new fragment instead of keeping the old one,
        // unlike the check at 507.
        assertFalse(email == fragment(main));
        assertColoured(main, "Diário por email", selected);

        // For each screen picked, every other row, Cadastros included, must show black text.
        for (String row : new String[]{"Sobre o NSE", "Configuração", "Sobre o app"}) {
            clickRow(main, row);
            assertColoured(main, row, selected);
            for (String other : Arrays.asList("Diário alimentar", "Diário por email", "Cadastros", "Configuração", "Sobre o app", "Sobre o NSE")) {
                if (!other.equals(row)) {
                    assertEquals(other + " after " + row, Color.BLACK, rowText(main, other).getCurrentTextColor());
                }
            }
        }
    }

    /**
     * With none of the social apps installed, every button opens an https page with no target
     * package.
     */
    @Test
    public void sobreScreensShowTextsAndOpenPagesInTheBrowser() {
        MainActivity main = configured("Ana", 1);
        clickRow(main, "Sobre o app");
        String about = text(main, R.id.tv_content_about_app);
        assertTrue(about.startsWith("O diário alimentar é uma ferramenta"));
        // The text is shown as rendered HTML: no <br/> or <b> tags remain visible.
        assertFalse("html is rendered", about.contains("<br/>") || about.contains("<b>"));
        assertTrue(text(main, R.id.tv_content_about_hordienas).startsWith("Quadrinhos Exemplo"));
        assertOpens(main, R.id.btn_facebook_hordienas, "https://www.facebook.com/quadrinhosexemplo", null);

        clickRow(main, "Sobre o NSE");
        TextView nse = (TextView) main.findViewById(R.id.tv_content_about_nse);
        assertTrue(nse.getText().toString().startsWith("Exposição, s.f."));
        // The NSE text holds clickable spans, and the first one is a mailto link.
        URLSpan[] links = ((Spanned) nse.getText()).getSpans(0, nse.getText().length(), URLSpan.class);
        assertEquals("mailto:contato@exemplo.example", links[0].getURL());
        assertOpens(main, R.id.btn_blog, "https://blog.exemplo.example/", null);
        assertOpens(main, R.id.btn_facebook, "https://www.facebook.com/exemplopagina", null);
        assertOpens(main, R.id.btn_instagram, "https://www.instagram.com/exemplopagina/", null);
        assertOpens(main, R.id.btn_youtube, "https://www.youtube.com/channel/CHANNEL_ID_PLACEHOLDER", null);
    }

    @Test
    public void sobreButtonsOpenTheInstalledApps() {
        // Registering these packages with Robolectric's package manager makes the app treat them
        // as installed.
        for (String pkg : new String[]{"com.facebook.katana", "com.instagram.android", "com.google.android.youtube"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        MainActivity main = configured("Ana", 1);
        clickRow(main, "Sobre o app");
        assertOpens(main, R.id.btn_facebook_hordienas, "fb://page/000000000000001", null);

        clickRow(main, "Sobre o NSE");
        // The blog has no app, so it keeps its web URL with no package.
        assertOpens(main, R.id.btn_blog, "https://blog.exemplo.example/", null);
        assertOpens(main, R.id.btn_facebook, "fb://page/000000000000002", null);
        // For Instagram and YouTube the intent is also pinned to the app's package.
        assertOpens(main, R.id.btn_instagram, "http://instagram.com/_u/exemplopagina", "com.instagram.android");
        assertOpens(main, R.id.btn_youtube, "https://www.youtube.com/channel/CHANNEL_ID_PLACEHOLDER", "com.google.android.youtube");
    }

    /**
     * A null pkg means the intent names no package, leaving the choice to the system; the URI is
     * the failure message.
     */
    private static void assertOpens(MainActivity main, int button, String uri, String pkg) {
        main.findViewById(button).performClick();
        idle();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(uri, i.getDataString());
        assertEquals(uri, pkg, i.getPackage());
    }

    /**
     * A row counts as coloured only when its text colour and its icon's SRC_ATOP filter both use
     * the given colour.
     */
    private static void assertColoured(MainActivity main, String row, int colour) {
        assertEquals(row, colour, rowText(main, row).getCurrentTextColor());
        assertEquals(row, new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP), icon(main, row).getColorFilter());
    }

    /**
     * The icon is found through the row text's parent, so it belongs to the same row.
     */
    private static ImageView icon(MainActivity main, String row) {
        return (ImageView) ((View) rowText(main, row).getParent()).findViewById(R.id.rowIcon);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
