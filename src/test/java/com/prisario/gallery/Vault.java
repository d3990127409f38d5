package com.prisario.gallery;

import static com.prisario.gallery.Views.clickRow;
import static com.prisario.gallery.Views.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.lock.activity.VaultActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.database.HideAlbumDao;
import app.database2.GalleryDatabase;
import app.database2.ImageCursorReader;
import app.gallery.AppSettings2;
import app.gallery.MediaActions;
import app.gallery.adapter.GroupImageAdapter;
import app.gallery.adapter.ImageAdapter;
import locker.app.safe.applocker.R;

/** The vault as the gallery tests find it: set up once, then filled and opened as a user does. */
public final class Vault {

    private Vault() {
    }

    /**
     * A phone where the vault's password was set on the first start and the user gave the app
     * all-files access when the vault asked for it; the screen goes off after 30 s; its media
     * store starts empty.
     */
    public static MediaStoreFake setUp() throws Exception {
        MediaStoreFake media = MediaStoreFake.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        AppSettings2.getInstance().setSafeNumberPassword("1234");
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30_000);
        return media;
    }

    /** The lock service starts reading the media store when the app starts. */
    public static void startApp(MediaStoreFake media) throws Exception {
        ImageCursorReader.getInstance().init(RuntimeEnvironment.getApplication());
        MediaStoreFake.waitFor(() -> GalleryDatabase.getInstance().queryImageMapByPath().size() == media.paths().size());
    }

    /** Files that the vault already holds, in a private album of that name. */
    public static void hide(String album, File... files) throws Exception {
        List<ImageEntity> entities = new ArrayList<>();
        for (File file : files) entities.add(GalleryDatabase.getInstance().queryImageByPath(file.getAbsolutePath()));
        int before = HideAlbumDao.getInstance().queryVisible(false).size();
        MediaActions.moveImagesToPrivacyQuietly(RuntimeEnvironment.getApplication(), entities, album);
        MediaStoreFake.waitFor(() -> HideAlbumDao.getInstance().queryVisible(false).size() == before + files.length);
    }

    /** Opens a folder of the vault home by a tap. */
    public static AlbumPrivacyActivity openFolder(VaultActivity vault, String name) throws Exception {
        RecyclerView folders = vault.findViewById(R.id.recyclerview);
        MediaStoreFake.waitFor(() -> texts(folders, R.id.group_name).contains(name));
        clickRow(folders, R.id.group_name, name);
        MediaStoreFake.waitFor(() -> true);
        AlbumPrivacyActivity album = Robolectric.buildActivity(AlbumPrivacyActivity.class, shadowOf(vault).getNextStartedActivity()).setup().get();
        MediaStoreFake.waitFor(() -> !shown(album).isEmpty());
        return album;
    }

    /** The names the files of a private album had before they were hidden, in their order on screen. */
    public static List<String> shown(AlbumPrivacyActivity album) {
        RecyclerView list = album.findViewById(R.id.album_container).findViewById(R.id.recycler_view);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        List<ImageEntity> images = adapter instanceof ImageAdapter ? ((ImageAdapter) adapter).getImages() : ((GroupImageAdapter) adapter).getSelectedImages();
        List<String> names = new ArrayList<>();
        for (ImageEntity image : images) names.add(new File(image.getOriginalData()).getName());
        return names;
    }
}
