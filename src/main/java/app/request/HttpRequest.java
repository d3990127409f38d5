/*
 * Holds the settings of one HTTP request: url, key, cache time, method and a header map. The
 * constructors chain down to the four-argument form, defaulting the cache time to 3600 and the
 * method to GET. Body, content type and referer have no setters here, so they stay null.
 */
package app.request;

import aliyun.oss.core.HttpMethod;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

    /**
     * getHeaders returns this map itself, so callers add headers by putting them into the returned
     * map.
     */
    private Map<String, String> headers = new HashMap<>();
    private long cacheTime;
    private String url;
    private String key;
    private HttpMethod method;
    private String body;
    private String contentType;
    private String referer;

    public HttpRequest(String url, String key) {
        // Default cache time is 60 × 60 = 3600.
        this(url, key, 60L * 60L);
    }

    public HttpRequest(String url, String key, long cacheTime) {
        this(url, key, cacheTime, HttpMethod.GET);
    }

    public HttpRequest(String url, String key, long cacheTime, HttpMethod method) {
        this.url = url;
        this.key = key;
        this.cacheTime = cacheTime;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public String getContentType() {
        return contentType;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public String getKey() {
        return key;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getReferer() {
        return referer;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }
}
