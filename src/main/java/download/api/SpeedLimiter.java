package download.api;

/**
 * Rewrites a request url into the address that is actually fetched (for example a CDN host).
 */
public interface SpeedLimiter {

    String rewrite(String url);
}
