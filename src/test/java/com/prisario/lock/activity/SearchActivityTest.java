package com.prisario.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.prisario.lock.LockPhone;
import app.lock.AppLockPreferences;
import app.lock.unlock.AppListManager;
import app.lock.unlock.AppLockManager;
import app.locker.LockerDatabase;
import app.util.AppActivityTracker;
import locker.app.safe.applocker.R;

/**
 * Searching the apps from the main screen's search button: a word lists the apps whose names hold
 * it, a tap locks one, and a word that matches nothing shows the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() throws Exception {
        // A new start of the app's process: no screen shown yet, the singletons start over.
        AppActivityTracker.getInstance().setForeground(false);
        LockPhone.forget(AppListManager.class, AppLockManager.class, LockerDatabase.class);
        ShadowEnvironment.addExternalDir("emulated/0");
        AppLockPreferences.getInstance().setNumberPassword("1234");
        LockPhone.install("com.example.mail", "Mail", 0);
        LockPhone.install("com.example.gmail", "Gmail", 0);
        LockPhone.install("com.example.maps", "Maps", 0);
    }

    @Test
    public void aWordListsTheMatchingAppsATapLocksOneAndNoMatchShowsTheEmptyView() throws Exception {
        // From the launcher: the splash loads the app list, then the main screen shows it.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(welcome).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.findViewById(R.id.search_iv_id).performClick();
        Activity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView results = search.findViewById(R.id.search_rv);
        EditText input = search.findViewById(R.id.search_input);

        input.setText("mail");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of("Gmail", "Mail"), names(results));
        results.getChildAt(1).performClick();
        assertTrue(results.getChildAt(1).findViewById(R.id.app_info_sw).isSelected());
        assertEquals(List.of("com.example.mail"), LockerDatabase.getInstance().getLockedApps());

        input.setText("camera");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, results.getChildCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_empty).getVisibility());
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.app_info_name)).getText().toString());
        }
        return names;
    }
}
