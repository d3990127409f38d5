// Stand-in for OkGo (com.lzy.okgo, an HTTP client library that no registry here serves): only the
// members the app calls. It does no network: a request reads file:// URLs from local storage.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public class OkGo {

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }
}
