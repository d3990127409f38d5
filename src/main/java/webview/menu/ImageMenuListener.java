/*
 * Builds and handles the long-press menu for a plain image: open in current, new, background or
 * traceless tab, copy the image URL, share, open, save, and save all images. The item order is
 * fixed in the constructor and must match the cases in onItemClick. setHitTest must come before
 * showMenu and any click; it stores the extras and HitTestResult that each action uses and sets
 * the menu title to the resolved URL. Actions either call WebActions directly or go through the
 * ActionHandler, and this listener always passes 5 as the handler's first argument.
 */
package webview.menu;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView.HitTestResult;
import android.widget.AdapterView;

import androidx.core.content.FileProvider;

import app.dialog3.BaseDialog;
import app.dialog3.ListDialog.ListParams;

import com.android.webviewlib.WebActions;
import com.android.webviewlib.WebActions.ActionHandler;
import com.android.webviewlib.WebViewTabManager;

import app.webview.MenuDialogs;
import app.webview.ResultCode;

import download.DownloadManager;

import app.browser.MenuUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageMenuListener implements AdapterView.OnItemClickListener {
    private final WebViewTabManager menuContext;
    private final WebActions actions;
    private final ListParams menu;
    private Bundle extras;
    /**
     * Holds the last hit passed to setHitTest; every click acts on it, and it stays null until the
     * first call.
     */
    private HitTestResult hitResult;

    public ImageMenuListener(WebViewTabManager tabManager, WebActions actionsProvider) {
        menuContext = tabManager;
        actions = actionsProvider;
        // The order here differs from the image-link menu: open in current tab is position 0 and
        // share image is position 5.
        List<String> items = new ArrayList<>();
        items.add(tabManager.activity.getString(ResultCode.openInCurrentTab));
        items.add(tabManager.activity.getString(ResultCode.copyImageUrl));
        items.add(tabManager.activity.getString(ResultCode.openInNewTab));
        items.add(tabManager.activity.getString(ResultCode.openInBackground));
        items.add(tabManager.activity.getString(ResultCode.openTraceless));
        items.add(tabManager.activity.getString(ResultCode.shareImage));
        items.add(tabManager.activity.getString(ResultCode.openImage));
        items.add(tabManager.activity.getString(ResultCode.saveImage));
        items.add(tabManager.activity.getString(ResultCode.saveAllImages));
        menu = MenuUtils.createListParams(tabManager.activity);
        menu.items = items;
        menu.itemClickListener = this;
    }

    public void setHitTest(Bundle extras, HitTestResult hitTestResult) {
        this.extras = extras;
        this.hitResult = hitTestResult;
        menu.title = WebActions.resolveUrl(extras, hitTestResult);
    }

    public void showMenu() {
        MenuDialogs.showList(menuContext.activity, menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing every dialog first keeps the menu from staying under the share sheet, the
        // permission prompt or a new tab.
        BaseDialog.dismissAll();
        ActionHandler handler = actions.getActionHandler();
        switch (position) {
            case 0:
                actions.openInCurrentTab(extras, hitResult, menuContext);
                break;
            case 1:
                actions.copyImageUrl(extras, hitResult, menuContext);
                break;
            case 2:
                actions.openInNewTab(extras, hitResult, menuContext, false);
                break;
            case 3: {
                // No fallback exists for background opening; without a handler the click has no
                // effect.
                if (null != handler)
                    handler.onActionSelected(5, "OpenInBackground", extras, hitResult);
                break;
            }
            case 4: {
                if (null != handler) {
                    handler.onActionSelected(5, "OpenTracelessWeb", extras, hitResult);
                } else {
                    // With no handler, traceless falls back to openInNewTab with its last flag
                    // true, where position 2 passes false.
                    actions.openInNewTab(extras, hitResult, menuContext, true);
                }
                break;
            }
            case 5:
                // Sharing needs storage permission because the image is first written to a cache
                // file. When permission is missing, the user is only asked and the share is not
                // resumed afterwards.
                boolean hasPermission = MenuUtils.hasStoragePermission(menuContext.activity);
                if (!hasPermission) {
                    // A DownloadManager permission handler, if one is set, is used instead of the
                    // activity's own request with code 999.
                    if (DownloadManager.getInstance().getPermissionHandler() == null)
                        menuContext.activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 999);
                    else
                        DownloadManager.getInstance().getPermissionHandler().requestPermission();
                } else {
                    final String imageUrl = WebActions.resolveUrl(extras, hitResult);
                    // Every share reuses this one cache path, so a later share overwrites the
                    // earlier file.
                    final String tmpImage = WebActions.cacheDir + "ShareTmpImage.jpg";
                    // download the image to a temporary file, then share it
                    WebActions.downloadImageThen(imageUrl, tmpImage, new Runnable() {
                        @Override
                        public void run() {
                            File imageFile = new File(tmpImage);
                            Intent shareIntent = new Intent();
                            Uri attachmentUri;
                            // On Android N and later the file is exposed through the FileProvider
                            // authority with grant flags, because raw file URIs cannot be sent to
                            // other apps there.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                attachmentUri = FileProvider.getUriForFile(menuContext.activity, menuContext.activity.getString(ResultCode.fileProviderAuthority), imageFile);
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            } else {
                                attachmentUri = Uri.fromFile(imageFile);
                            }
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, attachmentUri);
                            shareIntent.setType("image/*");
                            menuContext.activity.startActivity(shareIntent);
                        }
                    });
                }
                break;
            case 6:
                actions.openImage(extras, hitResult, menuContext);
                break;
            case 7:
                actions.saveImage(extras, hitResult, menuContext);
                break;
            case 8:
                // Saving all images is handled only by the handler; this listener has no fallback
                // when none is set.
                if (null != handler) {
                    handler.onActionSelected(5, "SaveAllImages", extras, hitResult);
                }
                break;
        }
    }

}
