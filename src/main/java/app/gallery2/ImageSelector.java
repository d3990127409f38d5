/*
 * Holds the ordered selection of image entities plus a selection-mode flag, and reports count,
 * refresh and mode changes to one optional listener. Every add goes to the end of the list, so
 * getLast reports the most recently added item. setSelectable also toggles the attached sliding
 * layout and empties the selection when the mode turns off.
 */
package app.gallery2;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ImageSelector {

    private SlidingSelectLayout slidingLayout;
    private List<ImageEntity> selected = new ArrayList<>();
    private ImageSelectorListener listener;
    private boolean selectable;

    private void notifyRefresh() {
        if (listener != null) listener.onRefresh();
    }

    private void notifyCountChanged() {
        if (listener != null) listener.onCountChanged(selected.size());
    }

    /**
     * Items of source not in excluded, order kept; excluded goes into a set so each lookup is
     * constant time.
     */
    private List<ImageEntity> difference(List<ImageEntity> source, List<ImageEntity> excluded) {
        List<ImageEntity> result = new LinkedList<ImageEntity>();
        Set<ImageEntity> excludedSet = new HashSet<ImageEntity>(excluded);
        for (ImageEntity item : source) {
            if (!excludedSet.contains(item)) result.add(item);
        }
        return result;
    }

    /**
     * Remove-then-add keeps one copy and moves a reselected item to the end, making it the one
     * getLast returns.
     */
    public void select(ImageEntity item, boolean selected) {
        this.selected.remove(item);
        if (selected) this.selected.add(item);
        notifyCountChanged();
    }

    /**
     * Replaces the list with a new one from difference, then appends; e.g. selected [a,b,c] with
     * items [b,d] gives [a,c,b,d] when true and [a,c] when false. A list obtained earlier from
     * getSelected is no longer the one being updated.
     */
    public void updateSelection(List<ImageEntity> items, boolean selected) {
        this.selected = difference(this.selected, items);
        if (selected) this.selected.addAll(items);
        notifyCountChanged();
    }

    /**
     * Same as select, but fires onRefresh after the count callback.
     */
    public void selectAndRefresh(ImageEntity item, boolean selected) {
        this.selected.remove(item);
        if (selected) this.selected.add(item);
        notifyCountChanged();
        notifyRefresh();
    }

    public void clear() {
        selected.clear();
        notifyCountChanged();
    }

    /**
     * Null when nothing is selected.
     */
    public ImageEntity getLast() {
        ImageEntity item = null;
        if (this.selected.size() > 0) {
            item = this.selected.get(this.selected.size() - 1);
        }
        return item;
    }

    public List<ImageEntity> getSelected() {
        return selected;
    }

    /**
     * True for an empty selection; otherwise every selected item must report isCollected.
     */
    public boolean isAllAvailable() {
        for (ImageEntity item : selected) {
            if (!item.isCollected()) return false;
        }
        return true;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isSelected(ImageEntity item) {
        if (item == null) return false;
        return selected.contains(item);
    }

    /**
     * A null argument gives false and an empty one gives true; copying into a set makes each
     * lookup constant time.
     */
    public boolean containsAll(List<ImageEntity> items) {
        if (items == null) return false;
        Set<ImageEntity> set = new HashSet<ImageEntity>(selected);
        return set.containsAll(items);
    }

    public void retain(List<ImageEntity> images) {
        List<ImageEntity> retainSelected = new ArrayList<>();
        for (ImageEntity item : selected) {
            if (images.indexOf(item) != -1) retainSelected.add(item);
        }
        setSelected(retainSelected);
    }

    public void setSlidingLayout(SlidingSelectLayout slidingLayout) {
        this.slidingLayout = slidingLayout;
    }

    public void setSelected(List<ImageEntity> items) {
        selected.clear();
        selected.addAll(items);
        notifyCountChanged();
    }

    /**
     * The layout is switched before the list is cleared and the listener hears the new mode last;
     * clearing here sends no count callback.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        if (slidingLayout != null) slidingLayout.setSelectorEnable(this.selectable);
        if (!this.selectable) selected.clear();
        if (listener != null) listener.onSelectableChanged(selectable);
    }

    public void setListener(ImageSelectorListener listener) {
        this.listener = listener;
    }

    public interface ImageSelectorListener {

        void onSelectableChanged(boolean selectable);

        void onRefresh();

        void onCountChanged(int selectCount);

    }




}
