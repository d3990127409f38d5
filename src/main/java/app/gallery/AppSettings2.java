/*
 * Reads and writes the gallery's user settings, with every getter and setter going straight to
 * Android SharedPreferences; this class keeps no copy of its own. Each call gets the application
 * Context through AppActivityTracker, so that tracker must already hold the application before any
 * method here runs. Settings are split across two preference files, "image_preference" and
 * "app_sp", and each key lives in exactly one of them. A getter and its setter must name the same
 * file and the same key string, or the getter keeps returning its default. Writes use apply(), so
 * a later read in the same process sees the new value at once while the disk write finishes in the
 * background.
 */
package app.gallery;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.AppActivityTracker;

public class AppSettings2 {

    /**
     * volatile so that a thread which sees a non-null reference also sees a fully constructed
     * object, which the unlocked first check in getInstance relies on.
     */
    private static volatile AppSettings2 instance;

    /**
     * Private so that the only instance comes from getInstance.
     */
    private AppSettings2() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the object exists, and the inner
     * check under the class lock stops two threads that both saw null from each creating one. The
     * object holds no fields, so all callers share one stateless instance.
     */
    public static AppSettings2 getInstance() {
        if (instance == null) {
            synchronized (AppSettings2.class) {
                if (instance == null) {
                    instance = new AppSettings2();
                }
            }
        }
        return instance;
    }

    public boolean getLockImmediately() {
        // Unlike most settings, this flag lives in "image_preference" rather than "app_sp"; it
        // reads false until a value is stored.
        SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("image_preference", Context.MODE_PRIVATE);
        return preferences.getBoolean("key_lock_immediately", false);
    }

    public boolean getLockWhenLeaveFolder() {
        // Fetches the preferences object anew on every call; it returns false until something
        // writes "key_lock_when_leave_folder".
        return AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_lock_when_leave_folder", false);
    }

    public boolean getMainAlbumSortReverse() {
        return AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_main_album_sort_reverse", false);
    }

    public boolean getDayNight() {
        // Reads the same file and key that setDayNight writes; false when unset.
        return AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_day_night", false);
    }

    public boolean getOtherAlbumSortReverse() {
        return AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_other_album_sort_reverse", false);
    }

    public boolean getPrivacyFolderSortReverse() {
        return AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_privacy_folder_sort_reverse", false);
    }

    public boolean getPrivacyGridSortReverse() {
        return AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_privacy_grid_sort_reverse", false);
    }

    public boolean getReplaceCollagePathVersion() {
        // False until setReplaceCollagePathVersion(true) has been applied.
        return AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_replace_collage_path_version", false);
    }

    public boolean getSlideExcludeGif() {
        // Both slide exclusion flags default to false, so GIFs and videos count until a value is
        // stored.
        return AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_slide_exclude_gif", false);
    }

    public boolean getSlideExcludeVideo() {
        return AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_slide_exclude_video", false);
    }

    public boolean getUseEnglish() {
        // Kept in "image_preference" like the lock flag, not in "app_sp".
        SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("image_preference", Context.MODE_PRIVATE);
        return preferences.getBoolean("key_is_use_english", false);
    }

    public boolean getVideoAlbumShowType() {
        // One of the few boolean settings that defaults to true; setVideoAlbumShowType writes the
        // same key.
        return AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_video_album_show_type", true);
    }

    /**
     * Stores the string as given in "image_preference"; passing null makes putString remove the
     * key, so getSafeNumberPassword returns null again.
     */
    public void setSafeNumberPassword(String password) {
        SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("image_preference", Context.MODE_PRIVATE);
        preferences.edit().putString("key_safe_number_password", password).apply();
    }

    /**
     * Same file as the number variant but under "key_safe_password"; the two values are stored
     * independently.
     */
    public void setSafePassword(String password) {
        SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("image_preference", Context.MODE_PRIVATE);
        preferences.edit().putString("key_safe_password", password).apply();
    }

    /**
     * Key has no "key_" prefix; getPrivateFolderSortType reads the identical string and returns 3
     * when it is unset.
     */
    public void setPrivateFolderSortType(int sortType) {
        SharedPreferences.Editor editor = AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit();
        editor.putInt("private_folder_sort_type", sortType);
        editor.apply();
    }

    /**
     * Read back by getPrivateGridSortType, which returns 2 when it is unset.
     */
    public void setPrivateGridSortType(int sortType) {
        SharedPreferences.Editor editor = AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit();
        editor.putInt("private_grid_sort_type", sortType);
        editor.apply();
    }

    /**
     * Read back by getPrivacySortType, which returns 2 when it is unset.
     */
    public void setPrivacySortType(int sortType) {
        SharedPreferences.Editor editor = AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit();
        editor.putInt("privacy_sort_type", sortType);
        editor.apply();
    }

    /**
     * Read back by getAlbumImageSortType, which returns 3 when it is unset.
     */
    public void setAlbumImageSortType(int sortType) {
        SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        preferences.edit().putInt("key_album_image_sort_type", sortType).apply();
    }

    /**
     * Updates the in-memory AppSettings.columnCountPortrait first, so code reading that field sees
     * the new count immediately, then persists the same number under "key_album_view_size".
     */
    public void setAlbumViewSize(int columnCount) {
        AppSettings.columnCountPortrait = columnCount;
        SharedPreferences.Editor editor = AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit();
        editor.putInt("key_album_view_size", columnCount);
        editor.apply();
    }

    public void setAlbumImageTimeline(boolean timeline) {
        SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("key_is_album_image_timeline", timeline).apply();
    }

    /**
     * Stored as an int, not a boolean; setColumnsSize writes 0 here.
     */
    public void setImageAutoColumn(int autoColumn) {
        SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        preferences.edit().putInt("key_image_auto_column", autoColumn).apply();

    }

    /**
     * Kept in "image_preference"; getCloseTip reads it back and returns 0 when it is unset.
     */
    public void setCloseTip(int closeTip) {
        SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("image_preference", Context.MODE_PRIVATE);
        preferences.edit().putInt("key_close_tip", closeTip).apply();
    }

    public void setDateViewType(int viewType) {
        SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        preferences.edit().putInt("key_date_view_type", viewType).apply();
    }

    public void setDisplayFileName(boolean display) {
        SharedPreferences.Editor editor = AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit();
        editor.putBoolean("key_display_file_name", display);
        editor.apply();
    }

    /**
     * Sets AppSettings.columnCountLandscape and AppSettings.columns in memory, persists
     * "columns_size", then writes 0 to the auto-column setting, so choosing a column count by hand
     * clears it. The two writes are separate apply() calls, not one combined edit.
     */
    public void setColumnsSize(int columns) {
        AppSettings.columnCountLandscape = columns;
        AppSettings.columns = columns;
        SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        preferences.edit().putInt("columns_size", columns).apply();
        setImageAutoColumn(0);
    }

    public void setAlbumImageSortReverse(boolean reverse) {
        SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("key_album_image_sort_reverse", reverse).apply();
    }

    /**
     * Reads the current flag through the getter (false when unset) and stores its negation, so the
     * first call stores true and a second call sets it back to false.
     */
    public void togglePrivacyFolderSortReverse() {
        boolean reverse = !getPrivacyFolderSortReverse();
        SharedPreferences.Editor editor = AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit();
        editor.putBoolean("key_privacy_folder_sort_reverse", reverse);
        editor.apply();
    }

    public void setMainAlbumSortReverse(boolean reverse) {
        SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("key_main_album_sort_reverse", reverse).apply();
    }

    /**
     * Same read-then-negate pattern as the folder toggle, applied to the grid key.
     */
    public void togglePrivacyGridSortReverse() {
        boolean reverse = !getPrivacyGridSortReverse();
        SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("key_privacy_grid_sort_reverse", reverse).apply();
    }

    public void setOtherAlbumSortReverse(boolean reverse) {
        SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("key_other_album_sort_reverse", reverse).apply();
    }

    /**
     * Read from "image_preference" and returns 5 when unset; no setter in this class writes this
     * key.
     */
    public int getAlbumListDivide() {
        SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("image_preference", Context.MODE_PRIVATE);
        return preferences.getInt("key_album_list_divide", 5);
    }

    public void setAlbumSortType(int sortType) {
        SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        preferences.edit().putInt("key_album_sort_type", sortType).apply();
    }

    /**
     * Returns 3 until setAlbumImageSortType has stored a value.
     */
    public int getAlbumImageSortType() {
        SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        return preferences.getInt("key_album_image_sort_type", 3);
    }

    public void setDayNight(boolean dayNight) {
        SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("key_day_night", dayNight).apply();
    }

    /**
     * Returns 0 until setCloseTip stores another value.
     */
    public int getCloseTip() {
        SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("image_preference", Context.MODE_PRIVATE);
        return preferences.getInt("key_close_tip", 0);
    }

    public void setOtherAlbumSortType(int sortType) {
        SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        preferences.edit().putInt("key_other_album_sort_type", sortType).apply();
    }

    /**
     * Returns 4 columns until setColumnsSize stores a value; it reads the persisted value, not the
     * AppSettings fields that setColumnsSize updates alongside it.
     */
    public int getColumnsSize() {
        return AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getInt("columns_size", 4);
    }

    public void setPrivacyViewAs(int viewAs) {
        SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        preferences.edit().putInt("key_privacy_view_as", viewAs).apply();
    }

    public void setReplaceCollagePathVersion(boolean replaced) {
        SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("key_replace_collage_path_version", replaced).apply();
    }

    public boolean getAutoPlaySlide() {
        // Key has no "key_" prefix, unlike most booleans here; callers writing it elsewhere must
        // use this exact string.
        return AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("is_auto_play_slide", false);
    }

    public void setVideoAlbumShowType(boolean showType) {
        SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("key_video_album_show_type", showType).apply();
    }

    public boolean getShowLocationAlbum() {
        // Defaults to true, so the location album shows until it is turned off.
        SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        return preferences.getBoolean("key_is_show_location_album", true);
    }

    public boolean getShowPicAddr() {
        return AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("is_show_pic_addr", false);
    }

    public boolean getShowPicTime() {
        return AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("is_show_pic_time", false);
    }

    public String getSafeNumberPassword() {
        SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("image_preference", Context.MODE_PRIVATE);
        // Returns null, not a default string, when nothing is stored, so callers must treat null
        // as "not set".
        return preferences.getString("key_safe_number_password", null);
    }

    public String getSafePassword() {
        SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("image_preference", Context.MODE_PRIVATE);
        // Also null when never set or after a null was written.
        return preferences.getString("key_safe_password", null);
    }

    public int getAlbumSortType() {
        SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        // Returns 0 when unset, unlike getOtherAlbumSortType, which returns 1.
        return preferences.getInt("key_album_sort_type", 0);
    }

    public int getOtherAlbumSortType() {
        SharedPreferences preferences = AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
        return preferences.getInt("key_other_album_sort_type", 1);
    }

    public int getPrivateFolderSortType() {
        // Returns 3 when unset, matching the default of getAlbumImageSortType.
        return AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getInt("private_folder_sort_type", 3);
    }

    public int getPrivateGridSortType() {
        return AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getInt("private_grid_sort_type", 2);
    }

    public int getPrivacySortType() {
        return AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getInt("privacy_sort_type", 2);
    }

    public int getPrivacyViewAs() {
        // The default comes from AppSettings.sortByDate, so changing that constant changes what a
        // user with no stored value gets.
        return AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getInt("key_privacy_view_as", AppSettings.sortByDate);
    }

    public int getSlideAnimType() {
        return AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getInt("key_slide_anim_type", 0);
    }

    public int getSlideMode() {
        // Returns 2 when unset; nothing in this class writes "key_slide_mode".
        return AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getInt("key_slide_mode", 2);
    }

    public boolean getAlbumImageSortReverse() {
        return AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_album_image_sort_reverse", false);
    }

    public boolean getAlbumImageTimeline() {
        // Defaults to true; setAlbumImageTimeline writes the same key.
        return AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_is_album_image_timeline", true);
    }

    public boolean getViewAsList() {
        // Defaults to true, and the key has no "key_" prefix.
        return AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("is_view_as_list", true);
    }

    public boolean getAutoPlayVideo() {
        return AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_auto_play_video", false);
    }

    public boolean getDisplayFileName() {
        // Read counterpart of setDisplayFileName; false when unset.
        return AppActivityTracker.getInstance().getApplication().getSharedPreferences("app_sp", Context.MODE_PRIVATE).getBoolean("key_display_file_name", false);
    }
}
