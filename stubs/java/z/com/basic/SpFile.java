// Replacement of the maker's utility library z.com.basic: SpFile (SharedPreferences).
package z.com.basic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

import z.com.systemutils.InitMainApplication;

public class SpFile {
    private static SharedPreferences sp() {
        return InitMainApplication.getContext().getSharedPreferences("z_spfile", Context.MODE_PRIVATE);
    }

    /** 没有时返回 "" */
    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /** 搜索历史：逗号分隔，最新在前，不重复 */
    public static void saveHistory(String text, String key) {
        List<String> list = history(key);
        list.remove(text);
        list.add(0, text);
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(s);
        }
        putString(key, sb.toString());
    }

    /** 在输入框的下拉中提供该 key 的搜索历史；text 不需要：输入框按自己的文字过滤 */
    public static void dropTextView(Activity activity, AutoCompleteTextView view, String key, String text) {
        view.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, history(key)));
    }

    private static List<String> history(String key) {
        List<String> list = new ArrayList<String>();
        for (String s : getString(key).split(",")) {
            if (s.length() > 0) {
                list.add(s);
            }
        }
        return list;
    }
}
