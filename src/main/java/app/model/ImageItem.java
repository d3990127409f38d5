/*
 * Pairs a fixed index with an ImageEntity; of sets only the index, so getImage returns null.
 */
package app.model;

import com.prisario.gallery.entity.ImageEntity;

public class ImageItem {
  public final int index;
  private ImageEntity image;

  private ImageItem(int index) {
    this.index = index;
  }

  public static ImageItem of(int index) {
    return new ImageItem(index);
  }

  public ImageEntity getImage() {
    return image;
  }
}
