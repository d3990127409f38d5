/*
 * Renders the PlayerManager's current video onto its TextureView, shows the title, progress and
 * subtitles, and passes button clicks on to PlayerManager. Player state arrives as events through
 * MainThreadDispatcher, which is registered on attach and unregistered on detach.
 * onAttachedToWindow also calls the same handlers directly so the view starts in step with the
 * player. The texture surface is handed to the player only while the play state type is 2. The
 * controls overlay hides 3 seconds after a touch ends.
 */
package app.gallery.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;
import app.subtitle2.SubtitleBinder;
import app.util.ColorUtils;
import app.util.FileUtils;
import app.util.ToastUtils;
import app.model.MainThreadDispatcher;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.view.SubtitleView;

import org.greenrobot.eventbus.Subscribe;

import app.video2.PlayerManager;
import app.video2.PlayerPreferences;

import app.player.MediaSourceFactory;

import playerevent.LockStateEvent;
import playerevent.MediaDisplayEvent;
import playerevent.PlaybackEvent;
import playerevent.PreparedEvent;
import playerevent.VideoChangedEvent;

import subtitleevent.SubtitleChangeEvents;
import subtitleevent.SubtitleDownloadEvent;
import subtitleevent.SubtitleLoadEvent;

public class VideoControlView extends FrameLayout implements View.OnClickListener, TextureView.SurfaceTextureListener {

    /**
     * This is made visible when media is prepared while paused, or when onVideoChanged sees a
     * different video while initialized is false.
     */
    private final ProgressBar loadingView;

    /**
     * It starts true, is set true again on attach, and is set false by onMediaPrepared. While it
     * is true, onVideoChanged only resizes. Once it is false, onVideoChanged switches between the
     * loading and texture views by comparing paths.
     */
    private boolean initialized = true;
    /**
     * Posted by dispatchTouchEvent. It hides only the controls container; the video and subtitles
     * stay visible.
     */
    private final Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            controlsView.setVisibility(GONE);
        }
    };
    /**
     * Holds the entity last bound to this view. onVideoChanged compares it with the player's
     * current entity to tell a new video from the same one.
     */
    private ImageEntity currentEntity;
    private final ImageView playButton;
    private final ProgressBar progressBar;
    private final TextureView textureView;
    private final TextView titleView;
    private final View controlsView;

    private SubtitleView subtitleView;

    public VideoControlView(Context context) {
        super(context);
        View.inflate(context, LayoutRes.videoControlView, this);
        findViewById(ViewResourceIds.videoNext).setOnClickListener(this);
        findViewById(ViewResourceIds.videoPrevious).setOnClickListener(this);
        findViewById(ViewResourceIds.videoClose).setOnClickListener(this);
        findViewById(ViewResourceIds.videoFullscreen).setOnClickListener(this);
        titleView = findViewById(ViewResourceIds.videoTitle);
        loadingView = findViewById(ViewResourceIds.videoLoading);

        playButton = findViewById(ViewResourceIds.videoPlayPause);
        playButton.setOnClickListener(this);

        textureView = findViewById(ViewResourceIds.videoTexture);
        textureView.setSurfaceTextureListener(this);

        subtitleView = findViewById(ViewResourceIds.videoSubtitle);
        progressBar = findViewById(ViewResourceIds.videoProgress);
        // Construction assumes PlayerManager already has a current entity. The long duration is
        // cast to int for the progress bar.
        progressBar.setMax((int) PlayerManager.getInstance().getCurrentEntity().getDuration());
        progressBar.setProgressDrawable(ColorUtils.createProgressDrawable(0xffffffff, 0xff1fc46f, 0));

        controlsView = findViewById(ViewResourceIds.videoControls);
    }

    /**
     * Sizes the texture to the given view size. It skips the work when the entity or any dimension
     * is 0, as before the first layout. A landscape entity, with width greater than height, fills
     * width by height. Otherwise the height is kept and the width becomes height * 9 / 16, so a
     * view 640 high gets a texture 360 wide.
     */
    private void adjustVideoSize(int width, int height) {
        if (currentEntity == null || currentEntity.getWidth() == 0 || currentEntity.getHeight() == 0 || width == 0 || height == 0)
            return;
        LayoutParams params = (LayoutParams) textureView.getLayoutParams();
        if (currentEntity.getWidth() > currentEntity.getHeight()) {
            params.width = width;
            params.height = height;
        } else {
            params.height = height;
            if (currentEntity.getWidth() == 0 || currentEntity.getHeight() == 0) {
                params.width = width;
            } else {
                // Portrait videos get a fixed 9:16 frame.
                params.width = height * 9 / 16;
            }
        }
        textureView.setLayoutParams(params);
    }

    public void toggleControls() {
        // Only touches reschedule the 3-second auto-hide; calling this alone does not start the
        // timer.
        controlsView.setVisibility(controlsView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger going down cancels any pending hide, so the controls stay up while touching.
        // The event is still passed on to the children afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(hideControlsTask);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Reschedule hiding the controls.
            removeCallbacks(hideControlsTask);
            postDelayed(hideControlsTask, 3000);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Playback is started on attach when nothing is playing.
        if (!PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().playCurrent();
        }
        initialized = true;
        // The handlers are called directly with fresh events so the title, size, play button and
        // subtitle style match the current state before the view registers for later events.
        onVideoChanged(new VideoChangedEvent());
        onMediaPlayStateChanged(LockStateEvent.of(PlayerManager.getInstance().isPlaying()));
        onSubtitleSettingChanged(new SubtitleChangeEvents());
        MainThreadDispatcher.getInstance().register(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewResourceIds.videoNext) {
            // With a count of one or less, the next and previous buttons show a toast instead of
            // switching videos.
            if (PlayerManager.getInstance().getCount() > 1) {
                PlayerManager.getInstance().playNext();
            } else {
                ToastUtils.show(getContext(), ResIds.noNextVideo);
            }
        } else if (v.getId() == ViewResourceIds.videoPrevious) {
            if (PlayerManager.getInstance().getCount() > 1) {
                PlayerManager.getInstance().playPrevious();
            } else {
                ToastUtils.show(getContext(), ResIds.noPreviousVideo);
            }
        } else if (v.getId() == ViewResourceIds.videoPlayPause) {
            PlayerManager.getInstance().togglePlayback();
        } else if (v.getId() == ViewResourceIds.videoFullscreen) {
            VideoPlayActivity.start(getContext(), true);
        } else if (v.getId() == ViewResourceIds.videoClose) {
            // The play state is reset to the default source before playback stops.
            PlayerManager.getInstance().setPlayState(MediaSourceFactory.forDefault());
            PlayerManager.getInstance().stopPlayback();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MainThreadDispatcher.getInstance().unregister(this);
    }

    @Subscribe
    public void onMediaDisplayChanged(MediaDisplayEvent event) {
        // Subtitles are released whenever the display type is not 2, the same type the surface
        // callbacks check.
        if (event.getDisplay().getType() != 2) {
            PlayerManager.getInstance().releaseSubtitles();
        }

    }

    @Subscribe
    public void onMediaPlayStateChanged(LockStateEvent event) {
        // Also called from onAttachedToWindow with the player's current playing state.
        playButton.setSelected(event.isPlaying());
        subtitleView.setPlaying(event.isPlaying());
    }

    @Subscribe
    public void onMediaPrepared(PreparedEvent event) {
        // Cleared before the check, so the branch below always runs when the media is not paused.
        initialized = false;
        // A paused prepare shows the loading spinner and leaves the texture view's visibility
        // unchanged.
        if (event.isPaused()) {
            loadingView.setVisibility(VISIBLE);
        } else {
            if (!initialized) {
                loadingView.setVisibility(GONE);
                textureView.setVisibility(VISIBLE);
            }
            // It uses the current view size; before layout this is 0, and adjustVideoSize then
            // returns without change.
            adjustVideoSize(getWidth(), getHeight());
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        // Recomputes the texture size whenever the view itself is resized.
        adjustVideoSize(width, height);
    }

    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadEvent event) {
        // The event's content is not read. currentEntity is refreshed from the player, and the
        // subtitles are rebound for whatever video is current.
        currentEntity = PlayerManager.getInstance().getCurrentEntity();
        SubtitleBinder.bind(currentEntity, subtitleView);
    }

    @Subscribe
    public void onSubtitleLoadResult(SubtitleLoadEvent event) {
        // Uses the entity and subtitle carried by the event itself.
        subtitleView.bindSubtitle(event.getEntity(), event.getSubtitle());
    }

    @Subscribe
    public void onSubtitleSettingChanged(SubtitleChangeEvents event) {
        // The whole style is read from PlayerPreferences each time. Text size is fixed at 16 sp
        // whatever the preferences say.
        subtitleView.setTextColorWithAlpha(PlayerPreferences.getInstance().getSubtitleColor(), PlayerPreferences.getInstance().getSubtitleAlpha());
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        subtitleView.setAlignment(PlayerPreferences.getInstance().getSubtitleAlignment());
        subtitleView.setVisibility(PlayerPreferences.getInstance().isSubtitleEnabled() ? VISIBLE : GONE);
        subtitleView.setBackgroundStyle(PlayerPreferences.getInstance().getSubtitleBackgroundColor(), PlayerPreferences.getInstance().getSubtitleBackgroundAlpha());
        subtitleView.setStrokeStyle(PlayerPreferences.getInstance().getSubtitleBorderColor(), PlayerPreferences.getInstance().getSubtitleBorderSize());
        subtitleView.setShadowEnabled(PlayerPreferences.getInstance().isSubtitleShadowEnabled(), PlayerPreferences.getInstance().getSubtitleShadowSize());
        subtitleView.setVisibility(!PlayerPreferences.getInstance().isSubtitleEnabled() ? GONE : VISIBLE);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // For type 2, the texture is wrapped in a Surface and handed to the player.
        // onMediaPrepared is then replayed with the current paused flag, so visibility and size
        // update without waiting for a player event. For any other type, subtitles are released.
        if (PlayerManager.getInstance().getPlayState().getType() == 2) {
            PlayerManager.getInstance().setPlayState(MediaSourceFactory.createFloating(new Surface(surface)));
            onMediaPrepared(PreparedEvent.of(PlayerManager.getInstance().isPaused()));
        } else {
            PlayerManager.getInstance().releaseSubtitles();
        }

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The surface is detached from the player by passing null. Returning true tells
        // TextureView to release the SurfaceTexture itself.
        if (PlayerManager.getInstance().getPlayState().getType() == 2) {
            PlayerManager.getInstance().setPlayState(MediaSourceFactory.createFloating(null));
        }
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Subscribe
    public void onVideoChanged(VideoChangedEvent event) {
        if (initialized) {
            adjustVideoSize(getWidth(), getHeight());
        } else {
            // currentEntity still holds the previously bound video here. The same path shows the
            // texture; a different path shows the spinner until the media is prepared.
            if (PlayerManager.getInstance().getCurrentEntity().getDataPath().equals(currentEntity.getDataPath())) {
                loadingView.setVisibility(View.GONE);
                textureView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.VISIBLE);
                textureView.setVisibility(View.GONE);
            }
        }
        // This is updated only after the comparison above, so the next event compares against this
        // video.
        currentEntity = PlayerManager.getInstance().getCurrentEntity();
        titleView.setText(FileUtils.getFileName(currentEntity.getDataPath()));
        // The progress maximum follows the new video's duration, matching the positions later set
        // from PlaybackEvent.
        progressBar.setMax((int) currentEntity.getDuration());
        SubtitleBinder.bind(currentEntity, subtitleView);
    }

    @Subscribe
    public void onVideoProgressChanged(PlaybackEvent event) {
        // The same position drives both the subtitle timing and the progress bar.
        subtitleView.setCurrentTime(event.getPosition());
        progressBar.setProgress(event.getPosition());
    }

    public void setGestureDetector(DragTouchListener touchListener) {
        // The one listener is set on the touch-area child and on this view, so touches handled by
        // either reach it.
        findViewById(ViewResourceIds.videoTouchArea).setOnTouchListener(touchListener);
        setOnTouchListener(touchListener);
    }
}
