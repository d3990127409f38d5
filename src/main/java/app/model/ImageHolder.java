/*
 * Wraps one ImageEntity reference, set through of and returned by getEntity.
 */
package app.model;

import com.prisario.gallery.entity.ImageEntity;

public class ImageHolder {
  private final ImageEntity entity;

  private ImageHolder(ImageEntity entity) {
    this.entity = entity;
  }

  public static ImageHolder of(ImageEntity entity) {
    return new ImageHolder(entity);
  }

  public ImageEntity getEntity() {
    return entity;
  }
}
