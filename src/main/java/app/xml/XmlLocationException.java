/*
 * A parse exception that copies a Locator's system id, public id, line and column when it is
 * constructed, so later movement of the locator does not change it. Without a locator, both ids
 * are null and the line and column are -1. The second constructor also keeps a wrapped exception
 * through XmlParseException.
 */
package app.xml;

public class XmlLocationException extends XmlParseException {
    private String publicId;
    private String systemId;
    private int lineNumber;
    private int columnNumber;

    public XmlLocationException(String message, Locator locator) {
        super(message);
        // The values are read from the locator once, at construction time.
        if (locator != null) {
            setLocation(locator.getSystemId(), locator.getPublicId(), locator.getLineNumber(), locator.getColumnNumber());
        } else {
            setLocation(null, null, -1, -1);
        }
    }

    public XmlLocationException(String message, Locator locator, Exception wrapped) {
        super(message, wrapped);
        if (locator != null) {
            setLocation(locator.getSystemId(), locator.getPublicId(), locator.getLineNumber(), locator.getColumnNumber());
        } else {
            setLocation(null, null, -1, -1);
        }
    }

    /**
     * The system id comes before the public id, in the order both constructors pass them.
     */
    private void setLocation(String systemId, String publicId, int lineNumber, int columnNumber) {
        this.publicId = publicId;
        this.systemId = systemId;
        this.lineNumber = lineNumber;
        this.columnNumber = columnNumber;
    }
}
