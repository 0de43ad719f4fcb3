/*
 * Renders a numbered marker into a drawable. The map_marker layout is inflated as a TextView and
 * given the number and background. It is then measured and laid out as a fixed 40dp square and
 * drawn onto a new ARGB bitmap.
 */
package com.dravevel.android.TMap.dao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.tianmapproject.R;

public class MapUtil {

    /**
     * 生成带编号的标记图：drawableId 为背景，number 居中显示
     */
    public static Drawable convertLayoutToDrawable(Context context, int number, int drawableId) {
        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.map_marker, null);
        tv.setText(String.valueOf(number));
        tv.setBackgroundResource(drawableId);

        // Converts 40dp to pixels with the screen density; a density of 2.0 gives an 80-pixel
        // square.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density); //40dp
        int spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        tv.measure(spec, spec);
        // A view must be measured and laid out before draw, or it has no size to render.
        tv.layout(0, 0, size, size);

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        tv.draw(new Canvas(bitmap));
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
