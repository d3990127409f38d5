/*
 * Shows the subtitle files a user can attach to one video, passed in the launching intent, and
 * lets them filter the list by name. A spinner picks the source list; refreshList reads that
 * choice on the UI thread, shows a progress dialog and loads the files on a worker thread, which
 * posts the result back to showSubtitles. The adapter keeps the full list and a filtered copy, so
 * typing in the search box only re-filters the copy. Tapping a row saves the chosen path on the
 * video, notifies the player and other screens, and closes the page.
 */
package com.prisario.gallery.activity;

import app.gallery.StoragePaths;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.HideAlbumDao;
import app.database2.GalleryDatabase;
import app.model.ImageItem;
import app.model.MainThreadDispatcher;
import app.res2.LayoutRes;
import app.res2.LayoutResourceIds;
import app.res2.ResIds;
import app.res2.ViewResourceIds;
import app.util.ContextUtil;
import app.util.KeyboardUtils;
import app.util.StringUtils;
import app.util.WindowBarUtils;
import app.video2.PlayerManager;

import app.thread.ThreadPool;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.entity.FolderFile;
import com.prisario.gallery.view.CustomSpinner;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.theme.ColorTheme;
import app.theme.ThemeManager;

import playerevent.SubtitleChangeEvent;

import app.picker.SubtitlePicker;
import app.video.subtitle.SubtitleFinder;

import progress.LoadingDialog;

public class ActivitySubtitleList extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener {
   private ImageEntity video;
   private SubtitleAdapter adapter;
   private EditText searchInput;
   private ImageView clearButton;
   private CustomSpinner spinner;

   private void hideProgress() {
      LoadingDialog.dismissForActivity(this);
   }

   /**
    * Only the first match is coloured. The text is lower-cased before the search but the keyword
    * is not, so callers must pass a lower-case keyword; afterTextChanged does. For example, text
    * "Movie.EN.srt" and keyword "en" give start 6 and end 8, colouring "EN".
    */
   public static CharSequence highlightMatch(String text, String keyword, int highlightColor) {
      if (StringUtils.isEmpty(keyword)) {
         return text;
      }
      // 提取文本中第一个匹配的关键字的索引
      int start = text.toLowerCase().indexOf(keyword);
      int end = start + keyword.length();
      int length = text.length();
      // 简单验证索引是否合法
      if (start < 0 || start >= end || end > length) {
         return text;
      }
      // 创建 SpannableStringBuilder 对象
      SpannableStringBuilder ssb = new SpannableStringBuilder(text);
      ForegroundColorSpan span = new ForegroundColorSpan(highlightColor);
      ssb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      return ssb;
   }

   private void onBackClick(View view) {
      if (KeyboardUtils.isKeyboardActive(searchInput, this)) {
         KeyboardUtils.hideKeyboard(searchInput, this);
      }
      onBackPressed();
   }

   /**
    * Request code 2023 must match the one checked in onActivityResult, which closes this page
    * after a confirmed pick.
    */
   private void onAddClick(View view) {
      SubtitlePicker.open(this, video, 2023);
   }

   /**
    * Runs on the UI thread after a background load, by which time the activity may already be
    * gone, so it returns early rather than touching the dialog or adapter.
    */
   private void showSubtitles(List<FolderFile> folderFiles) {
      if (isDestroyed()) {
         return;
      }
      hideProgress();
      adapter.setItems(folderFiles);
   }

   /**
    * Runs on a ThreadPool worker, so index and context are captured by refreshList beforehand.
    * Spinner entry 0 lists the subtitles found for this video. Any other entry lists the queried
    * video files plus the files in the subtitle directory.
    */
   private void loadSubtitles(int index, Context context) {
      List<FolderFile> folderFiles;
      if (index == 0) {
         folderFiles = SubtitleFinder.findSubtitles(video);
      } else {
         folderFiles = SubtitleFinder.queryVideoFiles(context);
         List<FolderFile> subtitleFiles = SubtitleFinder.listSubtitles(StoragePaths.getSubtitleDirectory());
         // removeAll drops entries equal to ones from the subtitle directory, so the following
         // addAll lists each of them once, at the end.
         folderFiles.removeAll(subtitleFiles);
         folderFiles.addAll(subtitleFiles);
      }
      runOnUiThread(() -> showSubtitles(folderFiles));
   }

   public static void start(Context context, ImageEntity video) {
      Intent intent = new Intent(context, ActivitySubtitleList.class);
      intent.putExtra("KEY_VIDEO", video);
      ContextUtil.startIntent(context, intent);
   }

   private void showProgress() {
      LoadingDialog.show(this, LoadingDialog.Builder.create(this));
   }

   @Override
   public void afterTextChanged(Editable s) {
      // The filter text is lower-cased here because both highlightMatch and SubtitleAdapter.filter
      // compare against lower-cased names.
      String filterText = StringUtils.isEmpty(s) ? "" : s.toString().toLowerCase();
      // The clear button is visible only while there is text to clear.
      clearButton.setVisibility(TextUtils.isEmpty(filterText) ? View.GONE : View.VISIBLE);
      adapter.filter(filterText);
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   protected void initViews(View root, Bundle savedInstanceState) {
      WindowBarUtils.adjustViewHeightToStatusBar(root.findViewById(ViewResourceIds.statusBarSpace));

      findViewById(ViewResourceIds.toolbarBack).setOnClickListener(v -> onBackClick(v));

      findViewById(ViewResourceIds.toolbarAdd).setOnClickListener(v -> onAddClick(v));

      GalleryRecyclerView recyclerView = root.findViewById(ViewResourceIds.subtitleList);
      recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
      // The adapter must exist before refreshList at the end of this method, because the load
      // result is handed to it.
      recyclerView.setAdapter(adapter = new SubtitleAdapter(getLayoutInflater()));
      recyclerView.setEmptyView(findViewById(ViewResourceIds.emptyView));

      searchInput = root.findViewById(ViewResourceIds.searchInput);
      searchInput.setHint(ResIds.subtitleSearchHint);
      searchInput.addTextChangedListener(this);

      clearButton = root.findViewById(ViewResourceIds.searchClear);
      clearButton.setOnClickListener(this);

      spinner = root.findViewById(ViewResourceIds.subtitleSpinner);
      spinner.setEntriesResourceId(LayoutResourceIds.layoutId);
      spinner.setOnItemClickListener(this);

      // Loads the list once for the spinner's initial selection; later reloads come from
      // onItemClick.
      refreshList();
   }

   @Override
   protected int getLayoutId() {
      return LayoutRes.activitySubtitleList;
   }

   @Override
   protected boolean handleCreate(Bundle savedInstanceState) {
      // Returning true when there is no video stops the base setup, since the list, picker and
      // item clicks all use video.
      if (getIntent() != null) {
         video = getIntent().getParcelableExtra("KEY_VIDEO");
      }
      if (video == null) {
         return true;
      }
      return super.handleCreate(savedInstanceState);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // A confirmed pick from the picker also ends this page.
      if (requestCode == 2023 && resultCode == RESULT_OK) {
         // 选择文件之弹窗确认后关闭页面
         finish();
      }
   }

   @Override
   public void onClick(View view) {
      if (view.getId() == ViewResourceIds.searchClear) {
         // Clearing the text triggers afterTextChanged, which hides this button and restores the
         // full list.
         searchInput.setText("");
      }
   }

   @Override
   protected void onDestroy() {
      // Dismisses a progress dialog that may still be showing if the page closes before a load
      // finishes.
      hideProgress();
      if (KeyboardUtils.isKeyboardActive(searchInput, this)) {
         KeyboardUtils.hideKeyboard(searchInput, this);
      }
      super.onDestroy();
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Any spinner choice, including the current one, starts a fresh load for whatever the
      // spinner now reports as selected.
      refreshList();
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
   }

   /**
    * The spinner selection is read here on the UI thread and the application context is passed to
    * the worker.
    */
   public void refreshList() {
      int index = spinner.getSelection();
      showProgress();
      Context context = getApplicationContext();
      ThreadPool.getExecutor().execute(() -> loadSubtitles(index, context));
   }

   /**
    * Each row applies its bound subtitle to the video, so the subtitle field has to be set by
    * onBindViewHolder before a click.
    */
   private class SubtitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      TextView nameView;
      TextView pathView;
      FolderFile subtitle;

      public SubtitleViewHolder(View itemView) {
         super(itemView);
         nameView = itemView.findViewById(ViewResourceIds.itemName);
         pathView = itemView.findViewById(ViewResourceIds.itemPath);
         itemView.setOnClickListener(this);
      }

      @Override
      public void onClick(View v) {
         if (KeyboardUtils.isKeyboardActive(searchInput, ActivitySubtitleList.this)) {
            KeyboardUtils.hideKeyboard(searchInput, ActivitySubtitleList.this);
         }
         // The subtitle path is stored as the video's tag, and the sort and page indexes are reset
         // to 0 before the video is saved.
         video.setTag(subtitle.getAbsolutePath());
         video.setSortIndex(0);
         video.setPageIndex(0);
         // The video is saved to one of two stores depending on hasTimestamp; the player entity
         // and the two posted events then pass the change on.
         if (video.hasTimestamp()) {
            HideAlbumDao.getInstance().updateSubtitle(video);
         } else {
            GalleryDatabase.getInstance().updateImage(video);
         }
         PlayerManager.getInstance().updateEntity(video);
         MainThreadDispatcher.getInstance().post(new SubtitleChangeEvent());
         MainThreadDispatcher.getInstance().post(ImageItem.of(0));
         finish();
      }
   }

   private class SubtitleAdapter extends RecyclerView.Adapter<SubtitleViewHolder> {
      private final LayoutInflater inflater;
      private final ColorTheme theme;
      /**
       * Starts empty so the first setItems keeps every item with a name.
       */
      private String filterText = "";
      private List<FolderFile> allItems;
      private final List<FolderFile> filteredItems;

      public SubtitleAdapter(LayoutInflater inflater) {
         this.inflater = inflater;
         this.filteredItems = new ArrayList<>();
         this.theme = ThemeManager.getInstance().getPalette();
      }

      @Override
      public int getItemCount() {
         return filteredItems != null ? filteredItems.size() : 0;
      }

      @Override
      public long getItemId(int position) {
         return position;
      }

      @Override
      public void onBindViewHolder(SubtitleViewHolder holder, int position) {
         FolderFile subtitleItem = filteredItems.get(position);
         holder.nameView.setText(ActivitySubtitleList.highlightMatch(subtitleItem.getName(), filterText, theme.getAccentColor()));
         holder.pathView.setText(subtitleItem.getParent());
         holder.subtitle = subtitleItem;
      }

      @Override
      public SubtitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         return new SubtitleViewHolder(inflater.inflate(LayoutRes.itemSubtitle, parent, false));
      }

      /**
       * The current filter text is reapplied, so a search typed before a reload still narrows the
       * new list.
       */
      public void setItems(List<FolderFile> items) {
         allItems = items;
         filter(filterText);
      }

      /**
       * An empty filter matches every item, since any string contains "". Items with a null name
       * are never listed.
       */
      public void filter(String filterText) {
         this.filterText = filterText;
         filteredItems.clear();
         if (allItems != null) {
            for (FolderFile item : allItems) {
               if (item.getName() != null && item.getName().toLowerCase().contains(filterText)) {
                  filteredItems.add(item);
               }
            }
         }
         notifyDataSetChanged();
      }
   }
}
