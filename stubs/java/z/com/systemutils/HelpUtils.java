// Replacement of the maker's utility library z.com.systemutils: HelpUtils.
package z.com.systemutils;

import android.content.Context;
import android.content.ContentResolver;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class HelpUtils {
    private static int onlyOne = 0;

    /** 不是 null、""、"null" */
    public static boolean isnotNull(Object o) {
        if (o == null) {
            return false;
        }
        String s = o.toString();
        return !"".equals(s) && !"null".equals(s);
    }

    public static void p(String msg) {
        android.util.Log.i("zlib", msg);
    }

    public static void hideInputBoard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /** 每次返回一个新的 int */
    public static synchronized int getIntOnlyOne() {
        return ++onlyOne;
    }

    /** TabMainActivity 只把结果交给 PhoneUtils.clearSocketcount（无操作），原样返回 */
    public static String getSfromI(String s) {
        return s;
    }

    /** 把路径或 content:// URI 的图片复制到缓存目录，返回该文件；失败时返回 null */
    public static File getFileformpathandsave(String pathOrUri) {
        Context ctx = InitMainApplication.getContext();
        try {
            InputStream in;
            String name;
            if (pathOrUri.startsWith("content:")) {
                ContentResolver cr = ctx.getContentResolver();
                Uri uri = Uri.parse(pathOrUri);
                in = cr.openInputStream(uri);
                name = uri.getLastPathSegment().replace(':', '_').replace('/', '_');
                String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(cr.getType(uri));
                if (ext != null && !name.endsWith("." + ext)) {
                    name = name + "." + ext;
                }
            } else {
                in = new FileInputStream(pathOrUri);
                name = new File(pathOrUri).getName();
            }
            File out = new File(ctx.getCacheDir(), getIntOnlyOne() + "_" + name);
            OutputStream os = new FileOutputStream(out);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            os.close();
            in.close();
            return out;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
