// Replacement of the maker's utility library z.com.basic: ShowCountdownDialog.
package z.com.basic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/** 倒计时进度框：到 0 时关闭并提示失败信息 */
public class ShowCountdownDialog {
    private static ProgressDialog dialog;
    private static Runnable tick;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showDialog(Activity activity, final String message, final String failMessage, final int seconds) {
        hideDialog();
        final ProgressDialog pd = new ProgressDialog(activity);
        pd.setMessage(message + "（" + seconds + "秒）");
        dialog = pd;
        tick = new Runnable() {
            int left = seconds;

            @Override
            public void run() {
                left--;
                if (left <= 0) {
                    hideDialog();
                    ShowToast.showText(failMessage);
                } else {
                    pd.setMessage(message + "（" + left + "秒）");
                    handler.postDelayed(this, 1000);
                }
            }
        };
        pd.show();
        handler.postDelayed(tick, 1000);
    }

    public static void hideDialog() {
        if (tick != null) {
            handler.removeCallbacks(tick);
            tick = null;
        }
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
