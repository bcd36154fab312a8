// StubServer: a stand-in for the app's cloud server (LLM + OCR + push schedule),
// which cannot be had here. It answers the three routes the app calls, computing
// real answers from the input by simple rules (regexes for codes and date-times,
// the tesseract command for OCR). JDK only; run: java stubs/server/StubServer.java PORT
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private static final Pattern DATE_TIME = Pattern.compile(
            "(\\d{4})-(\\d{1,2})-(\\d{1,2})[ T]+(\\d{1,2}):(\\d{2})(?::(\\d{2}))?");
    private static final Pattern DATE = Pattern.compile(
            "\\d{4}-\\d{1,2}-\\d{1,2}(?:[ T]+\\d{1,2}:\\d{2}(?::\\d{2})?)?");
    private static final Pattern TOKEN = Pattern.compile("[A-Za-z0-9-]+");
    private static final Pattern DIGITS = Pattern.compile("\\d{3,}");
    public static final Set<Long> DELETED = ConcurrentHashMap.newKeySet();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("StubServer listening on port " + server.getAddress().getPort());
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            boolean post = "POST".equals(ex.getRequestMethod());
            if (post && path.equals("/chat/generateLiveCode")) {
                String input = stringField(new String(body, StandardCharsets.UTF_8), "input");
                int tail = input == null ? -1 : input.lastIndexOf(". Now time is ");
                if (input == null) send(ex, 400, "text/plain", "missing input");
                else send(ex, 200, "text/plain", answer(tail < 0 ? input : input.substring(0, tail)));
            } else if (post && path.equals("/chat/uploadImage")) {
                byte[] image = filePart(body, ex.getRequestHeaders().getFirst("Content-Type"));
                String text = image == null ? null : ocr(image);
                if (image == null) send(ex, 400, "text/plain", "missing multipart part 'file'");
                else if (text == null) send(ex, 500, "text/plain", "OCR failed");
                else send(ex, 200, "text/plain", answer(text));
            } else if (post && path.equals("/todo/schedule/delete")) {
                Matcher m = Pattern.compile("\"id\"\\s*:\\s*\"?(-?\\d+)").matcher(new String(body, StandardCharsets.UTF_8));
                if (!m.find()) {
                    send(ex, 400, "text/plain", "missing id");
                } else {
                    long id = Long.parseLong(m.group(1));
                    DELETED.add(id);
                    System.out.println("deleted schedule " + id);
                    send(ex, 200, "application/json", "{\"id\":" + id + "}");
                }
            } else {
                send(ex, 404, "text/plain", "not found: " + path);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", "error: " + e);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The model's answer for a text: a fenced JSON array of live codes (or one plain note). */
    static String answer(String text) {
        Matcher dt = DATE_TIME.matcher(text);
        String plan = dt.find() ? String.format("%s-%02d-%02d %02d:%s:%s", dt.group(1),
                Integer.parseInt(dt.group(2)), Integer.parseInt(dt.group(3)), Integer.parseInt(dt.group(4)),
                dt.group(5), dt.group(6) == null ? "00" : dt.group(6)) : "";
        List<String> codes = new ArrayList<>();
        String brand = null;
        for (String raw : text.split("\\r?\\n")) {
            String line = raw.trim();
            String code = code(DATE.matcher(line).replaceAll(" "));
            if (code != null) codes.add(code);
            else if (brand == null && !line.isEmpty() && !DATE.matcher(line).find()) brand = line;
        }
        List<String> entries = new ArrayList<>();
        for (String code : codes) {
            entries.add("{\"code\": " + quote(code) + ", \"brand\": " + quote(brand == null ? "" : brand)
                    + ", \"description\": " + quote(brand == null ? "" : brand)
                    + ", \"planDateTime\": " + quote(plan) + ", \"type\": 1}");
        }
        if (entries.isEmpty()) entries.add("{\"description\": " + quote(text.trim()) + ", \"type\": 0}");
        return "```json\n[\n  " + String.join(",\n  ", entries) + "\n]\n```";
    }

    /** First token of letters/digits/dashes holding a run of 3+ digits, or null. */
    private static String code(String line) {
        Matcher m = TOKEN.matcher(line);
        while (m.find()) {
            String token = m.group().replaceAll("^-+|-+$", "");
            if (DIGITS.matcher(token).find()) return token;
        }
        return null;
    }

    /** JSON string literal; backticks and "json" are escaped too since the app strips them from the reply. */
    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"' -> b.append("\\\"");
                case '\\' -> b.append("\\\\");
                case '\n' -> b.append("\\n");
                case '\r' -> b.append("\\r");
                case '\t' -> b.append("\\t");
                case '`' -> b.append("\\u0060");
                default -> b.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return b.append('"').toString().replace("json", "\\u006Ason");
    }

    /** Value of the top-level string field {@code name} in a JSON object, or null. */
    static String stringField(String json, String name) {
        int i = 0;
        while ((i = json.indexOf('"', i)) >= 0) {
            StringBuilder s = new StringBuilder();
            i = readString(json, i, s);
            int j = skipSpace(json, i);
            if (s.toString().equals(name) && j < json.length() && json.charAt(j) == ':') {
                j = skipSpace(json, j + 1);
                if (j < json.length() && json.charAt(j) == '"') {
                    StringBuilder value = new StringBuilder();
                    readString(json, j, value);
                    return value.toString();
                }
            }
        }
        return null;
    }

    /** Decodes the JSON string starting at the quote at {@code i}; returns the index after its closing quote. */
    private static int readString(String json, int i, StringBuilder out) {
        for (i++; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '"') return i + 1;
            if (c != '\\' || i + 1 >= json.length()) {
                out.append(c);
                continue;
            }
            char e = json.charAt(++i);
            switch (e) {
                case 'n' -> out.append('\n');
                case 'r' -> out.append('\r');
                case 't' -> out.append('\t');
                case 'b' -> out.append('\b');
                case 'f' -> out.append('\f');
                case 'u' -> {
                    out.append((char) Integer.parseInt(json.substring(i + 1, i + 5), 16));
                    i += 4;
                }
                default -> out.append(e);
            }
        }
        return i;
    }

    private static int skipSpace(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        return i;
    }

    /** Bytes of the multipart/form-data part named "file", or null. */
    static byte[] filePart(byte[] body, String contentType) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!b.find()) return null;
        String delimiter = "--" + b.group(1);
        String data = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        for (int start = data.indexOf(delimiter); start >= 0; ) {
            int next = data.indexOf("\r\n" + delimiter, start + delimiter.length());
            int headersEnd = data.indexOf("\r\n\r\n", start);
            if (next < 0 || headersEnd < 0) return null;
            if (headersEnd < next && data.substring(start, headersEnd).matches("(?is).*(?<![a-z])name=\"?file\"?([;\\s].*)?")) {
                return data.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
            start = next + 2;
        }
        return null;
    }

    /** Text tesseract reads from the image, or null if it fails. */
    private static String ocr(byte[] image) {
        Path file = null;
        try {
            file = Files.createTempFile("stub-ocr", ".img");
            Files.write(file, image);
            Process p = new ProcessBuilder("tesseract", file.toString(), "stdout")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            return p.waitFor() == 0 ? text : null;
        } catch (IOException | InterruptedException e) {
            return null;
        } finally {
            if (file != null) file.toFile().delete();
        }
    }
}
