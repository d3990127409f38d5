package app.webview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import app.browser.MenuUtils;
import app.common.ClipboardUtil;
import app.dialog3.BaseDialog;
import app.dialog3.ListDialog;
import app.tab.WebViewManager;
import app.util.ToastUtils;

/**
 * The actions for a url handed to the browser screen: open it in a new tab, copy it or share it.
 */
public class ActionPopup implements AdapterView.OnItemClickListener {
    private final Activity activity;
    private final String url;
    private final ListDialog.ListParams params;

    private ActionPopup(Activity activity, String url, boolean night) {
        this.activity = activity;
        this.url = url;
        List<String> items = new ArrayList<>();
        items.add(activity.getString(ResultCode.openInNewTab));
        items.add(activity.getString(ResultCode.copyLinkUrl));
        items.add(activity.getString(ResultCode.shareLink));
        params = MenuUtils.createListParams(activity);
        params.title = url;
        params.items = items;
        params.itemClickListener = this;
    }

    // night is taken from the theme already: createListParams colours the list for it.
    public static ActionPopup create(Activity activity, String url, boolean night) {
        return new ActionPopup(activity, url, night);
    }

    public void show() {
        MenuDialogs.showList(activity, params);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseDialog.dismissAll();
        switch (position) {
            case 0:
                WebViewManager.getInstance().openUrl(url, true);
                break;
            case 1:
                ClipboardUtil.copyToClipboard(activity, url);
                ToastUtils.show(activity, ResultCode.copied);
                break;
            case 2:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, url);
                activity.startActivity(Intent.createChooser(intent, activity.getString(ResultCode.share)));
                break;
        }
    }
}
