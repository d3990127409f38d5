package app.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.database.HideAlbumDao;
import app.database2.GalleryDatabase;
import app.model.ImageItem;
import app.model.MainThreadDispatcher;
import app.subtitle2.SubtitleFinder;
import app.video2.PlayerManager;
import playerevent.SubtitleChangeEvent;

/**
 * Picks any subtitle file on the device for the video passed under "KEY_VIDEO": it lists folders and
 * subtitle files, starting in the video's folder. The picked file becomes the video's subtitle the
 * way a pick from ActivitySubtitleList does, and the result is RESULT_OK.
 */
public class SubtitlePicker extends Activity {
    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ImageEntity video;

    public static void open(Activity activity, ImageEntity video, int requestCode) {
        Intent intent = new Intent(activity, SubtitlePicker.class);
        intent.putExtra("KEY_VIDEO", video);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        video = getIntent().getParcelableExtra("KEY_VIDEO");
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onPick(entries.get(position)));
        setContentView(list);
        showFolder(new File(video.getDataPath()).getParentFile());
    }

    /**
     * The parent folder comes first as "..", then the folders and the subtitle files by name.
     */
    private void showFolder(File folder) {
        List<String> extensions = SubtitleFinder.getSupportedDotExtensions(true);
        File[] files = folder.listFiles(file -> file.isDirectory()
                || extensions.stream().anyMatch(ext -> file.getName().toLowerCase().endsWith(ext)));
        entries.clear();
        adapter.clear();
        if (folder.getParentFile() != null) {
            entries.add(folder.getParentFile());
            adapter.add("..");
        }
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                entries.add(file);
                adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
            }
        }
    }

    private void onPick(File file) {
        if (file.isDirectory()) {
            showFolder(file);
            return;
        }
        video.setTag(file.getAbsolutePath());
        video.setSortIndex(0);
        video.setPageIndex(0);
        if (video.hasTimestamp()) {
            HideAlbumDao.getInstance().updateSubtitle(video);
        } else {
            GalleryDatabase.getInstance().updateImage(video);
        }
        PlayerManager.getInstance().updateEntity(video);
        MainThreadDispatcher.getInstance().post(new SubtitleChangeEvent());
        MainThreadDispatcher.getInstance().post(ImageItem.of(0));
        setResult(RESULT_OK);
        finish();
    }
}
