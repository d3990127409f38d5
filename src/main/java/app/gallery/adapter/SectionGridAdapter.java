/*
 * Lays out a grid split into sections, each with one header row placed before its items or, when
 * headersAtEnd is set, after them. Subclasses give the section count and the item count of each
 * section. resolvePosition turns a flat adapter position into a section and a local index, with -1
 * marking the header. The view-type, span and binding lookups all go through it. Resolved
 * positions and the total count are cached in positionCache and reused until clearPositionCache
 * empties it, so the cache has to be cleared whenever section counts or headersAtEnd change.
 */
package app.gallery.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 分段网格适配器。
 * 每个分段的头部可位于内容之前或之后，通过缓存位置映射查找位置与类型。
 */
public abstract class SectionGridAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Keys are adapter positions mapped to {section, localPosition}; the extra key -10 holds the
     * total item count in slot 0.
     */
    private final SparseArray<int[]> positionCache = new SparseArray<>();
    protected boolean headersAtEnd;

    /**
     * 获取 position 对应的内容和类型。
     * 返回 int[]{section, localPosition}（具体 section 内 item 位置，或 -1 表示头部）。
     * 结果会被缓存。
     */
    protected int[] resolvePosition(int position) {
        // A cache hit returns the same array each time, so writing into a result changes later
        // lookups.
        int[] cached = positionCache.get(position);
        if (cached != null) return cached;

        // Stays {0, 0} when the loop never breaks, for example for a position past the last row or
        // when there are no sections, so such positions read as item 0 of section 0.
        cached = new int[2];
        int sectionCount = getSectionCount();
        // 遍历所有 section（含头部项数），计算 position 所在的 section 和位置
        for (int section = 0, cursor = 0; section < sectionCount; section++) {
            // Headers after items. With item counts 2 and 3, positions 0 and 1 are items of
            // section 0, 2 is its header, 3 to 5 are items of section 1 and 6 is its header.
            if (headersAtEnd) {
                int itemCount = getSectionItemCount(section);
                int headerPos = cursor + itemCount;
                if (position == headerPos) {
                    cached[0] = section;
                    cached[1] = -1;
                    break;
                }
                if (position - cursor < itemCount) {
                    cached[0] = section;
                    cached[1] = position - cursor;
                    break;
                }
                // The next section starts right after this section's header.
                cursor = headerPos + 1;
            } else {
                // Headers before items. With the same counts 2 and 3, position 0 is the header of
                // section 0, 1 and 2 are its items, 3 is the header of section 1 and 4 to 6 are
                // its items.
                if (position == cursor) {
                    cached[0] = section;
                    cached[1] = -1;
                    break;
                }
                int itemCount = getSectionItemCount(section);
                // The extra minus one steps past the header at cursor.
                if (position - cursor - 1 < itemCount) {
                    cached[0] = section;
                    cached[1] = position - cursor - 1;
                    break;
                }
                cursor += itemCount + 1;
            }
        }
        // Fallback results are stored too, so a later lookup of the same position does not loop
        // again.
        positionCache.put(position, cached);
        return cached;
    }

    /** 将指定 section 的数据绑定到头部 ViewHolder。 */
    public abstract void onBindHeader(VH vh, int section, List<Object> payloads);

    public abstract void onBindItem(VH vh, int section, int localPosition, List<Object> payloads);

    public abstract VH onCreateHeaderViewHolder(ViewGroup parent, int viewType);
    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    /** 子类实现：返回 section 总数。 */
    public abstract int getSectionCount();

    /** 子类实现：返回指定 section 的内容项数量。 */
    public abstract int getSectionItemCount(int section);

    // ==================== RecyclerView.Adapter 覆写 ====================

    @Override
    public int getItemCount() {
        // The key -10 cannot clash with adapter positions, which are never negative.
        int[] cached = positionCache.get(-10);
        if (cached != null) return cached[0];

        int sectionCount = getSectionCount();
        int total = 0;
        for (int section = 0; section < sectionCount; section++) {
            total += getSectionItemCount(section);
        }
        cached = new int[2];
        // One header per section; for counts 2 and 3 this gives 5 items plus 2 headers, so 7 rows.
        cached[0] = total + sectionCount; // 头部和内容都算入
        positionCache.put(-10, cached);
        return cached[0];
    }

    @Override
    public int getItemViewType(int position) {
        int[] resolved = resolvePosition(position);
        // Headers report 1 and items 2, which is what isHeaderViewType and isHeaderPosition test
        // for.
        return resolved[1] == -1 ? 1 : 2;
    }

    /**
     * 判断某个 viewType 是否为分段头部（viewType == 1）。
     */
    public boolean isHeaderViewType(int viewType) {
        return viewType == 1;
    }

    /** 判断某个 position 是否为分段头部。 */
    public boolean isHeaderPosition(int position) {
        return getItemViewType(position) == 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // Header rows take gridLayoutManager's full span count and item rows one column.
                @Override
                public int getSpanSize(int position) {
                    // 头部全宽，内容占1列
                    return isHeaderPosition(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(VH vh, int position) {
        int[] resolved = resolvePosition(position);
        // isHeaderPosition resolves the position again, but that second call is answered from the
        // cache.
        if (isHeaderPosition(position)) {
            onBindHeader(vh, resolved[0], null);
        } else {
            onBindItem(vh, resolved[0], resolved[1], null);
        }
    }

    @Override
    public void onBindViewHolder(VH vh, int position, List<Object> payloads) {
        int[] resolved = resolvePosition(position);
        if (isHeaderPosition(position)) {
            onBindHeader(vh, resolved[0], payloads);
        } else {
            onBindItem(vh, resolved[0], resolved[1], payloads);
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only viewType 1 is treated as a header; any other type gets an item holder.
        return isHeaderViewType(viewType) ? onCreateHeaderViewHolder(parent, viewType) : onCreateItemViewHolder(parent, viewType);
    }

    /** 清空位置缓存，下次 resolvePosition 将重新计算。 */
    public void clearPositionCache() {
        positionCache.clear();
        // Clearing also drops the cached count. The full refresh makes RecyclerView ask for the
        // count and types again, which rebuilds the cache from the current section data.
        notifyDataSetChanged();
    }

    /** 统计所有 section 的 item 总数（不含头部）。 */
    public int countItems() {
        // Recomputed on every call rather than cached; it equals getItemCount minus the number of
        // sections.
        int sectionCount = getSectionCount();
        int total = 0;
        for (int section = 0; section < sectionCount; section++) {
            total += getSectionItemCount(section);
        }
        return total;
    }
}
