// Stand-in for the Aliyun OSS Android SDK's ClientException (com.aliyun.dpa:oss-android-sdk; see
// OSSClient for why a stand-in).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
