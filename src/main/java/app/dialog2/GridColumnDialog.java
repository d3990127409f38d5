/*
 * Lets the user pick how many grid columns to show for one screen orientation, and holds the
 * choice in the dialog until it is confirmed. createContentView seeds selectedColumns from the
 * stored setting, wires every option and button to onClick, and calls updateSelectedIcon to mark
 * the current count. Tapping an option only changes selectedColumns and the marked icon. Confirm
 * writes a changed count to the settings, persists it, dispatches a change event and dismisses;
 * cancel dismisses without saving.
 */
package app.dialog2;

import app.gallery.AppSettings;
import app.gallery.AppSettings2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui2.BaseDialog;
import app.model.AlbumColumnsChangeEvent;
import app.model.ColumnsChangeEvent;
import app.model.MainThreadDispatcher;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;
import app.theme.ThemeManager;

public class GridColumnDialog extends BaseDialog implements View.OnClickListener {
    /**
     * An orientation of 0 selects the portrait setting and hides the five-column option; any other
     * value uses the landscape setting and keeps all four options.
     */
    private final int orientation;
    private ImageView column2Icon;
    private ImageView column3Icon;
    private ImageView column4Icon;
    private ImageView column5Icon;
    /**
     * Pending count, from 2 to 5 when it comes from an option tap; it is written back to the
     * settings only on confirm.
     */
    private int selectedColumns;

    public GridColumnDialog(Context context, int newOrientation) {
        super(context);
        this.orientation = newOrientation;
    }

    /**
     * Clears every icon before marking one, so at most one is marked; a count outside 2 to 5, such
     * as a stored 6, returns early and leaves none marked.
     */
    private void updateSelectedIcon() {
        column2Icon.setSelected(false);
        column3Icon.setSelected(false);
        column4Icon.setSelected(false);
        column5Icon.setSelected(false);
        ImageView selectedIcon;
        switch (selectedColumns) {
            case 2:
                selectedIcon = column2Icon;
                break;
            case 3:
                selectedIcon = column3Icon;
                break;
            case 4:
                selectedIcon = column4Icon;
                break;
            case 5:
                selectedIcon = column5Icon;
                break;
            default:
                return;
        }
        selectedIcon.setSelected(true);
    }

    @Override
    protected Drawable getBackground() {
        return DialogUtils.loadIcon(ThemeManager.getInstance().getPalette().isLightTheme());
    }

    @Override
    protected View createContentView() {
        // The icon fields are assigned only here, so updateSelectedIcon and onClick must not run
        // before this method.
        View view = LayoutInflater.from(context).inflate(LayoutRes.dialogGridColumn, null);
        if (orientation == 0) {
            selectedColumns = AppSettings.columnCountPortrait;
            // Only the row is hidden and its listener and icon are still wired below, but a gone
            // view takes no taps, so the five-column branch in onClick is reached only in
            // landscape.
            view.findViewById(ViewResourceIds.column5Layout).setVisibility(View.GONE);
        } else {
            selectedColumns = AppSettings.columnCountLandscape;
        }
        view.findViewById(ViewResourceIds.column2Layout).setOnClickListener(this);
        view.findViewById(ViewResourceIds.column3Layout).setOnClickListener(this);
        view.findViewById(ViewResourceIds.column4Layout).setOnClickListener(this);
        view.findViewById(ViewResourceIds.column5Layout).setOnClickListener(this);
        view.findViewById(ViewResourceIds.dialogConfirm).setOnClickListener(this);
        view.findViewById(ViewResourceIds.dialogCancel).setOnClickListener(this);
        column2Icon = view.findViewById(ViewResourceIds.column2Icon);
        column3Icon = view.findViewById(ViewResourceIds.column3Icon);
        column4Icon = view.findViewById(ViewResourceIds.column4Icon);
        column5Icon = view.findViewById(ViewResourceIds.column5Icon);
        ((TextView) view.findViewById(ViewResourceIds.column2Text)).setText(context.getString(ResIds.columnCount, String.valueOf(2)));
        ((TextView) view.findViewById(ViewResourceIds.column3Text)).setText(context.getString(ResIds.columnCount, String.valueOf(3)));
        ((TextView) view.findViewById(ViewResourceIds.column4Text)).setText(context.getString(ResIds.columnCount, String.valueOf(4)));
        ((TextView) view.findViewById(ViewResourceIds.column5Text)).setText(context.getString(ResIds.columnCount, String.valueOf(5)));
        // Runs after the icons are found, so the stored count shows as selected when the dialog
        // opens.
        updateSelectedIcon();
        return view;
    }

    @Override
    public void onClick(View v) {
        int newColumns;
        int id = v.getId();
        // Option taps fall through to the end of the method; for example, in portrait with 3
        // stored, tapping the four-column row sets selectedColumns to 4 and marks its icon without
        // touching the settings.
        if (id == ViewResourceIds.column2Layout) {
            newColumns = 2;
        } else if (id == ViewResourceIds.column3Layout) {
            newColumns = 3;
        } else if (id == ViewResourceIds.column4Layout) {
            newColumns = 4;
        } else if (id == ViewResourceIds.column5Layout) {
            newColumns = 5;
        } else {
            if (id == ViewResourceIds.dialogConfirm) {
                if (orientation == 0) {
                    // Continuing the example, a confirmed 4 differs from the stored 3, so the
                    // setting is replaced, persisted through AppSettings2, and an
                    // AlbumColumnsChangeEvent is sent; confirming an unchanged count skips all
                    // three steps but still dismisses.
                    if (selectedColumns != AppSettings.columnCountPortrait) {
                        AppSettings.columnCountPortrait = selectedColumns;
                        AppSettings2.getInstance().setAlbumViewSize(selectedColumns);
                        MainThreadDispatcher.getInstance().dispatch(new AlbumColumnsChangeEvent());
                    }
                } else if (selectedColumns != AppSettings.columnCountLandscape) {
                    AppSettings.columnCountLandscape = selectedColumns;
                    AppSettings2.getInstance().setColumnsSize(selectedColumns);
                    MainThreadDispatcher.getInstance().dispatch(new ColumnsChangeEvent());
                }
            } else if (id != ViewResourceIds.dialogCancel) {
                return;
            }
            dismiss();
            return;
        }
        selectedColumns = newColumns;
        updateSelectedIcon();
    }

    @Override
    protected boolean isCancelable() {
        return true;
    }

}
