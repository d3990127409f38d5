package adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter built from view holders, the way a RecyclerView adapter is: onCreateHolder makes
 * a page, onBindHolder fills it for holder.getPosition(). A page that leaves the pager is kept for
 * reuse when canReuseHolder allows it.
 */
public abstract class HolderPagerAdapter extends PagerAdapter {

    private final List<ViewHolder> recycled = new ArrayList<>();

    public abstract ViewHolder onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBindHolder(ViewHolder holder);

    public boolean canReuseHolder(ViewHolder holder) {
        return true;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ViewHolder holder = recycled.isEmpty() ? onCreateHolder(container, 0) : recycled.remove(recycled.size() - 1);
        holder.position = position;
        onBindHolder(holder);
        container.addView(holder.itemView);
        return holder;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ViewHolder holder = (ViewHolder) object;
        container.removeView(holder.itemView);
        if (canReuseHolder(holder)) {
            recycled.add(holder);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((ViewHolder) object).itemView == view;
    }

    /**
     * Every page is bound again after notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    public static class ViewHolder {
        public final View itemView;
        private int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getPosition() {
            return position;
        }
    }
}
