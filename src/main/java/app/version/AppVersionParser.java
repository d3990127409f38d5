/*
 * Reads the app_version attribute of the first item element in an XML stream into an AppVersion,
 * using a pull parser. If no item element exists, or parsing throws, it returns the AppVersion
 * still at version code 0. Callers can take a code of 0 as no result.
 */
package app.version;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import app.util.LogUtils;
import app.util.StringUtils;

import app.http.VersionParser;

public class AppVersionParser implements VersionParser<AppVersion> {

    private static final String XML_ITEM = "item";
    private static final String XML_APP_VERSION = "app_version";

    @Override
    public AppVersion parse(InputStream is, String charset) {
        AppVersion info = new AppVersion();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // The stream is always decoded as UTF-8.
            parser.setInput(is, "UTF-8");
            int type;
            // The first event is START_DOCUMENT, and parser.next at the end of each pass advances
            // one event.
            while ((type = parser.getEventType()) != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (XML_ITEM.equals(parser.getName())) {
                            String versionCode = parser.getAttributeValue(null, XML_APP_VERSION);
                            info.setVersionCode(StringUtils.parseIntOrDefault(versionCode, 0));
                            // Returns at the first item element, so later items are never read.
                            return info;
                        }
                        break;
                }
                parser.next();
            }
        } catch (Exception e) {
            LogUtils.logDebug("DebugLog", "APP更新版本号-解析报错: ");
        }
        return info;
    }
}
