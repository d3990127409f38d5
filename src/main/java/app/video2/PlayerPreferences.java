/*
 * Typed getters and setters over the videoplayer_preference SharedPreferences file. They cover
 * brightness, loop type, screen orientation, a first-run flag and subtitle appearance. Each getter
 * returns its own default when the key is absent. Each setter writes one key with apply(), which
 * updates the in-memory value at once and writes to disk asynchronously. getInstance shares one
 * instance, but the public constructor can create more, each opening the same file.
 */
package app.video2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import app.util.AppActivityTracker;

public class PlayerPreferences {

    private final SharedPreferences preferences;

    private static PlayerPreferences instance;

    public static PlayerPreferences getInstance() {
        if (instance == null) {
            synchronized (PlayerPreferences.class) {
                if (instance == null) {
                    instance = new PlayerPreferences();
                }
            }
        }
        return instance;
    }

    /**
     * Takes the application from AppActivityTracker, so that must already be set when the first
     * instance is built.
     */
    public PlayerPreferences() {
        this.preferences = AppActivityTracker.getInstance().getApplication()
                .getSharedPreferences("videoplayer_preference", Context.MODE_PRIVATE);
    }


    public float getBrightness() {
        return preferences.getFloat("play_brightness_value", 0.5f);
    }

    /**
     * PlayerManager.onPlaybackEnded stops at the end for 0 (the default), advances through the
     * playlist for 2 and repeats the current item for other values.
     */
    public int getLoopType() {
        return preferences.getInt("play_loop_type", 0);
    }

    /**
     * VideoLayoutUtils reads 1 as portrait, 2 as landscape and anything else, including the
     * default 0, as automatic.
     */
    public int getScreenOrientation() {
        return preferences.getInt("screen_orientation", 0);
    }

    public int getSubtitleAlignment() {
        return preferences.getInt("subtitle_alignment", 1);
    }

    public float getSubtitleAlpha() {
        return preferences.getFloat("subtitle_alpha", 1f);
    }

    /**
     * The background alpha defaults to 1, but the default background color is transparent.
     */
    public float getSubtitleBackgroundAlpha() {
        return preferences.getFloat("subtitle_background_alpha", 1f);
    }

    public int getSubtitleBackgroundColor() {
        return preferences.getInt("subtitle_background_color", Color.TRANSPARENT);
    }

    public int getSubtitleBorderColor() {
        return preferences.getInt("subtitle_border_color", Color.TRANSPARENT);
    }

    public int getSubtitleBorderSize() {
        return preferences.getInt("subtitle_border_size", 10);
    }

    public int getSubtitleColor() {
        return preferences.getInt("subtitle_color", Color.WHITE);
    }

    public boolean isSubtitleEnabled() {
        return preferences.getBoolean("subtitle_enable", true);
    }

    /**
     * Both the getter and the setter use this method, so they always use the same key.
     */
    private String getSubtitleLanguageKey() {
        return "subtitle_language";
    }

    /**
     * Returns null until a language has been saved.
     */
    public String getSubtitleLanguage() {
        return preferences.getString(getSubtitleLanguageKey(), null);
    }

    public boolean isSubtitleShadowEnabled() {
        return preferences.getBoolean("subtitle_shadow_enable", false);
    }

    public int getSubtitleShadowSize() {
        return preferences.getInt("subtitle_shadow_size", 5);
    }

    public int getSubtitleSize() {
        return preferences.getInt("subtitle_size", 16);
    }

    /**
     * Starts true and becomes false only through clearFirstTimeVideo; this class never sets it
     * back to true.
     */
    public boolean isFirstTimeVideo() {
        return preferences.getBoolean("first_time_video", true);
    }

    public boolean isRememberBrightness() {
        return preferences.getBoolean("play_remember_brightness", true);
    }

    public void clearFirstTimeVideo() {
        preferences.edit().putBoolean("first_time_video", false).apply();
    }

    /**
     * The value is stored as given, with no range check; the getter's default is 0.5.
     */
    public void setBrightness(float brightness) {
        preferences.edit().putFloat("play_brightness_value", brightness).apply();
    }

    /**
     * Any int is accepted; the meanings of 0 and 2 are described at getLoopType.
     */
    public void setLoopType(int loopType) {
        preferences.edit().putInt("play_loop_type", loopType).apply();
    }

    public void setScreenOrientation(int typeIndex) {
        preferences.edit().putInt("screen_orientation", typeIndex).apply();
    }

    public void setSubtitleAlignment(int subtitleAlignment) {
        preferences.edit().putInt("subtitle_alignment", subtitleAlignment).apply();
    }

    public void setSubtitleAlpha(float subtitleAlpha) {
        preferences.edit().putFloat("subtitle_alpha", subtitleAlpha).apply();
    }

    public void setSubtitleBackgroundAlpha(float subtitleAlpha) {
        preferences.edit().putFloat("subtitle_background_alpha", subtitleAlpha).apply();
    }

    public void setSubtitleBackgroundColor(int subtitleBackgroundColor) {
        preferences.edit().putInt("subtitle_background_color", subtitleBackgroundColor).apply();
    }

    public void setSubtitleBorderColor(int subtitleBorderColor) {
        preferences.edit().putInt("subtitle_border_color", subtitleBorderColor).apply();
    }

    public void setSubtitleBorderSize(int subtitleBorderSize) {
        preferences.edit().putInt("subtitle_border_size", subtitleBorderSize).apply();
    }

    public void setSubtitleColor(int subtitleColor) {
        preferences.edit().putInt("subtitle_color", subtitleColor).apply();
    }

    public void setSubtitleEnabled(boolean enabled) {
        preferences.edit().putBoolean("subtitle_enable", enabled).apply();
    }

    public void setSubtitleLanguage(String language) {
        preferences.edit().putString(getSubtitleLanguageKey(), language).apply();
    }

    public void setSubtitleShadowEnabled(boolean shadowEnabled) {
        preferences.edit().putBoolean("subtitle_shadow_enable", shadowEnabled).apply();
    }

    public void setSubtitleShadowSize(int subtitleShadowSize) {
        preferences.edit().putInt("subtitle_shadow_size", subtitleShadowSize).apply();
    }

    public void setSubtitleSize(int subtitleSize) {
        preferences.edit().putInt("subtitle_size", subtitleSize).apply();
    }


}
