// Replacement of the maker's utility library z.com.systemutils.Thread: AsynPostFiles.
package z.com.systemutils.Thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import z.com.basic.ShowCountdownDialog;
import z.com.basic.ShowToast;
import z.com.systemutils.InitMainApplication;

/** 后台 multipart/form-data 上传一个文件；成功时在主线程调 uploadImageSuccess，失败只提示并关闭进度框 */
public class AsynPostFiles {
    private final String url;
    private final File file;
    private final UploadImageListener listener;
    private final String fieldName;

    /**
     * unknownInt, activity, unknownRef, unknownStr1 and unknownStr2 (callers pass 4, the activity,
     * null, "" and "5"): their purpose is not known from the callers; they are accepted and unused.
     */
    public AsynPostFiles(String url, File file, UploadImageListener listener, int unknownInt, Activity activity,
                         Object unknownRef, String fieldName, String unknownStr1, String unknownStr2) {
        this.url = url;
        this.file = file;
        this.listener = listener;
        this.fieldName = fieldName;
    }

    public void execute() {
        if (!InitMainApplication.gethaveNet(InitMainApplication.getContext())) {
            deliver(null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    result = upload();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }
                deliver(result);
            }
        }).start();
    }

    private String upload() throws Exception {
        String boundary = "----zlib" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        out.write(("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + file.getName() + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        InputStream in = new FileInputStream(file);
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
        return AsynPost.readBody(conn);
    }

    /** result 为 null 表示失败 */
    private void deliver(final String result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    listener.uploadImageSuccess(result);
                } else {
                    ShowToast.showText("文件上传出错，请稍后再试！");
                    ShowCountdownDialog.hideDialog();
                }
            }
        });
    }
}
