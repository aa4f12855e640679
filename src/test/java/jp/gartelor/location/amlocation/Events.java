/*
 * Fixtures shared by the screen tests. event builds one event, place wraps events as the server's
 * answer, and cache stores that answer under "data" in "pref" before a screen starts. until, gps
 * and sendFixes drive the main looper and the shadow LocationManager, so that location work and
 * server answers reach the screens.
 */
package jp.gartelor.location.amlocation;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Events in the server's "place" form, the "pref" file the app keeps them in, and the phone's
 * position fixes.
 */
final class Events {
    /**
     * Every value is a string except shop_detail, which is a nested object. id feeds shop_id ("s"
     * + id), event_id, the image name and the last part of the address. metres becomes distance.
     */
    static JSONObject event(int id, String title, String shop, String category, int categoryNum, int metres) {
        try {
            JSONObject detail = new JSONObject().put("parking", "3").put("fax", "03-0000-0001")
                    .put("last_order1", "21:30").put("address", "東京都千代田区丸の内1-" + id)
                    .put("post_code", "100-0005").put("tel", "03-0000-0000").put("start1", "11:00")
                    .put("take_out", "0").put("end1", "22:00").put("kana", "ミセ").put("close_day", "月曜")
                    .put("allnight", "0");
            return new JSONObject().put("shop_id", "s" + id).put("event_id", String.valueOf(id))
                    .put("title", title).put("description", "説明" + id).put("category", category)
                    .put("category_num", String.valueOf(categoryNum)).put("name", shop)
                    .put("image", "e" + id + ".png").put("latitude", "35.68").put("longitude", "139.76")
                    .put("event_start", "2026-12-01 10:00:00").put("event_end", "2099-12-31 23:59:59")
                    .put("current_reserve", "0").put("reserve_limit", "10")
                    .put("distance", String.valueOf(metres)).put("shop_detail", detail);
        } catch (JSONException e) {
            // The checked JSONException is wrapped as unchecked, so callers can build events
            // inline without a try block.
            throw new IllegalStateException(e);
        }
    }

    /** The server's answer: every event, then the empty entry that ends "place". */
    static String place(JSONObject... events) {
        JSONArray place = new JSONArray();
        for (JSONObject event : events) {
            place.put(event);
        }
        // The empty object goes last, matching the terminator that NearbyEventsTest finds at index
        // 6 of the server's own answer.
        place.put(new JSONObject());
        try {
            return new JSONObject().put("place", place).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static void cache(JSONObject... events) {
        // commit writes synchronously, so the data is stored before an activity built next reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit()
                .putString("data", place(events)).commit();
    }

    /** Runs the main looper until done holds, for work that other threads hand back to it. */
    static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds. When time runs out it returns without
        // failing, and the assertion that follows reports the problem.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Enables the GPS provider, whose fixes reach the app only once the main looper runs. */
    static LocationManager gps() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The shadow reports GPS as enabled from here on. The activity is built after this call.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return manager;
    }

    /** Five fixes at one point: GetLocation keeps the fifth. */
    static void sendFixes(LocationManager manager, double latitude, double longitude) {
        for (int i = 0; i < 5; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(fix);
            // Idling after each fix delivers it before the next one is sent, so the app sees five
            // separate updates.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
