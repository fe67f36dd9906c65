/*
 * Robolectric tests drive the splash screen, the first-run Configuração in MainActivity, later
 * Configuração edits and the avatar pictures through real views, clicks and intents. Each step
 * that clicks or starts an activity is followed by idle, so posted work has run before toasts,
 * started intents or fragments are read. The helper configured does the first run and builds the
 * MainActivity it starts; clickRow, rowText, title and fragment read the drawer and the screen.
 * Pictures are compared by drawable resource id through resOf and drawable, and the chosen avatar
 * carries over from one activity to the next.
 */
package lorvivio.com.nsediarioalimentar;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import java.text.Normalizer;

import lorvivio.com.nsediarioalimentar.fragments.ConfiguracaoFragment;
import lorvivio.com.nsediarioalimentar.fragments.DiarioAlimentarFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash, the first-run Configuração, Configuração later and the avatar rules: spinner
 * position 0 is the hint (no avatar), positions 1-3 are the avatars, and the header and the
 * feeling pictures follow the saved avatar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class StartAndConfiguracaoTest {

    /**
     * Must list the feelings in the order rv_sentimentos shows them top to bottom; each name also
     * yields the drawable key in assertSentimentosPictures.
     */
    private static final String[] SENTIMENTOS = {"Ansiedade", "Cansaço", "Raiva", "Felicidade", "Angústia", "Tristeza", "Tédio"};

    @Test
    public void splashOpensMainActivityAfterFiveSeconds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(SplashScreen.class.getName(), info.activityInfo.name);

        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class, launcher.setClassName(app, info.activityInfo.name));
        controller.create();
        long created = System.nanoTime(); // the splash's timer starts in onCreate
        Activity splash = controller.start().postCreate(null).resume().visible().get();
        assertEquals("Diário Alimentar", ((TextView) splash.findViewById(R.id.tv_name_diario_alimentar)).getText().toString());
        assertNotNull(((ImageView) splash.findViewById(R.id.iv_logo)).getDrawable());

        Intent next = null;
        // Polls every 50 ms for at most 150 rounds, about 7.5 s of real time, and stops at the
        // first started activity.
        for (int i = 0; i < 150 && next == null; i++) {
            Thread.sleep(50);
            next = shadowOf(app).getNextStartedActivity();
        }
        long waited = (System.nanoTime() - created) / 1000000;
        // Checked before the null check, so a missing intent passes here after the full wait and
        // fails on the next assertion instead.
        assertTrue("MainActivity opened after " + waited + " ms", waited >= 4500);
        assertNotNull("MainActivity opens after 5 s", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunConfiguracaoChecksNameAndAvatarThenOpensMenu() {
        // recreated rebuilds the first-run activity as on a turn and checks the container holds a
        // single screen.
        MainActivity first = recreated(Robolectric.buildActivity(MainActivity.class).setup());
        assertEquals("Configuração", title(first));
        assertTrue(fragment(first) instanceof ConfiguracaoFragment);
        assertNull("no drawer menu on the first run", ((RecyclerView) first.findViewById(R.id.RecyclerView)).getAdapter());

        View ok = first.findViewById(R.id.btn_ok_configuracao);
        // With an empty name the name toast comes first, so the name is checked before the avatar.
        ok.performClick();
        idle();
        assertEquals("Informe o seu nome", toastText());

        ((EditText) first.findViewById(R.id.met_seu_nome)).setText("Ana");
        ok.performClick();
        idle();
        assertEquals("Escolha um avatar", toastText());
        // Position 0 of the spinner is the hint, so with a name but no avatar nothing is started.
        assertNull(shadowOf(first).getNextStartedActivity());

        ((Spinner) first.findViewById(R.id.sp_avatar)).setSelection(2);
        ok.performClick();
        idle();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);

        // The intent the first run started is given to a new controller, as the system would
        // launch it.
        MainActivity main = recreated(Robolectric.buildActivity(MainActivity.class, next).setup());
        idle();
        assertTrue(fragment(main) instanceof DiarioAlimentarFragment);
        assertEquals("Diário alimentar", title(main));
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.RecyclerView);
        assertEquals(7, menu.getAdapter().getItemCount());
        // Child 0 of the drawer is the header showing the saved name.
        assertEquals("Ana", ((TextView) menu.getChildAt(0).findViewById(R.id.name_user)).getText().toString());
    }

    @Test
    public void configuracaoLaterShowsSavedValuesAndSavesBackToDiary() {
        MainActivity main = configured("Ana", 3);
        clickRow(main, "Configuração");
        assertTrue(fragment(main) instanceof ConfiguracaoFragment);
        assertEquals("Configuração", title(main));
        EditText nome = (EditText) main.findViewById(R.id.met_seu_nome);
        Spinner avatar = (Spinner) main.findViewById(R.id.sp_avatar);
        assertEquals("Ana", nome.getText().toString());
        // The spinner comes back at the saved position itself, so spinner position and avatar
        // number are the same value.
        assertEquals(3, avatar.getSelectedItemPosition());

        nome.setText("Bia");
        avatar.setSelection(1);
        main.findViewById(R.id.btn_ok_configuracao).performClick();
        idle();
        // After the first run, OK swaps the fragment inside the same activity instead of starting
        // a new MainActivity.
        assertNull("no new MainActivity after the first run", shadowOf(main).getNextStartedActivity());
        assertTrue(fragment(main) instanceof DiarioAlimentarFragment);
        // This tag must match the one MainActivity uses for the diary fragment.
        assertNotNull(main.getFragmentManager().findFragmentByTag("DIARIO_ALIMENTAR_FRAGMENT_TAG"));
        assertEquals("Diário alimentar", title(main));

        RecyclerView menu = (RecyclerView) main.findViewById(R.id.RecyclerView);
        View header = menu.getChildAt(0);
        assertEquals("Bia", ((TextView) header.findViewById(R.id.name_user)).getText().toString());
        assertEquals(R.drawable.ic_avatar_01, resOf((ImageView) header.findViewById(R.id.cv_avatar)));
        int selected = main.getResources().getColor(R.color.color_select_item_menu);
        // The highlight colour moves to the diary row and leaves the Configuração row.
        assertEquals(selected, rowText(main, "Diário alimentar").getCurrentTextColor());
        assertFalse(selected == rowText(main, "Configuração").getCurrentTextColor());

        assertSentimentosPictures(main, 1);
    }

    @Test
    public void avatarPositionZeroIsHintAndEachAvatarHasItsPictures() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Spinner spinner = (Spinner) first.findViewById(R.id.sp_avatar);
        SpinnerAdapter adapter = spinner.getAdapter();
        assertEquals("hint plus three avatars", 4, adapter.getCount());
        assertEquals(0, spinner.getSelectedItemPosition());
        assertEquals("Escolha seu avatar", adapter.getItem(0).toString());
        for (int position = 1; position <= 3; position++) {
            // With a null convertView each call builds a fresh row; position n shows ic_avatar_0n,
            // e.g. 2 gives ic_avatar_02.
            View row = adapter.getDropDownView(position, null, spinner);
            assertEquals(drawable("ic_avatar_0" + position), resOf((ImageView) row.findViewById(R.id.iv_avatar)));
        }

        MainActivity main = configured("Ana", 1);
        // The order 2, 1, 3 changes the avatar down and up and ends on 3, which the fresh start
        // below must still show.
        for (int avatar : new int[]{2, 1, 3}) {
            clickRow(main, "Configuração");
            ((Spinner) main.findViewById(R.id.sp_avatar)).setSelection(avatar);
            main.findViewById(R.id.btn_ok_configuracao).performClick();
            idle();
            View header = ((RecyclerView) main.findViewById(R.id.RecyclerView)).getChildAt(0);
            assertEquals(drawable("ic_avatar_0" + avatar), resOf((ImageView) header.findViewById(R.id.cv_avatar)));
            assertSentimentosPictures(main, avatar);
        }

        // A fresh start keeps the last avatar.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        View header = ((RecyclerView) again.findViewById(R.id.RecyclerView)).getChildAt(0);
        assertEquals(R.drawable.ic_avatar_03, resOf((ImageView) header.findViewById(R.id.cv_avatar)));
    }

    /** Each feeling row of SentimentosActivity shows the picture of that feeling in the avatar's set. */
    private static void assertSentimentosPictures(Activity from, int avatar) {
        // The intent carries no extras, so SentimentosActivity can only take the avatar from what
        // the app saved.
        SentimentosActivity s = Robolectric.buildActivity(SentimentosActivity.class, new Intent(from, SentimentosActivity.class)).setup().get();
        idle();
        RecyclerView rv = (RecyclerView) s.findViewById(R.id.rv_sentimentos);
        // getChildCount counts only rows laid out, so all seven must fit in the screen size set on
        // the class.
        assertEquals(7, rv.getChildCount());
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            String nome = ((TextView) row.findViewById(R.id.tv_row_sentimento)).getText().toString();
            assertEquals(SENTIMENTOS[i], nome);
            // NFD splits each accented letter into its base letter and a combining mark, and the
            // regex then keeps only a to z: Cansaço becomes cansaco, Angústia angustia, Tédio
            // tedio, so avatar 2 expects ic_cansaco_02.
            String key = Normalizer.normalize(nome.toLowerCase(), Normalizer.Form.NFD).replaceAll("[^a-z]", "");
            assertEquals(nome + " of avatar " + avatar, drawable("ic_" + key + "_0" + avatar),
                    resOf((ImageView) row.findViewById(R.id.cv_row_sentimento)));
        }
    }

    /** Turning the device rebuilds the activity: the restored screen stands alone in the container. */
    private static MainActivity recreated(ActivityController<MainActivity> controller) {
        // recreate destroys the activity and builds it again from its saved state.
        MainActivity a = controller.recreate().get();
        idle();
        // More than one child would mean the restored fragment was added again over the old one.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.fragment_container)).getChildCount());
        return a;
    }

    /** First run as the user does it, then the MainActivity it starts. */
    static MainActivity configured(String name, int avatar) {
        // Expects no saved settings, so Configuração shows; with an empty name or avatar 0 no
        // activity starts and the intent read below is null.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.met_seu_nome)).setText(name);
        ((Spinner) first.findViewById(R.id.sp_avatar)).setSelection(avatar);
        first.findViewById(R.id.btn_ok_configuracao).performClick();
        idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        idle();
        return main;
    }

    static void clickRow(MainActivity main, String text) {
        ((View) rowText(main, text).getParent()).performClick();
        idle();
    }

    static TextView rowText(MainActivity main, String text) {
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.RecyclerView);
        // Only rows laid out are searched; a row that is not found ends in the AssertionError
        // below.
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView t = (TextView) menu.getChildAt(i).findViewById(R.id.rowText);
            // The header has no rowText view, so t is null there and it is skipped.
            if (t != null && t.getText().toString().equals(text)) {
                return t;
            }
        }
        throw new AssertionError("no menu row " + text);
    }

    static Fragment fragment(Activity a) {
        return a.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }

    static String toastText() {
        // Reads the text from the toast's own layout, not from a plain toast message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    static int resOf(ImageView v) {
        // Gives the resource id the drawable was loaded from, so pictures are compared by id and
        // not by pixels.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static int drawable(String name) {
        // getIdentifier returns 0 for a name with no drawable, which then fails the comparison
        // with the real id.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "drawable", RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The database classes close each cursor they open: none is left holding its window. */
    static void assertNoCursorLeftOpen() {
        // Each error is the stack trace recorded for a resource that was not closed.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            boolean window = false;
            for (StackTraceElement e : open.getStackTrace()) {
                // Once a CursorWindow frame is seen the flag stays set, so the check applies only
                // to the frames that called it, and any such frame in the app's database package
                // fails.
                window |= e.getClassName().equals("android.database.CursorWindow");
                assertFalse("cursor left open in " + e, window && e.getClassName().startsWith("lorvivio.com.nsediarioalimentar.database."));
            }
        }
    }

    static void idle() {
        // Runs the tasks queued on the main looper so clicks, fragment transactions and layout
        // finish before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
