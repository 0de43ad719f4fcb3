/*
 * Hosts two tabs, the home screen and the mine screen, switched by a bottom radio group. It exits
 * the app after two back presses within two seconds. The activity adds itself to the shared list
 * in InitMainApplication on create and removes itself on destroy. It also records its id as the
 * current activity on each resume.
 */
package com.dravevel.android.emergentpro;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.dravevel.android.emergentpro.mine.MineActivity;
import com.dravevel.android.emergenttj.R;

import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

/**
 * 有底button导航主窗体
 */
public class TabMainActivity extends TabActivity implements
		TabHost.OnTabChangeListener, OnCheckedChangeListener {
	/**
	 * Static, so it is shared with other code; set in initview.
	 */
	public static TabHost tabHost;
	private RadioGroup rg;
	long exitTime = 0;
	private String AID = "com.android.dravevel.emergentpro.TabMainActivity";
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabmain);
		getTabHost().setOnTabChangedListener(this);
		initview();
		InitMainApplication.allACTIVITY.add(this);
		InitMainApplication.RUNNINGContext=this;
	}

	/**
	 * 双击 退出程序
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key's release is consumed here, so the default back handling does not run on
		// release; all other events go to the superclass.
		boolean handled = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			// exitTime starts at 0, so the first press always shows the toast. A second press 1.5
			// seconds later closes the app; one after 2.5 seconds shows the toast again and
			// restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ShowToast.showText("再按一次退出!");
				exitTime = System.currentTimeMillis();
			} else {
				PhoneUtils.closeApp();
			}
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	/**
	 * 设置控件对象
	 */
	private void initview() {
		rg = (RadioGroup) findViewById(R.id.rg_mainf_menu);
		rg.setOnCheckedChangeListener(this);

		tabHost = getTabHost();
		// The instances are only used for getClass(). Tabs start their activities through Intents.
		// Tab order fixes the indexes used in onCheckedChanged: TAB01 is 0 and TAB02 is 1.
		settingTab(this, tabHost, new MainActivity(), "TAB01");
		settingTab(this, tabHost, new MineActivity(), "TAB02");
	}

	/**
	 * 通过每个标示由一个内容填充
	 * 
	 * @param context
	 *            内容页的上下文,传入 this 即可
	 * @param tabHost
	 *            主TabHost类，在此类中通过{@link #getTabHost()}获得
	 * @param act_
	 *            内容设定所在的子类
	 * @param tabName_
	 *            我们的标签为标识
	 */
	private void settingTab(Context context, TabHost tabHost,
			Activity act_, String tabName_) {
		Intent tab_ = new Intent(context, act_.getClass());
		// The tab name serves as both tag and indicator label; the content is an intent for the
		// activity's class.
		TabSpec tabSpec_ = tabHost.newTabSpec(tabName_)
				.setIndicator(tabName_).setContent(tab_);
		tabHost.addTab(tabSpec_);
	}

	@Override
	public void onTabChanged(String tabId) {
	}

	@Override
	protected void onDestroy() {
		InitMainApplication.allACTIVITY.remove(this);
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_mainf_menu_index:
			tabHost.setCurrentTab(0);
			break;
		case R.id.rb_mainf_menu_mine:
			tabHost.setCurrentTab(1);
			break;
		}

	}
	/**
	 * 记录当前界面
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so the recorded current activity is set again whenever this screen
		// returns to the front.
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity = AID;
	}
	
}
