// Replacement of the maker's utility library z.com.basic: PageHelper.
package z.com.basic;

import android.app.Activity;
import android.content.Intent;

public class PageHelper {
    /** 打开 instance 所属类的界面（instance 只用于取类） */
    public static void startActivity(Activity from, Activity instance) {
        from.startActivity(new Intent(from, instance.getClass()));
    }
}
