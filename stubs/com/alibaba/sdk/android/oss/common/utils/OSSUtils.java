// Stand-in for the Aliyun OSS Android SDK's OSSUtils (see OSSClient): the HMAC-SHA1 signature.
package com.alibaba.sdk.android.oss.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSUtils {

    /**
     * "OSS accessKey:base64(hmac-sha1(secretKey, content))". An empty secret cannot key the MAC and
     * gives an empty signature.
     */
    public static String sign(String accessKey, String screctKey, String content) {
        String signature = "";
        if (screctKey != null && !screctKey.isEmpty()) {
            try {
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(screctKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
                signature = Base64.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            } catch (Exception ignored) {
            }
        }
        return "OSS " + accessKey + ":" + signature;
    }
}
