// Replacement of the maker's utility library z.com.basic: DateUtil.
package z.com.basic;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String getNowDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
