package com.dravevel.android.emergentpro.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dravevel.android.emergentpro.WebActivity;
import com.dravevel.android.emergenttj.R;

import java.lang.reflect.Field;

import z.com.systemutils.PhoneUtils;

/**
 * 公共帮助类
 */

public class Common {


    /**
     * 页面跳转
     * @param publicActivity 获取context
     * @param urlPage 页面路径
     * @param strTitle  页面标题
     * @param bRefresh 是否需要刷新
     */
    public static void href2WebPage(Activity publicActivity, String urlPage, String strTitle, boolean bRefresh) {

        Bundle webBundle = new Bundle();
        webBundle.putString("htmlUrl", urlPage);//将URL传到下个页面
        webBundle.putString("title", strTitle);
        // The refresh flag travels as the string "true" or "false", not as a boolean extra, so the
        // receiving page has to parse it.
        webBundle.putString("isRefresh", bRefresh + "");
        Activity webActivity = new WebActivity();
        PhoneUtils.hrefActivity(publicActivity, webActivity, webBundle, 0);
    }

    /**
     * 链接跳转到其他浏览器
     * @param publicMessageDetail Activity 类
     * @param strUrl 请求路径
     */
    public static void href2Browser(Activity publicMessageDetail, String strUrl) {
        // Uri.parse does not validate the string. If no installed app can handle the resulting
        // VIEW intent, startActivity throws ActivityNotFoundException.
        Uri uri = Uri.parse(strUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        publicMessageDetail.startActivity(intent);
    }


    //通过名称反射获取控件id，失败时返回0
    public static int getIdResourceId(String name)
    {
        int id=0;
        try {
            Field field=R.id.class.getField(name);
            // An unknown name throws here and id stays 0.
            id=field.getInt(null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return id;
    }

}
