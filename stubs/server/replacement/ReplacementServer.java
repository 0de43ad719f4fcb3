// 替代应用的 REST 服务器（/SEM/rest/appthree、/rest/uploadthr、/upload/）：按 JSON 数据文件作答，真实筛选分页，保存上报与上传文件。
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplacementServer {
    // 不参与筛选的参数
    private static final List<String> NOT_FILTERS = Arrays.asList("method", "format", "pageNo", "pageSize");

    private final JSONObject data;
    private final File uploadDir;
    private HttpServer server;
    private int uploads;

    public ReplacementServer(JSONObject data, File uploadDir) {
        this.data = data;
        this.uploadDir = uploadDir;
    }

    public ReplacementServer start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    String path = ex.getRequestURI().getPath();
                    byte[] body = readAll(ex.getRequestBody());
                    if (path.endsWith("/rest/appthree")) {
                        send(ex, 200, "application/json; charset=utf-8", appthree(ex, body).toString().getBytes(StandardCharsets.UTF_8));
                    } else if (path.endsWith("/rest/uploadthr")) {
                        send(ex, 200, "application/json; charset=utf-8", upload(ex, body).toString().getBytes(StandardCharsets.UTF_8));
                    } else if (path.startsWith("/upload/") && new File(uploadDir, path.substring(8)).isFile()) {
                        send(ex, 200, "application/octet-stream", Files.readAllBytes(new File(uploadDir, path.substring(8)).toPath()));
                    } else {
                        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    // /rest/appthree：method 选数据，其余参数筛选，再分页
    private JSONObject appthree(HttpExchange ex, byte[] body) throws IOException, JSONException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // JDK 的 HttpURLConnection 把查询串中的中文按 UTF-8 原样发送（Android 会先编码）
        String query = ex.getRequestURI().getRawQuery();
        parseForm(query == null ? null : new String(query.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String method = params.get("method");
        if ("appEmergency".equals(method)) {
            return addEmergency(params);
        }
        JSONArray all = method == null ? null : data.optJSONArray(method);
        JSONArray hits = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            boolean keep = true;
            for (Map.Entry<String, String> p : params.entrySet()) {
                String key = p.getKey();
                String value = p.getValue();
                if (value.isEmpty() || NOT_FILTERS.contains(key) || !row.has(key)) {
                    continue;
                }
                String field = row.optString(key);
                if ("name".equals(key) || "busnum".equals(key)) {
                    keep &= field.contains(value);
                } else if ("regionid".equals(key)) {
                    keep &= field.startsWith(value); // 城市代码包含其下各区县的代码
                } else {
                    keep &= field.equals(value);
                }
            }
            if (keep) {
                hits.put(row);
            }
        }
        int pageNo = toInt(params.get("pageNo"), 1);
        int pageSize = toInt(params.get("pageSize"), 20);
        JSONArray rows = new JSONArray();
        for (int i = Math.max(0, (pageNo - 1) * pageSize); i < hits.length() && rows.length() < pageSize; i++) {
            rows.put(hits.get(i));
        }
        JSONObject answer = new JSONObject();
        answer.put("rows", rows);
        answer.put("total", hits.length());
        return answer;
    }

    // appEmergency：新上报放在 emerAll 最前面
    private JSONObject addEmergency(Map<String, String> params) throws JSONException {
        JSONObject row = new JSONObject();
        String code = value(params, "resourcecode");
        String sname = "";
        JSONArray scenics = data.optJSONArray("sceneryAll");
        for (int i = 0; scenics != null && i < scenics.length(); i++) {
            if (code.equals(scenics.getJSONObject(i).optString("resourcecode"))) {
                sname = scenics.getJSONObject(i).optString("name");
                break;
            }
        }
        row.put("title", value(params, "title"));
        row.put("sname", sname);
        row.put("content", value(params, "content"));
        row.put("contact", value(params, "name"));
        row.put("phone", value(params, "phone"));
        row.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        row.put("photo", value(params, "photo"));
        row.put("resourcecode", code);
        row.put("latitude", value(params, "latitude"));
        row.put("longitude", value(params, "longitude"));
        JSONArray list = new JSONArray();
        list.put(row);
        JSONArray old = data.optJSONArray("emerAll");
        for (int i = 0; old != null && i < old.length(); i++) {
            list.put(old.get(i));
        }
        data.put("emerAll", list);
        return new JSONObject().put("result", "上报成功");
    }

    // /rest/uploadthr：取 multipart 中的 Filedata 存入上传目录
    private JSONObject upload(HttpExchange ex, byte[] body) throws IOException, JSONException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return new JSONObject().put("msg", "");
        }
        byte[] delimiter = ("--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) {
                break;
            }
            int next = indexOf(body, ("\r\n" + new String(delimiter, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1), headEnd);
            if (next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            if (head.contains("name=\"Filedata\"")) {
                int f = head.indexOf("filename=\"");
                String fileName = f < 0 ? "file" : head.substring(f + 10, head.indexOf('"', f + 10));
                fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
                String name = System.currentTimeMillis() + "_" + (++uploads) + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
                uploadDir.mkdirs();
                Files.write(new File(uploadDir, name).toPath(), Arrays.copyOfRange(body, headEnd + 4, next));
                return new JSONObject().put("msg", "/upload/" + name);
            }
            start = next + 2;
        }
        return new JSONObject().put("msg", "");
    }

    // 解析 a=1&b=2，重名时非空值优先
    private static void parseForm(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!params.containsKey(key) || params.get(key).isEmpty()) {
                params.put(key, value);
            }
        }
    }

    private static String value(Map<String, String> params, String key) {
        return params.containsKey(key) ? params.get(key) : "";
    }

    private static int toInt(String text, int def) {
        try {
            int n = Integer.parseInt(text);
            return n > 0 ? n : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        String file = args.length > 1 ? args[1] : "stubs/server/data.json";
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8));
        new ReplacementServer(data, new File("stubs/server/upload")).start(port);
        System.out.println("ReplacementServer listening on http://127.0.0.1:" + port + " (" + file + ")");
    }
}
