/*
 * Builds the home screen: an image carousel filled from JSON cached under "indexScenicInfo", and a
 * grid of modules whose taps open an activity, a web page or the browser. initView wires both.
 * setImages fills images and codes at matching indexes, so a carousel tap at a position opens the
 * scenic detail page for the code at that same position. Grid taps are routed by the item's text,
 * matched against the string array loaded in onCreate.
 */
package com.dravevel.android.emergentpro;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.dravevel.android.emergentpro.bus.BusListActivity;
import com.dravevel.android.emergentpro.collect.CollectActivity;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.Constant;
import com.dravevel.android.emergentpro.dao.IndexAdapter;
import com.dravevel.android.emergentpro.map.MapActivity;
import com.dravevel.android.emergentpro.scenery.SceneryDetailActivity;
import com.dravevel.android.emergentpro.tourteam.TourTeamListActivity;
import com.dravevel.android.emergentpro.vedio.VedioListActivity;
import com.dravevel.android.emergentpro.weather.WeatherActivity;
import com.dravevel.android.emergenttj.R;

import org.json.JSONArray;
import org.json.JSONObject;

import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.PicsandcirclePageView;
import z.com.systemutils.ViewpageLookfunClickinterface;

public class MainActivity extends BaseActivity implements OnItemClickListener {

	private GridView mGridView;
	private IndexAdapter adapter;

	private String defaultImage = "http://www.huayo365.com/uploads/litimg/20140505125346_33873.jpg";
	private PicsandcirclePageView ppv;
	private String[] images, codes;
	private JSONObject obj;
	/**
	 * Passed to IndexAdapter in initView to choose which modules the grid shows.
	 */
	private Integer[] shows={0,1,2,3,6,13,14};//要显示的模块的位置
	
	private String[] names=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_main);
		//初始化插件
		PhoneUtils.InitApplication(R.drawable.logo, R.drawable.logo,
				 0xff66c665, R.layout.tip_no_data);
		setBaseInfo(this.getString(R.string.title_for_main), false, "",null);
        // Must be loaded before the first grid tap. onItemClick matches against entries 0 to 14 in
        // order, so a tap reaching the later branches needs all of them.
        names=getResources().getStringArray(R.array.index_name);
        //画界面
		initView();
	}

	private void initView() {
		ppv = (PicsandcirclePageView) findViewById(R.id.index_top_images);
		setImages();
		mGridView = (GridView) findViewById(R.id.index_gridview);
		mGridView.setOnItemClickListener(this);
		adapter = new IndexAdapter(this,shows);
		mGridView.setAdapter(adapter);
	}

	private void setImages() {
		try {
			// Missing or invalid cached JSON throws and lands in the catch, which hides the
			// carousel.
			JSONArray indexScenicInfoArray=new JSONArray(SpFile.getString("indexScenicInfo"));
			String resourceCodes="";
			if (indexScenicInfoArray != null) {
				int size = indexScenicInfoArray.length();
				if (size >= 1) {
					images = new String[size];
					codes = new String[size];
					for (int i = 0; i < size; i++) {
						obj = indexScenicInfoArray.getJSONObject(i);
						// When HelpUtils.isnotNull accepts urlphoto, the image is appended to
						// Constant.IMAGEURL; otherwise the default image is used. Codes fall back
						// to "0" the same way.
						images[i] = HelpUtils.isnotNull(obj.get("urlphoto")) ? Constant.IMAGEURL + obj.getString("urlphoto") : defaultImage;						
						codes[i] = HelpUtils.isnotNull(obj.get("resourcecode")) ? obj.getString("resourcecode") : "0";
						// Joins codes with a trailing comma, so codes A and B give "A,B,". The
						// stored value is rewritten each pass and ends up holding all codes.
						resourceCodes+=codes[i]+",";
						SpFile.putString("SCENICCODEWITHDETAIL", resourceCodes);
					}
					PhoneUtils.setImagesPageView2(ppv, images, true, true, 
							R.drawable.dot_normal,R.drawable.dot_select, 
							12, 12, 20, 0,
							new ViewpageLookfunClickinterface() {
								@Override
								public void returnclick(int position) {
									Bundle bundle = new Bundle();
									// codes shares indexes with images, so position picks the code
									// of the tapped image.
									bundle.putString("scenicCode",codes[position]);
									PhoneUtils.hrefActivity(MainActivity.this,new SceneryDetailActivity(), bundle,
											1);
								}
             				},HelpUtils.getIntOnlyOne());
					// Skips the hiding below once the carousel is set up; an empty array falls
					// through and hides it.
					return;
				}
			}
			// 没有轮播数据时隐藏
			ppv.setVisibility(View.GONE);
		} catch (Exception e) {
			ppv.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Routing depends on the item's text, not its position, so grid order can change freely.
		// Renaming or reordering the string array changes where each module leads.
		String str=adapter.getItem(position);		
		if(str.equals(names[0])){
			Common.href2Browser(this,"http://jq.ideamov.com/");
		}else if(str.equals(names[1])){
			PhoneUtils.hrefActivity(this,new VedioListActivity(), 0);
		}else if(str.equals(names[2])){
			Common.href2WebPage(this,Constant.HTMLSURVEYBUSINESSURL,this.getString(R.string.title_for_busness), false);
		}else if(str.equals(names[3])){
			Common.href2WebPage(this,Constant.HTMLHOLIDAYURL,"", false);
		}else if(str.equals(names[4])){
			Common.href2WebPage(this,Constant.HTMLSCENERYURL,"", false);
		}else if(str.equals(names[5])){
			Common.href2WebPage(this,Constant.HTMLHOTELURL,"", false);
		}else if(str.equals(names[6])){
			Common.href2Browser(this,"http://172.18.4.2:8085/guide/guidesel_new.aspx");
		}else if(str.equals(names[7])){
			PhoneUtils.hrefActivity(this,new TourTeamListActivity(), 0);
		}else if(str.equals(names[8])){
			PhoneUtils.hrefActivity(this,new BusListActivity(), 0);
		}else if(str.equals(names[9])){
			Common.href2WebPage(this,Constant.HTMLGUIDEURL,"", false);					
		}else if(str.equals(names[10])){
			Common.href2WebPage(this,Constant.HTMLLEADERURL,"", false);
		}else if(str.equals(names[11])){
			PhoneUtils.hrefActivity(this,new MapActivity(), 0);
		}else if(str.equals(names[12])){
			PhoneUtils.hrefActivity(this,new CollectActivity(), 0);
		}else if(str.equals(names[13])){
			PhoneUtils.hrefActivity(this,new WeatherActivity(), 0);
		}else if(str.equals(names[14])){
			Common.href2WebPage(this,Constant.HTMLPROTECTURL,"", false);					
		}
	}

}
