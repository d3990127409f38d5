/*
 * Static helpers for the browser's screens: intents that open or share downloaded files, theme
 * styles and colors, themed MessageDialog parameters, the add-bookmark and add-home-page dialogs,
 * the home tile menu, and saving bitmaps as JPEG files. Theme state is read from the ThemeManager
 * singleton. Storage choices come from DownloadStorage, whose internal flag decides between plain
 * files, FileProvider URIs and storage-access-framework documents. saveBitmapToFile adds a
 * finished DownloadTask through saveScreenshotRecord. That task's ProgressExtra1 keeps the folder
 * path and tree URI that createViewFileIntent later passes to findDocument to locate the file
 * again. The dialog helpers start from createThemedDialog and then add titles, buttons and a
 * custom view.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.documentfile.provider.DocumentFile;

import com.android.ijoysoftlib.base.BaseActivity;
import com.android.webviewlib.entity.BookmarkItem;
import com.prisario.browser.activity.HomeItemEditActivity;
import com.prisario.browser.activity.WebBrowserActivity;
import com.prisario.browser.view.CustomRadioGroup;
import com.lzy.okserver.model.ProgressExtra1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import locker.app.safe.applocker.R;

import data.BookmarkDatabase;
import app.model.MainThreadDispatcher;
import app.dialog3.MessageDialog;
import download.DownloadManager;
import app.download.storage.DownloadStorage;
import app.result.DownloadTask;
import events.DownloadTaskEvent;
import app.thread.ThreadPool;
import app.adapters.HomeAdapter;
import app.homepage2.HomePageItem;
import app.homepage.HomePageView;
import app.browser2.BookmarkManager;
import app.mediastore.DownloadMediaFile;
import app.menu.MenuPopupWindow;
import app.theme.ThemeManager;
import app.util.DensityUtil;
import app.util.KeyboardUtils;
import app.util.LogUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;
import app.util.WindowBarUtils;
import app.tab.WebViewManager;
import app.util.AppActivityTracker;

public class BrowserUiUtils {
    public static int getAdapterViewType(HomeAdapter homeAdapter, int position, HomePageItem homePageItem) {
        // Item index 1000 maps to view type 2 and every other index maps to 3.
        return homePageItem.getIndex() == 1000 ? 2 : 3;
    }

    public static Intent createOpenFileIntent(Context context, DownloadTask downloadTask) {
        // A wildcard type lets any viewer that matches the URI handle it, rather than filtering by
        // the file's real type.
        return createViewFileIntent(context, downloadTask, "*/*");
    }

    public static Intent createViewFileIntent(Context context, DownloadTask downloadTask, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is needed when context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = null;
        File file = new File(downloadTask.filePath);
        // There are three cases. Files in internal download storage always go through the
        // FileProvider. Readable external files use the FileProvider on API 24 and above.
        // Unreadable files are looked up as a storage-access-framework document, using the folder
        // path and tree URI carried by the task's ProgressExtra1.
        if (DownloadStorage.getInstance().internal) {
            uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authorities), file);
        } else if (file.canRead()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authorities), file);
            }
            if (uri == null) {
                uri = Uri.parse("file://" + downloadTask.filePath);
            }
        } else {
            // A file in a folder chosen through the storage access framework is opened by its
            // document.
            Serializable serializable = downloadTask.extra;
            DocumentFile document = serializable instanceof ProgressExtra1 ? findDocument(context, file, ((ProgressExtra1) serializable).mFolderAbsolutePath, ((ProgressExtra1) serializable).mFolderContentUri) : null;
            // When no document is found, for example because the extra is another type or the path
            // lies outside the recorded folder, a file URI is the last resort.
            uri = document != null ? document.getUri() : Uri.fromFile(file);
        }
        // Grants both read and write URI permission to the receiving app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // setDataAndType is used because setting data and type with separate calls would clear the
        // other value.
        intent.setDataAndType(uri, mimeType);
        return intent;
    }

    public static String formatDateTime(long timeMillis) {
        // A new SimpleDateFormat is made on each call because instances are not thread-safe; the
        // output has minute precision in the default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }

    public static int getThemeStyleRes() {
        // This default is kept when the index is outside 0 to 8 or when ThemeManager throws.
        int styleRes = R.style.ThemeColorDefault;
        try {
            // Night mode overrides any chosen color index, and ThemeColor0 is returned only on
            // this branch.
            if (ThemeManager.getInstance().isNightMode()) {
                return R.style.ThemeColor0;
            }
            // Style indices are shifted by one: index 0 gives ThemeColor1, index 3 gives
            // ThemeColor4, and index 8 gives ThemeColor9.
            int colorIndex = ThemeManager.getInstance().getStyleIndex();
            if (colorIndex != 0) {
                switch (colorIndex) {
                    case 1:
                        styleRes = R.style.ThemeColor2;
                        break;
                    case 2:
                        styleRes = R.style.ThemeColor3;
                        break;
                    case 3:
                        styleRes = R.style.ThemeColor4;
                        break;
                    case 4:
                        styleRes = R.style.ThemeColor5;
                        break;
                    case 5:
                        styleRes = R.style.ThemeColor6;
                        break;
                    case 6:
                        styleRes = R.style.ThemeColor7;
                        break;
                    case 7:
                        styleRes = R.style.ThemeColor8;
                        break;
                    case 8:
                        styleRes = R.style.ThemeColor9;
                        break;
                }
            } else {
                styleRes = R.style.ThemeColor1;
            }
        } catch (Exception unused) {
        }
        return styleRes;
    }

    public static boolean isLightMode(BaseActivity baseActivity) {
        return !ThemeManager.getInstance().isNightMode();
    }

    public static boolean shouldUseLightMode(BaseActivity baseActivity) {
        // Same as isLightMode, except that the browser activity itself is never treated as light;
        // a day-mode WebBrowserActivity returns false.
        return !(baseActivity instanceof WebBrowserActivity) && !ThemeManager.getInstance().isNightMode();
    }

    public static boolean isTablet(Context context) {
        // A screen size of xlarge or more counts as a tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static MessageDialog.MessageParams createThemedDialog(Activity activity) {
        MessageDialog.MessageParams params = MessageDialog.MessageParams.createDefault(activity);
        // The title and the message both use the theme's title color.
        int textColor = ThemeManager.getInstance().getTitleColor();
        params.titleTextColor = textColor;
        params.messageTextColor = textColor;
        // mutate() gives this drawable its own state, so tinting it does not change the
        // shape_rect_bg drawable used elsewhere.
        Drawable background = DrawableCompat.wrap(ContextCompat.getDrawable(activity, R.drawable.shape_rect_bg).mutate());
        DrawableCompat.setTint(background, ThemeManager.getInstance().getDialogBackgroundColor());
        params.background = background;
        // All three buttons share the accent color and the btn_selector1 background, whether or
        // not a caller later gives them text.
        int buttonColor = ThemeManager.getInstance().getThemeColor();
        params.button1TextColor = buttonColor;
        params.button2TextColor = buttonColor;
        params.button3TextColor = buttonColor;
        params.button1Background = ContextCompat.getDrawable(activity, R.drawable.btn_selector1);
        params.button2Background = ContextCompat.getDrawable(activity, R.drawable.btn_selector1);
        params.button3Background = ContextCompat.getDrawable(activity, R.drawable.btn_selector1);
        return params;
    }

    /**
     * On API 30 and above with primary storage, the image is written through a MediaStore entry
     * under Downloads. Otherwise it goes to a temp folder and, when saveToDownloads is true, is
     * copied to the download folder and the temp file is removed. A file that already exists at
     * the target is deleted first; if that delete fails, the method returns null. saveToDownloads
     * also controls whether a download record is added.
     */
    public static File saveBitmapToFile(Bitmap bitmap, String fileName, boolean saveToDownloads) {
        // The MediaStore branch is taken only when download storage is internal. Folders chosen
        // through the storage access framework use the temp-file path below, even on API 30 and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && DownloadStorage.getInstance().internal) {
            String folderPath = DownloadStorage.getInstance().getFolderPath();
            DownloadMediaFile downloadMediaFile = new DownloadMediaFile(folderPath + "/" + fileName);
            // An existing entry is reused and overwritten. A new one is inserted with the
            // Downloads relative path and the given display name, and an empty insert result
            // aborts with null.
            if (!downloadMediaFile.getFile().exists()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("relative_path", Environment.DIRECTORY_DOWNLOADS);
                contentValues.put("_display_name", fileName);
                if (TextUtils.isEmpty(downloadMediaFile.insert(contentValues))) {
                    return null;
                }
            }
            try {
                OutputStream stream = downloadMediaFile.openOutputStream();
                // Both branches write JPEG at quality 80; here compress writes straight into the
                // MediaStore output stream.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                stream.flush();
                stream.close();
                if (saveToDownloads) {
                    saveScreenshotRecord(fileName, downloadMediaFile.getFile().getPath(), downloadMediaFile.getFile().length());
                }
            } catch (IOException unused) {
            }
            return downloadMediaFile.getFile();
        }
        // The temp folder is WebBrowser/Image under the external storage root; an existing folder
        // is reused, and a mkdirs failure returns null.
        File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WebBrowser/Image/");
        if (!tempDir.exists() && !tempDir.mkdirs()) {
            return null;
        }
        File tempFile = new File(tempDir, fileName);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // Without saveToDownloads, the JPEG stays in the temp folder and no download record is
            // made.
            if (!saveToDownloads) {
                return tempFile;
            }
            // The target keeps the same file name inside the current download folder.
            File targetFile = new File(DownloadStorage.getInstance().getFolderPath(), fileName);
            if (DownloadStorage.getInstance().internal) {
                if (targetFile.exists() && !targetFile.delete()) {
                    return null;
                }
            } else {
                // For a storage-access-framework folder, the old file is located as a document
                // through findDocument; a missing document is not an error and the copy goes
                // ahead.
                DocumentFile document = findDocument(AppActivityTracker.getInstance().getApplication(), targetFile, DownloadStorage.getInstance().getFolderPath(), DownloadStorage.getInstance().getFolderUri());
                if (document != null && document.exists() && !document.delete()) {
                    return null;
                }
            }
            DownloadStorage.getInstance().copyFile(tempFile.getPath(), targetFile.getPath(), false);
            // The record is added after the copy, and its size is read from the target path at
            // that point.
            saveScreenshotRecord(fileName, targetFile.getPath(), targetFile.length());
            // The temp file is removed only on this path; a failed delete is only logged, and the
            // target is still returned.
            if (!tempFile.delete()) {
                LogUtils.logDebug("TempCleanup", "截图临时文件删除失败");
            }
            return targetFile;
        } catch (Exception unused) {
            // Any exception, including one from the copy, returns null and leaves the temp file in
            // place.
            return null;
        }
    }

    public static void setRippleBackground(Context context, View view) {
        int sdkInt = Build.VERSION.SDK_INT;
        // With no content and no mask, the ripple is unbounded. setRadius exists only from API 23,
        // so older versions keep the default radius.
        RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_ripple)), null, null);
        if (sdkInt >= Build.VERSION_CODES.M) {
            rippleDrawable.setRadius(DensityUtil.dpToPx(context, 44.0f));
        }
        ViewUtils.setBackground(view, rippleDrawable);
    }

    public static void setTintedTopIcon(Activity activity, TextView textView, int drawableRes) {
        int accentColor = ThemeManager.getInstance().getThemeColor();
        Drawable icon = DrawableFactory.createTintedDrawable(activity.getResources(), drawableRes, accentColor, ThemeManager.getInstance().getMinorTextColor());
        // setCompoundDrawables uses the drawable's own bounds, so they are set to the intrinsic
        // size first; without this the icon would not be drawn.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        textView.setCompoundDrawables(null, icon, null, null);
        // Below API 23, the text view's existing background is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.color_ripple)), null, null);
            rippleDrawable.setRadius(DensityUtil.dpToPx(activity, 60.0f));
            ViewUtils.setBackground(textView, rippleDrawable);
        }
    }

    public static void applyBrowserTheme(WebBrowserActivity webBrowserActivity) {
        // Dark status bar icons are used only in day mode while a web page, not the home page, is
        // showing.
        WindowBarUtils.setStatusBarDarkIcons(webBrowserActivity, !ThemeManager.getInstance().isNightMode() && !webBrowserActivity.isHomeShowing());
        // The navigation bar takes one fixed color at night and another by day, and its light flag
        // follows isLightMode.
        WindowBarUtils.setNavigationBarColor(webBrowserActivity, ThemeManager.getInstance().isNightMode() ? -15262943 : -394758, isLightMode(webBrowserActivity));
    }

    public static void shareImage(Context context, String imagePath) {
        Uri uri;
        File file = new File(imagePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri contentUri = null;
        // On API 24 and above, a FileProvider content URI is shared along with grant flags; below
        // that, a file URI is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentUri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authorities), file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        if (contentUri == null) {
            uri = Uri.fromFile(file);
        } else {
            uri = contentUri;
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");
        try {
            // A failure to start, such as no app handling the share, is ignored with no feedback.
            context.startActivity(intent);
        } catch (Exception unused) {
        }
    }

    public static void showAddBookmarkDialog(final WebBrowserActivity webBrowserActivity) {
        final MessageDialog.MessageParams params = createThemedDialog(webBrowserActivity);
        params.title = webBrowserActivity.getString(R.string.add_to);
        params.button1Text = webBrowserActivity.getString(R.string.cancel);
        params.button3Text = webBrowserActivity.getString(R.string.confirm);
        View view = View.inflate(webBrowserActivity, R.layout.dialog_book_mark, null);
        params.customView = view;
        final EditText titleEdit = view.findViewById(R.id.edit_title);
        final EditText addressEdit = params.customView.findViewById(R.id.edit_address);
        ViewUtils.setBackground(titleEdit, DrawableFactory.createEditBackground(webBrowserActivity.getResources()));
        ViewUtils.setBackground(addressEdit, DrawableFactory.createEditBackground(webBrowserActivity.getResources()));
        final CustomRadioGroup customRadioGroup = params.customView.findViewById(R.id.radioGroup);
        // Both radio buttons get the accent-tinted top icon and the ripple from setTintedTopIcon.
        setTintedTopIcon(webBrowserActivity, (TextView) customRadioGroup.findViewById(R.id.btn_bookmark), R.drawable.dialog_add_bookmark);
        setTintedTopIcon(webBrowserActivity, (TextView) customRadioGroup.findViewById(R.id.btn_home), R.drawable.dialog_add_home);
        // On a web page, the fields are prefilled with the current tab's title and URL. On the
        // home page they start empty and the keyboard opens on the title field.
        if (!webBrowserActivity.isHomeShowing()) {
            titleEdit.setText(WebViewManager.getInstance().getCurrentTitle());
            addressEdit.setText(WebViewManager.getInstance().getCurrentUrl());
        } else {
            KeyboardUtils.showKeyboard(titleEdit, webBrowserActivity);
        }
        params.button3Listener = new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialogInterface, int which) {
                WebBrowserActivity target;
                int messageRes;
                String title = titleEdit.getText().toString();
                // The dialog stays open until both title and address are non-empty, because
                // dismiss is called only then. Otherwise a toast names the empty field, checking
                // the title first.
                if (TextUtils.isEmpty(title)) {
                    target = webBrowserActivity;
                    messageRes = R.string.title_invalid;
                } else {
                    String url = addressEdit.getText().toString();
                    if (!TextUtils.isEmpty(url)) {
                        dialogInterface.dismiss();
                        // Radio index 0 saves a bookmark, and any other index adds a home page
                        // tile.
                        if (customRadioGroup.getSelectIndex() == 0) {
                            BookmarkItem bookmarkItem = new BookmarkItem();
                            bookmarkItem.setTitle(title);
                            bookmarkItem.setUrl(url);
                            bookmarkItem.setCreateTime(System.currentTimeMillis());
                            bookmarkItem.setLastOpenTime(System.currentTimeMillis());
                            // The toast shows whatever insertBookmark returns.
                            ToastUtils.showToast(webBrowserActivity, BookmarkDatabase.getInstance().insertBookmark(bookmarkItem));
                            BookmarkDatabase.getInstance().setHistoryMark(url, 1);
                            return;
                        }
                        HomePageItem homePageItem = new HomePageItem();
                        homePageItem.setTitle(title);
                        homePageItem.setUrl(url);
                        int resultRes;
                        // On success, the home page view reloads its items so the new tile
                        // appears; a failed add shows only a toast, because the dialog has already
                        // closed.
                        if (BookmarkManager.getInstance().addHomePage(homePageItem)) {
                            webBrowserActivity.getHomeManager().getPageView().loadHomeItems();
                            resultRes = R.string.add_home_success;
                        } else {
                            resultRes = R.string.add_home_failed;
                        }
                        ToastUtils.showToast(webBrowserActivity, resultRes);
                        return;
                    }
                    target = webBrowserActivity;
                    messageRes = R.string.address_invalid;
                }
                ToastUtils.showToast(target, messageRes);
            }
        };
        ThemeManager.getInstance().applyThemeToView(params.customView);
        MessageDialog.show(webBrowserActivity, params);
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    public static void showAddHomePageDialog(final Activity activity, final HomePageView homePageView) {
        final MessageDialog.MessageParams params = createThemedDialog(activity);
        params.title = activity.getString(R.string.add);
        params.button1Text = activity.getString(R.string.cancel);
        params.button3Text = activity.getString(R.string.confirm);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_home_page_add, null);
        params.customView = view;
        final EditText titleEdit = view.findViewById(R.id.edit_title);
        final EditText addressEdit = params.customView.findViewById(R.id.edit_address);
        ViewUtils.setBackground(titleEdit, DrawableFactory.createEditBackground(activity.getResources()));
        ViewUtils.setBackground(addressEdit, DrawableFactory.createEditBackground(activity.getResources()));
        addressEdit.setText("http://");
        params.button3Listener = new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialogInterface, int which) {
                Activity target;
                int messageRes;
                String title = titleEdit.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    target = activity;
                    messageRes = R.string.title_invalid;
                } else {
                    String url = addressEdit.getText().toString();
                    if (!TextUtils.isEmpty(url) && !"https://".equals(url.toLowerCase()) && !"http://".equals(url.toLowerCase())) {
                        HomePageItem homePageItem = new HomePageItem();
                        homePageItem.setTitle(title);
                        homePageItem.setUrl(url);
                        homePageItem.setImageUrl(null);
                        // Unlike the bookmark dialog, this one closes only after a successful add;
                        // on failure it stays open with a failure toast so the input can be
                        // changed.
                        if (BookmarkManager.getInstance().addHomePage(homePageItem)) {
                            dialogInterface.dismiss();
                            ToastUtils.showToast(activity, R.string.add_home_success);
                            homePageView.loadHomeItems();
                            return;
                        }
                        ToastUtils.showToast(activity, R.string.add_home_failed);
                        return;
                    }
                    target = activity;
                    messageRes = R.string.address_invalid;
                }
                ToastUtils.showToast(target, messageRes);
            }
        };
        ThemeManager.getInstance().applyThemeToView(params.customView);
        MessageDialog.show(activity, params);
    }

    public static void showItemMenu(final HomePageView homePageView, final HomeAdapter.PageHolder pageHolder, final int position) {
        // Click indices 0, 1 and 2 follow the order of this string array: open in new tab, remove,
        // edit.
        MenuPopupWindow menuPopupWindow = new MenuPopupWindow(homePageView.activity, new int[]{R.string.open_in_new_tab, R.string.remove, R.string.edit});
        menuPopupWindow.setDismissListener(new MenuPopupWindow.DismissListener() {
            public final void onDismiss() {
            }
        });
        menuPopupWindow.setItemClickListener(new MenuPopupWindow.ItemClickListener() {
            @Override
            public final void onItemClick(int index) {
                HomePageView pageView = homePageView;
                // searchText is set to the tapped tile's URL before branching, for every choice,
                // so it is already in place when openPendingUrl runs.
                pageView.searchText = pageView.adapter.getItem(position).getUrl();
                if (index == 0) {
                    homePageView.openPendingUrl(false);
                } else if (index == 1) {
                    // The item is fetched before removal, while the position still points at it.
                    // The database delete runs on the ThreadPool, and the view updates at once.
                    final HomePageItem item = homePageView.adapter.getItem(position);
                    ThreadPool.execute(new Runnable() {
                        public final void run() {
                            BookmarkManager.getInstance().deleteHomePage(item);
                        }
                    });
                    homePageView.onItemRemoved(position, item);
                } else if (index == 2) {
                    // Request code 205 lets the home activity match the edit result when it
                    // returns.
                    homePageView.activity.startActivityForResult(new Intent(homePageView.activity, HomeItemEditActivity.class), 205);
                }
            }
        });
        menuPopupWindow.show(pageHolder.itemView);
    }

    /**
     * The document of a file below folderPath in the folder chosen through the storage access
     * framework (folderUri is its tree); null when the file is not there.
     */
    private static DocumentFile findDocument(Context context, File file, String folderPath, String folderUri) {
        // A file outside folderPath, or an empty path or URI, returns null at once.
        if (TextUtils.isEmpty(folderPath) || TextUtils.isEmpty(folderUri) || !file.getPath().startsWith(folderPath)) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(folderUri));
        // The relative path is walked one segment at a time. For example, folder /sd/Download and
        // file /sd/Download/sub/a.jpg give an empty first segment, then sub, then a.jpg; the empty
        // one is skipped, and findFile goes to sub and then to a.jpg.
        for (String name : file.getPath().substring(folderPath.length()).split(File.separator)) {
            // A missing segment ends the walk with null; a null from the last findFile is also
            // returned as null.
            if (document == null) {
                return null;
            }
            if (!name.isEmpty()) {
                document = document.findFile(name);
            }
        }
        return document;
    }

    private static void saveScreenshotRecord(String fileName, String filePath, long size) {
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.taskName = "Screenshot";
        // The record describes an already finished download: total and downloaded sizes are equal,
        // progress is 1.0, the status is fixed, and the tag is Screenshot plus the current
        // milliseconds.
        downloadTask.tag = downloadTask.taskName + "_" + System.currentTimeMillis();
        downloadTask.folderPath = DownloadStorage.getInstance().getFolderPath();
        downloadTask.fileName = fileName;
        downloadTask.filePath = filePath;
        downloadTask.totalSize = size;
        downloadTask.downloadedSize = size;
        downloadTask.progress = 1.0f;
        downloadTask.status = 5;
        downloadTask.date = System.currentTimeMillis();
        // The extra keeps the MIME type, the folder path and the tree URI, which
        // createViewFileIntent later reads to find the file through findDocument.
        ProgressExtra1 progressExtra = new ProgressExtra1(downloadTask.tag);
        progressExtra.mMimeType = "image/jpeg";
        progressExtra.mFolderAbsolutePath = DownloadStorage.getInstance().getFolderPath();
        progressExtra.mFolderContentUri = DownloadStorage.getInstance().getFolderUri();
        downloadTask.extra = progressExtra;
        DownloadManager.getInstance().addTask(downloadTask);
        // The event follows addTask, so the task is already in the manager when the event is
        // dispatched.
        MainThreadDispatcher.getInstance().dispatch(new DownloadTaskEvent(downloadTask));
    }
}
