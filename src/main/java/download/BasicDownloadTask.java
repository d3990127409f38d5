/*
 * Downloads one URL into savePath plus ".tmp" and renames it to savePath once the transfer
 * completes. Each loop pass opens a fresh URLConnection and may resume the temp file with a Range
 * header. It then streams 8 KB chunks and reports progress. Only a SocketTimeoutException starts
 * another pass, up to getSegmentCount extra times. Results are 0 for done and 1 for failure. The
 * method returns 3 whenever the ToggleFlag is enabled, which is checked before connecting, after
 * connecting and after each chunk.
 */
package download;

import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import download.api.SpeedLimiter;
import app.util.AppActivityTracker;
import app.util.FileUtils;
import app.util.IoUtils;
import app.util.LogUtils;
import app.util.ToastUtils;
import app.util.ToggleFlag;

/**
 * 基础下载器
 */
public class BasicDownloadTask implements Downloader {
    @Override
    public int download(DownloadRequest request, ToggleFlag flag, ProgressListener listener) {
        // 初始化属性
        String url = request.getUrl();
        String savePath = request.getSavePath();
        int threadCount = request.getThreadCount();
        long speedLimit = request.getSpeedLimit();
        // The connect timeout, read timeout and retry budget come from getPriority,
        // getMaxConnections and getSegmentCount as they stand.
        int connectTimeout = request.getPriority();
        int readTimeout = request.getMaxConnections();
        int retryMax = request.getSegmentCount();
        int retry = retryMax;

        // 创建本地文件
        File dest = new File(savePath);
        File temp = new File(savePath + ".tmp");

        boolean retryable;
        boolean success;

        do {
            if (flag.isEnabled()) {
                return 3;
            }

            retryable = false;
            success = false;

            InputStream input = null;
            RandomAccessFile output = null;
            URLConnection connection = null;

            try {
                // 目标文件已存在且非空时, 可直接返回成功状态
                long originalSize = temp.length();
                // threadCount 2 skips this shortcut and downloads again even over a non-empty
                // target.
                if (threadCount != 2 && dest.exists() && dest.length() > 0) {
                    // 向回调通知已完成
                    originalSize = dest.length();
                    listener.onProgress(url, originalSize, originalSize);
                    return 0;
                }

                String httpUrl = url;
                // The limiter, when present, may rewrite the request URL, but the listener still
                // receives the original url.
                SpeedLimiter limiter = request.getLimiter();
                if (limiter != null) {
                    httpUrl = request.getLimiter().rewrite(httpUrl);
                }

                // 内部环境下提示当前使用的服务器
                if (request.isForceRestart()) {
                    if (LogUtils.isInCompany) {
                        if (httpUrl.contains("examplecdn")) {
                            ToastUtils.showToast(AppActivityTracker.getInstance().getApplication(), "当前使用的是cdn服务器");
                        } else {
                            ToastUtils.showToast(AppActivityTracker.getInstance().getApplication(), "当前使用的是OSS服务器, 请切换到cdn服务器");
                        }
                    }
                }

                // 创建连接,可能有空格，进行替换 (http(s), or file:// for the local theme server)
                connection = new URL(httpUrl.replace(" ", "%20")).openConnection();
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                // With threadCount 0, an http download resumes from the current temp length through
                // a Range header; any other value or a file:// url restarts from byte 0.
                if (threadCount == 0 && connection instanceof HttpURLConnection) {
                    connection.setRequestProperty("range", "bytes=" + originalSize + "-");
                } else {
                    originalSize = 0;
                }

                // 打开连接
                connection.connect();
                if (flag.isEnabled()) {
                    return 3;
                }

                // A server that ignores the range and answers with the full body restarts from byte 0.
                if (originalSize > 0 && ((HttpURLConnection) connection).getResponseCode() == HttpURLConnection.HTTP_OK) {
                    originalSize = 0;
                }

                String contentType = connection.getContentType();
                // Only the exact content type text/html fails with 1, without retry; a value with
                // a charset suffix passes.
                if ("text/html".equals(contentType)) {
                    return 1;
                }

                // A restart from zero begins with an empty temp file.
                FileUtils.createFile(temp.getAbsolutePath(), originalSize == 0);

                input = connection.getInputStream();

                // getContentLength is the body length. A resumed reply from 1000 bytes carrying
                // 4000 more gives a total of 5000, and an unknown length of -1 lowers the total by
                // one.
                long totalSize = originalSize + connection.getContentLength();

                if (LogUtils.debugEnabled) {
                    int responseCode = connection instanceof HttpURLConnection ? ((HttpURLConnection) connection).getResponseCode() : 0;
                    Log.e("BasicDownloadTask", "httpUrl:" + url + " responseCode:" + responseCode+" contentType:"+contentType+" originalSize:"+originalSize+" totalSize:"+totalSize);
                }

                output = new RandomAccessFile(temp, "rw");
                output.seek(originalSize);
                // This first call reports bytes already on disk; the later calls pass each chunk's
                // size, not a running total.
                listener.onProgress(url, originalSize, totalSize);

                byte[] buffer = new byte[8192];
                int readed;
                while ((readed = input.read(buffer)) != -1) {
                    output.write(buffer, 0, readed);

                    // On cancel the partial temp file stays, so a later call with threadCount 0
                    // can resume from its length.
                    if (flag.isEnabled()) {
                        break;
                    } else {
                        listener.onProgress(url, readed, totalSize);
                        // The pause of speedLimit milliseconds after each chunk applies only when
                        // LogUtils.isInCompany is set.
                        if (LogUtils.isInCompany && speedLimit > 0) {
                            SystemClock.sleep(speedLimit);
                        }
                    }
                }

                if (flag.isEnabled()) {
                    return 3;
                } else {
                    success = true;
                }

            } catch (SocketTimeoutException e) {
                // With retryMax 2, repeated timeouts allow three passes. Each pass rereads the
                // temp length and, with threadCount 0, resumes from there.
                if (retry > 0) {
                    --retry;
                    retryable = true;
                }
                LogUtils.logException("DownloadTask", e);
            } catch (Exception e) {
                if (LogUtils.debugEnabled) {
                    Log.e("DownloadTask", "download :" + e.getMessage());
                }
                LogUtils.logException("DownloadTask", e);
            } finally {
                IoUtils.closeQuietly(input);
                IoUtils.closeQuietly(output);
                if (connection instanceof HttpURLConnection) {
                    IoUtils.disconnectQuietly((HttpURLConnection) connection);
                }
            }
        } while (retryable);

        // The rename runs only after a complete read that was not canceled.
        return success ? moveToTarget(request, temp, dest) : 1;
    }

    /**
     * Returns 0 when the temp file was renamed onto dest and 1 when renameTo fails.
     */
    protected int moveToTarget(DownloadRequest request, File temp, File dest) {
        // 准备目标文件路径
        FileUtils.createFile(dest.getAbsolutePath(), true);
        // 将临时文件重命名为目标文件
        return temp.renameTo(dest) ? 0 : 1;
    }
}
