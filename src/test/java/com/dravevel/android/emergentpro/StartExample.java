/*
 * Drives the start-up path under Robolectric with native graphics, so the home screen can be drawn
 * into a real bitmap. It loads the sample data and upload folder, starts the server, builds
 * SplashActivity, waits on two stored values and advances the clock. It then follows the intent
 * into TabMainActivity and takes the first tab's activity before laying out and capturing the
 * window.
 */
package com.dravevel.android.emergentpro;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dravevel.android.emergentpro.splash.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import z.com.basic.SpFile;

/**
 * The README's start command (not part of the test run): the replacement server with its sample
 * data, then the app from SplashActivity to the home screen, whose texts are printed and whose
 * picture is saved as target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTest {

    @Test
    public void start() throws Exception {
        // Replaces the base class's empty data, so startServer must run after this line and after
        // uploadDir is set.
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        uploadDir = new File("stubs/server/upload");
        startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Polls until both SpFile values are non-empty, pumping the main looper between checks.
        waitFor(() -> !SpFile.getString("scenicList4Collection").isEmpty() && !SpFile.getString("indexScenicInfo").isEmpty());
        // Advances the main looper's clock by 4 seconds so that delayed posts run before follow
        // looks for the started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        TabMainActivity tabs = follow(splash, TabMainActivity.class);
        // The activity registered under tab id TAB01; the cast fails if that tab holds a different
        // class.
        MainActivity home = (MainActivity) tabs.getLocalActivityManager().getActivity("TAB01");
        shadowOf(Looper.getMainLooper()).idle();

        View decor = tabs.getWindow().getDecorView();
        // The decor is measured and laid out at exactly 480x800, the bitmap size, so that the text
        // walk and the drawing see positioned views.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        for (String text : texts(decor)) {
            System.out.println(text);
        }
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Draws the laid-out window into the bitmap. The PNG format ignores the quality value 100.
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("home screen of " + home.getClass().getSimpleName() + " saved as target/home.png");
    }
}
