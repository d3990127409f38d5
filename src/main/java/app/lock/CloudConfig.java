/*
 * Builds URLs for remote resources in an OSS bucket. A lazily created singleton holds one
 * OSSClient whose requests are signed by a custom provider. resolvePath takes URLs on the
 * configured source host and turns them into either a direct URL or a presigned URL that expires
 * after an hour. replaceDomain then swaps the source host for the target host. Host, bucket and
 * mode values are read from AppSettings on each call, except BASE_URL, which is fixed when the
 * class is initialised.
 */
package app.lock;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;

import app.settings.AppSettings;
import app.util.AppActivityTracker;
import app.util.LogUtils;
import app.lock.unlock.NativeDataStore;

public class CloudConfig {
    /**
     * Evaluated when the class is loaded, so the AppSettings config must be ready before
     * CloudConfig is first touched.
     */
    public static final String BASE_URL = "https://" + AppSettings.getInstance().getConfig().endpointName + ".aliyuncs.com";

    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile CloudConfig instance;
    private final OSSClient client;

    private CloudConfig() {
        // The handler passes each string to OSSUtils.sign along with the stored values under keys
        // "001" and "002".
        OSSCustomSignerCredentialProvider handler = new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                // The store is queried on every signing call; the values are not cached here.
                return OSSUtils.sign(NativeDataStore.getInstance().getValue("001"), NativeDataStore.getInstance().getValue("002"), content);
            }
        };

        // The application comes from AppActivityTracker and must already be available on the first
        // getInstance call.
        client = new OSSClient(getContext(), BASE_URL, handler);
    }

    public static CloudConfig getInstance() {
        if (instance == null) {
            synchronized (CloudConfig.class) {
                if (instance == null) {
                    instance = new CloudConfig();
                }
            }
        }
        return instance;
    }

    private String replaceDomain(String url) {
        // String.replace swaps every occurrence of the source host, not just the first.
        return url.replace(AppSettings.getInstance().getConfig().sourceHost, AppSettings.getInstance().getConfig().targetHost);
    }

    public String resolvePath(String url) {
        // The substring drops as many characters as the host string has, so the host is expected
        // at the start of url. For example, host followed by "img/a.png" gives "img/a.png".
        String assetsHost = AppSettings.getInstance().getConfig().sourceHost;

        // 只处理包含资源路径的完整 URL 进行解析
        if (url.contains(assetsHost)) {
            // 截取路径部分
            String relativePath = url.substring(assetsHost.length());
            // 解析路径为实际 URL
            String absoluteUrl = buildRelativePath(relativePath);
            // 替换新的域名
            return replaceDomain(absoluteUrl);
        }

        // 不包含资源路径时直接返回
        return url;
    }


    public Context getContext() {
        return AppActivityTracker.getInstance().getApplication();
    }

    public String buildRelativePath(String path) {
        boolean removeEncryption = AppSettings.getInstance().getConfig().useDirectUrl;
        // Direct mode concatenates the configured base URL with the path and skips signing
        // entirely.
        if (removeEncryption) {
            return AppSettings.getInstance().getConfig().directBaseUrl + path;
        }

        int featureFlags = FeatureFlags.getAppType();
        String encryptedPath;
        // App type 0 or 1 adds a folder prefix, and other types use the path unchanged. For
        // example, type 1 with "img/x.png" gives "lockgrid/img/x.png".
        switch (featureFlags) {
            case 0:
                encryptedPath = "lockas/" + path;
                break;
            case 1:
                encryptedPath = "lockgrid/" + path;
                break;
            default:
                encryptedPath = path;
                break;
        }

        try {
            // 3600 seconds means each presigned link stays valid for one hour.
            String result = client.presignConstrainedObjectURL(AppSettings.getInstance().getConfig().bucketName, encryptedPath, 3600L);
            return replaceDomain(result);
        } catch (Exception e) {
            LogUtils.logDebug("TraceLog", "获取阿里加密路径失败 relativePath = " + encryptedPath);
            // If signing fails, the fallback is the unsigned base URL plus the object path, with
            // the host still swapped.
            return replaceDomain(AppSettings.getInstance().getConfig().getBaseUrl() + encryptedPath);
        }
    }

}
