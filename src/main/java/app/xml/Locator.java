package app.xml;

/**
 * 提供文档中的位置信息：公共标识符、系统标识符、行号和列号。
 */

public interface Locator {
    // 公共 ID，返回文档的公共标识符。
    String getPublicId();
    // 系统 ID，返回文档的系统标识符。
    String getSystemId();
    // 列号
    int getColumnNumber();
    // 行号
    int getLineNumber();
}
