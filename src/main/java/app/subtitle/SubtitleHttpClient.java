/*
 * Talks to a subtitle server: it searches over XML-RPC and downloads a gzip-compressed subtitle
 * file over plain HTTP into a folder. State is shared statically across threads in three parts:
 * one lazily built XmlRpcClient, a session token set by login, and a count of running searches.
 * searchSubtitles logs in if no token is held, runs a name query and then, if needed, a hash
 * query. When it finishes, the last running search logs the session out, so overlapping searches
 * share one token. downloadSubtitle streams into a ".tmp" file and renames it to the final name
 * only after a non-empty write.
 */
package app.subtitle;

import android.text.TextUtils;
import android.util.Log;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import app.util.AppActivityTracker;
import app.util.FileUtils;
import app.util.IoUtils;
import app.util.LogUtils;
import app.util.NetworkUtils;

import app.subtitle2.SubtitleFinder;

import app.settings.AppSettings;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

class SubtitleHttpClient {
    /**
     * Session token. Null means not logged in; login sets it and logout clears it.
     */
    private static volatile String token;
    /**
     * Built once by getXmlRpcClient, keeping the user agent of whichever caller got there first.
     */
    private static XmlRpcClient xmlRpcClient;
    private static final AtomicInteger activeSearches = new AtomicInteger();

    /**
     * Returns the absolute path of the saved file, or null on any failure: a non-200 status, a
     * title resolving outside the destination, an empty body, a failed rename, or an exception.
     */
    public static String downloadSubtitle(SubtitleInfo item, String destination) {
        HttpURLConnection connection = null;
        BufferedReader bufferedReader = null;
        BufferedWriter bufferedWriter = null;
        try {
            connection = (HttpURLConnection) new URL(item.getDownloadUrl()).openConnection();
            // Connect timeout of 10 seconds and read timeout of 20 seconds, in milliseconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.connect();
            if (connection.getResponseCode() != 200) {
                return null;
            }
            // The body is decoded with the subtitle's declared encoding, or UTF-8 if none is
            // given, and always written out as UTF-8.
            String encoding = item.getEncoding();
            if (encoding == null) {
                encoding = "utf-8";
            }
            // The body is read as gzip. Anything else makes GZIPInputStream throw, which the catch
            // turns into a null result.
            bufferedReader = new BufferedReader(new InputStreamReader(new GZIPInputStream(connection.getInputStream()), encoding));
            // The title comes from the server. Both files are checked against the canonical
            // destination before anything is written, so a title such as "../a.srt" returns null.
            File file = new File(destination, item.getTitle() + ".tmp");
            File target = new File(destination, item.getTitle());
            File base = new File(destination, ".");
            if (!isInside(base, file) || !isInside(base, target)) {
                return null;
            }
            FileUtils.createFile(file.getPath(), true);
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "utf-8"));
            // Copies line by line, which rewrites every line ending as CRLF.
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                bufferedWriter.write(line + "\r\n");
            }
            bufferedWriter.flush();
            if (file.length() <= 0) {
                return null;
            }
            File targetFile = new File(destination, item.getTitle());
            // Removes an existing file of the same name first, since renameTo onto an existing
            // file can fail on some file systems.
            if (targetFile.exists()) {
                targetFile.delete();
            }
            if (!file.renameTo(targetFile)) {
                return null;
            }
            return targetFile.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.logException("SubtitleHttpClient", e);
            return null;
        } finally {
            IoUtils.closeQuietly(bufferedReader);
            IoUtils.closeQuietly(bufferedWriter);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Adds a trailing separator before the prefix test, so that "/data/subs2/x" is not counted as
     * inside "/data/subs". With the separator added, the base becomes "/data/subs/" and the prefix
     * test fails for that path.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Turns off gzip in both directions. If building the config throws, the error is logged and
     * the client still receives the config as filled in up to that point.
     */
    private static XmlRpcClient getXmlRpcClient(String userAgent) {
        if (xmlRpcClient == null) {
            synchronized (SubtitleHttpClient.class) {
                if (xmlRpcClient == null) {
                    xmlRpcClient = new XmlRpcClient();
                    XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
                    try {
                        config.setServerURL(new URL(AppSettings.getInstance().getSubtitleServerUrl()));
                        config.setUserAgent(userAgent);
                        config.setGzipCompressing(false);
                        config.setGzipRequesting(false);
                    } catch (Exception e) {
                        LogUtils.logException("SubtitleHttpClient", e);
                    }
                    xmlRpcClient.setConfig(config);
                }
            }
        }
        return xmlRpcClient;
    }

    /**
     * Returns true at once when a token is already held. Otherwise it calls LogIn and stores the
     * token only when the status is exactly "200 OK" and the returned token is non-empty.
     */
    public static boolean login(String userAgent) {
        if (token == null) {
            if (LogUtils.debugEnabled) {
                Log.e("SubtitleHttpClient", "login");
            }
            Object[] params = {"", "", "en", userAgent};
            try {
                HashMap result = (HashMap) getXmlRpcClient(userAgent).execute("LogIn", params);
                if (LogUtils.debugEnabled) {
                    Log.e("SubtitleHttpClient", "login result:" + result.get("status"));
                }
                if ("200 OK".equals((String) result.get("status"))) {
                    String tokenStr = (String) result.get("token");
                    if (!TextUtils.isEmpty(tokenStr)) {
                        token = tokenStr;
                        return true;
                    }
                    return false;
                }
                return false;
            } catch (Exception e) {
                LogUtils.logException("SubtitleHttpClient", e);
                return false;
            }
        }
        return true;
    }

    /**
     * Clears the token before the remote LogOut, so the next login starts a new session even if
     * LogOut throws. It returns true in every case.
     */
    public static boolean logout(String userAgent) {
        if (token != null) {
            if (LogUtils.debugEnabled) {
                Log.e("SubtitleHttpClient", "logout");
            }
            Object[] args = {token};
            token = null;
            try {
                getXmlRpcClient(userAgent).execute("LogOut", args);
                return true;
            } catch (Exception e) {
                LogUtils.logException("SubtitleHttpClient", e);
                return true;
            }
        }
        return true;
    }

    /**
     * Appends entries only when the status is "200 OK". A missing status throws, and
     * searchSubtitles catches that. Each entry is mapped on its own, so one bad entry, such as a
     * non-numeric SubSize or a missing SubFormat, is logged and skipped without losing the rest.
     */
    private static void parseSearchResults(List<SubtitleInfo> list, HashMap<String, Object> result) {
        if (((String) result.get("status")).equals("200 OK")) {
            Object[] data = (Object[]) result.get("data");
            if (data == null) {
                return;
            }
            List<String> supportedFormats = SubtitleFinder.getSupportedExtensions(false);
            int length = data.length;
            for (int i = 0; i < length; i++) {
                HashMap item = (HashMap) data[i];
                try {
                    SubtitleInfo info = new SubtitleInfo();
                    info.setId((String) item.get("IDSubtitleFile"));
                    info.setTitle((String) item.get("SubFileName"));
                    info.setEncoding((String) item.get("SubEncoding"));
                    info.setFormat((String) item.get("SubFormat"));
                    info.setLanguage((String) item.get("ISO639"));
                    info.setLanguageName((String) item.get("LanguageName"));
                    info.setSize(Long.parseLong((String) item.get("SubSize")));
                    info.setDownloadUrl((String) item.get("SubDownloadLink"));
                    // Keeps only subtitles whose lower-cased format is among SubtitleFinder's
                    // supported extensions.
                    if (supportedFormats.contains(info.getFormat().toLowerCase())) {
                        list.add(info);
                    }
                } catch (Exception e) {
                    LogUtils.logException("SubtitleHttpClient", e);
                }
            }
        }
    }

    /**
     * Returns an empty list, without contacting the server, when no network is available or login
     * fails. The request title is passed as the user agent.
     */
    public static ArrayList<SubtitleInfo> searchSubtitles(SubtitleRequest request) {
        ArrayList<SubtitleInfo> items = new ArrayList<>();
        if (!NetworkUtils.isNetworkAvailable(AppActivityTracker.getInstance().getApplication())) {
            if (LogUtils.debugEnabled) {
                Log.e("SubtitleHttpClient", "search: net connect failed");
            }
            return items;
        } else if (!login(request.getTitle())) {
            if (LogUtils.debugEnabled) {
                Log.e("SubtitleHttpClient", "search: login failed");
            }
            return items;
        } else {
            // the session is logged out once the last running search has finished
            activeSearches.incrementAndGet();
            // Both parameter arrays capture the token held at this moment, before either query
            // runs.
            Object[] searchParams = {token, request.buildQueryParams(), new Object[]{50}};
            Object[] hashParams = {token, request.buildHashQuery(), new Object[]{50}};
            try {
                HashMap result = (HashMap) getXmlRpcClient(request.getTitle()).execute("SearchSubtitles", searchParams);
                parseSearchResults(items, result);
                // The hash-based query runs when the name search found no subtitle.
                if (items.isEmpty()) {
                    parseSearchResults(items, (HashMap) getXmlRpcClient(request.getTitle()).execute("SearchSubtitles", hashParams));
                }
            } catch (Exception e) {
                LogUtils.logException("SubtitleHttpClient", e);
            } finally {
                // Runs in finally, so a search that threw still decrements the count.
                if (activeSearches.decrementAndGet() == 0) {
                    logout(request.getTitle());
                }
            }
            return items;
        }
    }
}
