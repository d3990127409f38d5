/*
 * Lets the user choose one of four numbered display modes and an off/on flag, mapped to the
 * private folder sort type and its reverse setting in AppSettings2. createContentView loads both
 * stored values into local fields and wires every button to onClick. onClick edits only the fields
 * and redraws through updateSelection until OK. On OK each setting that differs is written back,
 * and a single PrivacySortChangeEvent is dispatched if anything changed. Cancel or an outside
 * touch discards the edits.
 */
package app.dialog2;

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

import app.theme.ThemeManager;

public class DisplayModeDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Pending mode, 1 to 4; a stored value outside that range leaves all four mode icons
     * unselected.
     */
    private int displayMode;
    /**
     * Pending reverse flag; false highlights the off button and true the on button.
     */
    private boolean loopEnabled;

    private View offButton,onButton;
    private ImageView modeOneView, modeTwoView, modeThreeView, modeFourView;
    private ImageView offStateView,onStateView;

    public DisplayModeDialog(Context context) {
        super(context);
    }

    @Override
    protected Drawable getBackground() {
        return DialogUtils.loadIcon(ThemeManager.getInstance().getPalette().isLightTheme());
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(LayoutRes.dialogDisplayMode, null);
        // Both values are loaded before updateSelection runs at the end of this method, since it
        // reads them.
        this.displayMode = AppSettings2.getInstance().getPrivateFolderSortType();
        this.loopEnabled = AppSettings2.getInstance().getPrivacyFolderSortReverse();

        contentView.findViewById(ViewResourceIds.folderSortThirdButton).setOnClickListener(this);
        contentView.findViewById(ViewResourceIds.sortFirstButton).setOnClickListener(this);
        contentView.findViewById(ViewResourceIds.folderSortSecondButton).setOnClickListener(this);
        contentView.findViewById(ViewResourceIds.folderSortFourthButton).setOnClickListener(this);

        this.offButton = contentView.findViewById(ViewResourceIds.sortAscendingButton);
        offButton.setOnClickListener(this);
        this.onButton = contentView.findViewById(ViewResourceIds.sortDescendingButton);
        onButton.setOnClickListener(this);

        contentView.findViewById(ViewResourceIds.dialogOkButton).setOnClickListener(this);
        contentView.findViewById(ViewResourceIds.dialogCancelButton).setOnClickListener(this);

        this.modeThreeView = contentView.findViewById(ViewResourceIds.folderSortThirdIcon);
        this.modeOneView = contentView.findViewById(ViewResourceIds.sortFirstIcon);
        this.modeTwoView = contentView.findViewById(ViewResourceIds.folderSortSecondIcon);
        this.modeFourView = contentView.findViewById(ViewResourceIds.folderSortFourthIcon);
        this.offStateView = contentView.findViewById(ViewResourceIds.sortAscendingIcon);
        this.onStateView = contentView.findViewById(ViewResourceIds.sortDescendingIcon);
        // updateSelection dereferences all six icon views and both flag buttons, so it must come
        // after they are assigned above.
        updateSelection();
        return contentView;
    }

    @Override
    protected int getWidth() {
        return DialogUtils.getDialogWidth();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewResourceIds.folderSortThirdButton) {
            this.displayMode = 3;
        } else if (id == ViewResourceIds.sortFirstButton) {
            this.displayMode = 1;
        } else if (id == ViewResourceIds.folderSortSecondButton) {
            this.displayMode = 2;
        } else if (id == ViewResourceIds.folderSortFourthButton) {
            this.displayMode = 4;
        } else if (id == ViewResourceIds.sortAscendingButton) {
            this.loopEnabled = false;
        } else if (id == ViewResourceIds.sortDescendingButton) {
            this.loopEnabled = true;
        } else if (id == ViewResourceIds.dialogOkButton) {
            boolean refreshBefore = false;
            // The flag records whether either setting changed, so one event covers both changes
            // and none is sent when nothing changed.
            if (this.displayMode != AppSettings2.getInstance().getPrivateFolderSortType()) {
                refreshBefore = true;
                AppSettings2.getInstance().setPrivateFolderSortType(this.displayMode);
            }
            if(this.loopEnabled != AppSettings2.getInstance().getPrivacyFolderSortReverse()){
                // The reverse setting is only exposed as a toggle, so it is flipped when it
                // differs; for a boolean, one flip always reaches the pending value.
                AppSettings2.getInstance().togglePrivacyFolderSortReverse();
                refreshBefore=true;
            }
            if (refreshBefore) {
                MainThreadDispatcher.getInstance().dispatch(PrivacySortChangeEvent.create());
            }
            dismiss();
            return;
        } else if (id == ViewResourceIds.dialogCancelButton) {
            dismiss();
            return;
        } else {
            return;
        }
        // Only the mode and flag buttons reach here; OK, cancel and unknown ids return early.
        updateSelection();
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    private void updateSelection() {
        // Clears all four mode icons first, so at most one is selected after the switch.
        modeThreeView.setSelected(false);
        modeOneView.setSelected(false);
        modeTwoView.setSelected(false);
        modeFourView.setSelected(false);
        offStateView.setSelected(!loopEnabled);
        onStateView.setSelected(loopEnabled);

        switch (this.displayMode) {
            case 1:
                modeOneView.setSelected(true);
                break;
            case 2:
                modeTwoView.setSelected(true);
                break;
            case 3:
                modeThreeView.setSelected(true);
                break;
            case 4:
                modeFourView.setSelected(true);
                break;
        }
        // 模式4下禁用升降序按钮
        final boolean isNonLoopMode = displayMode != 4;
        offButton.setEnabled(isNonLoopMode);
        offButton.setAlpha(isNonLoopMode ? 1.0f : 0.3f);

        onButton.setEnabled(isNonLoopMode);
        onButton.setAlpha(isNonLoopMode ? 1.0f : 0.3f);
    }}
