package app.http;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

import app.util.LogUtils;

/**
 * HTTP客户端工具类
 * 提供HTTP请求的发送和结果处理功能
 */
public class HttpClient {
    /**
     * 通用HTTP请求方法，支持泛型
     * 该方法用于处理各种类型的HTTP请求，使用自定义的响应解析器
     *
     * @param url            请求的URL地址
     * @param connectTimeout 连接超时时间（毫秒）
     * @param readTimeout    读取超时时间（毫秒）
     * @param parser         响应数据解析器
     * @param <T>            响应结果的类型
     * @return 解析后的响应数据
     */
    public static <T> T request(String url, int connectTimeout, int readTimeout, VersionParser<T> parser) {
        Request<T> request = new HttpRequest<>(url, connectTimeout, readTimeout, parser);
        return execute(request);
    }

    /**
     * 执行HTTP请求
     * 处理HTTP连接、请求发送、响应处理和异常处理，
     * 只要请求要求重试就再次执行
     *
     * @param request HTTP请求对象
     * @param <T>     响应结果的类型
     * @return 最后一次执行的响应结果
     */
    public static <T> T execute(Request<T> request) {
        // Only the last pass's value is kept. Results from earlier passes are overwritten.
        T result;
        do {
            HttpURLConnection connection = null;
            try {
                // 准备请求
                request.prepare();
                // 获取请求的URL地址
                String url = request.getUrl();
                // 在调试模式下打印请求URL
                if (LogUtils.debugEnabled) {
                    Log.i("GiftHttpManager", "loadDataFromUrl:" + url);
                }

                // 如果有缓存的结果，不再发起网络请求
                result = request.getCachedResult();
                if (result != null) {
                    // In a do-while, continue jumps to the loop condition. The finally block still
                    // calls release(), and shouldRetry() is still consulted after a cache hit.
                    continue;
                }

                // 创建HTTP连接
                connection = (HttpURLConnection) new URL(url).openConnection();
                // 配置HTTP连接
                request.configure(connection);
                // 连接并执行请求
                connection.connect();
                // Any exception above, such as a malformed URL or a non-HTTP scheme failing the
                // cast, is routed to handleError. Its return value becomes the result.
                result = request.readResponse(url, connection);
            } catch (Exception e) {
                // 记录异常日志
                LogUtils.logException("GiftHttpManager", e);
                // 处理异常，根据具体的处理逻辑可能返回默认的错误结果
                result = request.handleError(e);
            } finally {
                // 断开连接
                if (connection != null) {
                    // Runs on every path once a connection was opened, including after exceptions.
                    connection.disconnect();
                }
                // 释放资源
                request.release();
            }
            // 不需要重试时返回结果
        } while (request.shouldRetry());
        return result;
    }

    /**
     * 发送HTTP GET请求并以字符串形式返回响应内容
     *
     * @param url 请求的URL地址
     * @return 响应内容的字符串表示
     */
    public static String requestString(String url) {
        // Uses the default timeouts. HttpRequest never retries, so this returns null on a non-200
        // status, an IO failure or any exception.
        return execute(new HttpRequest<>(url, new StringResponseParser()));
    }
}
