/*
 * Loads local gallery images with Glide into plain image views and scalable views, or as blocking
 * bitmaps. init must run first: it caps requests at the screen size, no more than 720 by 1280, and
 * until it runs both caps are 0. Each loader sends SVG files to PictureDrawable requests with a
 * software-layer listener and applies a rotation transform when the entity has an orientation.
 * Most loaders also add the file size as a cache signature, so a changed file decodes again. All
 * but loadThumbnail swallow exceptions.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.subscaleview.ImageSource;
import com.prisario.gallery.view.subscaleview.ScaleImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;

import app.gallery.FileUtils;
import app.res2.DrawableIds;
import app.util.ScreenUtils;

public class ImageLoader {

    /**
     * Size caps shared by the loaders and set only by init.
     */
    private static int maxWidth;
    private static int maxHeight;

    public static void init(Context context) {
        // A 1080x2340 screen gives caps of 720 by 1280, while a 480x800 screen keeps 480 by 800.
        maxWidth = Math.min(ScreenUtils.getScreenWidth(context), 720);
        maxHeight = Math.min(ScreenUtils.getScreenHeight(context, true), 1280);
    }

    /**
     * Decides whether the scaled loaders hand the file straight to the scale view by URI rather
     * than decoding one capped bitmap.
     */
    private static boolean isLongImage(ImageEntity entity) {
        // Entities without a known size, SVGs and GIFs are never long.
        if (!entity.hasSize() || FileUtils.isSvgEntity(entity) || FileUtils.isGifEntity(entity))
            return false;
        if (entity.getWidth() == 0 || entity.getHeight() == 0)
            return false;
        // Any side above 10000 px counts as long, whatever the shape.
        if (entity.getWidth() > 10000 || entity.getHeight() > 10000)
            return true;
        // Integer division: 1000x2999 gives 2 and is not long, while 1000x3000 gives 3 and is.
        return Math.max(entity.getWidth(), entity.getHeight()) / Math.min(entity.getWidth(), entity.getHeight()) >= 3;
    }

    /**
     * Blocks the calling thread until Glide finishes the decode, so it belongs off the main
     * thread. Any failure, including Glide's refusal of a main-thread call or an interruption,
     * returns null.
     */
    public static Bitmap loadBitmap(Context context, ImageEntity entity) {
        try {
            // Decodes at most the cap size and rotates by the entity's orientation. The file size
            // in the signature separates cache entries when a file at the same path is replaced.
            return Glide.with(context)
                    .asBitmap()
                    .load(entity.getDataPath())
                    .override(maxWidth, maxHeight)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .transform(new RotateTransformation(entity.getOrientation()))
                    .signature(new ObjectKey(entity.getSize()))
                    .submit(maxWidth, maxHeight).get();
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Unlike the other loaders it adds no size cap, signature or placeholder, and lets exceptions
     * from Glide reach the caller.
     */
    public static void loadThumbnail(Context context, ImageEntity entity, ImageView imageView) {
        boolean isSvg = FileUtils.isSvgEntity(entity);
        (isSvg
                ? Glide.with(context)
                .as(PictureDrawable.class)
                .listener(new PictureLayerListener())
                .load(entity.getDataPath())
                :
                Glide.with(context)
                        .load(entity.getDataPath())
                        .transform(new RotateTransformation(entity.getOrientation())))
                .into(imageView);
    }

    public static void loadScaled(Context context, ImageEntity entity, ScaleImageView view) {
        // Long images bypass Glide, and the entity's orientation is passed straight to the view.
        if (isLongImage(entity)) {
            view.setImage(ImageSource.uri(entity.getDataPath()), entity.getOrientation());
        } else {
            try {
                final String path = entity.getDataPath();
                int width = entity.getWidth();
                int height = entity.getHeight();
                // Known sizes within both caps are decoded as they are; otherwise both caps
                // replace the size. So 4000x3000 with caps of 720x1280 requests 720 by 1280, and
                // 600x800 requests 600 by 800.
                if (!entity.hasSize() || width > maxWidth || height > maxHeight) {
                    width = maxWidth;
                    height = maxHeight;
                }
                Glide.with(context)
                        .load(path)
                        .override(width, height)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .signature(new ObjectKey(entity.getSize()))
                        .placeholder(DrawableIds.imagePlaceholder)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                // A bitmap result goes to the scale view as a cached bitmap; any
                                // other drawable, such as an animated one, is loaded again
                                // straight into the view.
                                if (resource instanceof BitmapDrawable) {
                                    view.setImage(ImageSource.cachedBitmap(((BitmapDrawable) resource).getBitmap()));
                                } else {
                                    Glide.with(context).load(path).into(view);
                                }
                            }
                        });
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Same routing as loadScaled, but the decoded bitmap is rotated by the entity's orientation
     * and no placeholder is shown; the non-bitmap path also rotates.
     */
    public static void loadScaledFallback(Context context, ImageEntity entity, ScaleImageView view) {
        if (isLongImage(entity)) {
            view.setImage(ImageSource.uri(entity.getDataPath()), entity.getOrientation());
        } else {
            try {
                final String path = entity.getDataPath();
                int width = entity.getWidth();
                int height = entity.getHeight();
                if (!entity.hasSize() || width > maxWidth || height > maxHeight) {
                    width = maxWidth;
                    height = maxHeight;
                }
                Glide.with(context)
                        .load(path)
                        .override(width, height)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .transform(new RotateTransformation(entity.getOrientation()))
                        .signature(new ObjectKey(entity.getSize()))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                if (resource instanceof BitmapDrawable) {
                                    view.setImage(ImageSource.cachedBitmap(((BitmapDrawable) resource).getBitmap()));
                                } else {
                                    Glide.with(context).load(path).transform(new RotateTransformation(entity.getOrientation())).into(view);
                                }
                            }
                        });
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Loads a full image into an ImageView, choosing the request by file type, by orientation and
     * by whether the size is known.
     */
    public static void loadImage(Context context, ImageEntity entity, ImageView imageView) {
        try {
            String path = entity.getDataPath();
            if (FileUtils.isSvgEntity(entity)) {
                Glide.with(context)
                        .as(PictureDrawable.class)
                        .listener(new PictureLayerListener())
                        .load(path).into(imageView);
                return;
            }
            RequestBuilder<Drawable> builder;
            // Rotated images get placeholder and error drawables but no size cap.
            if (entity.getOrientation() != 0) {
                builder = Glide.with(context)
                        .load(path)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .placeholder(DrawableIds.imagePlaceholder)
                        .signature(new ObjectKey(entity.getSize()))
                        .transform(new RotateTransformation(entity.getOrientation()))
                        .error(DrawableIds.imageError);
            } else {
                builder = Glide.with(context)
                        .load(path)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .signature(new ObjectKey(entity.getSize()));
                if (entity.hasSize()) {
                    builder = builder.placeholder(DrawableIds.imagePlaceholder)
                            .error(DrawableIds.imageError);
                } else {
                    // Without a known size the decode is capped and centred inside the view, and
                    // failures show the unsized error drawable.
                    builder = builder
                            .override(maxWidth, maxHeight)
                            .placeholder(DrawableIds.imagePlaceholder)
                            .centerInside()
                            .error(DrawableIds.imageErrorUnsized);
                }
            }
            builder.into(imageView);
        } catch (Exception ignored) {
        }
    }

    public static void loadGroupCover(Context context, GroupEntity data, ImageView imageView) {
        try {
            // SVG covers take the picture path. Unrotated covers are capped to a square of the
            // smaller cap, 720 with caps of 720x1280. Rotated covers get the rotation but no cap.
            String path = data.getPath();
            (
                    FileUtils.isSvgPath(path)
                            ? Glide.with(context)
                            .as(PictureDrawable.class)
                            .listener(new PictureLayerListener())
                            .load(path)
                            : data.getOrientation() == 0
                            ? Glide.with(context)
                            .load(path)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .override(Math.min(maxWidth, maxHeight))
                            .placeholder(DrawableIds.imagePlaceholder)
                            .error(DrawableIds.imageError)
                            :
                            Glide.with(context)
                                    .load(path)
                                    .transform(new RotateTransformation(data.getOrientation()))
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .placeholder(DrawableIds.imagePlaceholder)
                                    .error(DrawableIds.imageError))
                    .into(imageView);
        } catch (Exception ignored) {
        }
    }

    /**
     * Like loadImage, but GIFs load as animations and no placeholders are set.
     */
    public static void loadImageOptional(Context context, ImageEntity entity, ImageView imageView) {
        try {
            String path = entity.getDataPath();
            if (FileUtils.isSvgEntity(entity)) {
                Glide.with(context)
                        .as(PictureDrawable.class)
                        .listener(new PictureLayerListener())
                        .load(path)
                        .into(imageView);
                return;
            }
            if (FileUtils.isGifEntity(entity)) {
                Glide.with(context)
                        .asGif()
                        .load(path)
                        .into(imageView);
                return;
            }
            RequestBuilder<Drawable> builder;
            // Rotated images are also capped to the screen caps, with fitCenter requested.
            if (entity.getOrientation() != 0) {
                builder = Glide.with(context)
                        .load(path)
                        .override(maxWidth, maxHeight)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .signature(new ObjectKey(entity.getSize()))
                        .transform(new RotateTransformation(entity.getOrientation()))
                        .error(DrawableIds.imageError);
            } else {
                builder = Glide.with(context)
                        .load(path)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .signature(new ObjectKey(entity.getSize()));
                // Known sizes load at their natural size with only an error drawable; unknown
                // sizes are capped and centred inside, as in loadImage.
                if (entity.hasSize()) {
                    builder = builder
                            .error(DrawableIds.imageError);
                } else {
                    builder = builder
                            .override(maxWidth, maxHeight)
                            .centerInside()
                            .error(DrawableIds.imageErrorUnsized);
                }
            }
            builder.into(imageView);
        } catch (Exception ignored) {
        }
    }
}
