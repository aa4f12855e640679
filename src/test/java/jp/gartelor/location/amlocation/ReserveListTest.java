/*
 * Checks Activity_ReserveList. It lists the cached events whose ids are in the "reserved" array of
 * the default preferences, picks up changes on onRefresh, and opens Activity_Reserve for a tapped
 * row.
 */
package jp.gartelor.location.amlocation;

import static jp.gartelor.location.amlocation.Events.event;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ReserveListTest {
    @Test
    public void listsReservedEventsToUseAndOpensTheTappedOne() throws Exception {
        Events.cache(event(1, "ランチ半額", "丸の内食堂", "飲食", 1, 300),
                event(2, "カット割引", "八重洲美容室", "美容", 5, 4500),
                event(3, "パン詰め放題", "八重洲ベーカリー", "飲食", 1, 1200));
        SharedPreferences reserved = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        reserved.edit().putString("reserved", "[\"3\"]").commit();
        Activity_ReserveList screen = Robolectric.buildActivity(Activity_ReserveList.class).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        // Only id 3 is reserved, so one row of three cached events.
        assertEquals(1, list.getAdapter().getCount());

        reserved.edit().putString("reserved", "[\"3\",\"2\"]").commit();
        // onRefresh rereads the reserved ids, and the list grows to two without rebuilding the
        // screen.
        screen.onRefresh();

        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            TextView use = list.getAdapter().getView(i, null, list).findViewById(R.id.textView10);
            // Each reserved row shows 利用する as its action text.
            assertEquals("利用する", use.getText().toString());
        }
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_Reserve.class.getName(), next.getComponent().getClassName());
        // Row 1 is event 3 although 3 comes first in reserved, so rows follow place order, with 2
        // before 3.
        assertEquals("3", new JSONObject(next.getStringExtra("event_detail")).getString("event_id"));
    }
}
