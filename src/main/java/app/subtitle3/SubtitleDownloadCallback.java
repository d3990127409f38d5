/*
 * Receives subtitle search results and completed downloads, each tagged with its request; a
 * download also reports the path of the saved file.
 */
package app.subtitle3;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.util.ArrayList;

public interface SubtitleDownloadCallback {
    void onSearchResult(SubtitleRequest request, ArrayList<SubtitleInfo> subtitleInfoList);

    void onDownloaded(SubtitleRequest request, SubtitleInfo subtitleInfo, String filePath);
}
