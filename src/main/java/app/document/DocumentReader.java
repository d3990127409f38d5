package app.document;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.InputStream;

import app.dom.DomSupport;

/**
 * Reads an XML document from a stream in the given character set.
 */
public class DocumentReader {
    private final InputStream in;

    public DocumentReader(InputStream in) {
        this.in = in;
    }

    public Document read(String encoding) throws Exception {
        InputSource source = new InputSource(in);
        source.setEncoding(encoding);
        return DomSupport.getInstance().newBuilder().parse(source);
    }
}
