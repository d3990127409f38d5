// Stand-in for OkGo's GetRequest (com.lzy.okgo, not served here): fetches a file:// URL by copying
// the local file (the theme server's folder, laid out by themeserver.ThemeServer); any other URL
// fails, as there is no network.
package com.lzy.okgo.request;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;

import themeserver.ThemeServer;

public class GetRequest<T> {
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    /**
     * Runs at once on the calling thread: onSuccess with the converted body, or onError with the
     * failure.
     */
    public void execute(Callback<T> callback) {
        try (InputStream in = open()) {
            T body = callback.convertResponse(in);
            callback.onSuccess(Response.success(body));
        } catch (Exception e) {
            callback.onError(Response.<T>error(e));
        }
    }

    private InputStream open() throws Exception {
        if (url == null || !url.startsWith("file:")) {
            throw new java.io.IOException("no network: " + url);
        }
        ThemeServer.install();
        return new FileInputStream(new File(new URI(url)));
    }
}
