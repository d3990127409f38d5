/*
 * Keeps one process-wide list of VisitRecords, with at most one record per url. createHistoryItem
 * returns the record already held for a url or appends a new one with an open count of 0. The home
 * page url never gets a record and yields null. refresh re-sorts the list in place through
 * MenuUtils.sortByOrder.
 */
package app.webview;

import app.browser.MenuUtils;
import app.model.VisitRecord;

import java.util.ArrayList;
import java.util.List;

public class WebViewCacheManager {
    private static volatile WebViewCacheManager instance;
    private final List<VisitRecord> records = new ArrayList();

    private WebViewCacheManager() {
    }

    public static WebViewCacheManager getInstance() {
        if (instance == null) {
            synchronized (WebViewCacheManager.class) {
                if (instance == null) {
                    instance = new WebViewCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * The url must be non-null: a null url passes the home page check and, once any records exist,
     * url.equals throws NullPointerException. The lookup is a linear scan in list order.
     */
    public VisitRecord createHistoryItem(String url) {
        if ("file:///android_asset/home/home_page.html".equals(url)) {
            return null;
        }
        for (VisitRecord visitRecord : this.records) {
            if (url.equals(visitRecord.getUrl())) {
                return visitRecord;
            }
        }
        VisitRecord newRecord = new VisitRecord();
        newRecord.setUrl(url);
        newRecord.setOpenCount(0);
        this.records.add(newRecord);
        return newRecord;
    }

    public void refresh() {
        MenuUtils.sortByOrder(this.records);
    }
}
