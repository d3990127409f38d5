// Stand-in for the Aliyun OSS Android SDK's OSSCustomSignerCredentialProvider (see OSSClient).
package com.alibaba.sdk.android.oss.common.auth;

/**
 * Signs request content on the app side, returning "OSS accessKeyId:signature".
 */
public abstract class OSSCustomSignerCredentialProvider implements OSSCredentialProvider {

    public abstract String signContent(String content);
}
