/*
 * Adds album renaming on top of the async page. showRenameDialog opens a dialog prefilled with the
 * album's bucket name and rejects blank names with a toast; on a successful rename it calls the
 * onRenamed hook before dismissing. attachTo caches the content view and queues another load after
 * the one already started by the base attachTo.
 */
package app.album;

import app.gallery.MediaActions;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;

import app.ui2.BaseDialog;

import app.util.KeyboardUtils;
import app.util.ToastUtils;

import app.dialog2.RenameDialog;

import app.res2.ColorRes;
import app.res2.ResIds;

/** 支持重命名的相册页。 */
public abstract class EditableAlbumPage extends AsyncAlbumPage implements View.OnClickListener {
    protected View contentView;

    public EditableAlbumPage(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void attachTo(ViewGroup viewGroup) {
        super.attachTo(viewGroup);
        contentView = getContentView();
        loadData();
    }

    @Override
    public void onClick(View view) {
    }

    public View getContentView() {
        return contentView;
    }

    public void showRenameDialog(GroupEntity group) {
        BaseDialog dialog = new RenameDialog(activity, new RenameDialog.RenameCallback() {
            @Override
            public void onBind(EditText editText) {
                editText.setText(group.getBucketName());
                editText.setSelectAllOnFocus(true);
                editText.setHighlightColor(activity.getResources().getColor(ColorRes.textHighlight));
                KeyboardUtils.showKeyboard(editText, activity);
            }

            @Override
            public void onConfirm(Dialog dialog, String name) {
                // The name is trimmed first, so a name of only spaces is rejected and the dialog
                // stays open.
                if (TextUtils.isEmpty(name.trim())) {
                    ToastUtils.show(activity, ResIds.nameEmptyTip);
                    return;
                }
                // The dialog is dismissed whether or not renameAlbumAsync returns true; onRenamed
                // runs only when it returns true.
                if (MediaActions.renameAlbumAsync(group, name)) {
                    onRenamed();
                }
                dialog.dismiss();
            }
        });
        // Any exception from show is printed and not rethrown, so the caller carries on.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hook; the private pages override it to leave select mode.
     */
    public void onRenamed() {
    }
}
