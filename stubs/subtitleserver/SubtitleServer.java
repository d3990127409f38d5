package subtitleserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.common.ServerStreamConnection;
import org.apache.xmlrpc.common.XmlRpcHttpRequestConfigImpl;
import org.apache.xmlrpc.server.XmlRpcNoSuchHandlerException;
import org.apache.xmlrpc.server.XmlRpcStreamServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the online subtitle service, which cannot be reached from here. It answers the
 * XML-RPC calls SubtitleHttpClient makes (LogIn, SearchSubtitles, LogOut) on 127.0.0.1 through
 * Apache XML-RPC's server, from the subtitle files that ship with it (files/ beside this class,
 * named "title.language.format", with files/hashes.txt naming the movie each was made for), and
 * serves a chosen file gzipped at the download link of its search result. It starts on the first
 * call of getInstance and runs until the process ends.
 */
public class SubtitleServer {
    private static SubtitleServer instance;
    private final HttpServer http;
    private final File folder;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final XmlRpcStreamServer xmlRpc = new XmlRpcStreamServer() {
    };

    public static synchronized SubtitleServer getInstance() {
        if (instance == null) {
            try {
                instance = new SubtitleServer();
            } catch (Exception e) {
                throw new IllegalStateException("subtitle server", e);
            }
        }
        return instance;
    }

    private SubtitleServer() throws Exception {
        folder = new File(SubtitleServer.class.getResource("files").toURI());
        xmlRpc.setHandlerMapping(this::handlerFor);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/xml-rpc", this::answerCall);
        http.createContext("/download/", this::sendFile);
        http.start();
    }

    /**
     * The XML-RPC endpoint.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/xml-rpc";
    }

    private void answerCall(HttpExchange exchange) throws IOException {
        try {
            xmlRpc.execute(new XmlRpcHttpRequestConfigImpl(), new ServerStreamConnection() {
                public InputStream newInputStream() {
                    return exchange.getRequestBody();
                }

                public OutputStream newOutputStream() throws IOException {
                    exchange.getResponseHeaders().set("Content-Type", "text/xml");
                    exchange.sendResponseHeaders(200, 0);
                    return exchange.getResponseBody();
                }

                public void close() {
                    exchange.close();
                }
            });
        } catch (XmlRpcException e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    private XmlRpcHandler handlerFor(String method) throws XmlRpcNoSuchHandlerException {
        switch (method) {
            case "LogIn":
                return request -> logIn();
            case "SearchSubtitles":
                return this::search;
            case "LogOut":
                return request -> {
                    tokens.remove(String.valueOf(request.getParameter(0)));
                    return status("200 OK");
                };
            default:
                throw new XmlRpcNoSuchHandlerException("No such method: " + method);
        }
    }

    /**
     * Anyone may log in, with or without a user name; the token opens the other calls.
     */
    private Map<String, Object> logIn() {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        Map<String, Object> result = status("200 OK");
        result.put("token", token);
        return result;
    }

    /**
     * Parameters: the token and a list of criteria, each with a sublanguageid (codes separated by
     * commas, or "all") and either a query, matched against the words of the file titles, or a
     * moviehash with its moviebytesize, matched against hashes.txt.
     */
    private Object search(XmlRpcRequest request) throws XmlRpcException {
        if (!tokens.contains(String.valueOf(request.getParameter(0)))) {
            return status("401 Unauthorized");
        }
        Map<String, Map<String, Object>> found = new LinkedHashMap<>();
        Map<String, String> hashes = readHashes();
        for (Object item : (Object[]) request.getParameter(1)) {
            Map<?, ?> criteria = (Map<?, ?>) item;
            List<String> languages = Arrays.asList(String.valueOf(criteria.get("sublanguageid")).split(","));
            String query = (String) criteria.get("query");
            String movie = criteria.get("moviehash") + " " + criteria.get("moviebytesize");
            File[] files = folder.listFiles((dir, name) -> name.split("\\.").length >= 3);
            for (File file : files == null ? new File[0] : files) {
                String[] parts = file.getName().split("\\.");
                String language = parts[parts.length - 2];
                boolean named = query != null ? words(parts, parts.length - 2).containsAll(words(query.split("\\."), queryLength(query)))
                        : file.getName().equals(hashes.get(movie));
                if (named && (languages.contains("all") || languages.contains(language))) {
                    found.put(file.getName(), describe(file, parts, language));
                }
            }
        }
        Map<String, Object> result = status("200 OK");
        result.put("data", found.values().toArray());
        return result;
    }

    /**
     * The query is often a video's file name: a short last part after a dot is its extension.
     */
    private static int queryLength(String query) {
        String[] parts = query.split("\\.");
        return parts.length > 1 && parts[parts.length - 1].length() <= 4 ? parts.length - 1 : parts.length;
    }

    private static List<String> words(String[] parts, int count) {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            for (String word : parts[i].toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
                if (!word.isEmpty()) words.add(word);
            }
        }
        return words;
    }

    private Map<String, Object> describe(File file, String[] parts, String language) throws XmlRpcException {
        Map<String, Object> info = new HashMap<>();
        info.put("IDSubtitleFile", file.getName());
        info.put("SubFileName", file.getName());
        info.put("SubEncoding", "UTF-8");
        info.put("SubFormat", parts[parts.length - 1]);
        info.put("ISO639", language);
        info.put("LanguageName", new Locale(language).getDisplayLanguage(Locale.ENGLISH));
        info.put("SubSize", String.valueOf(file.length()));
        try {
            info.put("SubDownloadLink", getUrl().replace("/xml-rpc", "/download/")
                    + URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20"));
        } catch (IOException e) {
            throw new XmlRpcException(e.getMessage(), e);
        }
        return info;
    }

    /**
     * Lines of hashes.txt: movie hash, movie size in bytes, subtitle file name.
     */
    private Map<String, String> readHashes() throws XmlRpcException {
        Map<String, String> hashes = new HashMap<>();
        try {
            for (String line : Files.readAllLines(new File(folder, "hashes.txt").toPath(), StandardCharsets.UTF_8)) {
                String[] fields = line.split(" ", 3);
                if (fields.length == 3 && !line.startsWith("#")) {
                    hashes.put(fields[0] + " " + fields[1], fields[2]);
                }
            }
        } catch (IOException e) {
            throw new XmlRpcException(e.getMessage(), e);
        }
        return hashes;
    }

    private void sendFile(HttpExchange exchange) throws IOException {
        String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/download/".length()), "UTF-8");
        File file = new File(folder, name);
        if (name.contains("/") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = new GZIPOutputStream(exchange.getResponseBody())) {
                Files.copy(file.toPath(), out);
            }
        }
        exchange.close();
    }

    private static Map<String, Object> status(String status) {
        Map<String, Object> result = new HashMap<>();
        result.put("status", status);
        return result;
    }
}
