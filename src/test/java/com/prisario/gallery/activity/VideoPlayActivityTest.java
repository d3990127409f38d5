package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.prisario.gallery.GalleryPhone;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import app.gallery.video.VideoControlView;
import app.video2.PlayerManager;
import locker.app.safe.applocker.R;

/**
 * The vault's video player, opened the way the gallery opens it: play, pause, seek, a speed from
 * the speed panel, and the floating window and back to full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    private ImageEntity video;

    @Before
    public void setUp() throws Exception {
        // A new process: no player yet.
        File file = GalleryPhone.start().addVideo("Movies/Night Walk.mp4", 20000, 1_700_000_000_000L);
        video = new ImageEntity();
        video.setPath(file.getPath());
        video.setDuration(20000);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The gallery's video tap: the playlist goes to the player and the player screen starts. */
    static ActivityController<VideoPlayActivity> openPlayer(ImageEntity video) {
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerManager.getInstance().setPlaylist(Collections.singletonList(video), video, 0);
        VideoPlayActivity.start(gallery, true);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        ActivityController<VideoPlayActivity> player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        // Robolectric draws nothing, so the texture's surface comes from here.
        TextureView texture = player.get().getTextureView();
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        idle(100);
        return player;
    }

    @Test
    public void playPauseSeekSpeedAndFloatingWindow() {
        VideoPlayActivity activity = openPlayer(video).get();
        PlayerManager player = PlayerManager.getInstance();
        assertTrue(player.isPlaying());
        idle(2000);
        assertTrue(player.getPosition() >= 2000);

        // A tap on the video shows the control bar; its first button pauses and plays.
        activity.findViewById(R.id.texture_container).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.control_layout).getVisibility());
        View play = activity.findViewById(R.id.video_play_pause);
        assertTrue(play.isSelected());
        play.performClick();
        idle(100);
        assertFalse(player.isPlaying());
        assertFalse(play.isSelected());
        int paused = player.getPosition();
        idle(1000);
        assertEquals(paused, player.getPosition());
        play.performClick();
        idle(100);
        assertTrue(player.isPlaying());

        // Dragging the position bar seeks.
        SeekBar bar = activity.findViewById(R.id.video_seek_bar);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 12000, true);
        idle(100);
        assertTrue(player.getPosition() >= 12000 && player.getPosition() < 12500);

        // The speed button opens the speed panel; 2.0x goes to the player.
        activity.findViewById(R.id.video_speed_button).performClick();
        View twice = activity.findViewById(R.id.speed_200);
        assertNotNull(twice);
        twice.performClick();
        assertEquals(2.0f, player.getSpeed(), 0f);

        // The floating window takes the video over the other apps, and this screen closes.
        ShadowSettings.setCanDrawOverlays(true);
        activity.findViewById(R.id.video_floating_button).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
        assertEquals(2, player.getPlayState().getType());
        VideoControlView window = floatingWindow();
        assertNotNull(window);
        // Its texture gets its surface and the video goes on there.
        TextureView texture = window.findViewById(R.id.video_texture);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        idle(1000);
        assertTrue(player.isPlaying());
        assertTrue(player.getPosition() >= 13000);

        // Back to full screen: the player screen opens again and the window goes.
        window.findViewById(R.id.video_fullscreen).performClick();
        Intent fullScreen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), fullScreen.getComponent().getClassName());
        VideoPlayActivity again = Robolectric.buildActivity(VideoPlayActivity.class, fullScreen).setup().get();
        again.getTextureView().getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        idle(100);
        assertEquals(1, player.getPlayState().getType());
        assertNull(floatingWindow());
        assertTrue(player.isPlaying());
    }

    private static VideoControlView floatingWindow() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof VideoControlView) return (VideoControlView) view;
        }
        return null;
    }
}
