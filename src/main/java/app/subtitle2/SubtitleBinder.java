package app.subtitle2;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.view.SubtitleView;

import app.thread.ThreadPool;

/**
 * Points a subtitle view at a video and starts the search for its subtitle off the main thread. The
 * result comes back as a SubtitleLoadEvent, which the screen hands to the view.
 */
public class SubtitleBinder {

    public static void bind(ImageEntity video, SubtitleView subtitleView) {
        // The old video's text goes at once, so it never shows over the new video.
        subtitleView.resetSubtitle(video);
        ThreadPool.execute(new SubtitleFinder(video));
    }
}
