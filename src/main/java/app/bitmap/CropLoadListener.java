package app.bitmap;

/**
 * Told by MaxImageView whether the bitmap to crop could be loaded.
 */
public interface CropLoadListener {

    void onSuccess();

    void onFailure();
}
