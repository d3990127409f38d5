// Stand-in for OkGo's Callback (com.lzy.okgo, not served here).
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

import java.io.InputStream;

public interface Callback<T> {

    T convertResponse(InputStream body) throws Exception;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);
}
