/*
 * Attaches the home page view only while the URL is the bundled home page asset, and detaches it
 * for any other URL; configuration changes are forwarded to that view.
 */
package app.tab;

import android.content.res.Configuration;
import android.view.ViewGroup;

import app.webview.UrlChangeListener;
import app.homepage.HomePageView;

import com.prisario.browser.activity.WebBrowserActivity;

public class BrowserPageController implements UrlChangeListener {
    private HomePageView pageView;

    public BrowserPageController(WebBrowserActivity webBrowserActivity, ViewGroup viewGroup){
        // The HomePageView is created once per controller and reused across URL changes.
        pageView = new HomePageView(webBrowserActivity, viewGroup);
    }

    @Override
    public void onUrlChanged(String url) {
        if ("file:///android_asset/home/home_page.html".equals(url)){
            pageView.attachToContainer();
        } else {
            pageView.detachFromContainer();
        }
    }

    public HomePageView getPageView (){
        return pageView;
    }

    public void onConfigChanged(Configuration configuration){
        pageView.onConfigurationChanged(configuration);
    }

    public void destroy(){
        pageView.applyTheme();
    }
}
