// Stand-in for the app's own backend (it can't be had here): a small HTTP server on 127.0.0.1 that
// does the backend's work for every endpoint the app calls (HttpHelper, TaskManager) and no others.
// Data is kept in memory while it runs, from what the app sends; uploaded files are kept in a
// folder and served back under /files/. Members get chat accounts, and call signals go out, through
// the chat server when one is given (BackendIm). The AI glam edit returns a picture computed from
// the uploaded one. Answers are {"status","result"} (or {"code","data"} under api/v3/), the result a
// JSON text.
package backend;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class BackendServer {
    /**
     * An answer other than success: the status code sent back.
     */
    public static class Refusal extends Exception {
        final int status;
        final Object result;

        public Refusal(int status) {
            this(status, "");
        }

        public Refusal(int status, Object result) {
            this.status = status;
            this.result = result;
        }
    }

    /**
     * One request: its form fields and uploaded files, and the member of its session.
     */
    public static class Request {
        public final Map<String, String> fields = new HashMap<>();
        public final Map<String, File> files = new HashMap<>();

        public String get(String name) {
            String value = fields.get(name);
            return value == null ? "" : value;
        }

        public int getInt(String name) {
            String value = fields.get(name);
            return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
        }
    }

    interface Handler {
        Object handle(Request request) throws Refusal;
    }

    private final HttpServer server;
    private final File fileDir;
    private final Map<String, Handler> handlers = new HashMap<>();
    public final String baseUrl;
    public final Backend backend;

    public BackendServer(int port, BackendIm im) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        fileDir = Files.createTempDirectory("backend-files").toFile();
        backend = new Backend(this, im);
        backend.register(handlers);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Keeps bytes as a file and gives its URL.
     */
    public String keep(byte[] bytes, String extension) throws IOException {
        String name = UUID.randomUUID() + extension;
        Files.write(new File(fileDir, name).toPath(), bytes);
        return baseUrl + "files/" + name;
    }

    /**
     * The kept file of a URL of this server, null for any other.
     */
    public File fileOf(String url) {
        if (url == null || !url.startsWith(baseUrl + "files/")) {
            return null;
        }
        File file = new File(fileDir, url.substring((baseUrl + "files/").length()));
        return file.isFile() ? file : null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("files/")) {
                File file = new File(fileDir, path.substring(6));
                reply(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0], "image/jpeg");
            } else if (path.startsWith("web/")) {
                String page = Backend.webPage(path.substring(4));
                reply(exchange, page == null ? 404 : 200, String.valueOf(page).getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            } else if (path.startsWith("api/") && handlers.containsKey(path.substring(4))) {
                String name = path.substring(4);
                Request request = parse(exchange);
                int status = 0;
                Object result;
                try {
                    synchronized (backend) {
                        result = handlers.get(name).handle(request);
                    }
                } catch (Refusal refusal) {
                    status = refusal.status;
                    result = refusal.result;
                }
                String text = result == null ? "" : result instanceof String ? (String) result : JSON.toJSONString(result);
                JSONObject answer = new JSONObject();
                answer.put(name.startsWith("v3/") ? "code" : "status", status);
                answer.put(name.startsWith("v3/") ? "data" : "result", text);
                reply(exchange, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json");
            } else {
                reply(exchange, 404, new byte[0], "text/plain");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static void reply(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // Each connection serves one request: a kept-alive one the server has dropped fails the app's next call.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, request);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), request);
        }
        return request;
    }

    private static void parseForm(String form, Request request) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                request.fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void parseMultipart(byte[] body, String boundary, Request request) throws IOException {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int split = indexOf(body, headerEnd, headersStart);
            String headers = new String(body, headersStart, split - headersStart, StandardCharsets.UTF_8);
            int contentStart = split + 4;
            int contentEnd = next - 2;
            String name = between(headers, "name=\"", "\"");
            String filename = between(headers, "filename=\"", "\"");
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            content.write(body, contentStart, Math.max(0, contentEnd - contentStart));
            if (filename != null) {
                String extension = filename.contains(".") ? filename.substring(filename.lastIndexOf('.')) : "";
                String url = keep(content.toByteArray(), extension);
                request.files.put(name, fileOf(url));
                request.fields.put(name, url);
            } else if (name != null) {
                request.fields.put(name, content.toString(StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String between(String text, String from, String to) {
        int i = text.indexOf(from);
        if (i < 0) {
            return null;
        }
        int j = text.indexOf(to, i + from.length());
        return text.substring(i + from.length(), j);
    }

    /**
     * Runs the backend alone: BackendServer PORT [CHAT_HOST CHAT_PORT].
     */
    public static void main(String[] args) throws Exception {
        BackendIm im = args.length > 2 ? new BackendIm(args[1], Integer.parseInt(args[2])) : null;
        BackendServer server = new BackendServer(Integer.parseInt(args[0]), im).start();
        System.out.println("Backend on " + server.baseUrl);
    }

    static JSONArray page(JSONArray all, int page, int size) {
        JSONArray out = new JSONArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
            out.add(all.get(i));
        }
        return out;
    }
}
