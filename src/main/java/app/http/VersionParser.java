package app.http;

import java.io.InputStream;

/**
 * 输入流解析器接口
 * 定义了将输入流解析为特定类型数据的方法
 *
 * @param <T> 要解析成的数据类型
 */
public interface VersionParser<T> {
    /**
     * 解析输入流
     * 将输入流中的数据按照指定的编码方式解析为指定类型的对象
     *
     * @param inputStream 要解析的输入流
     * @param encoding    输入流的字符编码
     * @return 解析后的对象
     */
    T parse(InputStream inputStream, String encoding);
}
