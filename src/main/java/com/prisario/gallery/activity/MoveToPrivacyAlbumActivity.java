/*
 * Picks a private album for a set of images and moves them into it through HideAlbumDao. start
 * leaves the images in ObjectCache, initViews builds the searchable list and reads them back, and
 * run loads the candidate albums on a pool thread and posts them to setGroups on the UI thread.
 * Tapping a row or confirming a new name runs the same move-and-report sequence; on failure a
 * toast is shown and the screen stays open. Lock events delivered to the @Subscribe methods either
 * close the screen or re-check the privacy prompt.
 */
package com.prisario.gallery.activity;

import app.gallery.ActionUtils;
import app.gallery.FileUtils;
import app.gallery.ObjectCache;
import app.gallery.adapter.HeaderRecyclerAdapter;
import app.gallery2.AlbumListHelper;
import app.database.HideAlbumDao;
import app.dialog2.RenameDialog;
import app.model.CancelLockEvent;
import app.model.MainThreadDispatcher;
import app.model.AlbumChangeEvent;
import model.LockPrivateEvent;
import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;
import app.res2.ColorRes;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.SearchKey;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.search.SpannableEditText;

import java.util.ArrayList;
import java.util.List;

import app.ui2.BaseDialog;

import app.thread.ThreadPool;

import app.theme.ColorPalette;

import app.theme.ThemeManager;

import org.greenrobot.eventbus.Subscribe;

/**
 * Lists private albums as targets for moving images through HideAlbumDao. On success it posts
 * AlbumChangeEvent and finishes with RESULT_OK.
 */
public class MoveToPrivacyAlbumActivity extends BaseGalleryActivity implements Runnable {

    /**
     * Replaced in initViews by the cached list. Both move paths read it for the move and for the
     * count in the toast.
     */
    private List<ImageEntity> imageList = new ArrayList<>();
    /**
     * Unfiltered albums, used as the source for search and for the name checks in the new-album
     * dialog.
     */
    private final List<GroupEntity> groupList = new ArrayList<>();
    private PrivacyAlbumAdapter adapter;
    private SpannableEditText searchEditText;
    private ViewFlipper viewFlipper;

    /**
     * Consumes every editor action and only hides the keyboard.
     */
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            KeyboardUtils.hideKeyboard(searchEditText, MoveToPrivacyAlbumActivity.this);
            return true;
        }
    };

    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A group is kept once if its bucket name contains any parsed search key, ignoring
            // case. Text that yields no keys gives an empty list, and empty text restores
            // groupList.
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
                adapter.setItems(groupList);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The list goes through ObjectCache under "move_list", which initViews reads back. Both key strings
     * must stay in step.
     */
    public static void start(BaseActivity activity, List<ImageEntity> imageList) {
        Intent intent = new Intent(activity, MoveToPrivacyAlbumActivity.class);
        ObjectCache.put("move_list", imageList);
        // The caller gets the result under request code 8, and RESULT_OK is set only after a
        // successful move.
        activity.startActivityForResult(intent, 8);
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        checkPrivacyPrompt();
    }

    private void onGroupsLoaded(List<GroupEntity> result) {
        setGroups(result);
    }

    /**
     * Copies into groupList, and adapter.setItems copies again, so neither holds the loaded list
     * itself. This matters because run may hand over AlbumListHelper.groupList directly.
     */
    private void setGroups(List<GroupEntity> list) {
        groupList.clear();
        groupList.addAll(list);
        adapter.setItems(list);
    }

    private void onBackClick(View view) {
        finish();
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
        titleText.setText(ResIds.moveToPrivacyTitle);

        searchEditText = findViewById(ViewResourceIds.searchInput);
        searchEditText.setOnEditorActionListener(editorActionListener);
        searchEditText.addTextChangedListener(searchWatcher);
        ColorPalette palette = (ColorPalette) ThemeManager.getInstance().getPalette();
        searchEditText.setHintTextColor(palette.isLightTheme() ? 0xffcccccc : 0xccffffff);
        searchEditText.setTextColor(palette.getTextColor());
        searchEditText.setHint(ResIds.searchHint);

        ImageView searchToggle = findViewById(ViewResourceIds.searchToggle);
        searchToggle.setOnClickListener(v -> onSearchToggle(searchToggle, v));

        GalleryRecyclerView recyclerView = findViewById(ViewResourceIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAlwaysScrollToTop(true);
        // The adapter is attached before the cache is read and before run starts, so the result
        // that run posts finds an adapter in place.
        adapter = new PrivacyAlbumAdapter(this);
        recyclerView.setAdapter(adapter);

        // Read here rather than in handleCreate. A missing list finishes the activity before any
        // background load starts.
        imageList = (List<ImageEntity>) ObjectCache.get("move_list", true);
        if (imageList == null) {
            ToastUtils.showToast(this, ResIds.errorNoData);
            finish();
        } else {
            ThreadPool.getExecutor().execute(this);
        }
    }

    /**
     * Child 1 is the search field. Closing clears the text, which restores the full list through
     * searchWatcher; opening focuses the field and shows the keyboard.
     */
    private void onSearchToggle(ImageView imageView, View v) {
        int res;
        if (viewFlipper.getDisplayedChild() == 1) {
            searchEditText.setText("");
            viewFlipper.setDisplayedChild(0);
            KeyboardUtils.hideKeyboard(searchEditText, MoveToPrivacyAlbumActivity.this);
            res = DrawableIds.iconSearch;
        } else {
            viewFlipper.setDisplayedChild(1);
            searchEditText.requestFocus();
            KeyboardUtils.showKeyboard(searchEditText, MoveToPrivacyAlbumActivity.this);
            res = DrawableIds.iconClose;
        }
        imageView.setImageResource(res);
    }

    @Override
    public void run() {
        // Runs on a pool thread, and deleteEmptyAlbumDirs runs first. The source then depends on
        // isPrivateAlbumOnly: the shared AlbumListHelper.groupList as it stands, or a fresh load
        // from the images.
        FileUtils.deleteEmptyAlbumDirs();
        List<GroupEntity> groups = BaseGalleryActivity.isPrivateAlbumOnly()
                ? AlbumListHelper.groupList
                : AlbumListHelper.loadAlbumGroupsFromImages();
        runOnUiThread(() -> onGroupsLoaded(groups));
    }

    /**
     * Position 0 is the create row, and position p of 1 or more shows items[p - 1]. getItemCount
     * counts the header plus the items, while getContentCount reports only the items.
     */
    class PrivacyAlbumAdapter extends HeaderRecyclerAdapter {

        private final List<GroupEntity> items = new ArrayList<>();
        private final BaseGalleryActivity activity;

        PrivacyAlbumAdapter(BaseGalleryActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            return items.size() + 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift when search changes the rows.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getContentCount() {
            return items.size();
        }

        @Override
        public void onBindContent(HeaderViewHolder holder, int position, List<Object> payloads) {
            // Position 0 binds nothing; its label is set in CreateAlbumHolder.
            if (position > 0) {
                PrivacyAlbumHolder albumHolder = (PrivacyAlbumHolder) holder;
                GroupEntity group = items.get(position - 1);
                albumHolder.nameText.setText(group.getBucketName());
                ActionUtils.loadGroupCover(activity, group, albumHolder.thumbnail);
                albumHolder.countText.setText(activity.getString(ResIds.countFormat, group.getCount()));
            }
        }

        @Override
        public HeaderViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
            // View type 0, at position 0 only, inflates the create row; all others get album rows.
            return viewType == 0 ?
                    new CreateAlbumHolder(LayoutInflater.from(activity).inflate(LayoutRes.itemCreateAlbum, parent, false)) :
                    new PrivacyAlbumHolder(LayoutInflater.from(activity).inflate(LayoutRes.itemAlbum, parent, false));
        }

        /**
         * Copies the list, so the caller's list can change without affecting the rows until the
         * next call.
         */
        public void setItems(List<GroupEntity> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        class CreateAlbumHolder extends HeaderViewHolder implements View.OnClickListener {
            CreateAlbumHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                TextView createText = itemView.findViewById(ViewResourceIds.createAlbumText);
                createText.setText(ResIds.newPrivacyAlbum);
            }

            @Override
            public void onClick(View v) {
                MoveToPrivacyAlbumActivity.this.showCreateAlbumDialog();
            }
        }

        class PrivacyAlbumHolder extends HeaderViewHolder implements View.OnClickListener {
            public TextView countText;
            public TextView nameText;
            AppCompatImageView thumbnail;

            PrivacyAlbumHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(ViewResourceIds.thumbnail);
                nameText = itemView.findViewById(ViewResourceIds.nameText);
                countText = itemView.findViewById(ViewResourceIds.countText);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The index is the adapter position minus one for the header. A group whose id is
                // 100 is moved with an empty bucket name, and any other with its own bucket name.
                String bucketName = items.get(getAdapterPosition() - 1).getId() == 100
                        ? ""
                        : items.get(getAdapterPosition() - 1).getBucketName();
                if (HideAlbumDao.getInstance().moveToAlbum(imageList, bucketName)) {
                    // The singular or plural message follows the count, so three images use
                    // movedItems with 3. After it, the change event is posted, RESULT_OK is set
                    // and the screen closes.
                    ToastUtils.showToast(MoveToPrivacyAlbumActivity.this, getString(imageList.size() > 1 ? ResIds.movedItems : ResIds.movedItem, imageList.size()));
                    MainThreadDispatcher.getInstance().dispatch(new AlbumChangeEvent());
                    setResult(android.app.Activity.RESULT_OK);
                    finish();
                } else {
                    // A false result from moveToAlbum leaves the screen open, so the user can pick
                    // another target.
                    ToastUtils.showToast(MoveToPrivacyAlbumActivity.this, ResIds.moveFailed);
                }
            }
        }
    }

    /**
     * The typed name goes straight to moveToAlbum; no album is created separately here.
     */
    private void showCreateAlbumDialog() {
        BaseDialog renameDialog = new RenameDialog(
                this,
                2,
                new RenameDialog.RenameCallback() {
                    @Override
                    public void onBind(EditText editText) {
                        // Pre-filled with a name generated against groupList and selected on
                        // focus, so typing replaces it.
                        editText.setText(AlbumListHelper.generateUniqueAlbumName(MoveToPrivacyAlbumActivity.this, groupList));
                        editText.setSelectAllOnFocus(true);
                        editText.setHint(ResIds.enterAlbumName);
                        editText.setHighlightColor(getResources().getColor(ColorRes.colorAccent));
                        KeyboardUtils.showKeyboard(editText, MoveToPrivacyAlbumActivity.this);
                    }

                    @Override
                    public void onConfirm(Dialog dialog, String input) {
                        // For example, "  Trips " is trimmed to "Trips". Input of only spaces
                        // becomes empty and gets the prompt toast, and a name already in groupList
                        // gets albumNameExists; in both cases the dialog stays open for editing.
                        String trimmed = input.trim();
                        if (TextUtils.isEmpty(trimmed)) {
                            ToastUtils.showToast(MoveToPrivacyAlbumActivity.this, ResIds.enterAlbumName);
                        } else if (AlbumListHelper.containsBucketName(trimmed, groupList)) {
                            ToastUtils.showToast(MoveToPrivacyAlbumActivity.this, ResIds.albumNameExists);
                        } else {
                            // Dismissed only after the name passes both checks; the same
                            // move-and-report as a row tap follows.
                            dialog.dismiss();
                            if (HideAlbumDao.getInstance().moveToAlbum(imageList, trimmed)) {
                                ToastUtils.showToast(MoveToPrivacyAlbumActivity.this, getString(imageList.size() > 1 ? ResIds.movedItems : ResIds.movedItem, imageList.size()));
                                MainThreadDispatcher.getInstance().dispatch(new AlbumChangeEvent());
                                setResult(android.app.Activity.RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.showToast(MoveToPrivacyAlbumActivity.this, ResIds.moveFailed);
                            }
                        }
                    }
                }
        );
        // If show throws, the stack trace is printed and no dialog appears.
        try {
            renameDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
