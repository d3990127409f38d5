// Stand-in for the Aliyun OSS Android SDK's OSSClient (com.aliyun.dpa:oss-android-sdk is served by
// Maven Central but needs OkHttp and is not on this build's class path): only the signed-URL call,
// which is local computation (OSS signature version 1), no network.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;

public class OSSClient {
    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
    }

    /**
     * A GET URL of bucket/objectKey valid for the given seconds, signed by the credential provider
     * ("OSS accessKeyId:signature").
     */
    public String presignConstrainedObjectURL(String bucketName, String objectKey, long expiredTimeInSeconds) throws ClientException {
        try {
            long expires = System.currentTimeMillis() / 1000 + expiredTimeInSeconds;
            String content = "GET\n\n\n" + expires + "\n/" + bucketName + "/" + objectKey;
            String signed = ((OSSCustomSignerCredentialProvider) credentialProvider).signContent(content);
            String[] parts = signed.substring(signed.indexOf(' ') + 1).split(":", 2);
            Uri base = Uri.parse(endpoint);
            return base.getScheme() + "://" + bucketName + "." + base.getHost() + "/" + Uri.encode(objectKey, "/")
                    + "?OSSAccessKeyId=" + Uri.encode(parts[0]) + "&Expires=" + expires
                    + "&Signature=" + Uri.encode(parts[1]);
        } catch (RuntimeException e) {
            throw new ClientException("cannot sign " + objectKey, e);
        }
    }
}
