/*
 * Drives Activity_UserResist: mail checks, the confirm dialog and what registering stores in
 * "pref", a saved profile shown again, the terms button and the cancel dialog. setUp builds a
 * fresh screen for each test, and submit types an address, presses submit and returns the newest
 * dialog.
 */
package jp.gartelor.location.amlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class RegistrationTest {
    private ActivityController<Activity_UserResist> controller;
    private Activity_UserResist screen;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity_UserResist.class).setup();
        screen = controller.get();
    }

    /**
     * Returns whatever dialog is newest, which could be one from an earlier step if no new one
     * opened.
     */
    private AlertDialog submit(String mail) {
        ((EditText) screen.findViewById(R.id.mail_text)).setText(mail);
        screen.findViewById(R.id.submitBtn).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idles after the click, so work posted by the button, such as finishing, runs before the
     * assertions.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyOrBadAddressBringsErrorDialog() {
        assertEquals("エラー", shadowOf(submit("")).getTitle().toString());
        AlertDialog bad = submit("taro@example");
        assertEquals("エラー", shadowOf(bad).getTitle().toString());
        // Both an empty box and an address with no dot after the @ get the error title. The
        // bad-address dialog stays open.
        assertTrue(bad.isShowing());
    }

    @Test
    public void goodAddressConfirmsAndRegisterStoresProfile() {
        ((RadioGroup) screen.findViewById(R.id.radioGroup)).check(R.id.radioButton2);
        ((DatePicker) screen.findViewById(R.id.datePicker)).updateDate(1990, 4, 15);

        AlertDialog confirm = submit("taro@example.jp");
        assertEquals("ユーザー登録", shadowOf(confirm).getTitle().toString());
        assertEquals("以下の情報で登録しますか？\nメールアドレス：\ntaro@example.jp\n性別：女性\n生年月日：1990/5/15",
                shadowOf(confirm).getMessage().toString());
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        // Pausing runs the screen's pause step before the stored profile is read.
        controller.pause();

        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);
        assertEquals("taro@example.jp", pref.getString("mail", ""));
        assertEquals("1", pref.getString("sex_type", ""));
        // birthday is one string, year/month/day with slashes, using the month as shown.
        assertEquals("1990/5/15", pref.getString("birthday", ""));
    }

    @Test
    public void reopenedScreenShowsTheSavedProfile() {
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit().putString("mail", "hanako@example.jp")
                .putString("sex_type", "1").putString("year", "1990").putString("month", "4").putString("day", "15").commit();
        screen = Robolectric.buildActivity(Activity_UserResist.class).setup().get();

        // sex_type 1 checks radioButton2 again.
        assertEquals(R.id.radioButton2, ((RadioGroup) screen.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
        screen.findViewById(R.id.submitBtn).performClick();
        assertEquals("以下の情報で登録しますか？\nメールアドレス：\nhanako@example.jp\n性別：女性\n生年月日：1990/5/15",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void agreementButtonOpensTerms() {
        screen.findViewById(R.id.showAgreement).performClick();
        assertEquals(Activity_Agreement.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelAsksAndBackLeaves() {
        screen.findViewById(R.id.cancelBtn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button of the cancel dialog is labelled 戻る.
        assertEquals("戻る", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(ask, DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }
}
