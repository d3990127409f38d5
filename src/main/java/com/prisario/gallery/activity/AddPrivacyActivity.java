/*
 * Lets the user pick images and add them to a private album, or to the default target, through two
 * tabs: all photos and albums. One ImageSelector is shared by the photo adapter and the
 * album-contents adapter, and its count callback updates the title, the select-all check and the
 * confirm button. A worker thread loads the photo groups and album list once and posts them back;
 * opening an album loads its images on another worker and swaps the albums tab's adapter, layout
 * and decorations, and back swaps them back. Confirm passes the selection to processImages and
 * closes the page 100 ms after it reports completion.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import app.database2.GalleryDatabase;
import app.gallery.AppSettings;
import app.gallery.AppSettings2;
import app.gallery.adapter.GalleryGridAdapter;
import app.gallery.adapter.GalleryPagerAdapter;
import app.gallery.adapter.SelectGroupAdapter;
import app.gallery2.AlbumListHelper;
import app.gallery2.ImageSelector;
import app.model.CancelLockEvent;
import model.LockPrivateEvent;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;
import app.util.DensityUtil;
import app.util.ToastUtils;

import app.thread.ThreadPool;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.prisario.gallery.view.recyclerview.StickyHeaderDecoration;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.theme.ColorTheme;
import app.theme.ThemeManager;

public class AddPrivacyActivity extends BasePrivacyActivity implements View.OnClickListener, ImageSelector.ImageSelectorListener, Runnable {
   private TextView titleView;
   private ColorImageView selectAllView;
   private ImageView confirmButton;
   private PagerSlidingTabStrip tabStrip;
   private MyViewPager viewPager;
   private LottieAnimationView loadingView;
   private GalleryRecyclerView photoList;
   private ImageSelector selector;
   private GalleryGridAdapter photoAdapter;
   private GalleryGridAdapter groupAdapter;
   private SelectGroupAdapter albumAdapter;
   private GridLayoutManager photoLayoutManager;
   private GroupEntity group;
   private GridLayoutManager groupLayoutManager;
   private StickyHeaderDecoration groupDecoration;
   private GridSpaceDecoration spacingDecoration;
   private GridSpaceDecoration headerDecoration;
   private GalleryRecyclerView groupList;
   private GridLayoutManager groupGridManager;
   private LinearLayoutManager listLayoutManager;
   private String albumName;
   private int albumId;
   private boolean showingGroups;

   private void setupViews() {
      // The album id defaults to -1 when absent, and startForAlbum also passes -1. onClick
      // compares the id with 100.
      albumId = getIntent().getIntExtra("key_album_id", -1);
      albumName = getIntent().getStringExtra("key_album");
      if (TextUtils.isEmpty(albumName)) {
         titleView.setText(getString(ResIds.selectedCount, 0));
      } else {
         titleView.setText(getString(ResIds.addToAlbumTitle, albumName));
      }

      // The photo list starts hidden behind the loading animation and is shown by
      // hideLoadingAndShowPhotos once data arrives.
      photoList = new GalleryRecyclerView(this);
      photoList.setVisibility(View.GONE);
      groupList = new GalleryRecyclerView(this);
      List<GalleryRecyclerView> recyclerViews = new ArrayList<>(2);
      recyclerViews.add(photoList);
      recyclerViews.add(groupList);

      List<String> titleList = new ArrayList<>(2);
      titleList.add(getString(ResIds.tabPhotos));
      titleList.add(getString(ResIds.tabAlbums));
      GalleryPagerAdapter pagerAdapter = new GalleryPagerAdapter(recyclerViews, titleList);
      viewPager.setAdapter(pagerAdapter);
      tabStrip.setViewPager(viewPager);
      // Changing tab recomputes the select-all state for the newly visible tab.
      viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
         @Override
         public void onPageScrolled(int position, float offset, int offsetPixels) {

         }

         @Override
         public void onPageSelected(int position) {
            if (selector == null || selector.getSelected() == null) {
               return;
            }
            onCountChanged(selector.getSelected().size());
         }

         @Override
         public void onPageScrollStateChanged(int state) {

         }
      });
      selector = new ImageSelector();
      selector.setListener(this);

      photoAdapter = new GalleryGridAdapter(this, photoList, selector);
      photoLayoutManager = new GridLayoutManager(this, AppSettings.columnCountLandscape);
      photoLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
         @Override
         public int getSpanSize(int position) {
            // Header rows take the whole row, and other items one span each.
            return photoAdapter.isHeaderPosition(position) ? photoLayoutManager.getSpanCount() : 1;
         }
      });
      photoList.setLayoutManager(photoLayoutManager);
      photoList.setAdapter(photoAdapter);
      photoList.addItemDecoration(new StickyHeaderDecoration(this, photoAdapter));
      photoList.addItemDecoration(new GridSpaceDecoration(2));

      // The albums tab first shows albumAdapter, as a list or a 3-column grid per the view-as-list
      // setting. groupAdapter and the decorations below are prepared for when an album is opened.
      albumAdapter = new SelectGroupAdapter(this, AppSettings.lastViewMode);
      groupGridManager = new GridLayoutManager(this, 3);
      listLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
      groupList.setLayoutManager(AppSettings2.getInstance().getViewAsList() ? listLayoutManager : groupGridManager);
      groupList.setAdapter(albumAdapter);
      groupList.setFastScrollVisibility(false);

      groupAdapter = new GalleryGridAdapter(this, groupList, selector);
      groupDecoration = new StickyHeaderDecoration(this, groupAdapter);
      spacingDecoration = new GridSpaceDecoration(2);
      headerDecoration = new GridSpaceDecoration(DensityUtil.dp2px(this, 8f));
      groupList.addItemDecoration(headerDecoration);
      groupLayoutManager = new GridLayoutManager(this, AppSettings.columnCountLandscape);
      groupLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
         @Override
         public int getSpanSize(int position) {
            return groupAdapter.isHeaderPosition(position) ? groupLayoutManager.getSpanCount() : 1;
         }
      });
      // Starts run() on a worker thread to load the photos and albums.
      ThreadPool.getExecutor().execute(this);
   }

   private void finishAfterAddPhotos() {
      confirmButton.postDelayed(this::finish, 100);
   }

   private void finishAfterAddGroups() {
      confirmButton.postDelayed(this::finish, 100);
   }

   private void scrollGroupsToPosition() {
      // With showHidden set, the list jumps to its last item, otherwise to the top. It is made
      // visible only here, after the scroll.
      groupList.scrollToPosition(AppSettings.showHidden ? groupAdapter.getItemCount() - 1 : 0);
      groupList.setVisibility(View.VISIBLE);
   }

   private void scrollPhotosToPosition() {
      photoList.scrollToPosition(AppSettings.showHidden ? photoAdapter.getItemCount() - 1 : 0);
   }

   private void hideLoadingAndShowPhotos() {
      loadingView.cancelAnimation();
      loadingView.setVisibility(View.GONE);
      photoList.setVisibility(View.VISIBLE);
   }

   private void onDataLoaded(LoadedData data) {
      showLoadedData(data);
   }

   /**
    * Called on the UI thread after loadGroupsTask finishes. The decorations are removed before
    * being added so that repeated calls do not stack duplicates, and headerDecoration is taken off
    * because it belongs to the album view.
    */
   private void showGroups(List<ImageGroupEntity> imageGroups) {
      showingGroups = true;
      groupList.setVisibility(View.GONE);
      groupAdapter.setGroups(imageGroups);
      groupList.removeItemDecoration(headerDecoration);
      groupList.removeItemDecoration(groupDecoration);
      groupList.removeItemDecoration(spacingDecoration);
      groupList.addItemDecoration(groupDecoration);
      groupList.addItemDecoration(spacingDecoration);
      groupList.setFastScrollVisibility(true);
      groupList.setLayoutManager(groupLayoutManager);
      groupList.setAdapter(groupAdapter);
      groupList.post(this::scrollGroupsToPosition);

      if (selector != null) {
         onCountChanged(selector.getSelected().size());
      }
   }

   /**
    * The two posts run in order, so the photo list is scrolled before it replaces the loading
    * animation.
    */
   private void showLoadedData(LoadedData data) {
      photoAdapter.setGroups(data.photos);
      albumAdapter.setGroups(data.groups);
      photoList.post(this::scrollPhotosToPosition);
      photoList.post(this::hideLoadingAndShowPhotos);
   }

   public static void start(BaseActivity activity, int albumId, String albumName) {
      // A storage permission request stops the launch, and then no intent is sent.
      if (BaseGalleryActivity.requestStoragePermission(activity)) {
         return;
      }
      Intent intent = new Intent(activity, AddPrivacyActivity.class);
      intent.putExtra("key_album_id", albumId);
      intent.putExtra("key_album", albumName);
      activity.startActivity(intent);
   }

   public static void startForAlbum(BaseActivity activity, String albumName) {
      start(activity, -1, albumName);
   }

   private void setSelectAllChecked(boolean selected) {
      selectAllView.setSelected(selected);
   }

   /**
    * Reads the group field on a worker thread, so loadGroup must set it before submitting the
    * task.
    */
   private final Runnable loadGroupsTask = new Runnable() {
      private void onGroupsLoaded(List<ImageGroupEntity> imageGroups) {
         showGroups(imageGroups);
      }

      @Override
      public void run() {
         List<ImageGroupEntity> imageGroups = GalleryDatabase.getInstance().queryImageGroups(group);
         AddPrivacyActivity.this.runOnUiThread(() -> onGroupsLoaded(imageGroups));
      }
   };

   public void loadGroup(GroupEntity group) {
      this.group = group;
      ThreadPool.getExecutor().execute(loadGroupsTask);
   }


   @Override
   protected boolean needsPrivacyLock() {
      return true;
   }

   @Override
   public void onCountChanged(int count) {
      if (count == 0) {
         if (TextUtils.isEmpty(albumName)) {
            titleView.setText(getString(ResIds.selectedCount, count));
         } else {
            titleView.setText(getString(ResIds.addToAlbumTitle, albumName));
         }
         selectAllView.setVisibility(View.GONE);
         confirmButton.setVisibility(View.GONE);
      } else {
         titleView.setText(getString(ResIds.selectedCount, count));
         selectAllView.setVisibility(View.VISIBLE);
         confirmButton.setVisibility(View.VISIBLE);
      }

      // Select-all shows as checked only when the visible tab's full set is selected. The count
      // check is a quick rule-out before containsAll.
      boolean showingAllImages = false;
      // Tab 1 has two states: an opened album, which uses groupAdapter, or the album list, which
      // uses albumAdapter's images.
      if (showingGroups && viewPager.getCurrentItem() == 1) {
         showingAllImages = count >= groupAdapter.countItems() && selector.containsAll(groupAdapter.getAllImages());
      } else if (viewPager.getCurrentItem() == 1) {
         showingAllImages = albumAdapter.getImages() != null && count >= albumAdapter.getImages().size() && selector.containsAll(albumAdapter.getImages());
      } else {
         showingAllImages = count >= photoAdapter.countItems() && selector.containsAll(photoAdapter.getAllImages());
      }
      setSelectAllChecked(showingAllImages);
      photoAdapter.refreshAll();
      groupAdapter.refreshAll();
   }

   @Override
   public void onSelectableChanged(boolean selectable) {
      // Resets the title the same way onCountChanged does for a count of zero, and unchecks
      // select-all.
      if (TextUtils.isEmpty(albumName)) {
         titleView.setText(getString(ResIds.selectedCount, 0));
      } else {
         titleView.setText(getString(ResIds.addToAlbumTitle, albumName));
      }
      selectAllView.setSelected(false);
   }


   @Override
   protected void initViews(View root, Bundle savedInstanceState) {
      super.initViews(root, savedInstanceState);
      findViewById(ViewResourceIds.backButton).setOnClickListener(this);

      selectAllView = findViewById(ViewResourceIds.selectAll);
      selectAllView.setBackgroundView(findViewById(ViewResourceIds.selectAllBackground));
      selectAllView.setOnClickListener(this);

      confirmButton = findViewById(ViewResourceIds.confirmButton);
      confirmButton.setOnClickListener(this);

      titleView = findViewById(ViewResourceIds.titleText);

      tabStrip = findViewById(ViewResourceIds.tabStrip);
      ColorTheme theme = ThemeManager.getInstance().getPalette();
      tabStrip.setTabTextColors(theme.getAccentColor(), theme.getTextColor());
      tabStrip.setIndicatorColor(theme.getAccentColor());
      viewPager = findViewById(ViewResourceIds.viewPager);

      loadingView = findViewById(ViewResourceIds.loadingView);
      loadingView.setVisibility(View.VISIBLE);
      loadingView.playAnimation();

      setupViews();
   }

   @Override
   protected int getLayoutId() {
      return LayoutRes.activityAddPrivacy;
   }

   @Override
   public void onBackPressed() {
      // The preview layout gets first claim on back.
      if (previewLayout != null && previewLayout.handleBackPress()) {
         return;
      }
      // Back from an opened album restores the album-list state that showGroups replaced, in the
      // same decoration order as setupViews, instead of leaving the page.
      if (showingGroups && viewPager.getCurrentItem() == 1) {
         showingGroups = false;
         groupList.removeItemDecoration(groupDecoration);
         groupList.removeItemDecoration(spacingDecoration);
         groupList.removeItemDecoration(headerDecoration);
         groupList.addItemDecoration(headerDecoration);
         groupList.setFastScrollVisibility(false);
         groupList.setLayoutManager(AppSettings2.getInstance().getViewAsList() ? listLayoutManager : groupGridManager);
         groupList.setAdapter(albumAdapter);
         if (selector != null && selector.getSelected() != null) {
            onCountChanged(selector.getSelected().size());
         }
      } else {
         super.onBackPressed();
      }
   }

   @Subscribe
   public void onCancelLock(CancelLockEvent event) {
      finish();
   }

   @Override
   public void onClick(View v) {
      int id = v.getId();
      if (id == ViewResourceIds.backButton) {
         onBackPressed();
      } else if (id == ViewResourceIds.selectAll) {
         // In an opened album, the album's images are all selected unless every one already is, in
         // which case they are all deselected. Only groupAdapter needs refreshing, so it returns
         // early.
         if (showingGroups && viewPager.getCurrentItem() == 1) {
            selector.updateSelection(groupAdapter.getAllImages(), !selector.containsAll(groupAdapter.getAllImages()));
            groupAdapter.refreshAll();
            return;
         } else if (viewPager.getCurrentItem() == 1 && selector.containsAll(albumAdapter.getImages())) {
            // clear empties the whole selection, including images chosen in the other tab.
            selector.clear();
         } else if (viewPager.getCurrentItem() == 1 && !selector.containsAll(albumAdapter.getImages())) {
            selector.setSelected(albumAdapter.getImages());
         } else {
            if (selector.containsAll(photoAdapter.getAllImages())) {
               selector.clear();
            } else {
               selector.setSelected(photoAdapter.getAllImages());
            }
         }
         photoAdapter.refreshAll();

      } else if (id == ViewResourceIds.confirmButton) {
         if (selector.getSelected().isEmpty()) {
            ToastUtils.show(this, getString(ResIds.noItemSelected));
            return;
         }
         // A named album with any id except 100 goes through the album-name overload. Otherwise
         // the images go through the other overload, with a flag that is true only for id 100.
         if (!TextUtils.isEmpty(albumName) && albumId != 100) {
            processImages(albumName, selector.getSelected(), true, this::finishAfterAddGroups);
         } else {
            processImages(selector.getSelected(), albumId == 100, this::finishAfterAddPhotos);
         }
      }
   }

   @Subscribe
   public void onLockPrivate(LockPrivateEvent event) {
      checkPrivacyPrompt();
   }

   @Override
   public void run() {
      // Runs on a worker thread. Both lists are gathered into one object so the UI gets them in a
      // single post.
      LoadedData data = new LoadedData();
      data.photos = GalleryDatabase.getInstance().queryImageGroupsExcluding(0, AppSettings.lastViewMode);
      data.groups = AlbumListHelper.getAllGroups(this, AppSettings.lastViewMode);
      runOnUiThread(() -> onDataLoaded(data));
   }

   @Override
   public void onRefresh() {
      photoAdapter.refreshAll();
      groupAdapter.refreshAll();
   }

   /**
    * Carries the photo groups for the photos tab and the album list for the albums tab from run()
    * to showLoadedData.
    */
   static class LoadedData {
      List<ImageGroupEntity> photos;
      List<GroupEntity> groups;
   }
}
