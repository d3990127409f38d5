package com.prisario.gallery.activity;

import static com.prisario.gallery.GalleryPhone.syncMediaStore;
import static com.prisario.gallery.GalleryPhone.tap;
import static com.prisario.gallery.GalleryPhone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.FakeMediaStore;
import com.prisario.gallery.GalleryPhone;
import com.prisario.gallery.PhoneGeocoder;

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
 * Places: the media-store sync looks up where located media were taken, and the places screen
 * groups them by town; a place opens as a device album.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = PhoneGeocoder.class)
public class AddressAlbumActivityTest {

    private FakeMediaStore store;

    @Before
    public void phone() throws Exception {
        store = GalleryPhone.start();
        PhoneGeocoder.put(38.72, -9.14, "Lisbon", "Lisbon District", "Portugal");
        PhoneGeocoder.put(41.15, -8.61, "Porto", "Porto District", "Portugal");
    }

    private static List<String> places(AddressAlbumActivity activity) {
        RecyclerView grid = activity.findViewById(ViewResourceIds.recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            rows.add(((TextView) row.findViewById(ViewResourceIds.groupName)).getText() + " "
                    + ((TextView) row.findViewById(ViewResourceIds.groupCount)).getText());
        }
        return rows;
    }

    @Test
    public void groupsLocatedMediaByPlaceAndOpensAPlaceAsAnAlbum() throws Exception {
        store.setLocation(store.addImage("Pictures/Trips/tram.jpg", 40, 30, 0xffcc0000, 1_700_000_000_000L), 38.72, -9.14);
        store.setLocation(store.addImage("DCIM/Camera/castle.jpg", 40, 30, 0xff00cc00, 1_700_000_100_000L), 38.72, -9.14);
        store.setLocation(store.addImage("DCIM/Camera/bridge.jpg", 40, 30, 0xff0000cc, 1_700_000_200_000L), 41.15, -8.61);
        store.addImage("DCIM/Camera/home.jpg", 40, 30, 0xff777777, 1_700_000_300_000L);
        syncMediaStore();

        AddressAlbumActivity activity = Robolectric.buildActivity(AddressAlbumActivity.class).setup().get();
        waitFor("the places", () -> places(activity).size() == 2);
        assertEquals(List.of("Lisbon 2 items", "Porto 1 items"), places(activity));
        assertEquals(View.GONE, activity.findViewById(ViewResourceIds.emptyView).getVisibility());

        RecyclerView grid = activity.findViewById(ViewResourceIds.recyclerView);
        tap(grid.getChildAt(0));
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumImageActivity.class.getName(), album.getComponent().getClassName());
        AlbumImageActivity lisbon = Robolectric.buildActivity(AlbumImageActivity.class, album).setup().get();
        waitFor("the album", () -> "2 items".contentEquals(((TextView) lisbon.findViewById(ViewResourceIds.countView)).getText()));
        assertEquals("Lisbon", ((TextView) lisbon.findViewById(ViewResourceIds.titleView)).getText().toString());
    }

    @Test
    public void withoutLocatedMediaShowsTheEmptyView() throws Exception {
        store.addImage("DCIM/Camera/home.jpg", 40, 30, 0xff777777, 1_700_000_300_000L);
        syncMediaStore();

        AddressAlbumActivity activity = Robolectric.buildActivity(AddressAlbumActivity.class).setup().get();
        View empty = activity.findViewById(ViewResourceIds.emptyView);
        waitFor("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(List.of(), places(activity));
    }
}
