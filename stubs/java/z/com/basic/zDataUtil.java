// Replacement of the maker's utility library z.com.basic: zDataUtil.
package z.com.basic;

import java.util.Calendar;
import java.util.Date;

public class zDataUtil {
    public static String getCurrentYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /** 当前月份，不补零 */
    public static String getCurrentMonth() {
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    /** 两个日期相差的整天数 */
    public static int daysBetween(Date start, Date end) {
        return (int) ((end.getTime() - start.getTime()) / (24L * 60 * 60 * 1000));
    }
}
