/*
 * Reads config.xml into two lists of ResourceItem, split by each item's style into "number" and
 * "pattern". The copy under ResourceUpdater.resourceDir is used when it exists; otherwise the
 * bundled asset resource/config.xml is read. loadAsync parses on a background executor only while
 * a list is still empty, and reloadAsync always parses again. Both then post a ThemeChangeEvent to
 * the UI thread through MainThreadDispatcher. ThemeCatalog reads and filters these lists, and
 * ResourceUpdater calls reloadAsync after a new config is in place.
 */
package app.resource2;

import android.app.Application;
import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import app.util.AppActivityTracker;
import app.util.CollectionUtil;
import app.util.IoUtils;
import app.util.LogUtils;
import app.util.UiHandler;

import event.ThemeChangeEvent;
import app.thread.ThreadPool;
import app.model.MainThreadDispatcher;
import model.ResourceItem;

public class ResourceConfig {
    private static volatile ResourceConfig instance;

    /**
     * Each list is replaced as a whole reference at the end of parseConfig rather than filled in
     * place, so a reader sees either the previous list or the complete new one.
     */
    private volatile List<ResourceItem> numberItems = new ArrayList<>();
    private volatile List<ResourceItem> patternItems = new ArrayList<>();

    /**
     * These fields are parse state carried from one item to the next, not settings of a single
     * item. resetDefaults and the synchronized parseConfig are the only code that writes them.
     */
    private String defaultName;
    private String wallpaperColorDepth;
    private String statusColor;
    private String textColor;
    private String indicatorColor;
    private String lineColor;
    private String netType;
    private String styleKind;
    private String themeType;
    private String shape;
    private String clickAction;
    private String thumbFormat;
    private String indicatorFormat;
    private String contentFormat;
    private String wallpaperFormat;

    /**
     * Stops loadAsync from queuing a second parse while one is pending. reloadAsync does not check
     * or set it.
     */
    private volatile boolean loading = false;

    private ResourceConfig() {
    }

    /**
     * Double-checked locking on the volatile field creates the instance at most once, even with
     * concurrent first calls.
     */
    public static ResourceConfig getInstance() {
        if (instance == null) {
            synchronized (ResourceConfig.class) {
                if (instance == null) {
                    instance = new ResourceConfig();
                }
            }
        }
        return instance;
    }

    /**
     * A missing or empty attribute returns defaultValue, which the callers pass as the field's
     * current value. For example, an item without text_color inherits the previous item's colour,
     * or "#FFFFFFFF" if it is the first item.
     */
    private String readAttribute(XmlPullParser xmlPullParser, String defaultValue, String attrib) {
        String value = xmlPullParser.getAttributeValue(null, attrib);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    private Application getApplication() {
        return AppActivityTracker.getInstance().getApplication();
    }

    /**
     * Builds both lists afresh and resets the defaults before parsing; the new lists replace the
     * old ones when parsing ends. Each value read stays in force for
     * every later item until the config overrides it again, so later items inherit earlier
     * settings. Any exception ends parsing quietly and keeps the items read so far.
     */
    private synchronized void parseConfig() {
        InputStream in = null;
        final List<ResourceItem> numbers = new ArrayList<>();
        final List<ResourceItem> patterns = new ArrayList<>();
        try {
            resetDefaults();
            // A downloaded config takes precedence over the bundled asset. Deleting it makes the
            // next parse fall back to the asset.
            final File file = new File(ResourceUpdater.resourceDir + "config.xml");
            if (file.exists()) {
                in = new FileInputStream(file);
            } else {
                in = getApplication().getAssets().open(new StringBuilder().append("resource/").append("config.xml").toString());
            }
            final XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(in, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        // Tags not listed here are ignored. Because values are applied when an
                        // item's end tag arrives, any of these tags that appear between an item's
                        // start and end tags take effect for that item.
                        switch (name) {
                            // the item tag carries its colours as attributes
                            case "item":
                                defaultName = readAttribute(xmlPullParser, defaultName, "name");
                                this.wallpaperColorDepth = readAttribute(xmlPullParser, this.wallpaperColorDepth, "wallpaper_color_depth");
                                statusColor = readAttribute(xmlPullParser, statusColor, "status_color");
                                textColor = readAttribute(xmlPullParser, textColor, "text_color");
                                indicatorColor = readAttribute(xmlPullParser, indicatorColor, "indicator_color");
                                this.lineColor = readAttribute(xmlPullParser, this.lineColor, "line_color");
                                break;
                            case "type":
                                // nextText consumes the element's text and leaves the parser on
                                // its end tag, which the next() at the bottom of the loop steps
                                // past. That end tag is not "item", so it builds nothing.
                                netType = xmlPullParser.nextText();
                                break;
                            case "style":
                                this.styleKind = xmlPullParser.nextText();
                                break;
                            case "theme_type":
                                themeType = xmlPullParser.nextText();
                                break;
                            case "shape":
                                shape = xmlPullParser.nextText();
                                break;
                            case "click":
                                clickAction = xmlPullParser.nextText();
                                break;
                            case "thumb_format":
                                thumbFormat = xmlPullParser.nextText();
                                break;
                            case "indicator_format":
                                indicatorFormat = xmlPullParser.nextText();
                                break;
                            case "content_format":
                                contentFormat = xmlPullParser.nextText();
                                break;
                            case "wallpaper_format":
                                wallpaperFormat = xmlPullParser.nextText();
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Each closing item tag takes a snapshot of every current value, so the
                        // order of tags in the file decides what each item receives.
                        if ("item".equals(xmlPullParser.getName())) {
                            ResourceItem item = new ResourceItem();
                            item.setName(defaultName);
                            item.setWallpaperColorDepth(this.wallpaperColorDepth);
                            item.setStatusColor(statusColor);
                            item.setTextColor(textColor);
                            item.setIndicatorColor(indicatorColor);
                            item.setLineColor(this.lineColor);
                            item.setType(netType);
                            item.setStyle(this.styleKind);
                            item.setThemeType(themeType);
                            item.setShape(shape);
                            item.setClick(clickAction);
                            item.setThumbFormat(thumbFormat);
                            item.setIndicatorFormat(indicatorFormat);
                            item.setContentFormat(contentFormat);
                            item.setWallpaperFormat(wallpaperFormat);
                            // An item whose style is neither "number" nor "pattern" is built but
                            // added to neither list. For example, style "x" drops that item and
                            // every later item until another style tag sets a known value.
                            switch (this.styleKind) {
                                case "number":
                                    numbers.add(item);
                                    break;
                                case "pattern":
                                    patterns.add(item);
                                    break;
                            }
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception ignored) {
        } finally {
            // The finally block also runs when the file cannot be opened at all. In that case both
            // lists become empty, so the next loadAsync call parses again.
            IoUtils.closeQuietly(in);
            numberItems = numbers;
            patternItems = patterns;
        }
    }

    /**
     * Every parse starts from these values. A reparse therefore never inherits settings from the
     * previous run, and an item with no attributes or tags gets name "0001", style "number" and
     * theme "Color".
     */
    private void resetDefaults() {
        defaultName = "0001";
        wallpaperColorDepth = "dark";
        statusColor = "#FFFFFFFF";
        textColor = "#FFFFFFFF";
        indicatorColor = "#FFFFFFFF";
        lineColor = "#00000000";
        netType = "net";
        styleKind = "number";
        themeType = "Color";
        shape = "normal";
        clickAction = "background";
        thumbFormat = "png";
        indicatorFormat = "png";
        contentFormat = "png";
        wallpaperFormat = "webp";
    }

    public List<ResourceItem> getNumberItems() {
        return numberItems;
    }

    public List<ResourceItem> getPatternItems() {
        return patternItems;
    }

    /**
     * Returns early only when both lists hold items. If, for example, the config produced number
     * items but no pattern items, each call that finds no parse pending schedules a new one.
     */
    public void loadAsync() {
        if (CollectionUtil.sizeOf(numberItems) > 0 && CollectionUtil.sizeOf(patternItems) > 0) {
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        LogUtils.logDebug("TraceLog", "初始化本地资源配置表");
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                parseConfig();
                // The flag is cleared before the event is posted, so a listener that calls
                // loadAsync in response can start another parse if a list is still empty.
                loading = false;
                UiHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        MainThreadDispatcher.getInstance().dispatch(new ThemeChangeEvent());
                    }
                });
            }
        });
    }

    /**
     * Runs after ResourceUpdater swaps in a new config.xml. It skips the loading check, but
     * parseConfig is synchronized, so a reload and a pending load run one after the other.
     */
    public void reloadAsync() {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                parseConfig();
                UiHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        MainThreadDispatcher.getInstance().dispatch(new ThemeChangeEvent());
                    }
                });
            }
        });
    }
}
