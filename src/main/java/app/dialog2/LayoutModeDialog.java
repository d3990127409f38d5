/*
 * Lets the user switch between two date-view modes and applies the choice only when OK is pressed.
 * createContentView copies AppSettings.dateFormatMode into the pending mode field. The two option
 * clicks change only that field and refresh the check icons. OK writes the field back, persists it
 * and broadcasts change events, while close discards the pending choice.
 */
package app.dialog2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.ui2.BaseDialog;
import app.gallery.AppSettings;
import app.gallery.AppSettings2;
import app.model.ColumnsChangeEvent;
import app.model.DateViewChangeEvent;
import app.model.MainThreadDispatcher;
import app.res2.LayoutRes;
import app.res2.ViewResourceIds;
import app.theme.ThemeManager;

public class LayoutModeDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Pending choice, either AppSettings.dateFormatShort or dateFormatLong, until OK commits it.
     */
    private int mode;
    private ImageView gridIcon;
    private ImageView listIcon;

    public LayoutModeDialog(Context context) {
        super(context);
    }

    @Override
    protected Drawable getBackground() {
        // The background drawable depends on whether the current theme palette is light.
        return DialogUtils.loadIcon(ThemeManager.getInstance().getPalette().isLightTheme());
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.layoutModeDialog, null);
        view.findViewById(ViewResourceIds.layoutModeGrid).setOnClickListener(this);
        view.findViewById(ViewResourceIds.layoutModeList).setOnClickListener(this);
        view.findViewById(ViewResourceIds.okButton).setOnClickListener(this);
        view.findViewById(ViewResourceIds.closeButton).setOnClickListener(this);
        gridIcon = view.findViewById(ViewResourceIds.layoutModeGridCheck);
        listIcon = view.findViewById(ViewResourceIds.layoutModeListCheck);
        mode = AppSettings.dateFormatMode;
        // Must come after both check icons are found, since updateSelection uses them.
        updateSelection();
        return view;
    }

    private void updateSelection() {
        gridIcon.setSelected(mode == AppSettings.dateFormatShort);
        listIcon.setSelected(mode == AppSettings.dateFormatLong);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewResourceIds.layoutModeGrid) {
            mode = AppSettings.dateFormatShort;
        } else if (view.getId() == ViewResourceIds.layoutModeList) {
            mode = AppSettings.dateFormatLong;
        } else {
            if (view.getId() == ViewResourceIds.okButton) {
                // Pressing OK without a change closes the dialog without saving or dispatching
                // anything.
                if (mode != AppSettings.dateFormatMode) {
                    AppSettings.dateFormatMode = mode;
                    AppSettings2.getInstance().setDateViewType(AppSettings.dateFormatMode);
                    MainThreadDispatcher.getInstance().dispatch(new DateViewChangeEvent());
                    // A committed change also resets the landscape column count. The short mode
                    // takes the stored column size with auto column 0, and the long mode fixes
                    // both at 5. A ColumnsChangeEvent follows in either case.
                    if (mode == AppSettings.dateFormatShort) {
                        AppSettings.columnCountLandscape = AppSettings2.getInstance().getColumnsSize();
                        AppSettings2.getInstance().setImageAutoColumn(0);
                    } else {
                        AppSettings.columnCountLandscape = 5;
                        AppSettings2.getInstance().setImageAutoColumn(5);
                    }
                    MainThreadDispatcher.getInstance().dispatch(new ColumnsChangeEvent());
                }
            } else if (view.getId() != ViewResourceIds.closeButton) {
                // Any other clicked id is ignored without closing or refreshing.
                return;
            }
            dismiss();
            return;
        }
        updateSelection();
    }

    @Override
    protected boolean isAltStyle() {
        return true;
    }
}
