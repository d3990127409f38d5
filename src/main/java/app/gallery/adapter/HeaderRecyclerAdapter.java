/*
 * Base adapter that puts an optional header view at position 0, ahead of the subclass's content
 * rows, and maps every other position back to a content index. Subclasses supply the content
 * count, the content view holders and the binding. This class adds one to the count for the header
 * and reports view type 0 for the header and 1 for content. It skips binding for the header row
 * and widens it to a full row on grid and staggered-grid layouts.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

/**
 * 带可选头部视图的 RecyclerView.Adapter 基类。
 * 当 headerView != null 时，position 0 显示头部，内容位置后移。
 */
public abstract class HeaderRecyclerAdapter extends RecyclerView.Adapter<HeaderRecyclerAdapter.HeaderViewHolder> {

    /**
     * When null, positions and content indexes are identical and view type 0 is never reported.
     */
    private View headerView;

    /** 返回内容项数量（不包含头部）。 */
    protected abstract int getContentCount();

    /**
     * 根据 ViewHolder 的 layoutPosition 映射为内容数据的实际索引。
     * 最终内容索引 = layoutPos - (headerView != null ? 1 : 0)。
     */
    public int getContentPosition(HeaderViewHolder baseHolder) {
        // Uses the holder's layout position rather than the position given to onBindViewHolder.
        // For example, with a header, layout position 3 maps to content index 2; without one it
        // stays 3.
        int layoutPos = baseHolder.getLayoutPosition();
        return headerView != null ? layoutPos - 1 : layoutPos;
    }

    /** 将内容数据绑定到指定位置的 ViewHolder；payloads 非空时可仅做局部刷新。 */
    public abstract void onBindContent(HeaderViewHolder holder, int contentLayoutPos, List<Object> payloads);

    /** 根据 viewType 创建内容项的 ViewHolder（排除头部类型）。 */
    public abstract HeaderViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);


    // ==================== RecyclerView.Adapter 覆写 ====================

    /** 总项数 = 内容数量 + (有头部 ? 1 : 0)。 */
    @Override
    public int getItemCount() {
        return headerView == null ? getContentCount() : getContentCount() + 1;
    }

    /** 头部返回 0，其余内容返回 1。 */
    @Override
    public int getItemViewType(int position) {
        // Without a header every row is content, position 0 included.
        if (headerView == null) return 1;
        if (position == 0) return 0;
        return 1;
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, int position) {
        // The header view is shown as it was given and is never passed to onBindContent.
        if (getItemViewType(position) == 0) return;
        onBindContent(holder, getContentPosition(holder), null);
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, int position, List<Object> payloads) {
        if (getItemViewType(position) == 0) return;
        onBindContent(holder, getContentPosition(holder), payloads);
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerView != null && viewType == 0) {
            // The header holder wraps the single headerView instance, matching the one position
            // that getItemViewType reports as type 0.
            return new HeaderViewHolder(headerView);
        }
        return onCreateContentViewHolder(parent, viewType);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Other layout managers keep their own span handling.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // With the view types this class produces, the header takes gridLayoutManager's
                // full span count and each content row takes one column. Type 2 is widened as well
                // when a subclass reports it.
                @Override
                public int getSpanSize(int position) {
                    // 类型 0 与类型 2 占满整行，其余占 1 列
                    return getItemViewType(position) != 0 && getItemViewType(position) != 2 ? 1 : gridLayoutManager.getSpanCount();
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(HeaderViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Layout params stay with recycled holders, so content rows are explicitly set back to
        // false, not only the header set to true.
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(headerView != null && holder.getLayoutPosition() == 0);
        }
    }


    // ==================== ViewHolder ====================

    /** 头部/通用 ViewHolder，持有任意 View（头部 View 或 layout inflator 创建的 View）。 */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
