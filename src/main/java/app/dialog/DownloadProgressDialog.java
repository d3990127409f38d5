/*
 * Shows download progress for one ResourceItem next to a native ad container. show registers this
 * object with DownloadDispatcher and activates the ads, and each dismissal unregisters it and
 * deactivates them, so events arrive only while the dialog is open. Events for other URLs are
 * ignored, and progress events move the bar. A successful end fills the bar and closes the dialog:
 * after a 4-second pause when the ad container is active or absent, and at once when it is
 * inactive. End states 1 to 3 close it at once. The delayed close is keyed so that any dismissal
 * cancels it.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.prisario.adv.NativeAdsContainer;

import app.ads.AdsHelper;
import app.download.DownloadDispatcher;
import download.api.DownloadListener;
import app.lock.ImageLoader;
import model.ResourceItem;
import app.resource.ResourceDownloadHelper;
import app.util.UiHandler;
import app.util.DensityUtil;
import app.util.LogUtils;
import app.util.ScreenUtils;

import locker.app.safe.applocker.R;

public class DownloadProgressDialog implements View.OnClickListener, DownloadListener {
    private final Context context;
    private final AlertDialog dialog;
    private DialogInterface.OnDismissListener dismissListener;
    private View.OnClickListener clickListener;
    private ImageView iconView;
    private ProgressBar progressBar;
    private NativeAdsContainer adsContainer;
    /**
     * Its URL filters incoming download events, and its icon URL is loaded on each show.
     */
    private final ResourceItem task;

    public DownloadProgressDialog(Context context, ResourceItem task) {
        this.context = context;
        this.task = task;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(buildView());
        this.dialog = builder.create();
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (DownloadProgressDialog.this.dismissListener != null) {
                    DownloadProgressDialog.this.dismissListener.onDismiss(dialog);
                }
                // Runs on every dismissal, including the delayed close and the cancel button, so
                // the dispatcher listener is removed whenever the dialog closes.
                DownloadProgressDialog.this.unloadAds();
            }
        });
        Window window = this.dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }

    @SuppressLint("InflateParams")
    private View buildView() {
        View root = LayoutInflater.from(this.context).inflate(R.layout.dialog_download_progress, null);
        this.iconView = root.findViewById(R.id.icon);
        this.progressBar = root.findViewById(R.id.progress_bar);
        this.progressBar.setMax(100);
        root.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
        this.adsContainer = root.findViewById(R.id.native_ads_container);
        this.adsContainer.setOnNativeViewChangedListener(new NativeAdsContainer.OnNativeViewChangedListener() {
            @Override
            public void onNativeViewChanged(NativeAdView nativeAdView) {
                // A present ad view gets a 6 dp margin on the left, top and right; removing it
                // sets those margins to 0.
                setAdMargin(nativeAdView == null ? 0 : 6);
            }
        });
        return root;
    }

    @Override
    public void onProgress(String url, long progress, long total) {
        if (ResourceDownloadHelper.isSameUrl(this.task, url) && isShowing()) {
            // Converts the counts to a fraction, so 512 of 2048 bytes becomes 0.25 and the bar
            // shows 25 of 100.
            setProgress(((float) progress) / ((float) total), false);
        }
    }

    @Override
    public void onStart(String url) {
        if (ResourceDownloadHelper.isSameUrl(this.task, url)) {
            setProgress(0.0f, false);
        }
    }

    @Override
    public void onEnd(String url, int state) {
        if (ResourceDownloadHelper.isSameUrl(this.task, url)) {
            // State 0 counts as success, states 1, 2 and 3 close the dialog, and any other state
            // leaves it as it is.
            if (state != 0) {
                if (state == 1 || state == 2 || state == 3) {
                    if (isShowing()) {
                        dismissSafely();
                    }
                }
            } else if (isShowing()) {
                // Passing true lets setProgress schedule the close.
                setProgress(1.0f, true);
            }
        }
    }

    public void loadAds() {
        DownloadDispatcher.addListener(this);
        // Activates only an existing container that is not already active, so repeated calls do
        // not activate it twice.
        if (!(this.adsContainer == null || this.adsContainer.isActive())) {
            this.adsContainer.activate();
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("AdsDebug", "加载NativeAdsContainer hashCode = " + this.adsContainer.hashCode());
            }
        }
    }

    public void dismissSafely() {
        // Cancels a pending delayed close first, so it cannot fire after a manual dismissal or
        // during a later showing.
        UiHandler.getInstance().remove("DismissDownloadDialog");
        // Any exception from dismiss is swallowed, and nothing is reported back to the caller.
        try {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        } catch (Exception ignored) {}
    }

    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    public void unloadAds() {
        DownloadDispatcher.removeListener(this);
        if (this.adsContainer != null && this.adsContainer.isActive()) {
            // Detaches the container through AdsHelper before deactivating it.
            AdsHelper.detachContainer(this.adsContainer);
            this.adsContainer.deactivate();
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("AdsDebug", "移除NativeAdsContainer hashCode = " + this.adsContainer.hashCode());
            }
        }
    }

    public void updateWidth() {
        Window window = this.dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ScreenUtils.getWidthByRatio(this.context, 0.9f);
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onClick(View v) {
        if (this.clickListener != null) {
            this.clickListener.onClick(v);
        }
    }

    public void setAdMargin(int dp) {
        ViewGroup.LayoutParams layoutParams = this.adsContainer.getLayoutParams();
        // Wraps params of other kinds in MarginLayoutParams so margins can be set; the bottom
        // margin is always 0.
        ViewGroup.MarginLayoutParams marginLayoutParams = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : new ViewGroup.MarginLayoutParams(layoutParams);
        int margin = DensityUtil.dp2px(this.adsContainer.getContext(), (float) dp);
        marginLayoutParams.setMargins(margin, margin, margin, 0);
        this.adsContainer.setLayoutParams(marginLayoutParams);
    }

    public void setProgress(float progress, boolean alwaysHide) {
        // Scales the fraction to the 0 to 100 range set in buildView, and the cast truncates, so
        // 0.999 shows 99.
        progressBar.setProgress((int) (100.0f * progress));
        if (progress == 1.0f && alwaysHide) {
            // With an active container or none at all, the full bar stays visible for 4000 ms
            // before closing; an inactive container closes at once.
            if (adsContainer == null || adsContainer.isActive()) {
                UiHandler.getInstance().postDelayed("DismissDownloadDialog", new Runnable() {
                    @Override
                    public void run() {
                        dismissSafely();
                    }
                }, 4000);
            } else {
                dismissSafely();
            }
        }
    }

    public void show() {
        if (!isShowing()) {
            loadAds();
            // The icon is loaded on every show, before the dialog becomes visible.
            ImageLoader.loadCroppedImage(this.dialog.getContext(), this.task.getIconUrl(), this.iconView);
            this.dialog.show();
            // Width is 0.9 of the screen, applied after show.
            updateWidth();
        }
    }
}
