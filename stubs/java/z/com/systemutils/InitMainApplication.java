// Replacement of the maker's utility library z.com.systemutils: InitMainApplication.
package z.com.systemutils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class InitMainApplication extends Application {
    private static Context context;
    /** 所有打开的界面 */
    public static List<Activity> allACTIVITY = new ArrayList<Activity>();
    /** 前台界面 */
    public static Activity RUNNINGContext;
    public static String nowactivity;
    /** WebActivity 显示的 WebView */
    public static WebView NOWWebView;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // 任何界面（含不继承 BaseActivity 的日历页）回到前台时记为 RUNNINGContext，供 PhoneUtils.alert 使用
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                RUNNINGContext = activity;
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static Context getContext() {
        return context;
    }

    /** 是否有已连接的网络 */
    public static boolean gethaveNet(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
