/*
 * Checks the path from GPS fixes to the grid. After five fixes, Activity_Main saves the position
 * in "pref", fetches events from EventServer, caches the answer and shows it. When offline it
 * removes the cache instead.
 */
package jp.gartelor.location.amlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.ListAdapter;

import location_srv.EventServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(AppTestRunner.class)
public class NearbyEventsTest {
    private SharedPreferences pref;

    @Before
    public void setUp() throws Exception {
        EventServer.start();
        // The inline executor lets the fetch started by the fixes finish before sendFixes returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        pref = RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);
    }

    @Test
    public void fifthFixIsSavedAndServerEventsFillGridNearestFirst() throws Exception {
        LocationManager gps = Events.gps();
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();

        // Fixes go in after setup, once the activity exists to receive them.
        Events.sendFixes(gps, 35.681236, 139.767125);

        // Coordinates are stored as the strings of the fifth fix.
        assertEquals("35.681236", pref.getString("latitude", ""));
        assertEquals("139.767125", pref.getString("longitude", ""));
        JSONArray place = new JSONObject(pref.getString("data", "")).getJSONArray("place");
        // Six events plus the empty terminator object at the end.
        assertEquals(7, place.length());
        assertEquals(0, place.getJSONObject(6).length());
        ListAdapter grid = ((GridView) main.findViewById(R.id.image_grid)).getAdapter();
        // The terminator is not shown, so the grid has six rows.
        assertEquals(6, grid.getCount());
        String[] nearestFirst = {"ランチ全品100円引き", "生ビール1杯無料", "焼きたてパン詰め放題", "カット20%オフ",
                "マッサージ30分無料", "映画鑑賞券プレゼント"};
        for (int i = 0; i < nearestFirst.length; i++) {
            assertEquals(nearestFirst[i], ((Data_Row) grid.getItem(i)).getTitle());
        }
    }

    @Test
    public void offlineRemovesCachedDataAndEmptiesGrid() {
        Events.cache(Events.event(1, "ランチ半額", "丸の内食堂", "飲食", 1, 300));
        // With the default network marked inactive, the screen behaves as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        LocationManager gps = Events.gps();
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();

        Events.sendFixes(gps, 35.681236, 139.767125);

        // Offline, the cached "data" key is removed rather than kept, and the grid is left empty.
        assertFalse(pref.contains("data"));
        assertEquals(0, ((GridView) main.findViewById(R.id.image_grid)).getAdapter().getCount());
    }
}
