/*
 * Callbacks for one HTTP request: preparing and configuring the connection, parsing its response
 * or an error into T, supplying the URL, and cancellation.
 */
package appconfig;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.xmlpull.v1.XmlPullParserException;

public interface ResponseHandler<T> {
    T parseResponse(String url, HttpURLConnection connection) throws IOException, XmlPullParserException;

    T onError(Exception exception);

    void prepare();

    void configure(HttpURLConnection connection);

    String getUrl();

    void cancel();

    boolean isCanceled();
}
