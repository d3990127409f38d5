/*
 * Walks the pull-parser events and turns each "text" element that has usable start and dur
 * attributes, both in seconds, into a RangeNode ending at start plus dur. Nodes are linked in
 * document order, and the last one is returned.
 */
package app.subtitle.parser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.ranges.RangeNode;

/**
 * 识别如下形式的字幕元素，start 和 dur 以秒为单位：<br>
 * &lt;text start="1.23" dur="5"&gt;hello old friends&lt;/text&gt;
 */
public class TextElementXmlSubtitleParser extends XmlSubtitleParser {

    @Override
    protected RangeNode parseElements(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {

        RangeNode head = null;
        RangeNode node;

        int eventType = xmlPullParser.getEventType();
        long start, duration;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                // The element name is matched case-sensitively, but the attribute names below are
                // matched ignoring case.
                if ("text".equals(xmlPullParser.getName())) {
                    start = -1;
                    duration = -1;
                    String startValue;
                    String durValue;

                    // If an attribute appears twice, its last value wins.
                    for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                        if ("start".equalsIgnoreCase(xmlPullParser.getAttributeName(i))) {
                            startValue = xmlPullParser.getAttributeValue(i);
                            start = parseSecondsTime(startValue);

                        } else if ("dur".equalsIgnoreCase(xmlPullParser.getAttributeName(i))) {
                            durValue = xmlPullParser.getAttributeValue(i);
                            duration = parseSecondsTime(durValue);
                        }
                    }

                    // An element missing either attribute, or with a value that cannot be parsed,
                    // is passed over by advancing one event.
                    if (start == -1 || duration == -1) {
                        eventType = xmlPullParser.next();
                        continue;
                    }

                    // nextText reads the element's text and leaves the parser on its end tag; the
                    // next() at the bottom of the loop then moves past it.
                    String text = xmlPullParser.nextText();
                    if (text == null) {
                        eventType = xmlPullParser.next();
                        continue;
                    }

                    node = new RangeNode();
                    node.setStart(start);
                    // Example: start="1.23" and dur="5" give start 1230 and end 6230.
                    node.setEnd(start + duration);
                    node.setText(text.trim());

                    if (head != null) {
                        head.setRight(node);
                        node.setLeft(head);
                    }

                    head = node;
                }
            }

            eventType = xmlPullParser.next();
        }

        // Returns null when no element qualified.
        return head;
    }

}
