/*
 * Singleton wrapper around the system AudioManager that reads and sets the music stream volume.
 * Mute remembers the level in use and unmute restores it. Each setVolume first tries to turn off
 * the safe media volume limit and then sets the level with FLAG_REMOVE_SOUND_AND_VIBRATE.
 */
package app.video2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;

import java.lang.reflect.Method;

import app.util.AppActivityTracker;

public class VolumeController {

    private final AudioManager audioManager;

    @SuppressLint("StaticFieldLeak")
    private static VolumeController instance;

    public static VolumeController getInstance() {
        if (instance == null) {
            synchronized (VolumeController.class) {
                if (instance == null) {
                    // Uses the application context from AppActivityTracker, so the instance does
                    // not hold on to an activity.
                    instance = new VolumeController(AppActivityTracker.getInstance().getApplication());
                }
            }
        }
        return instance;
    }

    private VolumeController(Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @SuppressLint("SoonBlockedPrivateApi")
    public void disableSafeMedia() {
        // hidden API, reached through reflection; failures are ignored
        try {
            Method disableSafeMediaVolumeMethod = AudioManager.class.getDeclaredMethod("disableSafeMediaVolume");
            disableSafeMediaVolumeMethod.setAccessible(true);
            disableSafeMediaVolumeMethod.invoke(audioManager);
        } catch (Exception ignored) {
        }
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }


    /**
     * Holds the level from before the last mute; it starts at 0.
     */
    private int savedVolume;

    public void toggleMute(boolean mute) {
        int outVolume;
        if (mute) {
            savedVolume = getVolume();
            outVolume = 0;
        } else {
            // If nothing was saved, or the saved level was 0, unmute falls back to 30% of the
            // maximum. Example: a maximum of 15 gives 4, since 4.5 is truncated.
            if (savedVolume == 0) {
                savedVolume = (int) (getMaxVolume() * 0.3f);
            }
            outVolume = savedVolume;
        }
        setVolume(outVolume);
    }

    public void setVolume(int volume) {
        // Runs before every volume change, so the limit is switched off each time, not only once.
        disableSafeMedia();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }
}
