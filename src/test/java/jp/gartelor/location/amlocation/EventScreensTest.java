/*
 * Opens Activity_Detail from event JSON made by Events.event. It checks the fields shown, the
 * countdown kept by TimeLimitTextView, and the map screen that the map button starts. Each screen
 * is built through setup and then idled, so work posted at start-up has run before any assertion.
 */
package jp.gartelor.location.amlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class EventScreensTest {
    /**
     * Runs the full start-up, then idles the main looper once, so the first countdown tick and
     * other posted work have already run.
     */
    private static Activity_Detail detail(JSONObject event) {
        Activity_Detail detail = Robolectric.buildActivity(Activity_Detail.class,
                new Intent().putExtra("event_detail", event.toString())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTheEventAndACountdown() throws Exception {
        Activity_Detail detail = detail(Events.event(1, "ランチ半額", "丸の内食堂", "飲食", 1, 300)
                .put("description", "一行目#二行目[###]三行目"));

        assertEquals("飲食", text(detail, R.id.category));
        // Category number 1 gives the category label the background colour #E54D42.
        assertEquals(Color.parseColor("#E54D42"),
                ((ColorDrawable) detail.findViewById(R.id.category).getBackground()).getColor());
        assertEquals("ランチ半額", text(detail, R.id.title));
        // Both a single # and the [###] marker end up as line breaks on screen.
        assertEquals("一行目\n二行目\n三行目", text(detail, R.id.description));
        // The term is event_start and event_end joined by 〜.
        assertEquals("2026-12-01 10:00:00〜2099-12-31 23:59:59", text(detail, R.id.event_term));
        // parking comes from shop_detail with 台 added. The reserve limit gets 組.
        assertEquals("3台", text(detail, R.id.parking));
        assertEquals("10組", text(detail, R.id.limit_reserve));
        // The end is far ahead, so the countdown shows days, hours, minutes and seconds and then
        // the limit. The actual text is the failure message.
        assertTrue(text(detail, R.id.event_end), text(detail, R.id.event_end).matches("\\d+日 \\d+時間 \\d+分 \\d+秒 10組"));
    }

    @Test
    public void endedEventShowsTimeIsUp() throws Exception {
        Activity_Detail detail = detail(Events.event(6, "生ビール1杯無料", "丸の内食堂", "居酒屋", 2, 300)
                .put("event_end", "2026-11-30 21:00:00"));

        assertEquals("有効時間切れ", text(detail, R.id.event_end));
    }

    @Test
    public void newLimitOrClosedScreenStopsTheOldCountdown() throws Exception {
        ActivityController<Activity_Detail> screen = Robolectric.buildActivity(Activity_Detail.class,
                new Intent().putExtra("event_detail", Events.event(1, "ランチ半額", "丸の内食堂", "飲食", 1, 300).toString())).setup();
        TimeLimitTextView end = screen.get().findViewById(R.id.event_end);
        // setLimit replaces the running countdown. An end already passed shows time-up within
        // three seconds of looper time.
        end.setLimit("2026-11-30 21:00:00", "10");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("有効時間切れ", end.getText().toString());

        // A far end is set and the screen is then destroyed and its text emptied. If the countdown
        // still ran, a tick within the next three seconds would write over the empty text.
        end.setLimit("2099-12-31 23:59:59", "10");
        screen.pause().stop().destroy();
        end.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("", end.getText().toString());
    }

    @Test
    public void mapButtonShowsShopMarkerAtZoom16() {
        Activity_Detail detail = detail(Events.event(1, "ランチ半額", "丸の内食堂", "飲食", 1, 300));
        // The map button starts Activity_InfoMap with an intent that is captured here and used to
        // build that screen.
        detail.findViewById(R.id.mapBtn).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(Activity_InfoMap.class.getName(), next.getComponent().getClassName());

        Activity_InfoMap map = Robolectric.buildActivity(Activity_InfoMap.class, next).setup().get();

        GoogleMap shown = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(1, shown.getMarkers().size());
        Marker shop = shown.getMarkers().get(0);
        assertEquals(35.68, shop.getPosition().latitude, 0);
        assertEquals(139.76, shop.getPosition().longitude, 0);
        assertEquals("丸の内食堂", shop.getTitle());
        assertEquals("東京都千代田区丸の内1-1", shop.getSnippet());
        // The marker uses the event's latitude and longitude, the shop name as title and the
        // address from shop_detail as snippet. Its info window is open.
        assertTrue(shop.isInfoWindowShown());
        // The camera centres on the marker at zoom 16.
        assertEquals(shop.getPosition(), shown.getCamera().target);
        assertEquals(16, shown.getCamera().zoom, 0);
    }
}
