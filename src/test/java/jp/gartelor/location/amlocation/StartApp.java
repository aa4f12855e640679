/*
 * Runs the app under Robolectric against the in-JVM event server and prints what the main screen
 * ends up showing. The shared preference "data" is the signal between this thread and the app: it
 * is blanked first, the loop polls it while idling the main looper, and the printout reads
 * "latitude", "longitude" and the grid's adapter once "data" changes or 30 seconds pass.
 */
package jp.gartelor.location.amlocation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import location_srv.EventServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README), kept out of the plain test run: the host's part only. It starts
 * the stand-in server, opens the manifest's launcher activity, sends five GPS fixes at
 * -Dlatitude and -Dlongitude, waits for the server's answer and prints the main screen.
 */
@RunWith(AppTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        EventServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences pref = app.getSharedPreferences("pref", 0);
        // commit() writes before the activity starts, and the wait below ends once the value is
        // anything but "", including null when the key is removed.
        pref.edit().putString("data", "").commit();
        LocationManager gps = Events.gps();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume, so its views exist before
        // any fix is sent.
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        // When -Dlatitude or -Dlongitude is absent, the defaults written here are used instead.
        Events.sendFixes(gps, Double.parseDouble(System.getProperty("latitude", "35.681236")),
                Double.parseDouble(System.getProperty("longitude", "139.767125")));
        // GetLocationData answers on its own thread; "" stays until it writes or removes "data".
        for (long end = System.currentTimeMillis() + 30000; "".equals(pref.getString("data", null))
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            // Under Robolectric the main looper does not run by itself, so without this idle,
            // tasks posted to it during the wait would stay queued.
            shadowOf(Looper.getMainLooper()).idle();
        }

        GridView grid = main.findViewById(R.id.image_grid);
        System.out.println("Position: " + pref.getString("latitude", "") + ", " + pref.getString("longitude", ""));
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build each cell afresh, so every position is
            // printed, not only cells laid out on screen.
            View cell = grid.getAdapter().getView(i, null, grid);
            System.out.println("Event " + (i + 1) + ": " + ((TextView) cell.findViewById(R.id.grid_eventtitle)).getText()
                    + " / " + ((TextView) cell.findViewById(R.id.grid_shopname)).getText());
        }
        ViewGroup slides = (ViewGroup) ((ViewGroup) main.findViewById(R.id.loopHScrollView)).getChildAt(0);
        System.out.println("Slides: " + slides.getChildCount());
    }
}
