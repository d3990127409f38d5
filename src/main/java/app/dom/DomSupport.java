package app.dom;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Holds the one DOM builder factory the XML subtitle parsers read with; init() makes it on first
 * use.
 */
public class DomSupport {
    private static final DomSupport instance = new DomSupport();
    private DocumentBuilderFactory factory;

    public static DomSupport getInstance() {
        return instance;
    }

    public synchronized void init() {
        if (factory == null) {
            factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            trySetFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            trySetFeature("http://xml.org/sax/features/external-general-entities", false);
            trySetFeature("http://xml.org/sax/features/external-parameter-entities", false);
            trySetFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }
    }

    private void trySetFeature(String name, boolean value) {
        try {
            factory.setFeature(name, value);
        } catch (ParserConfigurationException e) {
            // Feature not supported by this parser implementation.
        }
    }

    public synchronized DocumentBuilder newBuilder() throws ParserConfigurationException {
        init();
        return factory.newDocumentBuilder();
    }
}
