// Replacement of the maker's utility library z.com.basic: Log.
package z.com.basic;

public class Log {
    public static void e(String msg) {
        android.util.Log.e("zlib", msg);
    }
}
