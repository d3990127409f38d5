/*
 * Tracks which group entities are selected and whether selection mode is on, reporting changes to
 * one optional listener. The edits select, clear, setSelected and retain each end in a count
 * callback; setSelectable switches the mode and empties the selection when it turns off.
 */
package app.gallery2;

import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

public class GroupSelector {

    private final List<GroupEntity> selected = new ArrayList<>();
    private boolean selectable;
    private GroupSelectorListener listener;

    private void notifyChanged() {
        if (listener != null) listener.onCountChanged(selected.size());
    }

    /**
     * Removing first keeps at most one copy of an item, and reselecting an item that is already
     * chosen moves it to the end of the list.
     */
    public void select(GroupEntity item, boolean selected) {
        this.selected.remove(item);
        if (selected) this.selected.add(item);
        notifyChanged();
    }

    public void clear() {
        selected.clear();
        notifyChanged();
    }

    /**
     * Returns the live list, so changes made through it reach no listener.
     */
    public List<GroupEntity> getSelected() {
        return selected;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isSelected(GroupEntity item) {
        if (item == null) return false;
        return selected.contains(item);
    }

    /**
     * Keeps, in their current order, only selected items that equals-match some entry of groups;
     * e.g. selected [a,b,c] with groups [c,a] leaves [a,c].
     */
    public void retain(List<GroupEntity> groups) {
        List<GroupEntity> retainSelected = new ArrayList<>();
        for (GroupEntity item : selected) {
            if (groups.indexOf(item) != -1) retainSelected.add(item);
        }
        setSelected(retainSelected);
    }

    public void setSelected(List<GroupEntity> items) {
        selected.clear();
        selected.addAll(items);
        notifyChanged();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        if (!this.selectable){
            selected.clear();
        }
        if (listener != null) {
            listener.onSelectableChanged(selectable);
        }
    }

    public void setListener(GroupSelectorListener listener) {
        this.listener = listener;
    }

    public interface GroupSelectorListener {

        void onSelectableChanged(boolean selectable);

        void onCountChanged(int selectCount);


    }


}
