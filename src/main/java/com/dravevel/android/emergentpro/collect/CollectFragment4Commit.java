/*
 * Collects one report, submits it with the device's latest known location, and uploads any picked
 * pictures first. The report holds a scenic entry chosen in a radio dialog, a title, content, a
 * contact name and a phone number. onCreate starts location tracking before the view exists.
 * onCreateView builds the scenic choices from saved JSON and attaches the picture picker to the
 * grid. On a submit click the fields are checked, an upload is started for each picked picture,
 * and the returned URLs are joined into netImageUrls before commit() posts the report. After a
 * successful post the form is cleared, the list screen is told to reload, and the activity scrolls
 * to its first page.
 */
package com.dravevel.android.emergentpro.collect;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dravevel.android.emergentpro.common.EType;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.common.ShowDialog;
import com.dravevel.android.emergenttj.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowCountdownDialog;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JsonParseUtil;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.MGridView;

/**
 * 信息采集 填写 界面
 */
public class CollectFragment4Commit extends Fragment implements View.OnClickListener {
    private MGridView mgvImages; //显示选择图片的GridView
    private Button fragment_collect_tv_scenic;
    private Button btnCommit;
    private EditText etTitle;
    private EditText etContent;
    private EditText etContact;
    private EditText etPhone;


    /**
     * Trimmed copies of the four text fields, taken again on every submit click; commit() sends
     * these values and not the live EditText text.
     */
    private String strTitle;
    private String strContent;
    private String strContact;
    private String strPhone;
    /**
     * String returned by the scenic dialog; null or empty blocks submission, and it is cleared
     * after a successful post.
     */
    private String strSelectedScenic;
    private String strScenicJson;
    /**
     * One entry per saved scenic row, with key = name, value = resourcecode and select = false at
     * first; it is replaced by the list the dialog returns.
     */
    private ArrayList<EType> mListDialog;
    private List<String> mPhotolist = null;
    /**
     * Comma-separated local picture paths reported by the picker callback; empty means no
     * pictures, so the submit skips uploading.
     */
    private String strPicPath = "";
    /**
     * Comma-separated URLs taken from upload responses, in the order the responses arrive, not the
     * order the pictures were picked.
     */
    private String netImageUrls = "";
    //定位
    private LocationManager lm;
    /**
     * The listener writes each non-null fix into mLocation, which commit() later sends.
     */
    private MyLocationListener mLocationLisenter;
    private Location mLocation;
    private String providerName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collect_commit, null);
        doInit(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the location lookup starts before the form is
        // shown.
        lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        mLocationLisenter = new MyLocationListener();
        getMyLocationCity();
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    public void doInit(View view) {
        // Must run before the scenic button can be clicked, because showScenicsDialog() uses
        // mListDialog.
        initDialogData();
        etTitle = (EditText) view.findViewById(R.id.fragment_collect_et_title);
        etContent = (EditText) view.findViewById(R.id.fragment_collect_et_content);
        etContact = (EditText) view.findViewById(R.id.fragment_collect_et_name);
        etPhone = (EditText) view.findViewById(R.id.fragment_collect_et_phone);
        btnCommit = (Button) view.findViewById(R.id.fragment_collect_btn_commit);
        fragment_collect_tv_scenic = (Button) view.findViewById(R.id.fragment_collect_tv_scenic);
        fragment_collect_tv_scenic.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                showScenicsDialog();
            }
        });

        btnCommit.setOnClickListener(this);

        mgvImages = (MGridView) view.findViewById(R.id.fragment_collect_mgv_images);

        // Resets the picker before attaching it to the grid; the same pair of calls is repeated
        // after a successful post so the grid starts empty again.
        PhoneUtils.doInitselectMulpicsInit(10);
        PhoneUtils.openOfselectMulpicsInit(getActivity(), mgvImages, 10, 100, true, true, mPhotolist, 8, new CompleteFuncData() {
            @Override
            public void success(String result) {
                // Picker results arrive as one comma-separated string, which onClick later splits
                // on ",".
                strPicPath = result;
                Log.e(result);
            }
        });

    }

    private void initDialogData() {

        // Expects a JSON object whose "rows" array holds maps with "name" and "resourcecode"
        // entries.
        strScenicJson = SpFile.getString("scenicList4Collection");
        List<Map<String, String>> listdata = (List<Map<String, String>>) JsonParseUtil.json2Map(strScenicJson).get("rows");
        mListDialog = new ArrayList<EType>();
        for (int i = 0; i < listdata.size(); i++) {
            EType entity = new EType();
            entity.setKey(listdata.get(i).get("name"));
            entity.setSelect(false);
            entity.setValue(listdata.get(i).get("resourcecode"));
            mListDialog.add(entity);

        }
    }


    @Override
    public void onClick(View v) {
        strTitle = etTitle.getText().toString().trim();
        strContent = etContent.getText().toString().trim();
        strContact = etContact.getText().toString().trim();
        strPhone = etPhone.getText().toString().trim();
        // All five values must be non-empty to submit; otherwise the else branch shows toasts.
        if (HelpUtils.isnotNull(strSelectedScenic) && HelpUtils.isnotNull(strTitle) && HelpUtils.isnotNull(strContent) && HelpUtils.isnotNull(strContact) && HelpUtils.isnotNull(strPhone)) {
            // Cleared on every attempt so that URLs from an earlier attempt are not sent again.
            netImageUrls = "";
            if (HelpUtils.isnotNull(strPicPath)) {
                String[] listpath = strPicPath.split(",");
                int nsize = listpath.length;
                for (int i = 0; i < nsize; i++) {
                    File file = HelpUtils.getFileformpathandsave(listpath[i]);
                    // Each upload reports back on its own callback, so URLs are gathered in
                    // returnData and not after this loop.
                    RequestData.upload(getActivity(), i, file, new RequestData.RequestInterface() {
                        @Override
                        public void returnData(String result) {

                            try {
                                JSONObject obj = new JSONObject(result);
                                // A non-empty "msg" is taken as the uploaded file's URL; an empty
                                // one is shown to the user as a toast.
                                String isOk = obj.getString("msg");
                                if (HelpUtils.isnotNull(isOk)) {
                                    if (netImageUrls.length() == 0) {//第一张
                                        netImageUrls = obj.getString("msg");
                                    } else {
                                        netImageUrls = netImageUrls + "," + obj.getString("msg");
                                    }
                                    // commit() fires once the gathered URLs match the number of
                                    // paths, or after the first response when there is only one
                                    // picture. For example, with nsize 3, "a,b,c" splits into 3
                                    // parts and the post is sent.
                                    if (netImageUrls.contains(",") && (netImageUrls.split(",").length == nsize) || nsize == 1) {
                                        Log.e(netImageUrls);
                                        commit();
                                    }
                                } else {
                                    ShowToast.showText(obj.getString("msg"));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                ShowToast.showText("文件上传出错，请稍后再试！");
                                ShowCountdownDialog.hideDialog();
                            }
                        }

                        @Override
                        public void returnFailer(int codeId) {
                        }
                    });
                }
            } else {
                // With no pictures the report is posted at once, and netImageUrls stays empty.
                commit();
            }
        } else {
            // The scenic check is a separate if, while the rest form an else-if chain, so at most
            // two toasts appear: one for the scenic entry and one for the first missing field in
            // the order title, contact, phone, content.
            if (!HelpUtils.isnotNull(strSelectedScenic)) {
                ShowToast.showText("景区不能为空");
            }
            if (!HelpUtils.isnotNull(strTitle)) {
                ShowToast.showText("上报标题不能为空");
            } else if (!HelpUtils.isnotNull(strContact)) {
                ShowToast.showText("上报人姓名不能为空");
            } else if (!HelpUtils.isnotNull(strPhone)) {
                ShowToast.showText("上报联系方式不能为空");
            } else if (!HelpUtils.isnotNull(strContent)) {
                ShowToast.showText("上报内容不能为空");
            }
        }
    }

    private void commit() {
        // Sends whatever mLocation holds at this moment, which is either the last known fix or the
        // listener's latest update.
        RequestData.commitMsg(mLocation, getActivity(), strSelectedScenic, strTitle, strContent, strContact, strPhone, netImageUrls, new CompleteFuncData() {
            @Override
            public void success(String result) {
                etTitle.setText("");
                etContact.setText("");
                etPhone.setText("");
                etContent.setText("");
                fragment_collect_tv_scenic.setText("请选择");
                strSelectedScenic = "";
                strPicPath = "";
                // CollectFragment4List1 listens for this action and reloads its first page.
                getActivity().sendBroadcast(new Intent("ACTION_REFREASH_COLLECTIONLIST"));
                PhoneUtils.doInitselectMulpicsInit(10);
                PhoneUtils.openOfselectMulpicsInit(getActivity(), mgvImages, 10, 120, true, true, mPhotolist, 8, new CompleteFuncData() {
                    @Override
                    public void success(String result) {
                        strPicPath = result;
                        Log.e(result);
                    }
                });
                // The cast requires this fragment to be hosted by CollectActivity.
                CollectActivity act = (CollectActivity) getActivity();
                act.scrollToFirstPage();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops the updates requested in getMyLocationCity so the listener is not kept after the
        // fragment is destroyed.
        lm.removeUpdates(mLocationLisenter);
        super.onDestroy();
    }

    /**
     * 显示景区列表
     */
    private void showScenicsDialog() {
        // The scenic button is passed to the dialog, and the list it returns is kept so the next
        // opening starts from it.
        ShowDialog.showRadioDialog(getActivity(), "选择景区", fragment_collect_tv_scenic, mListDialog, new ShowDialog.DialogInterface() {
            @Override
            public void returnData(ArrayList<EType> list, String str) {

                strSelectedScenic = str;
                mListDialog = list;
            }
        });
    }


    /**
     * Works only when the network is available, and prefers the network provider over GPS. It
     * first sets mLocation from the provider's last known fix, which may be null, then asks for
     * updates every 1000 ms or 1 m of movement.
     */
    private void getMyLocationCity() {
        if (InitMainApplication.gethaveNet(getActivity())) {
            boolean gpsEnable = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnable = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gpsEnable || networkEnable) {
                if (networkEnable) {
                    providerName = LocationManager.NETWORK_PROVIDER;
                    mLocation = lm
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                } else if (gpsEnable) {
                    providerName = LocationManager.GPS_PROVIDER;
                    mLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                }
                if (!TextUtils.isEmpty(providerName)) {
                    lm.requestLocationUpdates(providerName, 1000, 1.0f,
                            mLocationLisenter);
                } else {
                    ShowToast.showText("没有可用的定位服务，请打开GPS或者网络定位开关。");
                }
            } else {
                ShowToast.showText("请打开GPS或者网络定位开关。");
            }
        } else {
            ShowToast.showText("网络连接失败，请检查网络连接。");
        }
    }

    /**
     * Only onLocationChanged has a body; it ignores null fixes, so mLocation keeps the previous
     * value.
     */
    public class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                mLocation = location;
            }

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    }
}
