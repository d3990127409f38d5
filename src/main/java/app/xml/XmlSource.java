/*
 * Holds an XML input stream and an optional system identifier. The constructor sets the stream
 * through setInputStream, and systemId stays null until setSystemId is called.
 */
package app.xml;

import java.io.InputStream;

// 表示 XML 输入源
public class XmlSource {
    // 输入流
    private InputStream inputStream;
    // 输入源的系统标识符
    private String systemId;

    // 创建一个指定输入流的XmlSource
    public XmlSource(InputStream inputStream) {
        setInputStream(inputStream);
    }

    // 设置输入流
    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    // 设置输入源的系统标识符
    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }
}
