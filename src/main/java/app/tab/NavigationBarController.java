/*
 * Wires the browser's bottom navigation bar. Clicks go to WebViewManager for back, forward and
 * home, or open the tab manager or the add-bookmark dialog, and a long press on the tabs button
 * adds a tab and plays a short rise-and-fade animation. The tab count shown covers only tabs of
 * the current mode, normal or private, and computing it can itself add a tab or leave private
 * mode. applyTheme tints every button from the theme color, with a dimmed color for disabled
 * buttons.
 */
package app.tab;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import app.anim.AnimationInterpolator;
import app.settings.AppSettings;
import app.theme.ThemeManager;
import app.ui.BrowserUiUtils;
import app.util.ColorStateUtils;

import com.prisario.browser.activity.TabManagerActivity;
import com.prisario.browser.activity.WebBrowserActivity;

import locker.app.safe.applocker.R;

public class NavigationBarController implements View.OnClickListener, View.OnLongClickListener {
    private final WebBrowserActivity activity;

    private AppCompatImageView backButton;
    private AppCompatImageView forwardButton;
    private AppCompatImageView homeButton;
    private AppCompatImageView bookmarkButton;
    private AppCompatImageView tabIcon;
    private AppCompatImageView addAnimationIcon;
    private TextView tabCountText;
    private TextView addAnimationText;
    private View addAnimationView;
    /**
     * Created on the first long press and reused afterwards.
     */
    private ValueAnimator animator;

    public NavigationBarController(WebBrowserActivity activity) {
        this.activity = activity;
        bindViews();
    }

    private void playAddAnimation() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.setDuration(1000L);
            animator.setInterpolator(new AnimationInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    // Progress runs from 0 to 1 over 1000 ms, and the view fades in while rising
                    // by its own height; at 0.5 with a 40 px tall view, alpha is 0.5 and
                    // translationY is -20.
                    float progress = (Float) animator.getAnimatedValue();
                    addAnimationView.setAlpha(progress);
                    addAnimationView.setTranslationY(-addAnimationView.getHeight() * progress);
                }
            });
            // Start, end and cancel all reset alpha and offset to 0, and end and cancel also make
            // the view invisible, so each run begins from the same state.
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    addAnimationView.setVisibility(View.INVISIBLE);
                    addAnimationView.setAlpha(0.0f);
                    addAnimationView.setTranslationY(0.0f);
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    addAnimationView.setVisibility(View.VISIBLE);
                    addAnimationView.setAlpha(0.0f);
                    addAnimationView.setTranslationY(0.0f);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    addAnimationView.setVisibility(View.INVISIBLE);
                    addAnimationView.setAlpha(0.0f);
                    addAnimationView.setTranslationY(0.0f);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        } else {
            // A running animation is cancelled before start, so repeated long presses restart it
            // from the beginning.
            animator.cancel();
        }
        animator.start();
    }

    public int computeTabCount() {
        // saveTab is true in private mode, where the count is the number of traceless tabs;
        // otherwise it is the total minus the traceless ones, so 5 tabs with 2 traceless gives 3.
        boolean saveTab = AppSettings.getInstance().isPrivateMode();
        int tabCount = 0;
        for (int i = 0; i < WebViewManager.getInstance().getTabCount(); i++) {
            if (WebViewManager.getInstance().getWebViewAt(i).isTraceless()) {
                tabCount++;
            }
        }
        if (!saveTab) {
            tabCount = WebViewManager.getInstance().getTabCount() - tabCount;
        }
        // With no tab in the current mode, open one (or leave the mode) and count again.
        if (tabCount == 0) {
            if (!AppSettings.getInstance().isPrivateMode()) {
                WebViewManager.getInstance().addTab(false);
            } else {
                AppSettings.getInstance().setPrivateMode(false);
            }
            // Recomputes after changing state: in normal mode after adding a tab, and in private
            // mode after switching to normal mode, whose tabs are then counted.
            tabCount = computeTabCount();
        }
        return tabCount;
    }

    public void updateTabCount() {
        if (tabCountText != null) {
            // The count is read 100 ms after the call, on the UI thread via View.postDelayed, not
            // at call time.
            tabCountText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabCountText.setText(String.valueOf(computeTabCount()));
                }
            }, 100L);
        }
    }

    /**
     * Enable/disable back and forward navigation buttons based on canGoBack / canGoForward state.
     */
    public void updateNavigationState(boolean canGoBack, boolean canGoForward) {
        backButton.setEnabled(canGoBack);
        forwardButton.setEnabled(canGoForward);
    }

    public void applyTheme() {
        int colorAccent = ThemeManager.getInstance().getThemeColor();
        // Masking keeps the accent's RGB and ANDs its alpha with 0x4d, so an opaque accent
        // 0xff2196f3 becomes 0x4d2196f3, about 30% opaque.
        int disabledColor = 0x4dffffff & colorAccent;
        // ColorStateList uses the first state set that matches, so the disabled entry must come
        // before the fallback entry.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        ColorStateUtils.DISABLED_STATE_SET,
                        ColorStateUtils.EMPTY_STATE_SET
                },
                new int[]{
                        disabledColor,
                        colorAccent
                }
        );
        ImageViewCompat.setImageTintList(backButton, colorStateList);
        ImageViewCompat.setImageTintList(forwardButton, colorStateList);
        ImageViewCompat.setImageTintList(homeButton, colorStateList);
        ImageViewCompat.setImageTintList(tabIcon, colorStateList);
        ImageViewCompat.setImageTintList(bookmarkButton, colorStateList);
        ImageViewCompat.setImageTintList(addAnimationIcon, colorStateList);
        // Text takes the plain accent color, with no disabled variant.
        tabCountText.setTextColor(colorAccent);
        addAnimationText.setTextColor(colorAccent);
    }

    private void bindViews() {
        backButton = activity.findViewById(R.id.navigation_back);
        forwardButton = activity.findViewById(R.id.navigation_forward);
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        bookmarkButton = activity.findViewById(R.id.bookmark_menu);
        bookmarkButton.setOnClickListener(this);
        homeButton = activity.findViewById(R.id.navigation_home);
        homeButton.setOnClickListener(this);
        // The tabs container, not its icon or its count text, receives clicks and long presses;
        // those two views are kept only for tinting and for showing the count.
        activity.findViewById(R.id.navigation_tabs).setOnClickListener(this);
        activity.findViewById(R.id.navigation_tabs).setOnLongClickListener(this);
        tabCountText = activity.findViewById(R.id.main_text_tab);
        tabIcon = activity.findViewById(R.id.img_main_tab);
        addAnimationView = activity.findViewById(R.id.add_animation);
        addAnimationIcon = activity.findViewById(R.id.add_animation_icon);
        addAnimationText = activity.findViewById(R.id.add_animation_text);
    }

    @Override
    public void onClick(View v) {
        // Any exception from clearing focus is ignored, so the button's action still runs.
        try {
            WebViewManager.getInstance().clearFocus();
        } catch (Exception e) {
        }
        int id = v.getId();
        if (id == R.id.navigation_back) {
            WebViewManager.getInstance().goBack();
        } else if (id == R.id.navigation_forward) {
            WebViewManager.getInstance().goForward();
        } else if (id == R.id.navigation_tabs) {
            TabManagerActivity.start(activity);
        } else if (id == R.id.bookmark_menu) {
            BrowserUiUtils.showAddBookmarkDialog(activity);
        } else if (id == R.id.navigation_home) {
            WebViewManager.getInstance().goHome();
        }
    }

    public boolean onLongClick(View v) {
        // Only the tabs button handles long presses; returning true consumes the press, so no
        // click follows it.
        if (v.getId() == R.id.navigation_tabs) {
            WebViewManager.getInstance().addTab(false);
            playAddAnimation();
            return true;
        }
        return false;
    }
}
