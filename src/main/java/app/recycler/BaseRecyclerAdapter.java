package app.recycler;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items with room for header and footer positions around them. Positions
 * handed to subclasses are adapter positions; getItem takes the header count off.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    protected final Context context;
    private final List<T> items = new ArrayList<>();
    private int headerCount;
    private int footerCount;
    private int mode;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public abstract void onBindItemHolder(VH holder, int position);

    public abstract VH onCreateItemHolder(ViewGroup parent, int viewType);

    public abstract int getItemType(int position);

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public int getItemCount() {
        return headerCount + items.size() + footerCount;
    }

    /**
     * The live list, so callers that reorder it change what the adapter shows.
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * Null for a header or footer position.
     */
    public T getItem(int position) {
        int index = position - headerCount;
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach the adapter.
     */
    public void setItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        items.remove(item);
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public int getFooterCount() {
        return footerCount;
    }

    /**
     * Sets how many positions come before and after the items.
     */
    public void setOffset(int headerCount, int footerCount) {
        this.headerCount = headerCount;
        this.footerCount = footerCount;
        notifyDataSetChanged();
    }

    /**
     * Switches the display mode and redraws every item with it.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }
}
