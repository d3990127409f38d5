/*
 * Asks the user to confirm an operation on a list of images, with wording that depends on the
 * image count and on whether canOperate allows the operation. Both values are taken once in the
 * constructor, so later changes to settings or to the images do not alter the text of an open
 * dialog. Confirm closes and forwards the click, and cancel only closes.
 */
package app.dialog2;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ui2.BaseDialog;
import app.gallery.AppSettings;
import app.res2.LayoutRes;
import app.res2.ResIds;
import app.res2.ViewResourceIds;
import app.storage.FeatureUtils;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

public class ConfirmImagesDialog extends BaseDialog {
    private final boolean permitted;
    private final View.OnClickListener listener;
    private final int imageCount;

    public ConfirmImagesDialog(Context context, List<ImageEntity> images, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
        // images must be non-null, because its size is read before canOperate's own null check.
        imageCount = images.size();
        permitted = canOperate(images);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.confirmImagesDialog, null);
        TextView messageText = view.findViewById(ViewResourceIds.messageText);
        // Picks one of four strings by permission and count, and passes the count as the format
        // argument. With 3 permitted images the permitted plural string receives 3; a single
        // restricted image gets the restricted singular string with 1; an empty list counts as
        // singular with 0.
        boolean plural = imageCount > 1;
        messageText.setText(permitted ?
                context.getString(plural ? ResIds.permittedMultipleMessage : ResIds.permittedSingleMessage, imageCount) :
                context.getString(plural ? ResIds.restrictedMultipleMessage : ResIds.restrictedSingleMessage, imageCount));
        view.findViewById(ViewResourceIds.confirmButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then forwards the click to the caller's listener with the confirm
                // button as the view.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        view.findViewById(ViewResourceIds.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    public boolean canOperate(List<ImageEntity> imageItems) {
        // false only when the setting is on, legacy storage applies and the first image is not trashed
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.R || FeatureUtils.isLegacyStorageMode()) && AppSettings.autoHideDelay != 0) {
            if (imageItems == null || imageItems.isEmpty() || !imageItems.get(0).isTrashed()) {
                return false;
            }
        }
        return true;
    }
}
