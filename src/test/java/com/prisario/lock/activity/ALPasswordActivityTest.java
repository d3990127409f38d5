package com.prisario.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.passwordui.NumberPasswordView;
import com.prisario.lock.LockPhone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.gallery.AppSettings2;
import app.lock.AppLockPreferences;
import locker.app.safe.applocker.R;

/**
 * First password (ALPasswordActivity "init_password") and forgotten password
 * (ALPasswordActivityEx "forget_password"), played on the real lock and question views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ALPasswordActivityTest {

    @Before
    public void sharedStorage() {
        // A phone has shared storage; Robolectric starts with none.
        ShadowEnvironment.addExternalDir("emulated/0");
    }

    private static Activity start(Class<? extends Activity> type, String operation) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("key_operation", operation);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    private static void typePin(Activity activity, String pin) {
        LockPhone.typePin(activity.getWindow().getDecorView(), pin);
    }

    private static void answer(Activity activity, String text) {
        EditText input = activity.findViewById(R.id.second_input);
        input.setText(text);
        activity.findViewById(R.id.confirm).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int indicators(Activity activity) {
        NumberPasswordView row = activity.findViewById(R.id.number_password);
        int count = 0;
        int[] ids = {R.id.indicator1, R.id.indicator2, R.id.indicator3, R.id.indicator4, R.id.indicator5, R.id.indicator6};
        for (int id : ids) {
            if (row.findViewById(id) != null) count++;
        }
        return count;
    }

    /** A 6-digit PIN twice, then the security answer; both stored, the main screen opens. */
    @Test
    public void firstPasswordPinThenQuestionOpensMainScreen() {
        Activity activity = start(ALPasswordActivity.class, "init_password");
        assertEquals(6, indicators(activity));

        typePin(activity, "135790");
        assertEquals(activity.getString(R.string.number_confirm_title), text(activity, R.id.title));
        typePin(activity, "135790");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.secret_guard_view).getVisibility());
        answer(activity, "blue");

        AppLockPreferences prefs = AppLockPreferences.getInstance();
        assertEquals(3000, prefs.getPasswordModel());
        assertEquals("135790", prefs.getNumberPassword6());
        assertEquals("135790", AppSettings2.getInstance().getSafeNumberPassword());
        assertEquals("blue", prefs.getString("save_secret_answer", ""));
        assertEquals(activity.getString(R.string.question_0), prefs.getString("save_secret_question", ""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** A second entry that differs shows the mismatch and asks for the confirmation again; nothing is stored. */
    @Test
    public void differentSecondEntryIsRefused() {
        Activity activity = start(ALPasswordActivity.class, "init_password");

        typePin(activity, "111111");
        typePin(activity, "222222");

        assertEquals(activity.getString(R.string.number_mismatch), text(activity, R.id.subtitle));
        assertEquals("", AppLockPreferences.getInstance().getNumberPassword6());
        assertEquals(View.GONE, activity.findViewById(R.id.secret_guard_view).getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(activity.getString(R.string.number_confirm_title), text(activity, R.id.title));
        typePin(activity, "111111");
        assertEquals("111111", AppLockPreferences.getInstance().getNumberPassword6());
    }

    /** The right answer to the security question leads to a new password, which replaces the old one. */
    @Test
    public void forgotPasswordRightAnswerSetsNewPassword() {
        AppLockPreferences prefs = AppLockPreferences.getInstance();
        prefs.setPasswordModel(1000);
        prefs.setNumberPassword("1234");
        prefs.putString("save_secret_question", "Favourite colour?");
        prefs.putString("save_secret_answer", "blue");
        Activity activity = start(ALPasswordActivityEx.class, "forget_password");
        TextView question = activity.findViewById(R.id.secret_guard_view).findViewById(R.id.title);
        assertEquals("Favourite colour?", question.getText().toString());

        answer(activity, "blue");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lock_view).getVisibility());
        assertEquals(4, indicators(activity));
        typePin(activity, "9876");
        typePin(activity, "9876");

        assertEquals("9876", prefs.getNumberPassword());
        assertTrue(activity.isFinishing());
    }

    /** A wrong answer is refused: the toast says so, the question stays and the password is kept. */
    @Test
    public void forgotPasswordWrongAnswerIsRefused() {
        AppLockPreferences prefs = AppLockPreferences.getInstance();
        prefs.setPasswordModel(1000);
        prefs.setNumberPassword("1234");
        prefs.putString("save_secret_question", "Favourite colour?");
        prefs.putString("save_secret_answer", "blue");
        Activity activity = start(ALPasswordActivityEx.class, "forget_password");

        answer(activity, "red");

        assertEquals(activity.getString(R.string.error_wrong_answer), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.secret_guard_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lock_view).getVisibility());
        assertFalse(activity.isFinishing());
        assertEquals("1234", prefs.getNumberPassword());
    }
}
