/*
 * Full-screen video screen that draws the shared PlayerManager's output on a TextureView and keeps
 * subtitles, overlays and an ad bar in step with player events. handleCreate sets window flags and
 * the player state before the base class builds the layout. initViews then binds the views, builds
 * the overlay controller, creates the texture view and loads the current entity. When the
 * texture's surface appears it is handed to the player, and EventBus subscribers keep subtitle
 * timing, styling and the bound entity current. Lifecycle callbacks stop playback when the screen
 * leaves view, use autoPlay to restart it in onResume, and finish resets the player state.
 */
package com.prisario.gallery.activity;

import app.gallery.AppSettings2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.play.view.SurfaceOverlayView;
import com.prisario.gallery.module.video.play.view.VideoOverlayController;
import com.prisario.gallery.module.video.play.view.VideoOverlayView;
import com.prisario.gallery.module.video.subtitle.view.SubtitleDragLayout;
import com.prisario.gallery.module.video.subtitle.view.SubtitleView;

import app.database.HideAlbumDao;

import app.gallery.video.PipHelper;

import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;

import app.subtitle2.SubtitleBinder;

import app.menu2.MenuItemData;

import app.util.AppActivityTracker;
import app.util.NotchUtils;
import app.util.LogUtils;
import app.util.ToastUtils;

import app.thread.ThreadPool;

import app.video2.PlayerManager;
import app.video2.PlayerPreferences;
import app.video2.SystemUiUtils;
import app.video2.VideoLayoutUtils;

import org.greenrobot.eventbus.Subscribe;

import app.player.MediaSourceFactory;

import playerevent.MediaDisplayEvent;
import playerevent.LockStateEvent;
import playerevent.PreparedEvent;
import playerevent.PlaybackEvent;
import playerevent.VideoChangedEvent;
import playerevent.PlayCompleteEvent;
import playerevent.SubtitleChangeEvent;

import panel.SubtitleFragment;

import app.ui2.BaseFragment;

import subtitleevent.SubtitleDownloadEvent;
import subtitleevent.SubtitleLoadEvent;
import subtitleevent.SubtitleOffsetEvent;
import subtitleevent.SubtitleChangeEvents;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayActivity extends BaseActivity implements TextureView.SurfaceTextureListener {

    /**
     * Replaced by createTextureView and kept transparent until an unpaused prepared event sets its
     * alpha to 1, so no stale frame shows.
     */
    protected TextureView textureView;
    protected FrameLayout textureContainer;
    protected LinearLayout bottomBar;
    protected NativeAdsContainer adsContainer;
    protected SubtitleView subtitleView;
    protected SubtitleDragLayout subtitleDragLayout;
    /**
     * Created in initViews, so the handlers and lifecycle methods that call it need initViews to
     * have run first.
     */
    public VideoOverlayController overlayController;

    protected View controlsView;
    /**
     * Layout mode passed to VideoLayoutUtils and to the overlay zoom; set back to 0 when a new
     * texture view is created or the video's data path changes.
     */
    protected int videoScaleMode = 0;
    /**
     * Stored scale used by applyVideoLayout; reset to 1 when that method is called with resetScale
     * true.
     */
    protected float videoScale = 1.0f;
    protected long lastPosition = 0;

    /**
     * Copied from the multi-window callback and from saved state so that onPause can detect the
     * step out of multi-window mode.
     */
    protected boolean inMultiWindowMode;
    /**
     * Set in onActivityResult for request code 10119 and cleared by resumePlayback once PipHelper
     * reports the permission.
     */
    protected boolean resumeAfterRestart = false;
    /**
     * Read in onResume, where it triggers playCurrent once and is then cleared; seeded from the
     * intent extra and set again whenever playback is stopped while playing.
     */
    protected boolean autoPlay = true;
    public boolean controlsLocked = false;
    /**
     * Entity last bound to the subtitle views; onVideoChanged compares its data path with the
     * player's entity to detect a real change of video.
     */
    protected ImageEntity currentEntity = null;

    /**
     * The clicked view is ignored; the ad close button just hides the bottom bar.
     */
    private void onOverlayClick(View v) {
        hideControls();
    }

    /**
     * Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity context
     * such as a service or the application.
     */
    public static void start(Context context, boolean autoPlay) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("KEY_AUTO_PLAY", autoPlay);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public boolean isControlsLocked() {
        return controlsLocked;
    }

    public void setControlsLocked(boolean controlsLocked) {
        this.controlsLocked = controlsLocked;
    }

    /**
     * Locking disables the drag layout, so the subtitle can no longer be moved.
     */
    public void setSubtitleDragLocked(boolean locked) {
        subtitleDragLayout.setEnabled(!locked);
    }

    /**
     * Stores the mode and lays the texture out with the stored scale. For example, with resetScale
     * true and a scale of 2.5, the scale becomes 1.0 before layout. The overlay's zoom indicator
     * is then updated, animated or not.
     */
    public void applyVideoLayout(int mode, boolean resetScale, boolean animate) {
        if (resetScale) videoScale = 1.0f;
        videoScaleMode = mode;
        VideoLayoutUtils.layoutVideoView(this, textureView, controlsView, mode, getVideoScale());
        overlayController.setZoomMode(videoScaleMode, animate);
    }

    /**
     * Lays out with the given scale without storing it, so a later applyVideoLayout with
     * resetScale false goes back to videoScale unless setVideoScale was called.
     */
    public void applyVideoScale(float scale) {
        VideoLayoutUtils.layoutVideoView(this, textureView, controlsView, videoScaleMode, scale);
    }

    public void setVideoScale(float scale) {
        this.videoScale = scale;
    }

    public int getVideoScaleMode() {
        return videoScaleMode;
    }

    /**
     * Two fixed side-menu entries, primary then secondary.
     */
    @Override
    public List<MenuItemData> getSideList() {
        List<MenuItemData> list = new ArrayList<>();
        list.add(MenuItemData.of(ResIds.sideMenuPrimary));
        list.add(MenuItemData.of(ResIds.sideMenuSecondary));
        return list;
    }


    @Override
    protected int getLayoutId() {
        return LayoutRes.activityVideoPlay;
    }

    /**
     * Order matters: textureContainer must be found before createTextureView adds to it, and the
     * subtitle views must exist before loadCurrentVideo binds them.
     */
    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        VideoLayoutUtils.setFullscreen(this, true);
        VideoLayoutUtils.setOrientationMode(this);
        subtitleDragLayout = findViewById(ViewResourceIds.subtitleDragLayout);
        subtitleView = findViewById(ViewResourceIds.subtitleView);
        overlayController = new VideoOverlayController(this,
                (VideoOverlayView) findViewById(ViewResourceIds.videoOverlayView),
                (SurfaceOverlayView) findViewById(ViewResourceIds.surfaceOverlayView));
        overlayController.showOverlays();
        if (PlayerPreferences.getInstance().isRememberBrightness()) {
            overlayController.applyBrightness(this, PlayerPreferences.getInstance().getBrightness());
        }
        bottomBar = findViewById(ViewResourceIds.adLayout);
        adsContainer = findViewById(ViewResourceIds.nativeAdsContainer);
        VideoLayoutUtils.adjustAdSize(this, adsContainer);
        findViewById(ViewResourceIds.adClose).setOnClickListener(v -> onOverlayClick(v));
        textureContainer = findViewById(ViewResourceIds.textureContainer);

        controlsView = contentView.findViewById(ViewResourceIds.controlLayout);
        // The control layout starts hidden; isControlsVisible reads this view's visibility.
        controlsView.setVisibility(View.GONE);

        createTextureView();
        loadCurrentVideo();
    }

    /**
     * Only this request code marks that playback should resume after onRestart.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10119) {
            resumeAfterRestart = true;
        }
    }

    /**
     * Fragments on the back stack are popped first, then an open overlay is dismissed, and only
     * then does back leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        if (overlayController.dismissTopOverlay()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected boolean needsPrivacyLock() {
        return true;
    }

    /**
     * Re-applies the current mode after rotation, keeping the scale and without animation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        overlayController.applyConfiguration(newConfig);
        applyVideoLayout(videoScaleMode, false, false);
    }

    @Override
    protected void onDestroy() {
        overlayController.hideOverlays();
        super.onDestroy();
    }

    /**
     * Volume keys are consumed and routed to the overlay's volume control instead of the system
     * volume.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            overlayController.adjustVolume(true);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            overlayController.adjustVolume(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the screen as soon as the display type is anything other than 1.
     */
    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        if (event.getDisplay().getType() != 1)
            finish();
    }

    /**
     * Keeps the subtitle view's playing flag in step; starting playback also hides the bottom ad
     * bar.
     */
    @Subscribe
    public void onMediaPlayStateChanged(LockStateEvent event) {
        subtitleView.setPlaying(event.isPlaying());
        if (event.isPlaying()) {
            hideControls();
        }
    }

    /**
     * On an unpaused prepare, the scale is reset to 1 and the hidden texture view is shown; a
     * paused prepare leaves both as they are.
     */
    @Subscribe
    public void onMediaPrepared(PreparedEvent event) {
        if (!event.isPaused()) {
            applyVideoLayout(videoScaleMode, true, false);
            textureView.setAlpha(1f);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        inMultiWindowMode = isInMultiWindowMode;
    }

    /**
     * isInMultiWindowMode exists only from API 24 (N). The case handled is a switch from
     * multi-window to full screen: playback stops, autoPlay remembers whether it was playing, and
     * the controls are unlocked.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && inMultiWindowMode && !isInMultiWindowMode()) {
            inMultiWindowMode = false;
            if (PlayerManager.getInstance().isPlaying()) {
                autoPlay = true;
            }
            PlayerManager.getInstance().stopPlayback();
            setControlsLocked(false);
        }
    }

    /**
     * Subtitles start only once the permission is present; otherwise resumeAfterRestart stays set.
     */
    private void resumePlayback() {
        if (PipHelper.hasPermission(this)) {
            PlayerManager.getInstance().startSubtitles();
            resumeAfterRestart = false;
        }
    }

    /**
     * Resuming is deferred 500 ms after the screen comes back from the permission request, and the
     * request flag is cleared so this runs once.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (resumeAfterRestart && PipHelper.isPermissionRequested()) {
            PipHelper.setPermissionRequested(false);
            getContentView().postDelayed(this::resumePlayback, 500);
        }
    }

    /**
     * Key must match the one written in onSaveInstanceState; failures are logged and the field
     * keeps its current value.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            inMultiWindowMode = savedInstanceState.getBoolean("isInMultiWindowMode");
        } catch (Exception e) {
            LogUtils.logDebugError(e.toString());
        }
    }

    /**
     * With play state type 1, fullscreen is re-applied and a pending autoPlay restarts playback
     * once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (PlayerManager.getInstance().getPlayState().getType() == 1) {
            VideoLayoutUtils.setFullscreen(this, true);
            if (autoPlay) {
                autoPlay = false;
                PlayerManager.getInstance().playCurrent();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putBoolean("isInMultiWindowMode", inMultiWindowMode);
        } catch (Exception e) {
            LogUtils.logDebugError(e.toString());
        }
    }

    /**
     * Stops playback only when no started activity is left, so moving to another screen of the app
     * does not stop the video; autoPlay records whether to resume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (PlayerManager.getInstance().getPlayState().getType() == 1 && AppActivityTracker.getInstance().getStartedCount() == 0) {
            if (PlayerManager.getInstance().isPlaying()) {
                autoPlay = true;
            }
            PlayerManager.getInstance().stopPlayback();
            setControlsLocked(false);
        }
    }

    /**
     * A null file means the download failed, which picks the failure message; the current entity
     * is then rebound so a new subtitle can be shown.
     */
    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadEvent event) {
        ToastUtils.show(this, event.getFile() != null ? getString(ResIds.subtitleDownloadSuccess, event.getItem().getTitle()) : getString(ResIds.subtitleDownloadFailed, event.getItem().getTitle()));
        currentEntity = PlayerManager.getInstance().getCurrentEntity();
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.setVideo(currentEntity);
            SubtitleBinder.bind(currentEntity, subtitleView);
        }
    }

    /**
     * When the entity has a timestamp and a subtitle was loaded, the subtitle name is stored as
     * the entity's tag and persisted off the main thread. Dragging is enabled only if subtitles
     * are on and one is loaded.
     */
    @Subscribe
    public void onSubtitleLoadResult(SubtitleLoadEvent event) {
        subtitleView.bindSubtitle(event.getEntity(), event.getSubtitle());
        if (event.getEntity() != null && event.getEntity().hasTimestamp()) {
            if (event.getSubtitle() != null) {
                ImageEntity imageEntity = event.getEntity();
                imageEntity.setTag(event.getSubtitle().getName());
                ThreadPool.getExecutor().execute(() -> recordEntity(imageEntity));
            }
        }
        subtitleDragLayout.setEnabled(PlayerPreferences.getInstance().isSubtitleEnabled() && event.getSubtitle() != null);
    }

    /**
     * After an offset change, the subtitle is resynced to the player's position rather than
     * waiting for the next progress event.
     */
    @Subscribe
    public void onSubtitleOffset(SubtitleOffsetEvent event) {
        subtitleView.setCurrentTime(PlayerManager.getInstance().getPosition());
    }

    /**
     * The event's content is not read; every style value is taken fresh from PlayerPreferences.
     * loadCurrentVideo also calls this method to apply the initial style.
     */
    @Subscribe
    public void onSubtitleSettingChanged(SubtitleChangeEvents event) {
        subtitleView.setTextColorWithAlpha(
                PlayerPreferences.getInstance().getSubtitleColor(),
                PlayerPreferences.getInstance().getSubtitleAlpha()
        );
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, PlayerPreferences.getInstance().getSubtitleSize());
        subtitleDragLayout.setAlignment(PlayerPreferences.getInstance().getSubtitleAlignment());
        subtitleView.setVisibility(PlayerPreferences.getInstance().isSubtitleEnabled() ? View.VISIBLE : View.GONE);
        subtitleView.setBackgroundStyle(
                PlayerPreferences.getInstance().getSubtitleBackgroundColor(),
                PlayerPreferences.getInstance().getSubtitleBackgroundAlpha());
        subtitleView.setStrokeStyle(
                PlayerPreferences.getInstance().getSubtitleBorderColor(),
                PlayerPreferences.getInstance().getSubtitleBorderSize()
        );
        subtitleView.setShadowEnabled(
                PlayerPreferences.getInstance().isSubtitleShadowEnabled(),
                PlayerPreferences.getInstance().getSubtitleShadowSize()
        );
        subtitleDragLayout.setEnabled(PlayerPreferences.getInstance().isSubtitleEnabled());
    }

    /**
     * Wraps the texture in a Surface for the player, then calls onMediaPrepared directly with the
     * current paused state, so layout and reveal happen even if no prepared event follows. Any
     * other play state closes the screen.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (PlayerManager.getInstance().getPlayState().getType() == 1) {
            PlayerManager.getInstance().setPlayState(MediaSourceFactory.forSurface(new Surface(surface)));
            onMediaPrepared(PreparedEvent.of(PlayerManager.getInstance().isPaused()));
        } else {
            finish();
        }
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * A different data path resets the mode and hides the texture until the next unpaused prepared
     * event reveals it.
     */
    @Subscribe
    public void onVideoChanged(VideoChangedEvent event) {
        ImageEntity imageEntity = PlayerManager.getInstance().getCurrentEntity();
        if (!currentEntity.getDataPath().equals(imageEntity.getDataPath())) {
            videoScaleMode = 0;
            textureView.setAlpha(0.0f);
        }
        currentEntity = imageEntity;
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.setVideo(imageEntity);
            SubtitleBinder.bind(imageEntity, subtitleView);
        }
    }

    /**
     * Closes the screen at the end of a video only when the auto-play setting is on.
     */
    @Subscribe
    public void onVideoPlayComplete(PlayCompleteEvent event) {
        if (AppSettings2.getInstance().getAutoPlayVideo()) {
            finish();
        }
    }

    /**
     * Each progress event moves the subtitle to the reported position.
     */
    @Subscribe
    public void onVideoProgressChanged(PlaybackEvent event) {
        subtitleView.setCurrentTime(event.getPosition());
    }

    @Subscribe
    public void onVideoSubtitleChange(SubtitleChangeEvent event) {
        // Rebinds the player's current entity so the newly chosen subtitle track is shown.
        currentEntity = PlayerManager.getInstance().getCurrentEntity();
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.setVideo(currentEntity);
            SubtitleBinder.bind(currentEntity, subtitleView);
        }
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public float getVideoScale() {
        return videoScale;
    }

    /**
     * Loads the current entity and mirrors the player's state into the views. On the first video
     * ever, the subtitle fragment is shown once and the flag is cleared.
     */
    protected void loadCurrentVideo() {
        currentEntity = PlayerManager.getInstance().getCurrentEntity();
        if (currentEntity == null || TextUtils.isEmpty(currentEntity.getDataPath())) {
            finish();
        }
        onMediaPlayStateChanged(LockStateEvent.of(PlayerManager.getInstance().isPlaying()));
        if (PlayerPreferences.getInstance().isFirstTimeVideo()) {
            PlayerPreferences.getInstance().clearFirstTimeVideo();
            showDefaultFragment();
        }
        onSubtitleSettingChanged(SubtitleChangeEvents.create());
        if (subtitleDragLayout != null && subtitleView != null) {
            subtitleDragLayout.setVideo(currentEntity);
            SubtitleBinder.bind(currentEntity, subtitleView);
        }
    }

    /**
     * The old view's listener is removed before it is detached, so its surface callbacks no longer
     * reach this activity. The new view goes at index 0, under the container's other children.
     */
    protected void createTextureView() {
        if (textureView != null && textureView.getParent() != null) {
            textureView.setSurfaceTextureListener(null);
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        textureView = new TextureView(this);
        textureContainer.addView(textureView, 0);
        videoScaleMode = 0;
        textureView.setSurfaceTextureListener(this);
        textureView.setAlpha(0.0f);
    }

    /**
     * Runs on the ThreadPool executor, not on the main thread.
     */
    private static void recordEntity(ImageEntity imageEntity) {
        HideAlbumDao.getInstance().updateSubtitle(imageEntity);
    }

    private void hideAdContainer() {
        adsContainer.hideAds();
    }

    /**
     * Acts on the bottom ad bar, not the control layout; hiding the ads is posted to run after the
     * visibility change.
     */
    public void hideControls() {
        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
            adsContainer.post(this::hideAdContainer);
        }
    }

    public boolean isControlsVisible() {
        return controlsView.getVisibility() == View.VISIBLE;
    }

    /**
     * The bar is shown only if the container actually holds ad views after showAds.
     */
    private void showAdContainer() {
        adsContainer.showAds();
        if (adsContainer.getChildCount() > 0) bottomBar.setVisibility(View.VISIBLE);
    }

    public void refreshAdLayout() {
        adsContainer.post(this::showAdContainer);
    }

    /**
     * Runs before super.handleCreate so the window is fullscreen and the player has a surface-type
     * state, with no surface yet, before the layout is built. autoPlay defaults to false when the
     * extra is absent.
     */
    @Override
    protected boolean handleCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        VideoLayoutUtils.setStatusBarColors(this, Color.parseColor("#4d000000"));
        SystemUiUtils.setLayoutFullscreen(this, true);
        NotchUtils.enableNotchSupport(this);
        if (getIntent() != null) {
            if (PlayerManager.getInstance().getPlayState().getType() != 1) {
                PlayerManager.getInstance().setPlayState(MediaSourceFactory.forSurface(null));
            }
            autoPlay = getIntent().getBooleanExtra("KEY_AUTO_PLAY", false);
        }
        return super.handleCreate(savedInstanceState);
    }

    /**
     * Before closing, the player is switched to the default state and stopped, but only if it was
     * in the surface state used by this screen.
     */
    @Override
    public void finish() {
        if (PlayerManager.getInstance().getPlayState().getType() == 1) {
            PlayerManager.getInstance().setPlayState(MediaSourceFactory.forDefault());
            PlayerManager.getInstance().stopPlayback();
        }
        super.finish();
    }

    @Override
    protected boolean isThemeEnabled() {
        return false;
    }

    /**
     * Replaces whatever is in the fragment container and tags it with the fragment's simple class
     * name; addBack lets back pop it first.
     */
    public void showFragment(BaseFragment fragment, boolean addBack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ViewResourceIds.fragmentContainer, fragment, fragment.getClass().getSimpleName());
        if (addBack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public void showDefaultFragment() {
        showFragment(SubtitleFragment.newInstance(), false);
    }

    /**
     * Same replace as showFragment without a back-stack entry, so back does not restore the
     * earlier fragment.
     */
    public void addFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ViewResourceIds.fragmentContainer, fragment, fragment.getClass().getSimpleName());
        transaction.commit();
    }

    /**
     * Removes the fragment currently in the container, if any.
     */
    public void removeFragment() {
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(ViewResourceIds.fragmentContainer);
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }
}
