package subtitleevent;

import com.prisario.gallery.entity.ImageEntity;

import app.ranges.RangeIndex;

/**
 * Posted when the subtitle search for a video ends; the subtitle is null when none was found.
 */
public class SubtitleLoadEvent {
  private final ImageEntity entity;
  private final RangeIndex subtitle;

  public SubtitleLoadEvent(ImageEntity entity, RangeIndex subtitle) {
    this.entity = entity;
    this.subtitle = subtitle;
  }

  public ImageEntity getEntity() {
    return entity;
  }

  public RangeIndex getSubtitle() {
    return subtitle;
  }
}
