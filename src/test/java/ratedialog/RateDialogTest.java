package ratedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.lock.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import locker.app.safe.applocker.R;

/**
 * The rate dialog: Settings' "Rate us" shows it; four or five stars go on to the store
 * page and mark the app rated, fewer stars are submitted with thanks, and cancel closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    private SettingActivity settings;
    private Dialog dialog;

    @Before
    public void openRateDialog() {
        // A phone has shared storage; Robolectric starts with none.
        ShadowEnvironment.addExternalDir("emulated/0");
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rate_for_us_rl).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateDialog && dialog.isShowing());
    }

    private void pickStars(int count) {
        ViewGroup stars = dialog.findViewById(R.id.rate_stars);
        stars.getChildAt(count - 1).findViewWithTag("rate").performClick();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private SharedPreferences ratePrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("rate", Context.MODE_PRIVATE);
    }

    @Test
    public void fiveStarsOpenTheStorePageAndMarkTheAppRated() {
        pickStars(5);
        idle();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + settings.getPackageName(), store.getDataString());
        assertTrue(ratePrefs().getBoolean("rated", false));
    }

    @Test
    public void fewerStarsAreSubmittedWithThanksAndNoStarsOnlyCancel() {
        // No star picked: nothing to submit, and cancel just closes.
        assertFalse(dialog.findViewById(R.id.rate_submit).isEnabled());
        dialog.findViewById(R.id.rate_cancel).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(ratePrefs().contains("rated"));
        assertNull(shadowOf(settings).getNextStartedActivity());

        settings.findViewById(R.id.rate_for_us_rl).performClick();
        dialog = ShadowDialog.getLatestDialog();
        pickStars(2);
        View submit = dialog.findViewById(R.id.rate_submit);
        assertTrue(submit.isEnabled());
        submit.performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(settings.getString(R.string.rate_thanks), ShadowToast.getTextOfLatestToast());
        assertFalse(ratePrefs().getBoolean("rated", true));
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
