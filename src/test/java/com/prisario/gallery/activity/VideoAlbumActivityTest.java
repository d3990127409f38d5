package com.prisario.gallery.activity;

import static com.prisario.gallery.GalleryPhone.menu;
import static com.prisario.gallery.GalleryPhone.syncMediaStore;
import static com.prisario.gallery.GalleryPhone.tap;
import static com.prisario.gallery.GalleryPhone.tapInDialog;
import static com.prisario.gallery.GalleryPhone.tapMenu;
import static com.prisario.gallery.GalleryPhone.texts;
import static com.prisario.gallery.GalleryPhone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.FakeMediaStore;
import com.prisario.gallery.GalleryPhone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.res2.ViewResourceIds;

/**
 * The video album: every video on the phone with its length, by date; viewed as albums, the video
 * folders, which sort and take another column count, and open as device albums.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoAlbumActivityTest {

    private Activity videos;

    @Before
    public void phone() throws Exception {
        FakeMediaStore store = GalleryPhone.start();
        store.addVideo("Movies/Clips/goal.mp4", 65_000, 1_700_000_000_000L);
        store.addVideo("Movies/Clips/party.mp4", 9_000, 1_690_000_000_000L);
        store.addVideo("DCIM/Camera/wedding.mp4", 3_725_000, 1_600_000_000_000L);
        store.addImage("DCIM/Camera/cake.jpg", 40, 30, 0xffcc8800, 1_650_000_000_000L);
        syncMediaStore();
        videos = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
    }

    private RecyclerView list() {
        return videos.findViewById(ViewResourceIds.viewRecycler);
    }

    private List<String> albums() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            rows.add(((TextView) row.findViewById(ViewResourceIds.albumName)).getText() + " "
                    + ((TextView) row.findViewById(ViewResourceIds.albumCount)).getText());
        }
        return rows;
    }

    @Test
    public void listsTheVideosWithTheirLengths() throws Exception {
        waitFor("the videos", () -> texts(list(), ViewResourceIds.imageDuration).size() == 3);
        assertEquals(List.of("01:05", "00:09", "01:02:05"), texts(list(), ViewResourceIds.imageDuration));
        assertEquals("3 videos", ((TextView) videos.findViewById(ViewResourceIds.albumCount)).getText().toString());
    }

    @Test
    public void viewAsAlbumsSortsTakesColumnsAndOpensAnAlbum() throws Exception {
        waitFor("the videos", () -> list().getChildCount() > 0);
        tap(videos.findViewById(ViewResourceIds.menu));
        assertEquals(List.of("Select", "View as", "Columns", "Get Slideshow Maker", "Hide videos", "Slideshow", "Rate us"), menu());
        tapMenu("View as");
        tapInDialog(ViewResourceIds.choiceNoButton);
        tapInDialog(ViewResourceIds.dialogOkButton);
        waitFor("the albums", () -> albums().size() == 2);
        assertEquals(List.of("Camera 1 items", "Clips 2 items"), albums());

        tap(videos.findViewById(ViewResourceIds.menu));
        tapMenu("Sort by");
        tapInDialog(ViewResourceIds.sortType1);
        tapInDialog(ViewResourceIds.sortDescending);
        tapInDialog(ViewResourceIds.okButton);
        waitFor("the new order", () -> albums().get(0).startsWith("Clips"));
        assertEquals(List.of("Clips 2 items", "Camera 1 items"), albums());

        tap(videos.findViewById(ViewResourceIds.menu));
        tapMenu("Columns");
        tapInDialog(ViewResourceIds.column2Layout);
        tapInDialog(ViewResourceIds.dialogConfirm);
        assertEquals(2, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());

        tap(list().getChildAt(0));
        Intent opened = shadowOf(videos).getNextStartedActivity();
        AlbumImageActivity clips = Robolectric.buildActivity(AlbumImageActivity.class, opened).setup().get();
        RecyclerView grid = clips.findViewById(ViewResourceIds.recyclerView);
        waitFor("the album", () -> texts(grid, ViewResourceIds.imageDuration).size() == 2);
        assertEquals("Clips", ((TextView) clips.findViewById(ViewResourceIds.titleView)).getText().toString());
        assertEquals(List.of("01:05", "00:09"), texts(grid, ViewResourceIds.imageDuration));
    }
}
