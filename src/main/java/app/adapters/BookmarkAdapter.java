/*
 * Holds bookmarks for a RecyclerView as one flat list built from two groups. setData appends the
 * first group and then the second, and firstCount marks where the second group begins. Drag moves
 * go through moveItem, which swaps items only within a group, rewrites every item's sort value and
 * saves them to the bookmark database on the thread pool. sortBy reorders each group by a chosen
 * key, rebuilds the flat list and saves the new order the same way. Nothing here calls notify, so
 * callers refresh the view themselves.
 */
package app.adapters;

import app.ui.MoveChecker;
import app.ui.PrefsStore;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.entity.BookmarkItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import locker.app.safe.applocker.R;

import app.ui.actions.ItemClickListener;
import app.viewholder.BookmarkViewHolder;
import data.BookmarkDatabase;
import app.thread.ThreadPool;

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkViewHolder> implements MoveChecker {
    private final Activity activity;
    private final LayoutInflater inflater;
    private List<BookmarkItem> items;
    private boolean selectMode = false;
    private ItemClickListener listener;
    private ArrayList<BookmarkItem> selectedItems = null;
    /**
     * Size of the first group and the boundary that moveItem checks. It is set only when setData
     * receives a non-empty first list.
     */
    private int firstCount;
    private int secondCount;
    /**
     * The lists last passed to setData. sortBy sorts these in place, so the caller's own lists are
     * reordered too.
     */
    private List<BookmarkItem> firstList;
    private List<BookmarkItem> secondList;


    public BookmarkAdapter(Activity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        items = new ArrayList<>();

    }

    @Override
    public boolean moveItem(int from, int to) {
        // Both indices must lie in 0 to getItemCount() - 1. Otherwise nothing moves, yet the
        // method still returns true.
        if (items != null && from < getItemCount() && to < getItemCount() && from > -1 && to > -1) {
            // items may only move within their own group
            if (from < firstCount) {
                // With firstCount 2 and five items, a move from 1 to 3 is refused, while a move
                // from 3 to 4 goes ahead.
                if (to >= firstCount) return false;
            } else if (from >= firstCount) {
                if (to < firstCount) return false;
            }

            // Swaps the two positions rather than shifting the items between them.
            Collections.swap(items, from, to);
            PrefsStore.getInstance().putInt("prisario_markdown_sort_by", 3);
            for (int i = 0; i < items.size(); i++) {
                // Stores the order in sort, counting down. With 3 items the sort values are
                // 3, 2, 1, so sorting by sort descending gives the same order back.
                items.get(i).setSort(items.size() - i);
            }
            // The database write runs off the calling thread and reads the items field when it
            // runs, so it sees the live list as it stands then, not a copy.
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    BookmarkDatabase.getInstance().updateSortOrder(items);
                }
            });
        }

        return true;
    }

    @Override
    public int getItemCount() {
        // A list set to null through setItems counts as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show up in the adapter.
     */
    public List<BookmarkItem> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(BookmarkViewHolder holder, int position) {
        // Selection state is set on the holder before the item is bound.
        holder.setSelectionMode(selectMode);
        holder.setSelectedItems(selectedItems);
        holder.bind(items.get(position));
    }

    @Override
    public BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_bookmark, parent, false);
        // The holder gets the listener at creation, so setListener must come before rows are
        // created to reach them.
        return new BookmarkViewHolder(activity, view, listener);
    }

    /**
     * Writes the current order into each item's sort and saves it, using the same countdown as a
     * manual move.
     */
    public void updateSortOrder() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSort(items.size() - i);
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                BookmarkDatabase.getInstance().updateSortOrder(items);
            }
        });
    }


    /**
     * Replaces the list reference outright and leaves the group boundary unchanged. A later
     * setData clears and refills whatever list this set.
     */
    public void setItems(List<BookmarkItem> bookmarkItems) {
        this.items = bookmarkItems;
    }

    public void setData(List<BookmarkItem> firstList, List<BookmarkItem> secondList) {
        // Empties the existing list object instead of making a new one, so a list passed earlier
        // to setItems is emptied too.
        items.clear();
        this.firstList = firstList;
        this.secondList = secondList;

        // A null or empty first list adds nothing and leaves firstCount at its previous value.
        if (firstList != null && !firstList.isEmpty()) {
            firstCount = firstList.size();
            items.addAll(firstList);
        }

        if (secondList != null && !secondList.isEmpty()) {
            secondCount = secondList.size();
            items.addAll(secondList);
        }

    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }


    public void setSelectedItems(ArrayList<BookmarkItem> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public void sortBy(String code) {
        Comparator<BookmarkItem> bookmarkComparator;

        // code must not be null. Any value other than title, lastOpenTime or sort falls through to
        // the create-time order.
        if (code.equals("title")) {
            bookmarkComparator = new Comparator<BookmarkItem>() {
                @Override
                public int compare(BookmarkItem first, BookmarkItem second) {
                    // Case-insensitive title order, A to Z. A null title throws here.
                    return first.getTitle().toLowerCase().compareTo(second.getTitle().toLowerCase());
                }
            };
        } else if (code.equals("lastOpenTime")) {
            bookmarkComparator = new Comparator<BookmarkItem>() {
                @Override
                public int compare(BookmarkItem lhs, BookmarkItem rhs) {
                    // Newest open time comes first, and items with time 0 go last. For example,
                    // times 5, 0 and 9 sort as 9, 5, 0.
                    if (lhs.getLastOpenTime() == 0 && rhs.getLastOpenTime() == 0) {
                        return 0;
                    } else if (rhs.getLastOpenTime() == 0) {
                        return -1;
                    } else if (lhs.getLastOpenTime() == 0) {
                        return 1;
                    }
                    return Long.compare(rhs.getLastOpenTime(), lhs.getLastOpenTime());

                }
            };
        } else if (code.equals("sort")) {
            bookmarkComparator = new Comparator<BookmarkItem>() {
                @Override
                public int compare(BookmarkItem lhs, BookmarkItem rhs) {
                    // Larger sort comes first, which restores the order saved by updateSortOrder.
                    return rhs.getSort() - lhs.getSort();
                }
            };
        } else {
            bookmarkComparator = new Comparator<BookmarkItem>() {
                @Override
                public int compare(BookmarkItem lhs, BookmarkItem rhs) {
                    // Same rule for create time: newest first, with zero last.
                    if (lhs.getCreateTime() == 0 && rhs.getCreateTime() == 0) {
                        return 0;
                    } else if (rhs.getCreateTime() == 0) {
                        return -1;
                    } else if (lhs.getCreateTime() == 0) {
                        return 1;
                    }
                    return Long.compare(rhs.getCreateTime(), lhs.getCreateTime());
                }
            };
        }
        // Each group is sorted on its own, so the first group stays ahead of the second.
        items.clear();
        if (firstList != null && !firstList.isEmpty()) {
            Collections.sort(firstList, bookmarkComparator);
            items.addAll(firstList);
        }

        if (secondList != null && !secondList.isEmpty()) {
            Collections.sort(secondList, bookmarkComparator);

            items.addAll(secondList);
        }

        // Persists the new order as sort values, so a later sort by sort gives it back.
        updateSortOrder();
    }


}
