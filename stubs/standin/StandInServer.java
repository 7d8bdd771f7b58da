/*
 * Stand-in for the app's servers (the API server api.appstore.example and the hosts its data
 * links to), which cannot be reached here. A JDK HttpServer on 127.0.0.1 that the app reaches as
 * its HTTP proxy (the JVM's http.proxyHost/http.proxyPort), and through HttpsTunnel as its HTTPS
 * proxy, so the code's URLs stay as written. It answers only from the data folder a run hands it
 * and records every POST.
 *
 * Data: a request for http(s)://<host><path>?<query> is answered from the file <data>/<host><path>.
 * A file named <path>@<k>=<v>,<k>=<v> answers instead when the query holds all those pairs (the
 * most pairs win), so one path can hold, say, a page per query. A file <match>.status beside the
 * match holds the status code to answer with. No match: 404. Files are served with Range (206).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    /**
     * One POST as it arrived: its absolute URL, headers and body.
     */
    public static class Post {
        public final String url;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Post(String url, Map<String, List<String>> headers, byte[] body) {
            this.url = url;
            this.headers = headers;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final File data;
    private final HttpServer server;
    private final HttpsTunnel https;
    private final List<Post> posts = Collections.synchronizedList(new ArrayList<Post>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public StandInServer(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        https = new HttpsTunnel(this::handle);
    }

    /**
     * Makes this JVM's HTTP clients send every http:// and https:// request here.
     */
    public StandInServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(https.port()));
        return this;
    }

    public void stop() {
        server.stop(0);
        try {
            https.stop();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public List<Post> posts() {
        synchronized (posts) {
            return new ArrayList<Post>(posts);
        }
    }

    /**
     * Every request's method and absolute URL, in arrival order.
     */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").split(":")[0];
            String url = (exchange instanceof HttpsExchange ? "https://" : "http://") + host + uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
            requests.add(exchange.getRequestMethod() + " " + url);
            byte[] body = readAll(exchange.getRequestBody());
            if ("POST".equals(exchange.getRequestMethod())) {
                posts.add(new Post(url, new HashMap<String, List<String>>(exchange.getRequestHeaders()), body));
            }
            File file = match(new File(data, host + uri.getPath()), query(uri.getRawQuery()));
            if (file == null) {
                send(exchange, 404, new byte[0]);
                return;
            }
            File status = new File(file.getPath() + ".status");
            int code = status.isFile() ? Integer.parseInt(new String(Files.readAllBytes(status.toPath())).trim()) : 200;
            exchange.getResponseHeaders().set("Content-Type", contentType(uri.getPath()));
            sendFile(exchange, code, Files.readAllBytes(file.toPath()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, new byte[0]);
        } finally {
            exchange.close();
        }
    }

    private static File match(File plain, Map<String, String> query) {
        File best = plain.isFile() ? plain : null;
        int bestPairs = 0;
        File[] siblings = plain.getParentFile() == null ? null : plain.getParentFile().listFiles();
        if (siblings == null) {
            return best;
        }
        String prefix = plain.getName() + "@";
        for (File candidate : siblings) {
            String name = candidate.getName();
            if (!candidate.isFile() || !name.startsWith(prefix) || name.endsWith(".status")) {
                continue;
            }
            String[] pairs = name.substring(prefix.length()).split(",");
            boolean all = true;
            for (String pair : pairs) {
                String[] kv = pair.split("=", 2);
                all &= kv.length == 2 && kv[1].equals(query.get(kv[0]));
            }
            if (all && pairs.length > bestPairs) {
                best = candidate;
                bestPairs = pairs.length;
            }
        }
        return best;
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static String contentType(String path) {
        if (path.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        if (path.endsWith(".png")) {
            return "image/png";
        }
        if (path.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    /**
     * Answers a Range request for a 200 file with 206 and that part, or 416 when it starts past
     * the end.
     */
    private static void sendFile(HttpExchange exchange, int code, byte[] content) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null || code != 200 ? null : RANGE.matcher(range);
        if (m == null || !m.matches()) {
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            send(exchange, code, content);
            return;
        }
        long start = Long.parseLong(m.group(1));
        long end = m.group(2).isEmpty() ? content.length - 1 : Math.min(Long.parseLong(m.group(2)), content.length - 1);
        if (start >= content.length || start > end) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + content.length);
            send(exchange, 416, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + content.length);
        byte[] part = new byte[(int) (end - start + 1)];
        System.arraycopy(content, (int) start, part, 0, part.length);
        send(exchange, 206, part);
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
