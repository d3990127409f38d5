/*
 * Runs a timed slideshow of images in a pager inside the given touch layout. loadImages copies,
 * filters and orders the list and sets a fresh adapter; it must run before play or
 * getCurrentImage, which read the list. play shows the layout, picks a page transformer and posts
 * this Runnable on the main thread; each run advances one page by the play mode and reposts itself
 * until stop clears the playing flag. The page listener keeps the last scrolled position and
 * offset for getCurrentImage and startSlide.
 */
package slide;

import adapter.HolderPagerAdapter;
import app.gallery.AppSettings2;
import app.gallery.AppSettings;
import app.gallery.FileUtils;
import app.image.ImageLoader;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;
import app.util.CollectionUtil;
import app.util.ToastUtils;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;
import com.prisario.gallery.view.viewpager.MyViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class SlideShowController implements Runnable {
   /**
    * Index order matches the transformMode values in nextTransformer: random, zoom, reset, rotate,
    * rotate-Y, depth.
    */
   public static int[] pageIds = new int[]{ResIds.animRandom, ResIds.animZoom, ResIds.animReset, ResIds.animRotate, ResIds.animRotateY, ResIds.animDepth};
   /**
    * Index order matches the playMode values in run: 0 shuffles then plays forward once, 1 plays
    * forward once, 2 loops, 3 plays backward.
    */
   public static int[] titleIds = new int[]{ResIds.modeShuffle, ResIds.modeSequence, ResIds.modeLoop, ResIds.modeReverse};
   private final BaseActivity activity;
   private SlideAdapter currentAdapter;
   private BaseTransformer currentTransformer;
   private int currentPosition;
   private final DurationScroller scroller;
   /**
    * Read once at construction, so a changed setting takes effect only in a new controller.
    */
   private final int transformMode;
   private final Handler handler;
   private final SlideListener listener;
   /**
    * Set by play and cleared by stop; run does nothing while it is false.
    */
   private boolean playing;
   private int playMode;
   private List<BaseTransformer> transformers;
   private Random random;
   private List<ImageEntity> images;
   private float positionOffset;
   private final SlideTouchLayout layout;
   private final MyViewPager viewPager;

   public SlideShowController(BaseActivity activity, SlideTouchLayout layout, SlideShowController.SlideListener listener) {
      this.activity = activity;
      this.layout = layout;
      this.listener = listener;
      this.viewPager = layout.findViewById(ViewResourceIds.viewPager);
      this.viewPager.setScrollable(false);
      this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
         @Override
         public void onPageScrollStateChanged(int state) {
         }

         @Override
         public void onPageScrolled(int position, float offset, int offsetPixels) {
            // Kept so getCurrentImage can resolve a half-finished scroll and startSlide can
            // rebuild at the same page.
            positionOffset = offset;
            currentPosition = position;
         }

         @Override
         public void onPageSelected(int position) {
         }
      });
      this.scroller = new DurationScroller(this.viewPager.getContext(), new AccelerateDecelerateInterpolator());
      this.handler = new Handler(Looper.getMainLooper());
      this.transformMode = AppSettings2.getInstance().getSlideAnimType();
      this.injectScroller();
   }

   /**
    * Mode 0 builds a list of five transformers once and picks one at random on each call; modes 1
    * to 5 create their single transformer once and return it every time. Any other mode yields
    * null, which play and run pass straight to the pager.
    */
   private BaseTransformer nextTransformer() {
      switch(this.transformMode) {
      case 0:
         if (this.random == null) {
            this.random = new Random();
         }

         if (this.transformers == null) {
            this.transformers = new ArrayList<>();
            this.transformers.add(new ZoomTransformer());
            this.transformers.add(new ResetTransformer());
            this.transformers.add(new RotateTransformer());
            this.transformers.add(new RotateYTransformer());
            this.transformers.add(new DepthTransformer());
         }

         return this.transformers.get(this.random.nextInt(this.transformers.size()));
      case 1:
         if (this.currentTransformer == null) {
            this.currentTransformer = new ZoomTransformer();
         }

         return this.currentTransformer;
      case 2:
         if (this.currentTransformer == null) {
            this.currentTransformer = new ResetTransformer();
         }

         return this.currentTransformer;
      case 3:
         if (this.currentTransformer == null) {
            this.currentTransformer = new RotateTransformer();
         }

         return this.currentTransformer;
      case 4:
         if (this.currentTransformer == null) {
            this.currentTransformer = new RotateYTransformer();
         }

         return this.currentTransformer;
      case 5:
         if (this.currentTransformer == null) {
            this.currentTransformer = new DepthTransformer();
         }

         return this.currentTransformer;
      default:
         return null;
      }
   }

   private void hideLayout() {
      this.layout.setVisibility(View.GONE);
   }

   // Replaces the pager's internal scroller so the page change duration can be controlled.
   private void injectScroller() {
      try {
         // The field is private to ViewPager, hence reflection; any failure is swallowed and the
         // pager keeps its own scroller, so fixed durations then have no effect.
         Field field = ViewPager.class.getDeclaredField("mScroller");
         field.setAccessible(true);
         field.set(this.viewPager, this.scroller);
      } catch (Exception ignored) {
      }

   }

   public ImageEntity getCurrentImage() {
      if (this.images.isEmpty()) {
         return new ImageEntity();
      } else {
         int position;
         // An offset past half means the pager has scrolled more than halfway toward the next
         // page, so its current item is used; otherwise the last scrolled position.
         if (this.positionOffset > 0.5F) {
            position = this.viewPager.getCurrentItem();
         } else {
            position = this.currentPosition;
         }

         if (position < 0) {
            position = 0;
         }

         // Adapter positions run far past the list, so they wrap: with 5 images, position 7 shows
         // image 2.
         return this.images.get(position % this.images.size());
      }
   }

   public boolean isPlaying() {
      return this.playing;
   }

   /**
    * Rebuilds the adapter at the last scrolled position. The next advance follows after
    * slideIntervalSeconds × 1000 ms, so 3 gives 3000 ms.
    */
   public void startSlide() {
      // Drops any pending advance so the timer is never posted twice.
      this.handler.removeCallbacks(this);
      int position = this.currentPosition;
      this.currentAdapter = new SlideShowController.SlideAdapter();
      this.viewPager.setAdapter(this.currentAdapter);
      this.viewPager.setCurrentItem(position, false);
      // The posted run advances only while playing is true, which this method leaves unchanged.
      this.handler.postDelayed(this, AppSettings.slideIntervalSeconds * 1000L);
   }

   public void loadImages(List<ImageEntity> allImages, ImageEntity startImage) {
      // A copy, so filtering and shuffling leave the caller's list untouched.
      this.images = new ArrayList<>(allImages);
      boolean excludeVideo = AppSettings2.getInstance().getSlideExcludeVideo();
      boolean excludeGif = AppSettings2.getInstance().getSlideExcludeGif();
      if (excludeVideo || excludeGif) {
         // Move the start image forward to the next one that passes the filter, if any.
         if (excludeVideo && !startImage.isImage()) {
            // Searches the unfiltered list in the caller's order; if no later match exists the
            // start image stays as it was.
            int index = allImages.indexOf(startImage);

            while(++index < allImages.size()) {
               ImageEntity next = allImages.get(index);
               if (next.isImage()) {
                  startImage = next;
                  break;
               }
            }
         }

         // Runs on the result of the video step, so both filters can move the start image in turn.
         if (excludeGif && FileUtils.isGifEntity(startImage)) {
            int index = allImages.indexOf(startImage);

            while(++index < allImages.size()) {
               ImageEntity next = allImages.get(index);
               if (!FileUtils.isGifEntity(next)) {
                  startImage = next;
                  break;
               }
            }
         }

         // Uses the same predicates as the start search above, so a moved start image survives
         // removal.
         CollectionUtil.removeIf(this.images, (item) -> matchesFilter(excludeVideo, excludeGif, item));
      }

      // An empty result leaves the adapter and play mode unchanged; play then reports that there
      // are no images.
      if (!this.images.isEmpty()) {
         this.playMode = AppSettings2.getInstance().getSlideMode();
         if (this.playMode == 0) {
            // Shuffle, then move the start image to the front so playback begins with it.
            Collections.shuffle(this.images);
            if (this.images.remove(startImage)) {
               this.images.add(0, startImage);
            }
         }

         this.currentAdapter = new SlideShowController.SlideAdapter();
         this.viewPager.setAdapter(this.currentAdapter);
         // Non-shuffled modes keep the start image at its index in the filtered list; shuffle mode
         // has put it at 0.
         this.viewPager.setCurrentItem(this.images.indexOf(startImage), false);
         this.currentAdapter.notifyDataSetChanged();
      }
   }

   public void play() {
      if (this.images.isEmpty()) {
         ToastUtils.showToast(this.activity, ResIds.slideNoImages);
         this.stop();
      } else {
         this.layout.setVisibility(View.VISIBLE);
         this.viewPager.setPageTransformer(true, this.nextTransformer());
         // Only the first call starts the timer, so repeated play calls don't stack posts.
         if (!this.playing) {
            this.playing = true;
            this.scroller.setUseFixedDuration(true);
            this.handler.removeCallbacks(this);
            this.handler.postDelayed(this, AppSettings.slideIntervalSeconds * 1000L);
         }
      }
   }

   public void stop() {
      // The listener hears the current image on every stop, even when not playing.
      if (this.listener != null) {
         this.listener.onImageChanged(this.getCurrentImage());
      }

      if (this.playing) {
         this.playing = false;
         this.handler.removeCallbacks(this);
         // The layout hides 300 ms later, posted on its own view queue rather than the handler, so
         // removeCallbacks above does not cancel it.
         this.layout.postDelayed(() -> {
            hideLayout();
         }, 300L);
      }
   }

   @Override
   public void run() {
      if (this.playing) {
         int position = this.viewPager.getCurrentItem();
         switch(this.playMode) {
         case 0:
         case 1:
         default:
            // Forward modes stop at the end of the list rather than wrapping through the adapter's
            // huge count: with 4 images, item 3 steps to 4, which ends the show.
            ++position;
            if (position >= this.images.size()) {
               ToastUtils.showToast(this.activity, ResIds.slideFinished);
               this.stop();
               return;
            }
            break;
         case 2:
            ++position;
            // The adapter count is Integer.MAX_VALUE, so looping in practice comes from the modulo
            // in onBindHolder: with 4 images, item 5 shows image 1.
            if (position >= this.currentAdapter.getCount()) {
               position = 0;
            }
            break;
         case 3:
            --position;
            // Reverse mode only shows the toast here; -1 then fails the range check below, which
            // stops the show.
            if (position < 0) {
               ToastUtils.showToast(this.activity, ResIds.slideFinished);
            }
         }

         if (position >= 0 && position < this.currentAdapter.getCount()) {
            if (this.transformMode == 0) {
               // Random mode picks a new effect before each page change.
               this.viewPager.setPageTransformer(true, this.nextTransformer());
            }

            this.viewPager.setCurrentItem(position, true);
            // Later ticks wait one second more than the first: an interval of 3 gives 4000 ms.
            this.handler.postDelayed(this, (AppSettings.slideIntervalSeconds + 1) * 1000L);
         } else {
            this.stop();
         }

      }
   }

   /**
    * True for items the filter removes: non-images when videos are excluded, GIFs when GIFs are
    * excluded.
    */
   private static boolean matchesFilter(boolean excludeVideo, boolean excludeGif, ImageEntity entity) {
      return excludeVideo && !entity.isImage() || excludeGif && FileUtils.isGifEntity(entity);
   }

   public interface SlideListener {
      void onImageChanged(ImageEntity image);
   }

   public static class ImageHolder extends HolderPagerAdapter.ViewHolder {
      ImageView imageView;

      ImageHolder(View view) {
         super(view);
         this.imageView = view.findViewById(ViewResourceIds.imageView);
      }
   }

   /**
    * Reports an effectively endless count and maps each page to an image by position modulo the
    * list size, so pages cycle through the list.
    */
   public class SlideAdapter extends HolderPagerAdapter {
      @Override
      public int getCount() {
         return Integer.MAX_VALUE;
      }

      @Override
      public void onBindHolder(HolderPagerAdapter.ViewHolder holder) {
         ImageHolder imageHolder = (ImageHolder) holder;
         ImageEntity image = images.get(imageHolder.getPosition() % images.size());
         ImageLoader.loadImageOptional(activity, image, imageHolder.imageView);
      }

      @Override
      public boolean canReuseHolder(HolderPagerAdapter.ViewHolder holder) {
         return false;
      }

      @Override
      public HolderPagerAdapter.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
         return new ImageHolder(LayoutInflater.from(viewPager.getContext()).inflate(LayoutRes.slideItem, null));
      }
   }
}
