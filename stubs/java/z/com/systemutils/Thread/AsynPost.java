// Replacement of the maker's utility library z.com.systemutils.Thread: AsynPost.
package z.com.systemutils.Thread;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import z.com.systemutils.InitMainApplication;

/** 后台表单 POST，结果在主线程交给 success：无网络 "2"，出错或非 2xx "3" */
public class AsynPost {
    private final String url;
    private final Map<String, String> params;
    private final int timeoutSeconds;
    private final CompleteFuncData func;

    public AsynPost(String url, Map<String, String> params, int timeoutSeconds, CompleteFuncData func) {
        this.url = url;
        this.params = params;
        this.timeoutSeconds = timeoutSeconds;
        this.func = func;
    }

    public void execute() {
        if (!InitMainApplication.gethaveNet(InitMainApplication.getContext())) {
            deliver("2");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    result = post();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "3";
                }
                deliver(result);
            }
        }).start();
    }

    private String post() throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) {
                body.append("&");
            }
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append("=")
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        // 与 Android 的 HttpURLConnection 一样，地址里的中文按 UTF-8 百分号编码（JDK 原样发送，服务器会拒收）
        StringBuilder u = new StringBuilder();
        for (char c : url.toCharArray()) {
            u.append(c < 128 ? String.valueOf(c) : URLEncoder.encode(String.valueOf(c), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(u.toString()).openConnection();
        int timeout = (timeoutSeconds > 0 ? timeoutSeconds : 30) * 1000;
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        return readBody(conn);
    }

    /** 2xx 时返回响应体，否则抛出异常 */
    static String readBody(HttpURLConnection conn) throws Exception {
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            conn.disconnect();
            throw new IOException("HTTP " + code);
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            bytes.write(buf, 0, n);
        }
        in.close();
        conn.disconnect();
        return bytes.toString("UTF-8");
    }

    private void deliver(final String result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                func.success(result);
            }
        });
    }
}
