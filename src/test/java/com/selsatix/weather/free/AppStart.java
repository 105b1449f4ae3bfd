/*
 * Runs under Robolectric in native graphics mode, so views draw real pixels into the bitmaps saved
 * here. The single test builds the activity named by the package's launcher intent, then follows
 * the activity started by its Done button into MainActivity. For each screen, show walks the view
 * tree printing visible text, then draws the decor view into a PNG file.
 */
package com.selsatix.weather.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start in its host (README: mvn -B test -Dtest=AppStart): starts the stand-in server,
 * points the app at it, launches the app as the launcher intent does, taps Done on the first
 * screen, waits for the weather, and prints each screen's texts and writes it as a PNG under
 * target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // StandIn.start() must run before any activity is built, so the server is running when the
        // app starts.
        StandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the launcher intent, instead of naming a class, opens whichever activity the
        // manifest marks as the entry point.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> first = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity settings = Robolectric.buildActivity(first, launcher).setup().get();
        show(settings, "target/start-first-screen.png");

        settings.findViewById(R.id.tvDone).performClick();
        // The Done tap only records the next started activity. Building MainActivity from that
        // intent passes along whatever extras the first screen set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // Waits for the temperature before capturing; otherwise the capture could be taken before
        // the weather is shown.
        MainActivityTest.awaitTemperature(main);
        show(main, "target/start-main-screen.png");
    }

    private static void show(Activity activity, String png) throws Exception {
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(screen);
        // The size comes from the decor view after setup() has laid it out. A width or height of
        // zero would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create parent
        // directories.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== written " + png);
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so text inside
        // hidden containers is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
