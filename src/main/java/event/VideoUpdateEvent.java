package event;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Posted after a video's subtitle position is saved; carries the video.
 */
public class VideoUpdateEvent {
  public final ImageEntity video;

  public VideoUpdateEvent(ImageEntity video) {
    this.video = video;
  }
}
