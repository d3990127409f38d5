package app.dom;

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
        }
    }

    public synchronized DocumentBuilder newBuilder() throws ParserConfigurationException {
        init();
        return factory.newDocumentBuilder();
    }
}
