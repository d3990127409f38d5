package app.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

import app.util.IoUtils;
import app.util.LogUtils;

/**
 * HTTP请求实现类
 * 封装了基础的HTTP GET请求功能，支持自定义超时时间和响应解析
 *
 * @param <T> 响应结果的数据类型
 */
public class HttpRequest<T> implements Request<T> {
    /** 请求的URL地址 */
    protected String url;
    
    /** 连接超时时间（毫秒） */
    protected int connectTimeout;
    
    /** 读取超时时间（毫秒） */
    protected int readTimeout;
    
    /** 响应解析器 */
    protected final VersionParser<T> parser;

    /**
     * 构造函数
     * 创建HTTP请求实例
     *
     * @param url            请求URL地址
     * @param connectTimeout 连接超时时间（毫秒）
     * @param readTimeout    读取超时时间（毫秒）
     * @param parser         响应解析器
     */
    public HttpRequest(String url, int connectTimeout, int readTimeout, VersionParser<T> parser) {
        this.url = url;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.parser = parser;
    }

    /**
     * 构造函数（使用默认超时时间）
     * 创建HTTP请求实例，使用默认的超时时间配置
     *
     * @param url    请求URL地址
     * @param parser 响应解析器
     */
    public HttpRequest(String url, VersionParser<T> parser) {
        // Defaults are 15000 ms (15 s) to connect and 30000 ms (30 s) to read.
        this(url, 15000, 30000, parser);
    }

    /**
     * 释放资源
     * 请求结束后的清理工作
     */
    @Override
    public void release() {

    }

    /**
     * 读取响应数据
     * 解析HTTP响应，处理响应码和数据解析
     *
     * @param url            请求URL
     * @param connection     HTTP连接对象
     * @return 解析后的响应数据，响应码不是200时返回null
     * @throws IOException IO异常
     */
    @Override
    public T readResponse(String url, HttpURLConnection connection) throws IOException {
        int responseCode = connection.getResponseCode();
        // Any status other than 200 gives null without the body being read, including other 2xx
        // codes such as 204. Callers cannot tell this apart from a parser that returned null.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            return null;
        }

        InputStream stream = null;
        T result;
        try {
            stream = connection.getInputStream();
            // On success the value is returned here, but the finally block still closes the stream
            // first. getContentEncoding returns the Content-Encoding header, or null when the
            // header is absent, and it is passed on as is.
            return this.parser.parse(stream, connection.getContentEncoding());
        } catch (IOException e) {
            // An IOException while opening or parsing the body is logged and turned into null
            // rather than rethrown, so execute never reaches handleError for it.
            LogUtils.logException("DefaultHttpConnectionHandler", e);
            result = null;
        } finally {
            // Runs on both paths. The stream is still null here if getInputStream itself threw.
            IoUtils.closeQuietly(stream);
        }

        return result;
    }

    /**
     * 处理异常
     * 处理请求过程中发生的异常
     *
     * @param e 发生的异常
     * @return 错误处理结果，默认返回null
     */
    @Override
    public T handleError(Exception e) {
        return null;
    }

    /**
     * 是否需要重试
     * 判断当前请求是否需要重试
     *
     * @return true表示需要重试，false表示不重试
     */
    @Override
    public boolean shouldRetry() {
        // Returning false makes execute run this request exactly once.
        return false;
    }

    /**
     * 准备请求
     * 在执行请求前的准备工作
     */
    @Override
    public void prepare() {
    }

    /**
     * 配置HTTP连接
     * 设置HTTP连接的各种参数
     *
     * @param connection HTTP连接对象
     * @throws ProtocolException 协议异常
     */
    @Override
    public void configure(HttpURLConnection connection) throws ProtocolException {
        // This must run before connect(), because HttpURLConnection refuses to change the request
        // method once connected. execute keeps that order.
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
    }

    /**
     * 获取请求URL
     * 
     * @return 请求的URL地址 
     */
    @Override
    public String getUrl() {
        return this.url;
    }

    /**
     * 获取缓存结果
     * 如果有缓存数据，直接返回缓存结果
     *
     * @return 缓存的结果，默认返回null
     */
    @Override
    public T getCachedResult() {
        // Returning null means execute always goes to the network.
        return null;
    }
}
