package app.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

/**
 * HTTP请求接口
 * 定义了发起HTTP请求所需的基本操作方法
 *
 * @param <T> 响应结果的数据类型
 */
public interface Request<T> {
    /**
     * 释放资源
     * 在请求完成后调用，用于清理相关资源
     */
    void release();

    /**
     * 读取响应数据
     * 处理HTTP响应，解析响应内容并返回结果
     *
     * @param url            请求的URL地址
     * @param connection     HTTP连接对象
     * @return 解析后的响应数据
     * @throws IOException 当读取响应过程中发生IO异常时抛出
     */
    T readResponse(String url, HttpURLConnection connection) throws IOException;

    /**
     * 处理异常
     * 当请求过程中发生异常时的处理方法
     *
     * @param exception 请求过程中发生的异常
     * @return 异常处理后的结果，可能是自定义的错误结果或null
     */
    T handleError(Exception exception);

    /**
     * 是否需要重试
     * 判断请求结束后是否需要再次请求
     *
     * @return true表示需要重试，false表示不需要重试
     */
    boolean shouldRetry();

    /**
     * 准备请求
     * 在发起请求之前进行的准备工作
     */
    void prepare();

    /**
     * 配置HTTP连接
     * 设置HTTP连接的各种参数，如请求方法、超时时间等
     *
     * @param connection HTTP连接对象
     * @throws ProtocolException 当配置连接过程中发生协议异常时抛出
     */
    void configure(HttpURLConnection connection) throws ProtocolException;

    /**
     * 获取请求URL
     * 
     * @return 请求的URL地址
     */
    String getUrl();

    /**
     * 获取缓存的结果
     * 如果有缓存数据，直接返回缓存结果而不发起网络请求
     *
     * @return 缓存的结果，如果没有缓存则返回null
     */
    T getCachedResult();
}
