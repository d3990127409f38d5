package app.model;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Keeps the caller's list reference, so later changes to that list show through getList.
 */
public class ImageListHolder {
  private final List<ImageEntity> images;

  private ImageListHolder(List<ImageEntity> images) {
    this.images = images;
  }

  public static ImageListHolder of(List<ImageEntity> images) {
    return new ImageListHolder(images);
  }

  public List<ImageEntity> getList() {
    return images;
  }
}
