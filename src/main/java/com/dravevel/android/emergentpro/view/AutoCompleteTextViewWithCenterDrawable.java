/*
 * While the field is empty and has a hint, the hint and left compound drawable are centred by
 * shifting the normal drawing to the right. With text entered, or without a hint, it draws
 * unchanged.
 */
package com.dravevel.android.emergentpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * 输入框为空时，左侧图标和提示文字居中显示
 */
public class AutoCompleteTextViewWithCenterDrawable extends AutoCompleteTextView {

    public AutoCompleteTextViewWithCenterDrawable(Context context) {
        super(context);
    }

    public AutoCompleteTextViewWithCenterDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteTextViewWithCenterDrawable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getText().length() == 0 && getHint() != null) {
            // 文字区剩余宽度的一半，图标和提示一起右移
            float free = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight()
                    - getPaint().measureText(getHint().toString());
            // For example, with width 600, compound paddings 80 and 20 and a 200-px hint, free is
            // 300 and the drawing moves 150 px right. save and restore keep that shift from
            // affecting later drawing on the canvas.
            canvas.save();
            canvas.translate(free / 2, 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
