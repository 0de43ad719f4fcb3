// Replacement of the maker's utility library z.com.systemutils: BaseActivity (title bar screens).
package z.com.systemutils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import z.com.dravevel.sample.zskuangjia.R;

public class BaseActivity extends FragmentActivity {
    private TextView tvTitle;
    private Button btnBack;
    private Button btnMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InitMainApplication.allACTIVITY.add(this);
    }

    /** 把 layoutId 放在标题栏下面 */
    public void setContent(int layoutId) {
        setContentView(R.layout.z_activity_base);
        findViewById(R.id.z_main_rl_top).setBackgroundColor(PhoneUtils.themeColor);
        tvTitle = (TextView) findViewById(R.id.z_main_tv_top_title);
        btnBack = (Button) findViewById(R.id.z_main_btn_top_back);
        btnMenu = (Button) findViewById(R.id.z_main_btn_top_menu);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getLayoutInflater().inflate(layoutId, (FrameLayout) findViewById(R.id.z_main_fl_content), true);
    }

    /** 标题、返回键、右上菜单（有文字时才显示） */
    public void setBaseInfo(String title, boolean showBack, String menuText, View.OnClickListener menuListener) {
        tvTitle.setText(title);
        btnBack.setVisibility(showBack ? View.VISIBLE : View.GONE);
        if (menuText != null && menuText.length() > 0) {
            btnMenu.setText(menuText);
            btnMenu.setOnClickListener(menuListener);
            btnMenu.setVisibility(View.VISIBLE);
        } else {
            btnMenu.setVisibility(View.GONE);
        }
    }

    /** 菜单按钮文字左边显示图标 */
    public void setMenuIcon(int drawableId) {
        btnMenu.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        btnMenu.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        InitMainApplication.RUNNINGContext = this;
    }

    @Override
    protected void onDestroy() {
        InitMainApplication.allACTIVITY.remove(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PhoneUtils.onPickImageResult(requestCode, resultCode, data);
    }
}
