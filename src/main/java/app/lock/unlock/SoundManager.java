package app.lock.unlock;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import app.lock.AppLockPreferences;
import app.util.AppActivityTracker;
import app.util.CollectionUtil;
import app.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import entity.SoundItem;
import locker.app.safe.applocker.R;

/**
 * Lazily created singleton holding the ten alert sounds, plus the alert settings mirrored from
 * AppLockPreferences.
 */
public class SoundManager {
	private static volatile SoundManager instance = null;
	private final List<SoundItem> sounds = new ArrayList<>();
	private MediaPlayer player;
	private boolean soundOn;
	private int selectedIndex;
	private int volume;

	private SoundManager() {
		// The list order is the index stored in preferences, so reordering or inserting changes
		// the sound a saved index selects.
		sounds.add(new SoundItem(R.string.birds, R.raw.sound_001_birds, 4310));
		sounds.add(new SoundItem(R.string.meow, R.raw.sound_002_meow, 1672));
		sounds.add(new SoundItem(R.string.scream, R.raw.sound_003_scream, 2429));
		sounds.add(new SoundItem(R.string.alarm, R.raw.sound_004_alarm, 5512));
		sounds.add(new SoundItem(R.string.cry, R.raw.sound_005_cry, 3344));
		sounds.add(new SoundItem(R.string.laugh, R.raw.sound_006_laugh, 3944));
		sounds.add(new SoundItem(R.string.shutter, R.raw.sound_007_shutter, 4650));
		sounds.add(new SoundItem(R.string.oh_no, R.raw.sound_008_no, 2168));
		sounds.add(new SoundItem(R.string.monster, R.raw.sound_009_monster, 4075));
		sounds.add(new SoundItem(R.string.crow, R.raw.sound_010_crow, 1411));

		// Every setter writes straight back to preferences; these fields are only the in-memory
		// copy.
		soundOn = AppLockPreferences.getInstance().isAlertInIncorrectEnable();
		selectedIndex = AppLockPreferences.getInstance().getAlertInIncorrectIndex();
		volume = AppLockPreferences.getInstance().getAlertInIncorrectErrorTimes();
	}

	public static SoundManager getInstance() {
		if (instance == null) {
			synchronized (SoundManager.class) {
				if (instance == null)
					instance = new SoundManager();
			}
		}
		return instance;
	}

	public Context getContext() {
		return AppActivityTracker.getInstance().getApplication();
	}

	public int getVolume() {
		return volume;
	}

	/**
	 * Throws IndexOutOfBoundsException when position is outside 0..getSoundCount()-1.
	 */
	public SoundItem getSound(int position) {
		return sounds.get(position);
	}

	public int getSoundCount() {
		return CollectionUtil.sizeOf(sounds);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public int indexOfSound(SoundItem sound) {
		return sounds.indexOf(sound);
	}

	public boolean isSoundOn() {
		return soundOn;
	}

	public void playSelected() {
		playSound(selectedIndex);
	}

	/**
	 * Silently does nothing until createPlayer() has been called, or after releasePlayer().
	 */
	public void playSound(int soundIndex) {
		if (player == null) {
			return;
		}
		if (player.isPlaying()) {
			player.stop();
		}
		// The descriptor points into the packed APK, so the start offset and length must be passed
		// along with it.
		AssetFileDescriptor afd = getContext().getResources().openRawResourceFd(sounds.get(soundIndex).getRawRes());
		if (afd == null) {
			return;
		}
		try {
			// reset() returns a used player to the idle state; without it setDataSource fails on
			// the second play.
			player.reset();
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			player.prepare();
			if (LogUtils.debugEnabled) {
				LogUtils.logDebug("DebugLog", "名字 = " + getContext().getResources().getString(sounds.get(soundIndex).getNameRes()) + " 时长 = " + player.getDuration());
			}
			player.start();
			// Any exception is swallowed, and on that path afd is not closed.
			afd.close();
		} catch (Exception ignored) {
		}
	}

	public void createPlayer() {
		this.player = new MediaPlayer();
	}

	public void setSoundOn(boolean soundOn) {
		this.soundOn = soundOn;
		AppLockPreferences.getInstance().setAlertInIncorrectEnable(this.soundOn);
	}

	public void setVolume(int volume) {
		this.volume = volume;
		AppLockPreferences.getInstance().setAlertInIncorrectErrorTimes(this.volume);
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		AppLockPreferences.getInstance().setAlertInIncorrectIndex(this.selectedIndex);
	}

	/**
	 * Nulls the player so later playSound calls become no-ops until createPlayer() runs again.
	 */
	public void releasePlayer() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
