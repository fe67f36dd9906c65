/*
 * Finds the activity this package's manifest marks as MAIN/LAUNCHER, builds it through
 * Robolectric, prints the visible texts of its window and writes a PNG of it. It then waits for
 * the activity that one starts and does the same with it. start(Intent, String) does the build,
 * print and picture steps for both screens and returns the activity, so the test can report
 * whether the splash was finishing. printTexts walks the view tree depth first.
 */
package lorvivio.com.nsediarioalimentar;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a phone does, with Robolectric as its host: the manifest's LAUNCHER
 * activity, then, after the splash's 5 s timer, the activity it starts. Prints the texts of each
 * screen and saves a picture of it under target/. Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // resolveActivity returns the matching entry; with no launcher activity for the package,
        // info would be null and the next line would fail.
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        Activity splash = start(launcher.setClassName(app, info.activityInfo.name), "splash");

        Intent next = null;
        // Polls at most 100 times with 100 ms sleeps, about 10 s, and stops at the first activity
        // the application recorded as started; if none comes, next stays null and start(next, ...)
        // fails on it.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("After " + (splash.isFinishing() ? "the splash closed" : "the splash") + ":");
        start(next, "main");
    }

    private static Activity start(Intent intent, String name) throws Exception {
        // Loads the class named by the intent's component; asSubclass throws ClassCastException if
        // it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the work posted during setup, so the decor view is laid out and has a size before
        // it is printed and drawn.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + type.getSimpleName());
        printTexts(root);
        // Sized from the laid-out decor view; a width or height of 0 would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so the file lands in target/ under the working directory, which must
        // already exist.
        File png = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: " + png.getPath() + ")");
        return activity;
    }

    private static void printTexts(View view) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // A non-empty text wins, otherwise the hint in brackets, so an empty field with hint
            // "Nome" prints "[Nome]".
            if (text.length() > 0) {
                System.out.println(text);
            } else if (hint != null) {
                System.out.println("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
