package app.xml;

/**
 * XML内容处理器接口
 * 用于处理XML文档的解析事件
 */
public interface ContentHandler {
    // 处理实体跳过
    void skippedEntity(String s) throws XmlParseException;

    // 设置文档定位器
    void setDocumentLocator(Locator locator);

    // 处理命名空间前缀开始
    void startPrefixMapping(String prefix, String uri) throws XmlParseException;

    // 处理文档级指令
    void processingInstruction(String target, String data);

    // 处理命名空间前缀结束
    void endPrefixMapping(String prefix);

    // 处理文档开始.
    void startDocument() throws XmlParseException;

    // 处理元素结束.
    void endElement(String uri, String localName, String qName) throws XmlParseException;

    // 处理字符数据的接收.
    void characters(char[] ch, int start, int length) throws XmlParseException;

    // 处理元素开始.
    void startElement(String uri, String localName, String qName, AttributeSet2 attributes) throws XmlParseException;
    
    // 处理文档结束.
    void endDocument() throws XmlParseException;
}
