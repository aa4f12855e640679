/*
 * Presses reserve on the detail screen and confirms against EventServer. A success appends the
 * event id to "reserved" in the default preferences and opens Activity_Reserve. A refused event
 * leaves both untouched.
 */
package jp.gartelor.location.amlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import location_srv.EventServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(AppTestRunner.class)
public class ReserveTest {
    private SharedPreferences reserved;

    @Before
    public void setUp() throws Exception {
        EventServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        reserved = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Opens the detail screen, presses reserve, accepts the confirm dialog, then idles so the
     * server's answer is handled.
     */
    private Activity_Detail reserve(String event) {
        Activity_Detail detail = Robolectric.buildActivity(Activity_Detail.class,
                new Intent().putExtra("event_detail", event)).setup().get();
        detail.findViewById(R.id.reserveBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    @Test
    public void reserveOkAddsIdAndOpensReserveScreen() {
        // One id is already stored, to show that the new id is appended after it.
        reserved.edit().putString("reserved", "[\"103\"]").commit();
        String event = Events.event(101, "ランチ全品100円引き", "丸の内食堂", "飲食", 1, 317).toString();

        Intent next = shadowOf(reserve(event)).getNextStartedActivity();

        assertEquals("[\"103\",\"101\"]", reserved.getString("reserved", ""));
        assertEquals(Activity_Reserve.class.getName(), next.getComponent().getClassName());
        // The same event JSON string is handed on unchanged.
        assertEquals(event, next.getStringExtra("event_detail"));
    }

    @Test
    public void eventAtItsLimitIsRefusedAndNothingChanges() {
        reserved.edit().putString("reserved", "[\"103\"]").commit();

        // The JSON here says 0 of 10 taken, so the refusal rests on the server's answer for id
        // 105.
        Activity_Detail detail = reserve(Events.event(105, "映画鑑賞券プレゼント", "多摩川シネマ", "レジャー", 14, 12161).toString());

        assertEquals("[\"103\"]", reserved.getString("reserved", ""));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
