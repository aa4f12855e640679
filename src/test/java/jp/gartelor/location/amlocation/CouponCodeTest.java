/*
 * Drives the coupon-code dialog of the reserve screen against the local EventServer. It checks the
 * dialog that follows a right code and a wrong one.
 */
package jp.gartelor.location.amlocation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import location_srv.EventServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(AppTestRunner.class)
public class CouponCodeTest {
    @Before
    public void setUp() throws Exception {
        EventServer.start();
        // With Runnable::run as the executor, AsyncTask background work runs on the calling
        // thread, so the request finishes inside the button click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Enters the code in the dialog that the commit button opens and returns the answer's dialog. */
    private static ShadowAlertDialog commit(String code) {
        // The event goes in as a JSON string under event_detail, the same extra that
        // Activity_Detail hands on to this screen.
        Activity_Reserve reserve = Robolectric.buildActivity(Activity_Reserve.class, new Intent().putExtra(
                "event_detail", Events.event(104, "マッサージ30分無料", "清澄スパ", "リラクゼーション", 9, 6841).toString()))
                .setup().get();
        reserve.findViewById(R.id.commitBtn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText(code);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling delivers any result that was posted back, so the answer's dialog is the latest
        // one when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rightCodeBringsSuccessDialog() {
        assertEquals("正しいコードが入力されました。この画面をお店スタッフに提示してください。", commit("8642").getTitle().toString());
    }

    @Test
    public void wrongCodeBringsErrorDialogThatAsksAgain() {
        ShadowAlertDialog error = commit("0000");
        assertEquals("入力エラー。\n再度入力してください。", error.getTitle().toString());
        // The error dialog again carries an EditText, so the user can enter the code once more.
        assertEquals(EditText.class, error.getView().getClass());
    }
}
