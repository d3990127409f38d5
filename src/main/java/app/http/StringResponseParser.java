package app.http;

import java.io.InputStream;

import app.util.IoUtils;

/**
 * 字符串响应解析器
 * 用于将HTTP响应流解析为字符串类型的实现类
 */
public class StringResponseParser implements VersionParser<String> {
    /**
     * 解析输入流为字符串
     * 使用t9包中的IoUtils工具类来读取输入流并转换为字符串
     * 
     * @param stream 输入流
     * @param encode 字符编码
     * @return 解析后的字符串结果
     */
    @Override
    public String parse(InputStream stream, String encode) {
        // The encoding comes from the response's Content-Encoding header and may be null.
        return IoUtils.readStreamWithCharset(stream, encode);
    }
}
