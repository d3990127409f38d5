/*
 * Builds the download task list for the gift configuration file appgiftconfig.xml and parses the
 * fetched XML into a GiftVersion. createTasks walks the primary, secondary and tertiary URLs of
 * the ServerConfig in that order and numbers the tasks from 0, so earlier sources come first.
 * parseConfig reads the document with a pull parser. It fills one GiftVersion from the recognised
 * tags and appends a ClassifyInterval for each ad_num element, skipping unknown tags.
 */
package appconfig;

import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.classify.ClassifyInterval;
import app.gift4.GiftVersion;
import server.ServerConfig;
import app.util.StringUtils;

public class GiftConfigLoader extends ConfigLoader<GiftVersion> {
    public GiftConfigLoader(ServerConfig config, String channel) {
        super(config, channel);
    }

    @Override
    protected List<Task> createTasks() {
        List<Task> tasks = new ArrayList<>();
        String CONFIG_FILE = "appgiftconfig.xml";

        int order = 0;

        // A channel counts only when it is non-empty and not the literal "default"; without one,
        // no task with the last argument true is created for any URL.
        boolean isChannelValid = !TextUtils.isEmpty(this.channel) && !"default".equals(this.channel);
        boolean secondaryEnabled;
        boolean tertiaryEnabled;

        // For each URL, the true task goes before the false one, and only when the channel is
        // valid and that source is enabled. Example: primary and secondary set, channel "abc",
        // only primary enabled gives order 0 primary/true, 1 primary/false, 2 secondary/false.
        if (!TextUtils.isEmpty(this.source.getPrimaryUrl())) {
            secondaryEnabled =isChannelValid && this.source.isPrimaryEnabled();
            if (secondaryEnabled) {
                tasks.add(this.newTask(order++, this.source.getPrimaryUrl(), CONFIG_FILE, this.channel, true));
            }

            // The false task is added for every non-empty URL, whatever the channel or enabled
            // flags say.
            tasks.add(this.newTask(order++, this.source.getPrimaryUrl(), CONFIG_FILE, this.channel, false));
        }

        if (!TextUtils.isEmpty(this.source.getSecondaryUrl())) {
            secondaryEnabled =isChannelValid && this.source.isSecondaryEnabled();
            if (secondaryEnabled) {
                tasks.add(this.newTask(order++, this.source.getSecondaryUrl(), CONFIG_FILE, this.channel, true));
            }

            tasks.add(this.newTask(order++, this.source.getSecondaryUrl(), CONFIG_FILE, this.channel, false));
        }

        if (!TextUtils.isEmpty(this.source.getTertiaryUrl())) {
            tertiaryEnabled = isChannelValid && this.source.isTertiaryEnabled();
            if (tertiaryEnabled) {
                tasks.add(this.newTask(order++, this.source.getTertiaryUrl(), CONFIG_FILE, this.channel, true));
            }

            tasks.add(this.newTask(order++, this.source.getTertiaryUrl(), CONFIG_FILE, this.channel, false));
        }

        return tasks;
    }

    @Override
    public GiftVersion parseConfig(InputStream input, String encoding) throws IOException, XmlPullParserException {
        GiftVersion config = new GiftVersion();

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(input, encoding);

        // The loop advances with next(), while nextText() inside a branch consumes the element
        // text and its end tag, so the following next() moves past that element.
        for(int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if(event == XmlPullParser.START_TAG) {
                String name = parser.getName();

                if ("cur_ver".equals(name)) {
                    config.setVersion(parser.nextText());
                } else if ("Interval".equals(name)) {
                    // Interval is in days, default 1 when unparseable; 2 becomes 2*24*3600*1000 =
                    // 172,800,000 ms.
                    int value = StringUtils.parseIntOrDefault(parser.nextText(), 1);
                    config.setInterval(value * 24 * 3600 * 1000);
                } else if ("Interval_h".equals(name)) {
                    // Interval_h is in hours and writes the same field, so whichever of Interval
                    // or Interval_h comes later wins; 6 gives 21,600,000 ms, while a negative or
                    // unparseable value keeps the earlier one.
                    int value = StringUtils.parseIntOrDefault(parser.nextText(), -1);
                    // continue still runs the loop's next() step, so parsing goes on with the
                    // following event.
                    if (value < 0) continue;
                    config.setInterval(value * 3600 * 1000);
                } else if ("SubInterval".equals(name)) {
                    // SubInterval is in hours, default 12, which is 43,200,000 ms.
                    int value = StringUtils.parseIntOrDefault(parser.nextText(), 12);
                    config.setSubInterval(value * 3600 * 1000);
                } else if ("dialog_style".equals(name)) {
                    int value = StringUtils.parseIntOrDefault(parser.nextText(), 0);
                    config.setGiftDialogShowStyle(value);
                } else if ("reopen_dialog_interval".equals(name)) {
                    // The value is stored through setPageSize with no unit conversion, default
                    // 40000.
                    int value = StringUtils.parseIntOrDefault(parser.nextText(), 40000);
                    config.setPageSize(value);
                } else if ("dialog_interval".equals(name)) {
                    // Stored unconverted through setDefaultIndex, -1 when absent or unparseable.
                    int value = StringUtils.parseIntOrDefault(parser.nextText(), -1);
                    config.setDefaultIndex(value);
                } else if ("max_click_count".equals(name)) {
                    int value = StringUtils.parseIntOrDefault(parser.nextText(), 3);
                    config.setMaxCount(value);
                } else if ("ad_num".equals(name)) {
                    // Each ad_num element yields a new ClassifyInterval set only from its
                    // attributes; unparseable main, extra and interstitial_enable fall back to 5,
                    // 3 and -1, and unknown attributes are ignored.
                    ClassifyInterval interval = new ClassifyInterval();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        String key = parser.getAttributeName(i);
                        String value = parser.getAttributeValue(i);
                        if ("classify".equals(key)) {
                            interval.setClassify(value);
                        } else if ("main".equals(key)) {
                            int main = StringUtils.parseIntOrDefault(value, 5);
                            interval.setMain(main);
                        } else if ("extra".equals(key)) {
                            int extra = StringUtils.parseIntOrDefault(value, 3);
                            interval.setExtra(extra);
                        } else if ("banner".equals(key)) {
                            interval.setBanner(value);
                        } else if ("interstitial_enable".equals(key)) {
                            int enable = StringUtils.parseIntOrDefault(value, -1);
                            interval.setInterstitialEnable(enable);
                        }
                    }
                    // Added even when no attribute matched, so every ad_num tag gives one entry,
                    // in document order.
                    config.addClassifyInterval(interval);
                }
            }
        }
        return config;
    }
}
