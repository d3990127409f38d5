package app.model;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Keeps the caller's list reference, so later changes to that list show through getList.
 */
public class ImageListWrapper {
  private final List<ImageEntity> images;

  private ImageListWrapper(List<ImageEntity> images) {
    this.images = images;
  }

  public static ImageListWrapper of(List<ImageEntity> images) {
    return new ImageListWrapper(images);
  }

  public List<ImageEntity> getList() {
    return images;
  }
}
