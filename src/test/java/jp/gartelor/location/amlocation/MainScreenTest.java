/*
 * Builds Activity_Main over four cached events and checks the category panel, the distance sort,
 * the search box, taps after filtering, and pull-to-refresh against EventServer. setUp caches the
 * events before building the activity, because the screen reads the "pref" cache as it starts.
 * Each test reads the main grid's adapter, whose items are Data_Row objects in display order.
 */
package jp.gartelor.location.amlocation;

import static jp.gartelor.location.amlocation.Events.event;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import location_srv.EventServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(AppTestRunner.class)
public class MainScreenTest {
    // "place" is not in distance order, so that filtered positions differ from place indexes.
    private static final JSONObject CUT = event(2, "カット割引", "八重洲美容室", "美容", 5, 4500);
    private static final JSONObject LUNCH = event(1, "ランチ半額", "丸の内食堂", "飲食", 1, 300);
    private static final JSONObject MOVIE = event(4, "映画券", "多摩川シネマ", "レジャー", 14, 12000);
    /**
     * Distances are 4500, 300, 12000 and 1200 m. Only MOVIE is 5 km or more.
     */
    private static final JSONObject BREAD = event(3, "パン詰め放題", "八重洲ベーカリー", "飲食", 1, 1200);

    private Activity_Main main;
    private GridView grid;

    @Before
    public void setUp() {
        Events.cache(CUT, LUNCH, MOVIE, BREAD);
        main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        grid = main.findViewById(R.id.image_grid);
    }

    /**
     * The count is checked first, so extra or missing rows fail before titles are compared in
     * adapter order.
     */
    private void assertGrid(String... titles) {
        ListAdapter adapter = grid.getAdapter();
        assertEquals(titles.length, adapter.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((Data_Row) adapter.getItem(i)).getTitle());
        }
    }

    /**
     * Fails unless the intent targets the given screen, then returns its event_detail JSON string.
     */
    private static String opened(Intent intent, Class<?> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("event_detail");
    }

    @Test
    public void categoryPanelListsEachCategoryOnceAndFiltersByIt() {
        main.findViewById(R.id.menuBtn).performClick();
        ListView categories = main.findViewById(R.id.categoryList);
        // After the show-all entry, each category appears once, in first-seen place order. The two
        // 飲食 events give one entry.
        String[] names = {"すべて表示する", "美容", "飲食", "レジャー"};
        assertEquals(names.length, categories.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((Data_Category) categories.getAdapter().getItem(i)).getCategory());
        }

        View food = categories.getAdapter().getView(2, null, categories);
        // Position 2 is 飲食. Choosing it hides the panel and keeps LUNCH and BREAD in place order.
        categories.performItemClick(food, 2, 2);
        assertGrid("ランチ半額", "パン詰め放題");
        assertEquals(View.GONE, main.findViewById(R.id.category_list_view).getVisibility());

        main.findViewById(R.id.menuBtn).performClick();
        // Position 0, show all, brings back every event in place order.
        categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
        assertGrid("カット割引", "ランチ半額", "映画券", "パン詰め放題");
    }

    @Test
    public void sortButtonKeepsEventsUnderFiveKilometresNearestFirst() {
        main.findViewById(R.id.sortBtn).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.sort_view).getVisibility());
        // sort2_btn drops MOVIE at 12000 m and orders the rest by distance: 300, 1200, 4500.
        main.findViewById(R.id.sort2_btn).performClick();
        assertGrid("ランチ半額", "パン詰め放題", "カット割引");
        assertEquals(View.GONE, main.findViewById(R.id.sort_view).getVisibility());
    }

    @Test
    public void searchNarrowsGridAndEmptyBoxShowsAllAgain() throws Exception {
        SearchView search = main.findViewById(R.id.searchView1);
        search.setQuery("カット", false);
        // Filtering reaches the grid from another thread, so the test polls the looper instead of
        // idling once.
        Events.until(() -> grid.getAdapter().getCount() == 1);
        assertGrid("カット割引");

        search.setQuery("", false);
        // Clearing the query restores all four events in place order.
        Events.until(() -> grid.getAdapter().getCount() == 4);
        assertGrid("カット割引", "ランチ半額", "映画券", "パン詰め放題");
    }

    @Test
    public void tappingAfterFilterOpensTappedEventOrItsReservation() throws Exception {
        // Reserved ids live in the default preferences, not in "pref", as a JSON array string.
        // Event 3 is marked reserved.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("reserved", "[\"3\"]").commit();
        // After the sort, grid position 0 is LUNCH (id 1) and position 1 is BREAD (id 3), not
        // place indexes 0 and 1.
        main.findViewById(R.id.sort2_btn).performClick();

        grid.performItemClick(null, 0, 0);
        assertEquals("1", new JSONObject(opened(shadowOf(main).getNextStartedActivity(), Activity_Detail.class)).getString("event_id"));
        grid.performItemClick(null, 1, 1);
        // A reserved event opens Activity_Reserve instead of the detail screen.
        assertEquals("3", new JSONObject(opened(shadowOf(main).getNextStartedActivity(), Activity_Reserve.class)).getString("event_id"));

        ViewGroup slides = (ViewGroup) ((ViewGroup) main.findViewById(R.id.loopHScrollView)).getChildAt(0);
        // The third slide opens MOVIE, id 4, the third event in place, even though the sort
        // removed MOVIE from the grid. The slides keep place order.
        slides.getChildAt(2).findViewById(2).performClick();
        assertEquals("4", new JSONObject(opened(shadowOf(main).getNextStartedActivity(), Activity_Detail.class)).getString("event_id"));
    }

    @Test
    public void pullToRefreshFetchesAgainForSavedPosition() throws Exception {
        EventServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The saved position is what the refresh sends to the server.
        main.pref.edit().putString("latitude", "35.6100").putString("longitude", "139.6650").commit();

        main.onRefresh();
        // onRefresh's request has already run inline. Idling delivers the result to the grid.
        shadowOf(Looper.getMainLooper()).idle();

        // The six server events replace the four cached ones. Their order differs from
        // NearbyEventsTest because the saved position differs.
        assertGrid("映画鑑賞券プレゼント", "ランチ全品100円引き", "生ビール1杯無料", "焼きたてパン詰め放題",
                "カット20%オフ", "マッサージ30分無料");
    }
}
