package subtitleevent;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

/**
 * Posted after a subtitle download; a null file means it failed. The request is not read by any
 * subscriber, so it is not kept.
 */
public class SubtitleDownloadEvent {
  private final SubtitleInfo item;
  private final String file;

  public SubtitleDownloadEvent(SubtitleRequest request, SubtitleInfo item, String file) {
    this.item = item;
    this.file = file;
  }

  public SubtitleInfo getItem() {
    return item;
  }

  public String getFile() {
    return file;
  }
}
