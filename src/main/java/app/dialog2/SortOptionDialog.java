/*
 * Lets the user choose a sort type and direction for one of three targets and saves the choice on
 * OK. The constructors load the pending sortType and sortDescending from the target's stored
 * values. createContentView adapts the option rows to the mode and binds the check icons. Each
 * option click changes only the pending fields and then calls updateSelection. OK compares the
 * pending values with the stored ones, writes and dispatches a refresh event only on a change or
 * for type 6, and then closes.
 */
package app.dialog2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.database2.GalleryDatabase;
import app.ui2.BaseDialog;
import app.gallery.AppSettings2;
import app.model.ImageItem;
import app.model.MainThreadDispatcher;
import app.model.ObjectFactoryAlt;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;
import app.theme.ThemeManager;

import com.prisario.gallery.entity.GroupEntity;

public class SortOptionDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Fixed at construction: 2 targets the image sort settings (and the album override, if an
     * album was given), 0 the main album sort, and any other value the other-album sort.
     */
    private final int mode;
    private boolean sortDescending;
    private int sortType;
    /**
     * True when the chosen order is stored on the album itself rather than in the global
     * image-sort setting; only consulted when mode is 2.
     */
    private boolean customSort;
    /**
     * Null unless the album constructor was used.
     */
    private GroupEntity album;
    private ImageView defaultOrderIcon;
    private ImageView typeIcon4;
    private ImageView typeIcon1;
    private ImageView typeIcon5;
    private ImageView typeIcon2;
    private ImageView typeIcon7;
    private ImageView typeIcon3;
    private ImageView typeIcon6;
    private ImageView ascendingIcon;
    private ImageView descendingIcon;
    private ImageView toggleIcon;
    private View ascendingButton;
    private View descendingButton;

    public SortOptionDialog(Context context, int mode) {
        super(context);
        this.mode = mode;
        // mode 2 from this constructor leaves album null, so OK goes to the global image-sort
        // branch, where only the global setting is saved.
        if (mode == 2) {
            sortType = AppSettings2.getInstance().getAlbumImageSortType();
            sortDescending = AppSettings2.getInstance().getAlbumImageSortReverse();
        } else {
            sortType = mode == 0 ? AppSettings2.getInstance().getAlbumSortType() : AppSettings2.getInstance().getOtherAlbumSortType();
            sortDescending = mode == 0 ? AppSettings2.getInstance().getMainAlbumSortReverse() : AppSettings2.getInstance().getOtherAlbumSortReverse();
        }
    }

    public SortOptionDialog(Context context, GroupEntity album) {
        super(context);
        this.mode = 2;
        this.album = album;
        // An image sort type above 0 marks an album override: the custom toggle turns on and the
        // dialog starts from the album's values. A type of 0 means the album follows the global
        // image sort, which is loaded with the toggle off.
        if (this.album.getImageSortType() > 0) {
            customSort = true;
            sortType = this.album.getImageSortType();
            sortDescending = this.album.isImageSortDesc();
        } else {
            sortType = AppSettings2.getInstance().getAlbumImageSortType();
            sortDescending = AppSettings2.getInstance().getAlbumImageSortReverse();
        }
    }

    /**
     * Clears every type check and then selects exactly one by sortType; type 1 and any unlisted
     * value select typeIcon1. The direction checks follow sortDescending even while the direction
     * buttons are disabled.
     */
    private void updateSelection() {
        ImageView icon;
        defaultOrderIcon.setSelected(false);
        typeIcon4.setSelected(false);
        typeIcon1.setSelected(false);
        typeIcon5.setSelected(false);
        typeIcon2.setSelected(false);
        typeIcon7.setSelected(false);
        typeIcon3.setSelected(false);
        typeIcon6.setSelected(false);
        ascendingIcon.setSelected(!sortDescending);
        descendingIcon.setSelected(sortDescending);
        toggleIcon.setSelected(customSort);
        switch (sortType) {
            case 0:
                icon = defaultOrderIcon;
                break;
            case 2:
                icon = typeIcon2;
                break;
            case 3:
                icon = typeIcon3;
                break;
            case 4:
                icon = typeIcon4;
                break;
            case 5:
                icon = typeIcon5;
                break;
            case 6:
                icon = typeIcon6;
                break;
            case 7:
                icon = typeIcon7;
                break;
            default:
                icon = typeIcon1;
                break;
        }
        icon.setSelected(true);
        // Types 0 and 4 disable both direction buttons and dim them to 30% alpha. For example,
        // sortType 4 selects typeIcon4 and greys out ascending and descending, while sortType 2
        // leaves both fully enabled.
        boolean enable = sortType != 0 && sortType != 4;
        ascendingButton.setEnabled(enable);
        ascendingButton.setAlpha(enable ? 1.0f : 0.3f);
        descendingButton.setEnabled(enable);
        descendingButton.setAlpha(enable ? 1.0f : 0.3f);
    }

    @Override
    protected Drawable getBackground() {
        return DialogUtils.loadIcon(ThemeManager.getInstance().getPalette().isLightTheme());
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.sortOptionDialog, null);
        view.findViewById(ViewResourceIds.sortDefault).setOnClickListener(this);
        // The default-order row is made visible explicitly only in mode 0; other modes keep the
        // layout's own visibility for it.
        if (mode == 0) {
            view.findViewById(ViewResourceIds.sortDefault).setVisibility(View.VISIBLE);
        } else if (mode == 2) {
            // In mode 2, type 4 is removed and the first two labels get album-specific text.
            view.findViewById(ViewResourceIds.sortType4).setVisibility(View.GONE);
            ((TextView) view.findViewById(ViewResourceIds.sortFirstLabel)).setText(ResIds.albumSortFirstLabel);
            ((TextView) view.findViewById(ViewResourceIds.sortSecondLabel)).setText(ResIds.albumSortSecondLabel);
        }
        view.findViewById(ViewResourceIds.sortType4).setOnClickListener(this);
        view.findViewById(ViewResourceIds.sortType1).setOnClickListener(this);
        view.findViewById(ViewResourceIds.sortType5).setOnClickListener(this);
        view.findViewById(ViewResourceIds.sortType2).setOnClickListener(this);
        view.findViewById(ViewResourceIds.sortType7).setOnClickListener(this);
        view.findViewById(ViewResourceIds.sortType3).setOnClickListener(this);
        view.findViewById(ViewResourceIds.sortType6).setOnClickListener(this);
        ascendingButton = view.findViewById(ViewResourceIds.sortAscending);
        ascendingButton.setOnClickListener(this);
        descendingButton = view.findViewById(ViewResourceIds.sortDescending);
        descendingButton.setOnClickListener(this);
        View toggleContainer = view.findViewById(ViewResourceIds.sortCustomToggle);
        // The custom-order toggle and its section apply only to mode 2 and are hidden otherwise.
        toggleContainer.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        toggleContainer.setOnClickListener(this);
        view.findViewById(ViewResourceIds.sortCustomSection).setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        view.findViewById(ViewResourceIds.okButton).setOnClickListener(this);
        view.findViewById(ViewResourceIds.closeButton).setOnClickListener(this);

        defaultOrderIcon = view.findViewById(ViewResourceIds.sortDefaultCheck);
        typeIcon4 = view.findViewById(ViewResourceIds.sortType4Check);
        typeIcon1 = view.findViewById(ViewResourceIds.sortType1Check);
        typeIcon5 = view.findViewById(ViewResourceIds.sortType5Check);
        typeIcon2 = view.findViewById(ViewResourceIds.sortType2Check);
        typeIcon7 = view.findViewById(ViewResourceIds.sortType7Check);
        typeIcon3 = view.findViewById(ViewResourceIds.sortType3Check);
        typeIcon6 = view.findViewById(ViewResourceIds.sortType6Check);

        ascendingIcon = view.findViewById(ViewResourceIds.sortAscendingCheck);
        descendingIcon = view.findViewById(ViewResourceIds.sortDescendingCheck);
        toggleIcon = view.findViewById(ViewResourceIds.sortCustomCheck);

        // Runs last because it uses every check icon and both direction buttons found above.
        updateSelection();
        return view;
    }

    @Override
    protected int getWidth() {
        return DialogUtils.getDialogWidth();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Type, direction and toggle clicks only change the pending fields and fall through to
        // updateSelection at the end; nothing is saved until OK.
        if (id == ViewResourceIds.sortDefault) {
            sortType = 0;
        } else if (id == ViewResourceIds.sortType4) {
            sortType = 4;
        } else if (id == ViewResourceIds.sortType1) {
            sortType = 1;
        } else if (id == ViewResourceIds.sortType5) {
            sortType = 5;
        }else if (id == ViewResourceIds.sortType2) {
            sortType = 2;
        } else if (id == ViewResourceIds.sortType7) {
            sortType = 7;
        }else if (id == ViewResourceIds.sortType3) {
            sortType = 3;
        }else if (id == ViewResourceIds.sortType6) {
            sortType = 6;
        }else if (id == ViewResourceIds.sortAscending) {
            sortDescending = false;
        } else if (id == ViewResourceIds.sortDescending) {
            sortDescending = true;
        } else if (id == ViewResourceIds.sortCustomToggle) {
            customSort = !customSort;
        } else if (id == ViewResourceIds.okButton) {
            MainThreadDispatcher dispatcher;
            if (mode == 2) {
                // With the toggle on and an album present, the choice is stored on the album
                // through insertAlbum and the global image-sort setting is left as it is.
                if (customSort && album != null) {
                    // Type 6 is always saved and dispatched, even when it matches the stored
                    // value; other types are saved only when the type or the direction differs.
                    if (sortType != album.getImageSortType() || sortDescending != album.isImageSortDesc() || sortType==6) {
                        album.setImageSortType(sortType);
                        album.setImageSortDesc(sortDescending);
                        GalleryDatabase.getInstance().insertAlbum(album);
                        dispatcher = MainThreadDispatcher.getInstance();
                        dispatcher.dispatch(ImageItem.of(0));
                    }
                } else {
                    boolean changed = false;
                    // With the toggle off, an existing album override is reset to type 0
                    // ascending, so the album follows the global setting again.
                    if (album != null && album.getImageSortType() > 0) {
                        album.setImageSortType(0);
                        album.setImageSortDesc(false);
                        GalleryDatabase.getInstance().insertAlbum(album);
                        changed = true;
                    }
                    if (sortType != AppSettings2.getInstance().getAlbumImageSortType() || sortDescending != AppSettings2.getInstance().getAlbumImageSortReverse() || sortType==6) {
                        AppSettings2.getInstance().setAlbumImageSortType(sortType);
                        AppSettings2.getInstance().setAlbumImageSortReverse(sortDescending);
                        changed = true;
                    }
                    // A single ImageItem.of(0) event covers both the cleared override and the
                    // global change, and nothing is dispatched when neither happened. Example: an
                    // album with override 3, toggle turned off, global unchanged at 2 and
                    // descending unchanged: the override is cleared, changed becomes true, and one
                    // event is sent.
                    if (changed) {
                        dispatcher = MainThreadDispatcher.getInstance();
                        dispatcher.dispatch(ImageItem.of(0));
                    }
                }
            } else if (mode == 0) {
                // Mode 0 saves the album sort type and main reverse flag under the same
                // change-or-type-6 rule and dispatches an ObjectFactoryAlt.create() event.
                if (sortType != AppSettings2.getInstance().getAlbumSortType() || sortDescending != AppSettings2.getInstance().getMainAlbumSortReverse() || sortType==6) {
                    AppSettings2.getInstance().setAlbumSortType(sortType);
                    AppSettings2.getInstance().setMainAlbumSortReverse(sortDescending);
                    dispatcher = MainThreadDispatcher.getInstance();
                    dispatcher.dispatch(ObjectFactoryAlt.create());
                }
            } else if (sortType != AppSettings2.getInstance().getOtherAlbumSortType() || sortDescending != AppSettings2.getInstance().getOtherAlbumSortReverse() || sortType==6) {
                // Any mode other than 0 or 2 saves to the other-album settings under the same
                // change-or-type-6 rule.
                AppSettings2.getInstance().setOtherAlbumSortType(sortType);
                AppSettings2.getInstance().setOtherAlbumSortReverse(sortDescending);
                dispatcher = MainThreadDispatcher.getInstance();
                dispatcher.dispatch(ObjectFactoryAlt.create());
            }
            dismiss();
            return;
        } else if (id != ViewResourceIds.closeButton) {
            // Unknown ids return here without refreshing or closing; the close button dismisses
            // without saving.
            return;
        } else {
            dismiss();
            return;
        }
        // Reached only after type, direction and toggle clicks, refreshing the checks and the
        // enabled state of the direction buttons.
        updateSelection();

    }

    @Override
    protected boolean isAltStyle() {
        return true;
    }
}
