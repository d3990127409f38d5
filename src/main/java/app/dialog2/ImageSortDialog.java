/*
 * Edits image sort order in one of two ways. When sortMode is 0 it edits a single sort type.
 * Otherwise it edits a sort type plus direction, stored either in AppSettings2 or, when
 * useGroupSort is set, on a GroupEntity album record saved through HideAlbumDao. createContentView
 * picks which options are visible, loads the starting values and wires all buttons, and onClick
 * changes only local fields and redraws through updateSelection. OK compares the pending values
 * with the stored ones, writes only what differs and dispatches PrivacySortChangeEvent when
 * something was written. Cancel or an outside touch discards the edits.
 */
package app.dialog2;

import app.database.HideAlbumDao;
import app.ui2.BaseDialog;
import app.gallery.AppSettings2;
import app.model.MainThreadDispatcher;
import app.model.PrivacySortChangeEvent;
import app.res2.LayoutRes;
import app.res2.ViewResourceIds;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.prisario.gallery.entity.GroupEntity;

import app.theme.ThemeManager;

public class ImageSortDialog extends BaseDialog implements View.OnClickListener {

    /**
     * 0 selects the reduced mode that edits only getPrivacySortType; any other value selects the
     * full grid sort editor.
     */
    private final int sortMode;
    /**
     * Optional; it is set only by the three-argument constructor and is needed for the per-album
     * option.
     */
    private GroupEntity group;
    /**
     * True when the album's own sort replaces the global grid sort; it is set at load when the
     * album has a positive sort type.
     */
    private boolean useGroupSort;
    /**
     * Pending sort type, 1 to 6, matching the six sort buttons in order.
     */
    private int sortType;
    private boolean sortDescending;

    // UI组件
    private ImageView sortByNameIcon, sortByDateIcon, sortBySizeIcon, sortByTypeIcon, sortByDurationIcon, sortByResolutionIcon;
    private ImageView ascendingIcon, descendingIcon, customOrderIcon;

    public ImageSortDialog(Context context, int sortMode) {
        super(context);
        this.sortMode = sortMode;
    }

    public ImageSortDialog(Context context, GroupEntity group, int sortMode) {
        this(context, sortMode);
        this.group = group;
    }

    // 更新选择状态
    private void updateSelection() {
        // 重置所有选择状态
        sortByNameIcon.setSelected(false);
        sortByDateIcon.setSelected(false);
        sortBySizeIcon.setSelected(false);
        sortByTypeIcon.setSelected(false);
        sortByDurationIcon.setSelected(false);
        sortByResolutionIcon.setSelected(false);
        // Direction and override icons take their state directly from the fields; in reduced mode
        // their rows are hidden.
        ascendingIcon.setSelected(!sortDescending);
        descendingIcon.setSelected(sortDescending);
        customOrderIcon.setSelected(useGroupSort);

        // 设置选中项
        ImageView selectedSortIcon = null;
        // A value outside 1 to 6 leaves no type icon selected instead of failing.
        switch (sortType) {
            case 1: selectedSortIcon = sortByNameIcon; break;
            case 2: selectedSortIcon = sortByDateIcon; break;
            case 3: selectedSortIcon = sortBySizeIcon; break;
            case 4: selectedSortIcon = sortByTypeIcon; break;
            case 5: selectedSortIcon = sortByDurationIcon; break;
            case 6: selectedSortIcon = sortByResolutionIcon; break;
        }

        if (selectedSortIcon != null) {
            selectedSortIcon.setSelected(true);
        }
    }

    @Override
    protected Drawable getBackground() {
        return DialogUtils.loadIcon(ThemeManager.getInstance().getPalette().isLightTheme());
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.dialogImageSort, null);

        // In reduced mode only the first two type buttons stay visible, and the direction and
        // album sections are hidden, so only sortType can change.
        if (sortMode == 0) {
            sortType = AppSettings2.getInstance().getPrivacySortType();
            // 隐藏不相关选项
            view.findViewById(ViewResourceIds.sortThirdButton).setVisibility(View.GONE);
            view.findViewById(ViewResourceIds.sortFourthButton).setVisibility(View.GONE);
            view.findViewById(ViewResourceIds.sortFifthButton).setVisibility(View.GONE);
            view.findViewById(ViewResourceIds.sortSixthButton).setVisibility(View.GONE);
            view.findViewById(ViewResourceIds.sortOrderTitle).setVisibility(View.GONE);
            view.findViewById(ViewResourceIds.sortAscendingButton).setVisibility(View.GONE);
            view.findViewById(ViewResourceIds.sortDescendingButton).setVisibility(View.GONE);
            view.findViewById(ViewResourceIds.groupSortTitle).setVisibility(View.GONE);
            view.findViewById(ViewResourceIds.groupSortButton).setVisibility(View.GONE);
        } else {

            // Without an album there is nowhere to store a per-album sort, so that option is
            // hidden.
            if (group == null) {
                view.findViewById(ViewResourceIds.groupSortTitle).setVisibility(View.GONE);
                view.findViewById(ViewResourceIds.groupSortButton).setVisibility(View.GONE);
            }

            // An album sort type of 0 means the album follows the global setting; for example, an
            // album holding type 3 and descending opens with those selected and the album option
            // checked.
            if (group != null && group.getImageSortType() > 0) {
                useGroupSort = true;
                sortType = group.getImageSortType();
                sortDescending = group.isImageSortDesc();
            } else {
                sortType = AppSettings2.getInstance().getPrivateGridSortType();
                sortDescending = AppSettings2.getInstance().getPrivacyGridSortReverse();
            }
        }

        // 事件绑定
        view.findViewById(ViewResourceIds.sortFirstButton).setOnClickListener(this);
        view.findViewById(ViewResourceIds.sortSecondButton).setOnClickListener(this);
        view.findViewById(ViewResourceIds.sortThirdButton).setOnClickListener(this);
        view.findViewById(ViewResourceIds.sortFourthButton).setOnClickListener(this);
        view.findViewById(ViewResourceIds.sortFifthButton).setOnClickListener(this);
        view.findViewById(ViewResourceIds.sortSixthButton).setOnClickListener(this);
        view.findViewById(ViewResourceIds.sortAscendingButton).setOnClickListener(this);
        view.findViewById(ViewResourceIds.sortDescendingButton).setOnClickListener(this);
        view.findViewById(ViewResourceIds.groupSortButton).setOnClickListener(this);
        view.findViewById(ViewResourceIds.dialogOkButton).setOnClickListener(this);
        view.findViewById(ViewResourceIds.dialogCancelButton).setOnClickListener(this);

        // 初始化UI组件
        sortByNameIcon = view.findViewById(ViewResourceIds.sortFirstIcon);
        sortByDateIcon = view.findViewById(ViewResourceIds.sortSecondIcon);
        sortBySizeIcon = view.findViewById(ViewResourceIds.sortThirdIcon);
        sortByTypeIcon = view.findViewById(ViewResourceIds.sortFourthIcon);
        sortByDurationIcon = view.findViewById(ViewResourceIds.sortFifthIcon);
        sortByResolutionIcon = view.findViewById(ViewResourceIds.sortSixthIcon);
        ascendingIcon = view.findViewById(ViewResourceIds.sortAscendingIcon);
        descendingIcon = view.findViewById(ViewResourceIds.sortDescendingIcon);
        customOrderIcon = view.findViewById(ViewResourceIds.groupSortIcon);

        // Runs after every icon field above is assigned, since updateSelection dereferences all of
        // them.
        updateSelection();
        return view;
    }

    @Override
    protected int getWidth() {
        return DialogUtils.getDialogWidth();
    }

    @Override
    public void onClick(View view) {
        // Records whether any global or album value was written, so the global branch dispatches
        // at most one event.
        boolean refreshBefore = false;
        int id = view.getId();

        // 事件处理
        if (id == ViewResourceIds.sortFirstButton) {
            sortType = 1;
        } else if (id == ViewResourceIds.sortSecondButton) {
            sortType = 2;
        } else if (id == ViewResourceIds.sortThirdButton) {
            sortType = 3;
        } else if (id == ViewResourceIds.sortFourthButton) {
            sortType = 4;
        } else if (id == ViewResourceIds.sortFifthButton) {
            sortType = 5;
        } else if (id == ViewResourceIds.sortSixthButton) {
            sortType = 6;
        } else if (id == ViewResourceIds.sortAscendingButton) {
            sortDescending = false;
        } else if (id == ViewResourceIds.sortDescendingButton) {
            sortDescending = true;
        } else if (id == ViewResourceIds.groupSortButton) {
            // Toggles the album override without changing the selected type or direction.
            useGroupSort = !useGroupSort;
        } else if (id == ViewResourceIds.dialogOkButton) {
            // 应用设置
            if (sortMode == 0) {
                // Reduced mode writes only the sort type and ignores the direction and album
                // fields.
                if (AppSettings2.getInstance().getPrivacySortType() != sortType) {
                    AppSettings2.getInstance().setPrivacySortType(sortType);
                    MainThreadDispatcher.getInstance().dispatch(PrivacySortChangeEvent.create());
                }
            } else {
                if (useGroupSort) {
                    // With the override on, the album is saved and the event sent only when its
                    // stored type or direction differs from the pending values.
                    if (sortType != group.getImageSortType() || sortDescending != group.isImageSortDesc()) {
                        group.setImageSortType(sortType);
                        group.setImageSortDesc(sortDescending);
                        HideAlbumDao.getInstance().updateAlbum(group);
                        MainThreadDispatcher.getInstance().dispatch(PrivacySortChangeEvent.create());
                    }
                } else {
                    // Turning the override off resets the album to type 0 and ascending, so it
                    // falls back to the global values written below.
                    if (group != null && group.getImageSortType() > 0) {
                        group.setImageSortType(0);
                        group.setImageSortDesc(false);
                        HideAlbumDao.getInstance().updateAlbum(group);
                        refreshBefore = true;
                    }
                    if (AppSettings2.getInstance().getPrivacyGridSortReverse() != sortDescending) {
                        // Direction is only exposed as a toggle; flipping once when it differs
                        // brings the stored flag to the pending one.
                        AppSettings2.getInstance().togglePrivacyGridSortReverse();
                        refreshBefore = true;
                    }
                    if (AppSettings2.getInstance().getPrivateGridSortType() != sortType) {
                        refreshBefore = true;
                        AppSettings2.getInstance().setPrivateGridSortType(sortType);
                    }
                    if (refreshBefore) {
                        MainThreadDispatcher.getInstance().dispatch(PrivacySortChangeEvent.create());
                    }
                }
            }
            dismiss();
            return;
        } else if (id == ViewResourceIds.dialogCancelButton) {
            dismiss();
            return;
        } else {
            return;
        }
        // Only option buttons reach here; OK, cancel and unknown ids return early.
        updateSelection();
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }
}
