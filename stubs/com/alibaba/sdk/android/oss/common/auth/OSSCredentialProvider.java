// Stand-in for the Aliyun OSS Android SDK's OSSCredentialProvider (see OSSClient).
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}
