/*
 * Lets the user reorder, rename and remove the items shown on the home page. Items are fetched
 * from BookmarkManager on a pool thread and handed to the adapter on the UI handler; each row
 * binds one HomePageItem and offers a drag handle, an edit button and a delete button. Every
 * change is written back through BookmarkManager and followed by setResult(RESULT_OK), so the
 * launching screen learns that the list changed. The ItemTouchHelper created in initData is shared
 * with every view holder, which starts drags on it from the handle.
 */
package com.prisario.browser.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.browser.activity.base.WebBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import locker.app.safe.applocker.R;

import app.ui.BrowserUiUtils;
import app.ui.DragSwipeCallback;
import app.ui.DrawableFactory;
import app.ui.MoveChecker;

import app.dialog3.MessageDialog;

import app.lock.unlock.AdHelper;

import app.homepage2.HomePageItem;

import app.util.KeyboardUtils;
import app.util.ToastUtils;
import app.util.UiHandler;
import app.util.ViewUtils;

import app.bribeza.FaviconLoader;

import app.theme.ThemeManager;

import app.thread.ThreadPool;
import app.common.ClipboardUtil;

import app.browser2.BookmarkManager;

public class HomeItemEditActivity extends WebBaseActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ItemAdapter itemAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_item_edit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        AdHelper.setSuppressAd(true);
        // 初始化布局
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        itemAdapter = new ItemAdapter(getLayoutInflater());
        recyclerView.setAdapter(itemAdapter);

        // The helper must be set up here, before loadHomeItems fills the list, because every bound
        // row's handle calls itemTouchHelper.startDrag.
        DragSwipeCallback callback = new DragSwipeCallback(null, false);
        callback.setDragEnabled(false);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        loadHomeItems();

    }

    @Override
    public void applyWindowTheme() {
        super.applyWindowTheme();
        ThemeManager.getInstance().applyToolbarTheme(toolbar);
    }

    /**
     * loadHomeItems calls this from a pool thread, so the list is posted to the UI handler before
     * it reaches the adapter.
     */
    private void updateAdapterItems(final List<HomePageItem> items) {
        UiHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (itemAdapter != null) {
                    itemAdapter.setItems(items);
                }
            }
        });
    }

    // 加载 home item
    public void loadHomeItems() {
        // BookmarkManager is queried off the main thread; the adapter stays empty until the posted
        // result arrives.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                updateAdapterItems(BookmarkManager.getInstance().getHomePages());
            }
        });
    }

    @SuppressLint("InflateParams")
    public void showEditDialog(final ItemViewHolder holder, final HomePageItem item) {
        final MessageDialog.MessageParams params = BrowserUiUtils.createThemedDialog(this);
        params.title = getString(R.string.edit);
        params.button1Text = getString(R.string.cancel);
        params.button3Text = getString(R.string.confirm);
        params.customView = getLayoutInflater().inflate(R.layout.dialog_update_item_title_url, null);

        final AppCompatEditText titleEdit = params.customView.findViewById(R.id.edit_title);
        final AppCompatEditText addressEdit = params.customView.findViewById(R.id.edit_address);

        ViewUtils.setBackground(titleEdit, DrawableFactory.createEditBackground(getResources()));
        ViewUtils.setBackground(addressEdit, DrawableFactory.createEditBackground(getResources()));

        titleEdit.setText(item.getTitle());
        // Puts the cursor after the last character; the title must be non-null here.
        titleEdit.setSelection(item.getTitle().length());
        KeyboardUtils.showKeyboard(titleEdit, this);

        addressEdit.setText(item.getUrl());

        // Hides the keyboard opened above however the dialog closes, cancel or confirm.
        params.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtils.hideKeyboard(titleEdit, HomeItemEditActivity.this);
            }
        };

        params.button3Listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String title = ClipboardUtil.getText(titleEdit);
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.showToast(HomeItemEditActivity.this, R.string.title_invalid);
                    return;
                }
                String address = ClipboardUtil.getText(addressEdit);
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.showToast(HomeItemEditActivity.this, R.string.address_invalid);
                    return;
                }
                dialog.dismiss();
                item.setTitle(title);
                item.setUrl(address);
                // The save runs on the calling UI thread, unlike the load and delete, which use
                // the pool.
                BookmarkManager.getInstance().updateHomePage(item);
                itemAdapter.notifyItemChanged(holder.getAdapterPosition());
                setResult(RESULT_OK);
            }
        };
        ThemeManager.getInstance().applyThemeToView(params.customView);
        MessageDialog.show(this, params);
    }

    private ItemTouchHelper itemTouchHelper;

    /**
     * Holds the list handed in by setItems itself, so removals in onClick and swaps in moveItem
     * edit that same list; it starts empty so counts are zero before the load finishes.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> implements MoveChecker {

        private List<HomePageItem> items;
        private LayoutInflater inflater;

        ItemAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            this.items = new ArrayList<>();
        }

        @Override
        public boolean moveItem(int fromPos, int toPos) {
            // Only positions inside the list are swapped; out-of-range requests still return true
            // but change nothing. After a swap every item's sort is reset to its index and the
            // whole list is saved, e.g. A,B,C with a move from 1 to 2 becomes A,C,B with sorts
            // 0,1,2, so C gets 1 and B gets 2.
            if (items != null && fromPos < getItemCount() && toPos < getItemCount() && fromPos > -1 && toPos > -1) {
                Collections.swap(items, fromPos, toPos);
                for (int index = 0; index < items.size(); index++) {
                    items.get(index).setSort(index);
                }
                BookmarkManager.getInstance().updateHomePageOrder(items);
                setResult(RESULT_OK);
            }
            return true;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list, which setItems accepts, counts as empty.
            return items == null ? 0 : items.size();
        }

        public List<HomePageItem> getItems() {
            return items;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.home_item_edit_layout, parent, false);
            ThemeManager.getInstance().applyThemeToView(itemView);
            return new ItemViewHolder(itemView);
        }

        /**
         * Replaces the list outright and redraws every row.
         */
        public void setItems(List<HomePageItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the item last bound so edit and delete act on the row's current item; the handle
     * starts drags by touch, and both buttons share one click handler that branches on view id.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener, View.OnClickListener {

        private HomePageItem item;

        private AppCompatImageView dragHandle;
        private ImageView iconView;
        private TextView titleView;
        private TextView descView;
        private AppCompatImageView editButton;
        private AppCompatImageView deleteButton;

        @SuppressLint("ClickableViewAccessibility")
        ItemViewHolder(View root) {
            super(root);
            dragHandle = root.findViewById(R.id.item_drag);
            iconView = root.findViewById(R.id.item_icon);
            titleView = root.findViewById(R.id.item_title);
            descView = root.findViewById(R.id.item_des);
            editButton = root.findViewById(R.id.item_edit);
            deleteButton = root.findViewById(R.id.item_delete);
            // 设置触摸监听
            dragHandle.setOnTouchListener(this);
            // 设置点击监听器
            editButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }

        /**
         * Called on every rebind, so item always follows the row's latest data.
         */
        public void bind(HomePageItem item) {
            this.item = item;
            FaviconLoader.loadHomeIcon(iconView, item);
            titleView.setText(this.item.getTitle());
            descView.setText(this.item.getUrl());
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.item_edit) {
                showEditDialog(this, item);
            } else if (id == R.id.item_delete) {
                final MessageDialog.MessageParams params = BrowserUiUtils.createThemedDialog(HomeItemEditActivity.this);
                params.title = getString(R.string.delete);
                params.message = String.format(getString(R.string.delete_home_item), item.getTitle());
                params.button1Text = getString(R.string.cancel);
                params.button3Text = getString(R.string.confirm);

                // Deletes from storage on a pool thread while the row is dropped from the list at
                // once, then redraws, marks the result OK, and closes the screen when no items
                // remain.
                params.button3Listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                BookmarkManager.getInstance().deleteHomePage(item);
                            }
                        });

                        // remove(Object) drops the first element equal to item.
                        itemAdapter.getItems().remove(item);
                        itemAdapter.notifyDataSetChanged();
                        setResult(RESULT_OK);
                        if (itemAdapter.getItems().size() == 0) {
                            finish();
                        }
                    }
                };
                MessageDialog.show(HomeItemEditActivity.this, params);
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A drag starts only on ACTION_DOWN while no layout pass or item animation is running,
            // such as the one after a delete; returning true consumes that touch, and false leaves
            // it to normal handling.
            if (!recyclerView.isComputingLayout()
                    && (recyclerView.getItemAnimator() == null || !recyclerView.getItemAnimator().isRunning())) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    itemTouchHelper.startDrag(this);
                    return true;
                }

            }
            return false;
        }
    }
}
