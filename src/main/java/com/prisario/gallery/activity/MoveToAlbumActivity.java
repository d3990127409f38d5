/*
 * Lets the user pick a destination album for a set of images and then copies or moves them there,
 * reporting success back to the caller. start leaves the images in ObjectCache, handleCreate reads
 * them and the copy flag back, and initViews builds the searchable list and hands the album query
 * to a pool thread through run. run drops the images' own album from the targets and posts the
 * result to the UI thread, where setGroups fills both the unfiltered groupList and the adapter.
 * Tapping a row or confirming a new album name calls MediaActions with this activity as the
 * callback, and onFinished closes the screen.
 */
package com.prisario.gallery.activity;

import app.gallery.FileUtils;
import app.gallery.MediaActions;
import app.gallery.StorageUtils;
import app.gallery.adapter.HeaderRecyclerAdapter;
import app.gallery2.AlbumListHelper;
import app.database2.GalleryDatabase;
import app.dialog2.FolderNameDialog;
import app.image.ImageLoader;
import app.res2.ColorRes;
import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;
import app.util.CollectionUtil;
import app.util.KeyboardUtils;
import app.util.ToastUtils;
import app.storage.FeatureUtils;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.SearchKey;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.search.SpannableEditText;

import java.util.ArrayList;
import java.util.List;

import app.ui2.BaseDialog;

import app.thread.ThreadPool;

import app.theme.ColorPalette;

import app.theme.ThemeManager;

import app.gallery.AppSettings;
import app.gallery.ObjectCache;

public class MoveToAlbumActivity extends BaseGalleryActivity implements Runnable, MediaActions.ResultCallback {

    /**
     * Replaced in handleCreate by the list taken from ObjectCache. It is read by run on the worker
     * thread and by setGroups and both target handlers on the UI thread.
     */
    private List<ImageEntity> imageList = new ArrayList<>();
    /**
     * Full, unfiltered target list. Search results are built from it, and an empty query puts it
     * back into the adapter.
     */
    private final List<GroupEntity> groupList = new ArrayList<>();
    private AlbumAdapter adapter;
    /**
     * Set in handleCreate from the "is_copy" extra, which is false when absent. It picks the title
     * and whether the targets receive a copy or a move.
     */
    private boolean isCopy;
    private SpannableEditText searchEditText;
    private ViewFlipper viewFlipper;

    /**
     * Consumes every editor action by returning true and only hides the keyboard; the filtering
     * itself happens in searchWatcher as the text changes.
     */
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            KeyboardUtils.hideKeyboard(searchEditText, MoveToAlbumActivity.this);
            return true;
        }
    };
    /**
     * Passed to StorageUtils.isPathRestricted both when rows are dimmed and when a row is tapped,
     * so both places judge a target the same way.
     */
    private boolean hasLockedTarget;

    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Matching uses the parsed search keys, not the raw text. A group is kept when its
            // bucket name contains any key, ignoring case, and the break keeps it from being added
            // twice; keys "tr" and "ip" both match "Trips", yet it appears once. If the text is
            // non-empty but yields no keys, the result is empty.
            if (s.length() > 0) {
                List<GroupEntity> searchResults = new ArrayList<>();
                List<SearchKey> keys = searchEditText.getSearchKeyList();
                for (GroupEntity group : groupList) {
                    for (SearchKey key : keys) {
                        if (group.getBucketName().toLowerCase().contains(key.getText().toLowerCase())) {
                            searchResults.add(group);
                            break;
                        }
                    }
                }
                adapter.setItems(searchResults);
            } else {
                // Empty text, including the clear done when search is closed, restores the whole
                // list.
                adapter.setItems(groupList);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The image list goes through ObjectCache rather than the Intent, and handleCreate reads it
     * back under the same key. Both key strings must stay in step. The result arrives in the
     * caller's onActivityResult with request code 8.
     */
    public static void start(BaseActivity activity, List<ImageEntity> imageList, boolean copy) {
        Intent intent = new Intent(activity, MoveToAlbumActivity.class);
        intent.putExtra("is_copy", copy);
        ObjectCache.put("move_or_copy_list", imageList);
        activity.startActivityForResult(intent, 8);
    }

    /**
     * UI-thread landing point for run's result; FileUtils.deleteEmptyAlbumDirs runs here before
     * the groups are shown.
     */
    private void onGroupsLoaded(List<GroupEntity> result) {
        FileUtils.deleteEmptyAlbumDirs();
        setGroups(result);
    }

    /**
     * Copies into groupList so that later filtering does not depend on the caller's list; the
     * adapter makes its own copy in setItems as well.
     */
    private void setGroups(List<GroupEntity> list) {
        groupList.clear();
        groupList.addAll(list);
        // Assigned before adapter.setItems so the rows bound after that call see the current value
        // in isPathRestricted.
        hasLockedTarget = AlbumListHelper.hasLockedImage(imageList);
        adapter.setItems(list);
    }

    // Returns the bucket shared by all images, or 0 if they differ
    private int getCommonBucketId() {
        // A single image returns its own bucket without looping.
        if (imageList != null && imageList.size() == 1) {
            return imageList.get(0).getBucketId();
        }

        if (imageList == null || imageList.isEmpty()) {
            return 0;
        }

        // The first image's bucket is the reference. For example, buckets [12, 12, 12] return 12,
        // while [12, 40] return 0 at the second image, and a null or empty list has already
        // returned 0.
        final int bucketId = imageList.get(0).getBucketId();
        for (final ImageEntity image : imageList) {
            if (bucketId != image.getBucketId()) {
                return 0;
            }
        }
        return bucketId;
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Offers a generated album name. On confirm it builds a GroupEntity whose album path is the
     * typed text and whose bucket name is FileUtils.getFileName of it, and sends that through the
     * same copy or move call that an existing row uses.
     */
    private void showCreateAlbumDialog() {
        BaseDialog newFolderDialog = new FolderNameDialog(
                this,
                new FolderNameDialog.FolderNameListener() {
                    @Override
                    public void onInputReady(EditText editText) {
                        // Selecting everything on focus means typing replaces the suggested name
                        // outright.
                        editText.setText(FileUtils.newAlbumName(MoveToAlbumActivity.this));
                        editText.setSelectAllOnFocus(true);
                        editText.setHighlightColor(getResources().getColor(ColorRes.colorAccent));
                        KeyboardUtils.showKeyboard(editText, MoveToAlbumActivity.this);
                    }

                    @Override
                    public void onNameConfirmed(Dialog dialog, String inputText) {
                        // Dismissed before the copy or move starts; the outcome comes back through
                        // onFinished.
                        dialog.dismiss();
                        GroupEntity groupEntity = new GroupEntity();
                        groupEntity.setAlbumPath(inputText);
                        groupEntity.setBucketName(FileUtils.getFileName(inputText));
                        // A copy adds the images to the album and keeps the originals; a move
                        // takes them out of their folders. The album-row click does the same.
                        if (isCopy) {
                            MediaActions.addImagesToAlbum(MoveToAlbumActivity.this, imageList, groupEntity, MoveToAlbumActivity.this);
                        } else {
                            MediaActions.moveImagesToAlbum(MoveToAlbumActivity.this, imageList, groupEntity, MoveToAlbumActivity.this);
                        }
                    }
                }
        );
        // If show throws, the stack trace is printed and no dialog appears, while the activity
        // stays open.
        try {
            newFolderDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onFinished(boolean copy) {
        // The copy flag is not consulted: both copy and move report RESULT_OK, which the caller
        // receives under request code 8.
        setResult(android.app.Activity.RESULT_OK);
        finish();
    }

    /**
     * Predicate that run uses to drop the group matching the source bucket.
     */
    private static boolean isSameBucket(int bucketId, GroupEntity group) {
        return bucketId == group.getBucketId();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.layoutActivity;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        findViewById(ViewResourceIds.backButton).setOnClickListener(this::onBackClick);
        viewFlipper = findViewById(ViewResourceIds.viewFlipper);
        TextView titleText = findViewById(ViewResourceIds.titleText);
        // The title depends on isCopy, which handleCreate sets from the intent.
        titleText.setText(getString(isCopy ? ResIds.titleCopyTo : ResIds.titleMoveTo));

        searchEditText = findViewById(ViewResourceIds.searchInput);
        searchEditText.setOnEditorActionListener(editorActionListener);
        searchEditText.addTextChangedListener(searchWatcher);
        ColorPalette palette = (ColorPalette) ThemeManager.getInstance().getPalette();
        // The hint color is chosen by whether the palette is light or dark, and the text color
        // comes from the palette.
        searchEditText.setHintTextColor(palette.isLightTheme() ? 0xffcccccc : 0xccffffff);
        searchEditText.setTextColor(palette.getTextColor());
        searchEditText.setHint(ResIds.searchHint);

        ImageView searchToggle = findViewById(ViewResourceIds.searchToggle);
        searchToggle.setOnClickListener(v -> onSearchToggle(searchToggle, v));

        GalleryRecyclerView recyclerView = findViewById(ViewResourceIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter exists before the album query starts, because the callback posted by run
        // writes into it through setGroups.
        adapter = new AlbumAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setAlwaysScrollToTop(true);
        // run executes on a pool thread and posts its result back with runOnUiThread.
        ThreadPool.getExecutor().execute(this);
    }

    /**
     * Child 1 of the flipper holds the search field. Closing clears the text first, which fires
     * searchWatcher and restores the full list, then hides the keyboard and shows the search icon.
     * Opening focuses the field, shows the keyboard and swaps in the close icon.
     */
    private void onSearchToggle(ImageView imageView, View v) {
        int res;
        if (viewFlipper.getDisplayedChild() == 1) {
            searchEditText.setText("");
            viewFlipper.setDisplayedChild(0);
            KeyboardUtils.hideKeyboard(searchEditText, MoveToAlbumActivity.this);
            res = DrawableIds.iconSearch;
        } else {
            viewFlipper.setDisplayedChild(1);
            searchEditText.requestFocus();
            KeyboardUtils.showKeyboard(searchEditText, MoveToAlbumActivity.this);
            res = DrawableIds.iconClose;
        }
        imageView.setImageResource(res);
    }

    @Override
    protected boolean handleCreate(Bundle savedInstanceState) {
        isCopy = getIntent().getBooleanExtra("is_copy", false);
        imageList = (List<ImageEntity>) ObjectCache.get("move_or_copy_list", true);
        // If the cache holds no list, the screen shows an error, finishes, and returns true
        // without calling super.handleCreate.
        if (imageList == null) {
            ToastUtils.showToast(this, ResIds.errorNoData);
            finish();
            return true;
        }

        return super.handleCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2003 matches the request made from AlbumHolder.onClick for a restricted target. On
        // Android 11 and above, once access is granted, rebinding lets isPathRestricted
        // re-evaluate the dimming of each row.
        if (requestCode == 2003) {
            // Refresh after returning from the storage access request
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && FeatureUtils.hasStorageAccess()) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void run() {
        List<GroupEntity> specialGroups = AlbumListHelper.getSpecialGroups(this);
        // When every image comes from one bucket, that album is removed so the source is not
        // offered as a target; a common bucket of albumHashThree is compared as albumHashTwo.
        // Mixed buckets give 0, which keeps every group.
        int bucketId = getCommonBucketId();
        if (bucketId != 0) {
            bucketId = bucketId == GalleryDatabase.albumHashThree ? GalleryDatabase.albumHashTwo : bucketId;
            // A separate final copy is needed because the lambda cannot capture bucketId, which
            // was reassigned.
            final int sourceBucketId = bucketId;
            CollectionUtil.removeIf(specialGroups, group -> isSameBucket(sourceBucketId, group));
        }

        runOnUiThread(() -> onGroupsLoaded(specialGroups));
    }

    /**
     * Position 0 is the create-album row, and position p of 1 or more shows items[p - 1].
     */
    class AlbumAdapter extends HeaderRecyclerAdapter {
        /**
         * The groups now shown, either groupList or a search result copy; changed only through
         * setItems.
         */
        final List<GroupEntity> items = new ArrayList<>();

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever filtering alters the rows.
            return position;
        }

        @Override
        protected int getContentCount() {
            // The extra one is the create-album row, so three albums give a count of 4.
            return items.size() + 1;
        }

        @Override
        public void onBindContent(HeaderViewHolder holder, int position, List<Object> payloads) {
            // Position 0 binds nothing; its label is set once in CreateAlbumHolder.
            if (position > 0) {
                AlbumHolder albumHolder = (AlbumHolder) holder;
                GroupEntity group = items.get(position - 1);

                // Dim albums that can't be used as a target
                if (StorageUtils.isPathRestricted(MoveToAlbumActivity.this, group.getAlbumPath(), hasLockedTarget)) {
                    albumHolder.itemView.setAlpha(0.3f);
                } else {
                    // The reset is needed because holders are recycled; without it a reused row
                    // would stay dimmed.
                    albumHolder.itemView.setAlpha(1.0f);
                }

                // The pin icon and the color badge share one visibility, both driven by isPin.
                albumHolder.pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
                albumHolder.colorBadge.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
                // The SD badge needs AppSettings.showSdBadge on, a non-system album, and a
                // path on SD storage, all three at once.
                boolean showSdBadge = AppSettings.showSdBadge && !AlbumListHelper.isSystemAlbum(group) && app.util.FileUtils.isSecondaryStoragePath(group.getPath());
                albumHolder.sdIcon.setVisibility(showSdBadge ? View.VISIBLE : View.GONE);
                albumHolder.nameText.setText(group.getBucketName());
                ImageLoader.loadGroupCover(MoveToAlbumActivity.this, group, albumHolder.thumbnail);
                albumHolder.countText.setText(getString(ResIds.countFormat, group.getCount()));
            }
        }

        @Override
        public HeaderViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
            // View type 0, used only at position 0, inflates the create row; every other position
            // gets an album row.
            return viewType == 0 ?
                    new CreateAlbumHolder(LayoutInflater.from(MoveToAlbumActivity.this).inflate(LayoutRes.itemCreateAlbum, parent, false)) :
                    new AlbumHolder(LayoutInflater.from(MoveToAlbumActivity.this).inflate(LayoutRes.itemAlbum, parent, false));
        }

        /**
         * Copies the list, so later changes to groupList or to a search result do not alter what
         * is shown until the next call.
         */
        public void setItems(List<GroupEntity> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Header row; a tap opens the new-album dialog.
         */
        class CreateAlbumHolder extends HeaderViewHolder implements View.OnClickListener {
            CreateAlbumHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                TextView createText = itemView.findViewById(ViewResourceIds.createAlbumText);
                createText.setText(ResIds.newAlbum);
            }

            @Override
            public void onClick(View v) {
                showCreateAlbumDialog();
            }
        }

        class AlbumHolder extends HeaderViewHolder implements View.OnClickListener {
            public TextView countText;
            public TextView nameText;
            ImageView thumbnail;
            ImageView sdIcon;
            ImageView pinIcon;
            ColorImageView colorBadge;

            AlbumHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(ViewResourceIds.thumbnail);
                pinIcon = itemView.findViewById(ViewResourceIds.pinIcon);
                colorBadge = itemView.findViewById(ViewResourceIds.colorBadge);
                nameText = itemView.findViewById(ViewResourceIds.nameText);
                countText = itemView.findViewById(ViewResourceIds.countText);
                sdIcon = itemView.findViewById(ViewResourceIds.sdIcon);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The adapter position minus one for the header row gives the index into items.
                final GroupEntity groupEntity = items.get(getAdapterPosition() - 1);
                
                // Prevent moving/copying to a restricted folder
                if (StorageUtils.isPathRestricted(MoveToAlbumActivity.this, groupEntity.getAlbumPath(), hasLockedTarget)) {
                    // A restricted target is never copied or moved to. On Android 11 and above a
                    // storage access request with code 2003 starts, and onActivityResult rebinds
                    // the rows when it returns; below that version the tap does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        FeatureUtils.requestStorageAccess(MoveToAlbumActivity.this, 2003);
                    }
                    return;
                }
                
                // This activity is passed as the callback, so success lands in onFinished.
                if (isCopy) {
                    MediaActions.addImagesToAlbum(MoveToAlbumActivity.this, imageList, groupEntity, MoveToAlbumActivity.this);
                } else {
                    MediaActions.moveImagesToAlbum(MoveToAlbumActivity.this, imageList, groupEntity, MoveToAlbumActivity.this);
                }
            }
        }
    }
}
