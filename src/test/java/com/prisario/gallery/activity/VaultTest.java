package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.MediaStoreFake;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.lock.activity.VaultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.database.HideAlbumDao;
import app.database2.GalleryDatabase;
import app.database2.ImageCursorReader;
import app.gallery.AppSettings2;
import app.menu2.MenuItemData;
import locker.app.safe.applocker.R;

/**
 * The vault, from the main screen's vault tile: its folders, a new folder, hiding photos and a
 * video, a private album's order and views, adding and moving hidden files.
 */
@RunWith(RobolectricTestRunner.class)
public class VaultTest {

    private Application app;
    private MediaStoreFake media;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        media = MediaStoreFake.install();
        // The user gave the app all-files access when the vault first asked for it.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The vault's password was set on the first start.
        AppSettings2.getInstance().setSafeNumberPassword("1234");
    }

    /** The lock service starts reading the media store when the app starts. */
    private void startApp() throws Exception {
        ImageCursorReader.getInstance().init(app);
        MediaStoreFake.waitFor(() -> GalleryDatabase.getInstance().queryImageMapByPath().size() == media.paths().size());
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /** The views with this id under root, in drawing order. */
    private static List<View> all(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) found.addAll(all(group.getChildAt(i), id));
        }
        return found;
    }

    /** Taps the row of the open popup menu that reads title. */
    private static void clickMenu(Context context, String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MenuItemData item = (MenuItemData) list.getAdapter().getItem(i);
            if (context.getString(item.getTitleRes()).equals(title)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void homeShowsTheDefaultFolderAndANewFolderOpensTheAddScreen() throws Exception {
        media.addImage("DCIM/Camera", "beach.png", 1_000_000L);
        startApp();
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        RecyclerView folders = vault.findViewById(R.id.recyclerview);
        MediaStoreFake.waitFor(() -> texts(folders, R.id.group_name).size() > 0);
        assertEquals(List.of("Default Folder"), texts(folders, R.id.group_name));

        vault.findViewById(R.id.image_main_iv_function_pup).performClick();
        clickMenu(vault, "New folder");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.rename_edit);
        assertEquals("New album 1", name.getText().toString());
        // An empty name is refused with a hint and the dialog stays.
        name.setText("");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("Album name", ShadowToast.getTextOfLatestToast());

        name.setText("Trips");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        Intent add = shadowOf(vault).getNextStartedActivity();
        assertEquals(AddPrivacyActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("Trips", add.getStringExtra("key_album"));
    }
    @Test
    public void hidingMovesPickedPhotosAndAVideoIntoTheVault() throws Exception {
        File kept = media.addImage("DCIM/Camera", "kept.png", 1_000_000L);
        File beach = media.addImage("DCIM/Camera", "beach.png", 2_000_000L);
        File dunes = media.addImage("Pictures", "dunes.png", 3_000_000L);
        File clip = media.addVideo("DCIM/Camera", "clip.mp4", 4_000_000L, 5000);
        startApp();
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        RecyclerView folders = vault.findViewById(R.id.recyclerview);
        MediaStoreFake.waitFor(() -> texts(folders, R.id.group_count).size() > 0);

        vault.findViewById(R.id.add_privacy_view).performClick();
        AddPrivacyActivity add = Robolectric.buildActivity(AddPrivacyActivity.class, shadowOf(vault).getNextStartedActivity()).setup().get();
        TextView title = add.findViewById(R.id.title_text);
        MediaStoreFake.waitFor(() -> all(add.getWindow().getDecorView(), R.id.image_check_area).size() == 4);
        assertEquals("0 selected", title.getText().toString());
        // Newest first: the video, dunes, beach, kept.
        List<View> checks = all(add.getWindow().getDecorView(), R.id.image_check_area);
        for (int i = 0; i < 3; i++) checks.get(i).performClick();
        assertEquals("3 selected", title.getText().toString());
        add.findViewById(R.id.confirm_button).performClick();
        MediaStoreFake.waitFor(() -> HideAlbumDao.getInstance().queryVisible(true).size() == 3);

        // The files left their folders for the hidden store, under names that tell nothing.
        for (File file : new File[]{beach, dunes, clip}) assertFalse(file.exists());
        assertTrue(kept.exists());
        List<String> hidden = new ArrayList<>();
        for (ImageEntity entity : HideAlbumDao.getInstance().queryVisible(true)) {
            assertTrue(new File(entity.getDataPath()).exists());
            hidden.add(new File(entity.getDataPath()).getName().replaceAll("_[0-9]+$", ""));
            assertTrue(entity.getDataPath().contains("/.nuvoHide/"));
        }
        Collections.sort(hidden);
        assertEquals(List.of("nuvo_hf_i_png", "nuvo_hf_i_png", "nuvo_hf_v_mp4"), hidden);
        assertEquals(List.of(kept.getAbsolutePath()), media.paths());
        MediaStoreFake.waitFor(() -> texts(folders, R.id.group_count).contains("3 items"));
        assertEquals(List.of("3 items"), texts(folders, R.id.group_count));
    }
}
