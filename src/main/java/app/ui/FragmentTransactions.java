package app.ui;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import locker.app.safe.applocker.R;

/**
 * Adds and removes the fragments that slide over a screen's fragment_container, such as the
 * bookmark folder pages.
 */
public class FragmentTransactions {

    /**
     * Adds the fragment on top of what the container shows, under the tag that later finds it.
     */
    public static void addFragment(AppCompatActivity activity, Fragment fragment, String tag, int enterAnim, int exitAnim) {
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim)
                .add(R.id.fragment_container, fragment, tag)
                .commitAllowingStateLoss();
    }

    public static void removeFragment(AppCompatActivity activity, Fragment fragment, int enterAnim, int exitAnim) {
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim)
                .remove(fragment)
                .commitAllowingStateLoss();
    }
}
