/*
 * Drives the app on Robolectric by hand. start() prepares the server, the permissions and the
 * device settings, launches MainActivity, and then loops: it idles the main looper and builds
 * whatever services and activities the app has asked for. show() captures a new screen only once
 * 1.5 seconds pass with no new start, and the loop ends after 3 seconds of such quiet.
 * sampleFiles() prepares the served directory before anything starts, and show() walks the view
 * tree through printText(). The screens counter numbers both the printed headings and the
 * screenshot files.
 */
package com.solvetia.ai.iplay;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvetia.ai.iplay.activity.MainActivity;
import com.solvetia.ai.iplay.util.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;

import standin.StandInServer;

/**
 * The README's start command (not part of the test run): launches the app on Robolectric as Android
 * would, with the sample data and the stand-in server. It plays the system's part only: it starts
 * the services and activities the app asks for and idles the loopers; for each screen reached it
 * prints the visible text and saves a screenshot under target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class AppStart {
    private final File shots = new File("target/screenshots");
    private int screens;

    @Test
    public void start() throws Exception {
        // Serves the prepared copy of the sample files; the server is stopped only after the loop
        // ends.
        StandInServer server = StandInServer.start(sampleFiles()).useAsProxy();
        // Set before MainActivity is built, so any start-up code that reads AppConfig already sees
        // this value.
        AppConfig.ApiUrls.dnsResolveUrl = "http://dns.example/resolve?name=";
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so permission checks pass without a prompt that nothing here could
        // answer.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CHANGE_WIFI_STATE);
        // A fixed ANDROID_ID gives the app the same device id on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        shots.mkdirs();
        // A television starts out of touch mode, so the D-pad focus shows from the first screen.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        // setup() takes the activity through create, start and resume and makes it visible; the
        // first screen is shown at once, before the loop.
        Activity current = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(current);
        Activity shown = current;
        // quietSince is reset on every service or activity start, and the loop stops after 3000 ms
        // with no start.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 3000) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            // Drains every queued service start, and each service is created and given one start
            // command, because Robolectric does not run services by itself.
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
                quietSince = System.currentTimeMillis();
            }
            // Takes at most one activity per pass. An intent without a component is taken off the
            // queue and dropped.
            if ((intent = shadowOf(app).getNextStartedActivity()) != null && intent.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, intent).setup().get();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
            // A new activity is captured only after 1500 ms of quiet, so it has had time to load.
            // For example, an activity started at t=0 is shown on the first pass after t=1500,
            // unless a later start resets the clock.
            if (current != shown && System.currentTimeMillis() - quietSince > 1500) {
                show(current);
                shown = current;
            }
        }
        server.stop();
    }

    /**
     * A copy of stubs/sample/www in which each programme guide also stands under yesterday's date,
     * the day the catch-up tab opens on.
     */
    private File sampleFiles() throws Exception {
        Path from = Paths.get("stubs/sample/www");
        Path to = Paths.get("target/standin-www");
        // 86400000 ms is one day, so this is the date 24 hours ago in the default time zone,
        // written as eight digits with no separators.
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L));
        try (Stream<Path> files = Files.walk(from)) {
            // Only regular files are copied, each to the same relative path; directories are made
            // as needed, and earlier copies are replaced on each run.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path copy = to.resolve(from.relativize(file));
                Files.createDirectories(copy.getParent());
                Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
                // A file under a playback directory is also copied beside itself as
                // <yesterday>.json.
                if (copy.toString().contains("/playback/")) {
                    Files.copy(file, copy.resolveSibling(yesterday + ".json"), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return to.toFile();
    }

    private void show(Activity activity) throws Exception {
        // Idles first, so pending layout and posted work finish before the text and pixels are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("==== Screen " + (++screens) + ": " + activity.getClass().getSimpleName());
        printText(root);
        // Width and height are at least 1, because Bitmap.createBitmap rejects a zero size when
        // the window has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Names start with the screen number, so files sort in the order reached; the second
        // screen of MainActivity, for example, is 2-MainActivity.png.
        File file = new File(shots, screens + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("     screenshot: " + file);
    }

    private void printText(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts print nothing. Buttons and EditTexts are TextViews, so their text is printed
        // too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
