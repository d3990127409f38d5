package com.prisario.gallery.activity;

import static com.prisario.gallery.GalleryPhone.waitFor;
import static com.prisario.gallery.activity.VideoPlayActivityTest.idle;
import static com.prisario.gallery.activity.VideoPlayActivityTest.openPlayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.FakeMediaStore;
import com.prisario.gallery.GalleryPhone;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.dialog2.SubtitleDownloadDialog;
import app.dialog2.SubtitleListDialog;
import app.gallery.StoragePaths;
import app.video2.PlayerManager;
import locker.app.safe.applocker.R;

/**
 * Subtitles in the vault's player: a .srt beside the video shows each cue at its time; the online
 * search (answered by the local subtitle server) finds a subtitle by the video's name, or by its
 * hash when the name matches none, downloads it and shows it; a search that finds nothing says so.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSubtitlesTest {

    private FakeMediaStore store;
    private File movies;

    @Before
    public void setUp() throws Exception {
        store = GalleryPhone.start();
        movies = new File(FakeMediaStore.path("Movies"));
        movies.mkdirs();
    }

    private ImageEntity video(String name) throws Exception {
        File file = store.addVideo("Movies/" + name, 20000, 1_700_000_000_000L);
        ImageEntity video = new ImageEntity();
        video.setPath(file.getPath());
        video.setDuration(20000);
        return video;
    }

    private static String shown(VideoPlayActivity activity) {
        return ((TextView) activity.findViewById(R.id.subtitle_view)).getText().toString();
    }

    @Test
    public void localSubtitleShowsEachCueAtItsTime() throws Exception {
        Files.write(new File(movies, "Harbour.srt").toPath(), ("1\n00:00:01,000 --> 00:00:03,000\nBoats come in.\n\n"
                + "2\n00:00:04,000 --> 00:00:06,500\nThe light turns.\n\n"
                + "3\n00:00:08,000 --> 00:00:10,000\nNight falls.\n").getBytes(StandardCharsets.UTF_8));
        VideoPlayActivity activity = openPlayer(video("Harbour.mp4")).get();
        PlayerManager.getInstance().seekTo(1500);
        waitFor("the first cue", () -> shown(activity).equals("Boats come in."));

        long[] times = {2900, 3100, 3900, 4100, 6400, 6600, 7900, 8100, 9900, 10100};
        String[] texts = {"Boats come in.", "", "", "The light turns.", "The light turns.", "", "", "Night falls.", "Night falls.", ""};
        long at = 1500;
        for (int i = 0; i < times.length; i++) {
            idle(times[i] - at);
            at = times[i];
            assertEquals("at " + at + " ms", texts[i], shown(activity));
        }
        // From the start again: nothing before the first cue.
        PlayerManager.getInstance().seekTo(0);
        idle(100);
        assertEquals("", shown(activity));
        idle(1000);
        assertEquals("Boats come in.", shown(activity));

        // The subtitle panel's delay: 0.2 s earlier in the text is 0.2 s later on screen.
        activity.findViewById(R.id.video_subtitle_button).performClick();
        activity.findViewById(R.id.subtitle_offset_decrease).performClick();
        activity.findViewById(R.id.subtitle_offset_decrease).performClick();
        assertEquals("", shown(activity));
        idle(200);
        assertEquals("Boats come in.", shown(activity));
    }

    @Test
    public void subtitleFilePickedFromTheListIsShown() throws Exception {
        Files.write(new File(movies, "Night Walk.en.srt").toPath(),
                "1\n00:00:01,000 --> 00:00:03,000\nHello.\n\n2\n00:00:04,000 --> 00:00:05,000\nBye.\n".getBytes(StandardCharsets.UTF_8));
        VideoPlayActivity activity = openPlayer(video("Night Walk.mp4")).get();
        activity.findViewById(R.id.video_subtitle_button).performClick();
        activity.findViewById(R.id.subtitle_list).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        ActivitySubtitleList list = Robolectric.buildActivity(ActivitySubtitleList.class, pick).setup().get();
        RecyclerView files = list.findViewById(R.id.subtitle_list);
        waitFor("the subtitle file", () -> files.getAdapter().getItemCount() == 1);
        files.measure(0, 0);
        files.layout(0, 0, 600, 600);
        files.getChildAt(0).performClick();
        assertTrue(list.isFinishing());
        PlayerManager.getInstance().seekTo(1500);
        waitFor("the picked subtitle", () -> shown(activity).equals("Hello."));
    }

    private Dialog searchFor(VideoPlayActivity activity, String name) {
        activity.findViewById(R.id.video_subtitle_button).performClick();
        activity.findViewById(R.id.subtitle_search).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        EditText nameEdit = search.findViewById(R.id.subtitle_name_edit);
        assertEquals("Night Walk.mp4", nameEdit.getText().toString());
        nameEdit.setText(name);
        search.findViewById(R.id.subtitle_confirm).performClick();
        return search;
    }

    /** Picks the one search result, downloads it and waits for its cue at the given time. */
    private static void download(VideoPlayActivity activity, String name, int at, String cue) throws Exception {
        waitFor("the search results", () -> ShadowDialog.getLatestDialog() instanceof SubtitleListDialog);
        Dialog results = ShadowDialog.getLatestDialog();
        RecyclerView list = results.findViewById(R.id.subtitle_recycler);
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView row = list.getChildAt(0).findViewById(R.id.subtitle_item_title);
        assertTrue(row.getText().toString().startsWith(name + " English"));
        list.getChildAt(0).performClick();
        results.findViewById(R.id.subtitle_confirm).performClick();

        File downloaded = new File(StoragePaths.getSubtitleDirectory(), name);
        waitFor("the download", downloaded::exists);
        PlayerManager.getInstance().seekTo(at);
        waitFor("the downloaded subtitle", () -> shown(activity).equals(cue));
        assertEquals(downloaded.getPath(), PlayerManager.getInstance().getCurrentEntity().getTag());
        assertFalse("the download's progress dialog closes", ShadowDialog.getShownDialogs().stream()
                .anyMatch(dialog -> dialog instanceof SubtitleDownloadDialog && dialog.isShowing()));
    }

    @Test
    public void onlineSearchFindsDownloadsAndShowsSubtitle() throws Exception {
        VideoPlayActivity activity = openPlayer(video("Night Walk.mp4")).get();
        searchFor(activity, "Night Walk.mp4");
        download(activity, "Night Walk.en.srt", 4200, "She walks on past the closed shops.");
    }

    @Test
    public void searchWhoseNameMatchesNothingFindsTheSubtitleByTheMovieHash() throws Exception {
        ImageEntity movie = video("Night Walk.mp4");
        // A 700 MB movie (sparse): its size and first block give the hash hashes.txt names for Harbour Lights.
        try (RandomAccessFile file = new RandomAccessFile(movie.getPath(), "rw")) {
            file.setLength(734_003_200L);
            file.writeLong(Long.reverseBytes(0x8e245d964e131e12L));
        }
        VideoPlayActivity activity = openPlayer(movie).get();
        searchFor(activity, "Unknown Film");
        download(activity, "Harbour Lights.en.srt", 2500, "Boats come back to the harbour at dusk.");
    }

    @Test
    public void searchThatFindsNothingSaysSo() throws Exception {
        VideoPlayActivity activity = openPlayer(video("Night Walk.mp4")).get();
        searchFor(activity, "Unknown Film");
        String empty = activity.getString(R.string.subtitle_not_found);
        waitFor("the not-found note", () -> empty.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SubtitleListDialog).count());
    }
}
