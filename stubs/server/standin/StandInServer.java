/*
 * Stand-in for the management server (not the real one, which commands the terminals and is not
 * rebuilt). It answers the terminal API from the data files a person edits in stubs/server/data,
 * serves the media files in data/media, accepts the OSS-style PUT of the screenshot upload, and
 * prints every request it gets.
 *
 * Run: java stubs/server/standin/StandInServer.java <port> [dataDir]   (dataDir: stubs/server/data)
 *
 * Placeholders in the JSON data files and .dy files: ${host} (the host:port the request was sent
 * to, or 127.0.0.1:<port>), ${code} (the terminal code), ${trs} (the text of trs.json, in
 * init.json), ${base64:text} (Base64 of the text).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    private static final String OK = "{\"resultcode\":1,\"message\":\"ok\"}";
    private static final Pattern BASE64 = Pattern.compile("\\$\\{base64:([^}]*)}");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Path dataDir;
    private final Path uploadDir;
    private final int port;
    private final List<String> requests = new ArrayList<>();
    private int nextCode;
    /** Modification time of trs.json when playcmdreset came; playCmd reads "" until it changes. */
    private long playCmdResetAt = -1;

    public static void main(String[] args) {
        Path dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        start(Integer.parseInt(args[0]), dataDir);
        System.out.println("Stand-in server on http://127.0.0.1:" + args[0] + ", data " + dataDir.toAbsolutePath());
    }

    public static StandInServer start(int port, Path dataDir) {
        try {
            return new StandInServer(port, dataDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StandInServer(int port, Path dataDir) throws IOException {
        this.port = port;
        this.dataDir = dataDir.toAbsolutePath().normalize();
        // Uploaded objects go to a new temporary directory on each start, so a new run does not
        // serve what an earlier run stored, unlike OSS, which keeps stored objects.
        this.uploadDir = Files.createTempDirectory("standin-oss");
        int largest = 10000;
        for (String line : lines("terminals.txt")) {
            if (line.matches("\\d+")) {
                largest = Math.max(largest, Integer.parseInt(line));
            }
        }
        nextCode = largest + 1;
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** What the server received, one line each: "path form-fields" (fields as k=v joined by '&'). */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) {
                host = "127.0.0.1:" + port;
            }
            if ("PUT".equals(method)) {
                upload(ex, path, host);
            } else if ("GET".equals(method) && path.startsWith("/media/")) {
                log("GET " + path, path);
                serveFile(ex, dataDir.resolve("media"), path.substring("/media/".length()), host);
            } else if ("GET".equals(method) && path.startsWith("/oss/")) {
                log("GET " + path, path);
                serveFile(ex, uploadDir, path.substring("/oss/".length()), host);
            } else {
                byte[] body = ex.getRequestBody().readAllBytes();
                Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
                String fields = join(form);
                log(method + " " + path + " " + fields, path + " " + fields);
                String reply = answer(path, form, host);
                send(ex, reply == null ? 404 : 200, "application/json;charset=utf-8",
                        (reply == null ? "{\"resultcode\":0,\"message\":\"unknown path " + path + "\"}" : reply)
                                .getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            System.out.println("  error: " + e);
            send(ex, 500, "application/json", ("{\"resultcode\":0,\"message\":\"" + esc(String.valueOf(e)) + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private String answer(String path, Map<String, String> form, String host) throws IOException {
        String id = form.getOrDefault("id", "");
        switch (path) {
            case "/api/terminal/init":
                if (id.isEmpty()) {
                    synchronized (this) {
                        id = String.valueOf(nextCode++);
                    }
                    System.out.println("  assigned terminal code " + id);
                }
                return fill(read("init.json").replace("${trs}", trs()), host, id);
            case "/api/terminal/statusex":
            case "/api/terminal/status":
                return "{\"resultcode\":1,\"message\":\"ok\",\"data\":" + fill(trs(), host, id) + "}";
            case "/api/terminal/planwhole":
                return fill(read("plan.json"), host, id);
            case "/api/terminal/adplan":
                return fill(read("adplan.json"), host, id);
            case "/api/terminal/pushlist":
                return fill(read("pushlist.json"), host, id);
            case "/api/terminal/lastversion":
                return fill(read("lastversion.json"), host, id);
            case "/api/songshee/list":
                return fileOrEmpty("songsheets-" + form.getOrDefault("type", "") + ".json", host);
            case "/api/songshee/songlist":
                return fileOrEmpty("songlist-" + id + ".json", host);
            case "/api/terminal/userinfo":
                return userInfo(form.getOrDefault("activationcode", ""));
            case "/api/terminal/find":
                return find(form.getOrDefault("name", ""));
            case "/api/terminal/register":
                if (lines("refused.txt").contains(form.getOrDefault("shopName", ""))) {
                    return "{\"resultcode\":0,\"message\":\"shop name refused\"}";
                }
                return fill(read("register.json"), host, id);
            case "/api/group/listByTerminalId":
                return groups();
            case "/api/group/addTerminal":
                if ("0".equals(form.get("groupId"))) { // the app's "无" row: the root, no group
                    return OK;
                }
                for (String[] group : records("groups.txt")) {
                    if (group[0].equals(form.get("groupId"))) {
                        return OK;
                    }
                }
                return "{\"resultcode\":0,\"message\":\"unknown group\"}";
            case "/api/terminal/playcmdreset":
                synchronized (this) {
                    playCmdResetAt = Files.getLastModifiedTime(dataDir.resolve("trs.json")).toMillis();
                }
                return OK;
            case "/api/terminal/reportplan":
            case "/api/terminal/reportadplan":
            case "/api/terminal/play":
            case "/api/terminal/update":
            case "/api/terminal/screencapture":
            case "/api/terminal/screencapturereset":
            case "/api/merch/advince":
                return OK;
            default:
                return null;
        }
    }

    /** trs.json as it is, with playCmd emptied after a playcmdreset until the file is edited again. */
    private synchronized String trs() throws IOException {
        String trs = read("trs.json");
        if (Files.getLastModifiedTime(dataDir.resolve("trs.json")).toMillis() == playCmdResetAt) {
            trs = trs.replaceAll("\"playCmd\"\\s*:\\s*\"[^\"]*\"", "\"playCmd\":\"\"");
        }
        return trs;
    }

    private String userInfo(String code) throws IOException {
        for (String[] r : records("activation.txt")) {
            if (r[0].equals(code)) {
                return "{\"resultcode\":1,\"message\":\"ok\",\"data\":{\"customize\":\"" + esc(field(r, 1))
                        + "\",\"userid\":\"" + esc(field(r, 2)) + "\",\"payobject\":\"" + esc(field(r, 3)) + "\"}}";
            }
        }
        return "{\"resultcode\":0,\"message\":\"unknown activation code\"}";
    }

    private String find(String name) throws IOException {
        StringBuilder data = new StringBuilder();
        for (String[] r : records("shops.txt")) {
            if (field(r, 1).contains(name)) {
                data.append(data.length() == 0 ? "" : ",").append("{\"id\":\"").append(esc(r[0]))
                        .append("\",\"name\":\"").append(esc(field(r, 1))).append("\"}");
            }
        }
        return "{\"resultcode\":1,\"message\":\"ok\",\"data\":[" + data + "]}";
    }

    private String groups() throws IOException {
        StringBuilder data = new StringBuilder();
        for (String[] r : records("groups.txt")) {
            data.append(data.length() == 0 ? "" : ",").append("{\"id\":\"").append(esc(r[0]))
                    .append("\",\"groupName\":\"").append(esc(field(r, 1))).append("\"}");
        }
        return "{\"resultcode\":1,\"message\":\"ok\",\"data\":[" + data + "]}";
    }

    private String fileOrEmpty(String name, String host) throws IOException {
        if (!Files.exists(dataDir.resolve(name))) {
            return "{\"resultcode\":1,\"message\":\"ok\",\"data\":[]}";
        }
        return fill(read(name), host, "");
    }

    /** The OSS PutObject: path-style /bucket/key, or /key with the bucket as the Host prefix. */
    private void upload(HttpExchange ex, String path, String host) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String key = path.substring(1);
        if (!Character.isDigit(host.charAt(0)) && !host.startsWith("localhost") && host.indexOf('.') > 0) {
            key = host.substring(0, host.indexOf('.')) + "/" + key;
        }
        Path file = uploadDir.resolve(key).normalize();
        if (!file.startsWith(uploadDir)) {
            send(ex, 400, "text/plain", new byte[0]);
            return;
        }
        Files.createDirectories(file.getParent());
        Files.write(file, body);
        log("PUT " + path + " " + body.length + " bytes -> " + file, path + " " + body.length + " bytes");
        ex.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
        ex.getResponseHeaders().add("x-oss-request-id", Long.toHexString(System.nanoTime()).toUpperCase());
        send(ex, 200, null, new byte[0]);
    }

    /** Plain GET of a file under dir. */
    private void serveFile(HttpExchange ex, Path dir, String name, String host) throws IOException {
        Path file = dir.resolve(URLDecoder.decode(name, StandardCharsets.UTF_8)).normalize();
        if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        if (name.endsWith(".dy")) {
            bytes = fill(new String(bytes, StandardCharsets.UTF_8), host, "").getBytes(StandardCharsets.UTF_8);
        }
        send(ex, 200, contentType(name), bytes);
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "mp3":
                return "audio/mpeg";
            case "mp4":
                return "video/mp4";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "dy":
                return "application/json";
            default:
                return "application/octet-stream";
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private synchronized void log(String printed, String recorded) {
        System.out.println(printed);
        requests.add(recorded);
    }

    private static String fill(String text, String host, String code) {
        text = text.replace("${host}", host).replace("${code}", code);
        Matcher m = BASE64.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String encoded = Base64.getEncoder().encodeToString(m.group(1).getBytes(StandardCharsets.UTF_8));
            m.appendReplacement(out, Matcher.quoteReplacement(encoded));
        }
        return m.appendTail(out).toString();
    }

    private String read(String name) throws IOException {
        return Files.readString(dataDir.resolve(name), StandardCharsets.UTF_8);
    }

    /** The lines of a line file, trimmed, without blank lines and '#' comments. */
    private List<String> lines(String name) throws IOException {
        List<String> lines = new ArrayList<>();
        if (Files.exists(dataDir.resolve(name))) {
            for (String line : Files.readAllLines(dataDir.resolve(name), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                    lines.add(line.trim());
                }
            }
        }
        return lines;
    }

    private List<String[]> records(String name) throws IOException {
        List<String[]> records = new ArrayList<>();
        for (String line : lines(name)) {
            records.add(line.split("\\s*\\|\\s*", -1));
        }
        return records;
    }

    private static String field(String[] record, int i) {
        return record.length > i ? record[i] : "";
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String join(Map<String, String> form) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            out.append(out.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return out.toString();
    }

    private static String md5(byte[] body) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
