/*
 * Wraps the app's backend requests in static methods. Each builds a form parameter map, often
 * shows a countdown dialog over the given activity, and starts an AsynPost whose callback inspects
 * the response body. The bodies "3" and "2" are treated as failures, with "2" paired with a
 * network-check message. Any other body is parsed as JSON, and usually its "rows" value goes to
 * one of the three nested callback interfaces. Some methods accept a null callback; they then stay
 * silent and store the rows in SpFile under a fixed key, so a later screen can read them without a
 * request.
 */
package com.dravevel.android.emergentpro.common;

import android.app.Activity;
import android.content.res.Resources;
import android.location.Location;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.dravevel.android.emergenttj.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.afinal.simplecache.ACache;
import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowCountdownDialog;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.AsynPostFiles;
import z.com.systemutils.Thread.CompleteFuncData;
import z.com.systemutils.Thread.UploadImageListener;

/**
 * Stateless apart from the static dialog settings below. Every method returns right after starting
 * its request, so results reach the caller only through the callback passed in.
 */
public class RequestData {
    /**
     * Passed as the countdown value to every ShowCountdownDialog.showDialog call in this class, so
     * changing it changes the countdown of every request dialog at once.
     */
    private static Integer requestTime = 25;
    private static ACache mCache;
    /**
     * Resolved once during class initialisation from the application context. InitMainApplication
     * must have a context before any RequestData method or field is first touched; otherwise class
     * initialisation fails.
     */
    private static Resources mResource = InitMainApplication.getContext().getResources();
    /**
     * Shared default dialog messages: the text shown while waiting and the text for a failed
     * request.
     */
    private static String gettingData = mResource.getString(R.string.tip_for_get_data);
    private static String get_failure = mResource.getString(R.string.tip_for_get_data_failure);
    /**
     * 获取首页景区基本信息
     */
    public static void getIndexInfo(final RequestInterface iterface, String url) {
        // The map always contains an entry with an empty key and empty value; no request field is
        // read from the arguments.
        Map<String, String> paramsmap = new HashMap<>();
        paramsmap.put("", "");
        AsynPost data_Post = new AsynPost(url, paramsmap, 24, new CompleteFuncData() {
            @Override
            public void success(String result) {
                Log.e(result);
                // With a null callback this runs as a silent background refresh: failure bodies
                // and missing rows show no toast.
                if ("3".equals(result)) {
                    if (iterface != null) {
                        ShowToast.showText("景区基本信息获取出错，请稍后再试！");
                    }
                } else if ("2".equals(result)) {
                    if (iterface != null) {
                        ShowToast.showText("请检查网络是否连接，或者网络状态良好！");
                    }
                } else {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // org.json's get throws when "rows" is absent, so a response without that
                        // key ends in the catch below and only prints the stack trace, even when a
                        // callback is present.
                        if (obj != null && HelpUtils.isnotNull(obj.get("rows"))) {
                            if (iterface != null) {
                                iterface.returnData(obj.getString("rows").toString());// 信息
                            } else {
                                // Cached copy read elsewhere by key; the same rows text would
                                // otherwise have gone to the callback.
                                SpFile.putString("indexScenicInfo", obj.getString("rows").toString());// 信息
                            }
                        } else {
                            if (iterface != null) {
                                ShowToast.showText("景区基本信息获取出错，请稍后再试！");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        data_Post.execute();
    }
    /**
     * Same flow as getIndexInfo but against CITYSTATEURL with format=json; with a null callback
     * the rows are stored under "vedioCity" instead of being returned.
     */
    public static void getVedioCity(final RequestInterface iterface) {
        Map<String, String> paramsmap = new HashMap<>();
        paramsmap.put("format", "json");
        AsynPost data_Post = new AsynPost(Constant.CITYSTATEURL, paramsmap, 24, new CompleteFuncData() {
            @Override
            public void success(String result) {
                Log.e(result);
                if ("3".equals(result)) {
                    if (iterface != null) {
                        ShowToast.showText("监控可查询市州获取出错，请稍后再试！");
                    }
                } else if ("2".equals(result)) {
                    if (iterface != null) {
                        ShowToast.showText("请检查网络是否连接，或者网络状态良好！");
                    }
                } else {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj != null && HelpUtils.isnotNull(obj.get("rows"))) {
                            if (iterface != null) {
                                iterface.returnData(obj.getString("rows").toString());// 信息
                            } else {
                                SpFile.putString("vedioCity", obj.getString("rows").toString());// 信息
                            }
                        } else {
                            if (iterface != null) {
                                ShowToast.showText("监控可查询市州获取出错，请稍后再试！");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        data_Post.execute();
    }
    /**
     * 获取 景区详情信息
     */
    public static void getScenicDetail(Activity activity, String resourcecode,final RequestOneInterface iterface){
        Map<String, String> paramsmap = new HashMap<>();
        paramsmap.put("resourcecode", resourcecode);
        // The dialog is shown before the request starts and hidden at the end of the callback on
        // every branch, including parse errors.
        ShowCountdownDialog.showDialog(activity, gettingData, get_failure, requestTime);
        AsynPost data_Post = new AsynPost(Constant.SCENICDETAILURL, paramsmap, 24, new CompleteFuncData() {
            @Override
            public void success(String result) {
                Log.e(result);
                if ("3".equals(result)) {
                    // This method has no failure callback, so every failure is reported only by
                    // toast and the caller's callback is never invoked.
                    ShowToast.showText("景区详情信息获取出错，请稍后再试！");
                } else if ("2".equals(result)) {
                    ShowToast.showText("请检查网络是否连接，或者网络状态良好！");
                } else {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj != null && HelpUtils.isnotNull(obj.get("rows"))) {
                            // Only the first element of rows is passed on, so rows must be a JSON
                            // array. An empty array makes get(0) throw, and the catch tells the user.
                            iterface.returnData(obj.getJSONArray("rows").get(0).toString());
                        } else {
                            ShowToast.showText("景区详情信息获取出错，请稍后再试！");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowToast.showText("景区详情信息获取出错，请稍后再试！");
                    }
                }
                ShowCountdownDialog.hideDialog();
            }
        });
        data_Post.execute();
    }

    /**
     * @param isShowProgress
     * @param activity
     * @param page
     * @param pageSize
     * @param city
     * @param level
     * @param search
     * @param resourcecode 要获取视频的资源号
     */
    public static void getVedioList(boolean isShowProgress,Activity activity, String page, String pageSize, String city, String level, String search,String resourcecode,final RequestInterface iterface) {
        Map<String, String> paramsmap = new HashMap<>();
        // A non-empty search clears the region and category filters. For example, search "lake"
        // with city "5" and level "2" sends regionid "" and slevel "", so the keyword search spans
        // all regions and levels.
        if(HelpUtils.isnotNull(search)){city="";level="";}
        paramsmap.put("regionid", city);
        Log.e("regionid:"+city);
        paramsmap.put("slevel", level);//分类
        Log.e("slevel:"+level);
        paramsmap.put("name", search);//搜索关键词
        Log.e("search:"+search);
        paramsmap.put("resourcecode",resourcecode);
        Log.e("resourcecode:"+resourcecode);
        // The pageSize argument is not put into the map; only pageNo controls paging here.
        paramsmap.put("pageNo", page);
        Log.e("pageNo:"+page);
        // hideDialog still runs in the callback when no dialog was shown, so it must tolerate
        // being called with nothing open.
        if(isShowProgress) {ShowCountdownDialog.showDialog(activity, gettingData, get_failure, requestTime);}
        AsynPost data_Post = new AsynPost(Constant.VEDIOURLLISTURL, paramsmap, 24, new CompleteFuncData() {
            @Override
            public void success(String result) {
                Log.e(result);
                if ("3".equals(result)) {
                    iterface.returnFailer(3);
                } else if ("2".equals(result)) {
                    iterface.returnFailer(2);
                } else {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // Success requires rows to exist and to be something other than the
                        // literal text "[]". A page with no results is therefore reported as
                        // failure 3 rather than as empty data.
                        if (obj != null && HelpUtils.isnotNull(obj.get("rows")) && !obj.getString("rows").equals("[]")) {
                            // Unlike most methods here, the whole response body is passed on, not
                            // just rows, so the caller parses rows and any paging fields itself.
                            iterface.returnData(result);// 信息

                        } else {
                            iterface.returnFailer(3);
                        }
                    } catch (Exception e) {
                        iterface.returnFailer(3);
                        e.printStackTrace();
                    }
                }
                ShowCountdownDialog.hideDialog();
            }
        });
        data_Post.execute();
    }


    /**
     * 根据url获取不同类型列表
     *
     * @param pageNo
     * @param search 搜索关键词
     * @param listUrl 城市，景区，导游，公交 url
     */
    public static void getUrlList(Activity activity, int pageNo, String search, String listUrl, final RequestTwoInterface iterface) {
        Map<String, String> paramsmap = new HashMap<>();
        paramsmap.put("pageNo", pageNo + "");
        // listUrl has the form "url" or "url,flag". For example "X,false" posts to X without a
        // dialog, while "X" or "X,true" shows one.
        String[] urlTips = listUrl.split(",");
        // Bus queries send the keyword as busnum; every other list type sends it as name.
        if(urlTips[0].startsWith(Constant.BUSURL)){
            paramsmap.put("busnum", search);
        }else {
            paramsmap.put("name", search);
        }
        boolean isShowProgress = true;
        if (urlTips != null && urlTips.length > 1 && "false".equals(urlTips[1])) {
            isShowProgress = false;
        }
        // url 后附加 ",false" 时不显示进度条
        if (isShowProgress) {
            ShowCountdownDialog.showDialog(activity, gettingData, get_failure, requestTime);
        }
        AsynPost data_Post = new AsynPost(urlTips[0], paramsmap, 24, new CompleteFuncData() {
            @Override
            public void success(String result) {
                Log.e(result);
                if ("3".equals(result)) {
                    iterface.returnFailer(3);
                } else if ("2".equals(result)) {
                    iterface.returnFailer(2);
                } else {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj != null) {
                            // Both sides of & are evaluated, so rows must be a JSON array. If rows
                            // is missing or is not an array, getJSONArray or get throws, and the
                            // catch turns that into failure 3. An empty array gives isCan false,
                            // which is also failure 3.
                            boolean isCan = HelpUtils.isnotNull(obj.get("rows")) & obj.getJSONArray("rows").length() >= 1;
                            if (isCan) {
                                // total is read with getInt, so a response whose rows are present
                                // but whose total is missing or not numeric also ends as failure 3
                                // through the catch.
                                iterface.returnData(obj.getString("rows").toString(), obj.getInt("total"));// 列表信息
                            } else {
                                iterface.returnFailer(3);
                            }
                        } else {
                            iterface.returnFailer(3);
                        }
                    } catch (Exception e) {
                        iterface.returnFailer(3);
                        e.printStackTrace();
                    }
                }
                ShowCountdownDialog.hideDialog();
            }
        });
        data_Post.execute();
    }
    /**
     * 获取 信息
     *
     * @param pageNo
     */
    public static void getMessageList(String pageNo, FragmentActivity activity, final RequestInterface iterface) {
        Map<String, String> paramsmap = new HashMap<>();
        // The page size is fixed at 20 here, unlike the list methods that leave paging size to the
        // server.
        paramsmap.put("pageSize", "20");
        paramsmap.put("pageNo", pageNo);
        ShowCountdownDialog.showDialog(activity, gettingData, get_failure, requestTime);
        // Uses 0 as the third AsynPost argument where most calls in this class use 24.
        AsynPost data_Post = new AsynPost(Constant.MESSAGELISTURL, paramsmap, 0, new CompleteFuncData() {
            @Override
            public void success(String result) {
                Log.e(result);
                if ("3".equals(result)) {
                    iterface.returnFailer(3);
                } else if ("2".equals(result)) {
                    iterface.returnFailer(2);
                } else {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj != null) {
                            // Same non-empty-array rule as getUrlList: an empty or non-array rows
                            // becomes failure 3.
                            boolean isCan = HelpUtils.isnotNull(obj.get("rows")) & obj.getJSONArray("rows").length() >= 1;
                            if (isCan) {
                                iterface.returnData(obj.getString("rows").toString());// 信息
                            } else {
                                iterface.returnFailer(3);
                            }
                        } else {
                            iterface.returnFailer(3);
                        }
                    } catch (Exception e) {
                        // As in getUrlList, a parse error is failure 3.
                        iterface.returnFailer(3);
                        e.printStackTrace();
                    }
                }
                ShowCountdownDialog.hideDialog();
            }
        });
        data_Post.execute();
    }
    /**
     * 获取城市 or 景区 天气
     *
     * @param activity
     * @param search 城市or景区名
     * @param url 路径
     */
    public static void getWeather(Activity activity, String search, String url, final RequestOneInterface iterface){
        Map<String, String> paramsmap = new HashMap<>();
        // The URL decides the query field. The city weather search sends the text as name; any
        // other URL treats it as a resource code. Example: getWeather(a, "xyz",
        // Constant.SEARCHCITYWEATHERURL, cb) posts name=xyz.
        if(url.equals(Constant.SEARCHCITYWEATHERURL)) {
            paramsmap.put("name", search);
        }else {
            paramsmap.put("resourcecode", search);
        }
        // Only the first page is ever requested.
        paramsmap.put("pageNo","1");
        ShowCountdownDialog.showDialog(activity, gettingData, get_failure, requestTime);
        AsynPost data_Post = new AsynPost(url, paramsmap, 24, new CompleteFuncData() {
            @Override
            public void success(String result) {
                Log.e(result);
                if ("3".equals(result)) {
                    ShowToast.showText("天气获取出错，请稍后再试！");
                } else if ("2".equals(result)) {
                    ShowToast.showText("请检查网络是否连接，或者网络状态良好！");
                } else {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj != null && HelpUtils.isnotNull(obj.get("rows"))) {
                            iterface.returnData(obj.getString("rows").toString());
                        } else {
                            ShowToast.showText("天气获取出错，请稍后再试！");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowToast.showText("天气获取出错，请稍后再试！");
                    }
                }
                ShowCountdownDialog.hideDialog();
            }
        });
        data_Post.execute();
    }

    /**
     * 获取城市 or 景区集合
     *
     * @param activity
     * @param search 城市or景区名
     * @param listUrl 城市or景区 列表URL
     */
    public static void getWeatherCityOrScenicList(Activity activity, String search, String listUrl, final RequestOneInterface iterface){
        Map<String, String> paramsmap = new HashMap<>();
        // An empty or null search leaves name out, so the server gets only pageNo=1 and returns
        // the unfiltered first page.
        if(!TextUtils.isEmpty(search)) {
            paramsmap.put("name", search);
        }
        paramsmap.put("pageNo","1");
        ShowCountdownDialog.showDialog(activity, gettingData, get_failure, requestTime);
        AsynPost data_Post = new AsynPost(listUrl, paramsmap, 24, new CompleteFuncData() {
            @Override
            public void success(String result) {
                Log.e(result);
                if ("3".equals(result)) {
                    ShowToast.showText("列表获取出错，请稍后再试！");
                } else if ("2".equals(result)) {
                    ShowToast.showText("请检查网络是否连接，或者网络状态良好！");
                } else {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj != null && HelpUtils.isnotNull(obj.get("rows"))) {
                            iterface.returnData(obj.getString("rows").toString());
                        } else {
                            ShowToast.showText("列表获取出错，请稍后再试！");
                        }
                    } catch (Exception e) {
                        // Parse errors are only logged here; the dialog is still hidden below but
                        // the user sees no message.
                        e.printStackTrace();
                    }
                }
                ShowCountdownDialog.hideDialog();
            }
        });
        data_Post.execute();
    }


    /**
     * 获取城市列表
     *
     * @param activity
     * @param iterface 为空时结果存入本地
     */
    public static void getCitys(Activity activity, final RequestOneInterface iterface) {
        Map<String, String> paramsmap = new HashMap<>();
        paramsmap.put("format", "json");
        // A null callback means a background cache refresh, so no dialog is shown and, further
        // down, none is hidden.
        if (iterface != null) {
            ShowCountdownDialog.showDialog(activity, gettingData, get_failure, requestTime);
        }
        AsynPost data_Post = new AsynPost(Constant.WEATHERCITYURL, paramsmap, 100, new CompleteFuncData() {
            @Override
            public void success(String result) {
                Log.e(result);
                // Both failure checks also require a callback. With a null callback and a body of
                // "3", control falls into the else branch, new JSONObject("3") throws, and the
                // catch only prints the stack trace. The refresh therefore fails silently and
                // nothing is stored.
                if ("3".equals(result) && iterface != null) {
                    ShowToast.showText("城市列表获取出错，请稍后再试！");
                } else if ("2".equals(result) && iterface != null) {
                    ShowToast.showText("城市列表获取出错，请检查网络是否连接，或者网络状态良好！");
                } else {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj != null && HelpUtils.isnotNull(obj.get("rows"))) {
                            if (iterface != null) {
                                iterface.returnData(obj.getString("rows").toString());
                            } else {
                                // Stored under "cities" for later reads when no callback asked for
                                // the data.
                                SpFile.putString("cities", obj.getString("rows").toString());// 城市列表数据
                            }
                        } else {
                            if (iterface != null) {
                                ShowToast.showText("城市列表获取出错，请稍后再试！");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (iterface != null) {
                    ShowCountdownDialog.hideDialog();
                }
            }
        });
        data_Post.execute();
    }

    /**
     * 获取 酒店or旅行社or景区 分类
     *
     * @param activity
     * @param type     1酒店 2旅行社 3景区 4 LEADERSELECTURL 其他导游
     * @param iterface 为空时结果存入本地
     */
    public static void getTypes(Activity activity, final int type, final RequestOneInterface iterface) {
        Map<String, String> paramsmap = new HashMap<>();
        paramsmap.put("format", "json");
        if (iterface != null) {
            ShowCountdownDialog.showDialog(activity, gettingData, get_failure, requestTime);
        }
        String url;
        // type selects both the URL here and the storage key below, using the same mapping. For
        // example, type 2 fetches AGENCYSELECTURL and caches under FILTER4AGENCY. Any value other
        // than 1 to 4, such as 0 or 5, falls through to the guide URL and key.
        if (type == 1) {
            url = Constant.HOTELSELECTURL;
        } else if (type == 2) {
            url = Constant.AGENCYSELECTURL;
        } else if (type == 3) {
            url = Constant.SCENERYSELECTURL;
        } else if (type == 4) {
            url = Constant.LEADERSELECTURL;
        } else {
            url = Constant.GUIDESELECTURL;
        }
        // Declared final so the anonymous callback below can read it.
        final String saveFiled;
        if (type == 1) {
            saveFiled = Constant.FILTER4HOTEL;
        } else if (type == 2) {
            saveFiled = Constant.FILTER4AGENCY;
        } else if (type == 3) {
            saveFiled = Constant.FILTER4SCENERY;
        } else if (type == 4) {
            saveFiled = Constant.FILTER4LEADER;
        } else {
            saveFiled = Constant.FILTER4GUIDE;
        }
        AsynPost data_Post = new AsynPost(url, paramsmap, 100, new CompleteFuncData() {
            @Override
            public void success(String result) {
                Log.e(result);
                // As in getCitys, a failure body with a null callback drops to the JSON parse,
                // which throws and is only logged, so nothing is cached.
                if ("3".equals(result) && iterface != null) {
                    ShowToast.showText("数据获取出错，请稍后再试！");
                } else if ("2".equals(result) && iterface != null) {
                    ShowToast.showText("数据获取出错，请检查网络是否连接，或者网络状态良好！");
                } else {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj != null && HelpUtils.isnotNull(obj.get("rows"))) {
                            if (iterface != null) {
                                iterface.returnData(obj.getString("rows").toString());
                            } else {
                                SpFile.putString(saveFiled, obj.getString("rows").toString());// 分类数据
                            }
                        } else {
                            if (iterface != null) {
                                ShowToast.showText("数据获取出错，请稍后再试！");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (iterface != null) {
                    ShowCountdownDialog.hideDialog();
                }

            }
        });
        data_Post.execute();
    }

    /**
     * 获取全部景区并存入本地
     *
     */
    public static void getAllScenic(Activity context) {
        Map<String, String> paramsmap = new HashMap<>();
        paramsmap.put("pageNo",  "1");
        AsynPost data_Post = new AsynPost(Constant.SCENICURL,paramsmap, 24, new CompleteFuncData() {
            @Override
            public void success(String result) {
                Log.e(result);
                // Any body other than the two failure markers is parsed. The full response, not
                // just rows, is cached, and only when rows is a non-empty array. Otherwise nothing
                // is written to SpFile.
                if(!"3".equals(result)&&!"2".equals(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj != null) {
                            boolean isCan = HelpUtils.isnotNull(obj.get("rows")) & obj.getJSONArray("rows").length() >= 1;
                            if (isCan) {
                                SpFile.putString("scenicList4Collection", result);// 信息
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // No dialog is shown by this method, yet hideDialog is still called when the
                // response arrives.
                ShowCountdownDialog.hideDialog();
            }
        });
        data_Post.execute();
    }


    /**
     * 上传反馈信息
     * @param location
     * @param activity
     */
    public static void commitMsg(Location location, Activity activity, String resourcecode, String title, String content, String contact, String phone, String photo,final CompleteFuncData func) {
        Map<String, String> paramsmap = new HashMap<>();
        paramsmap.put("title", title);
        paramsmap.put("content", content);
        paramsmap.put("photo", photo);
        paramsmap.put("name", contact);
        paramsmap.put("resourcecode", resourcecode);
        paramsmap.put("phone", phone);
        // Without a location fix the coordinates are sent as the strings "0", so the fields are
        // always present in the request.
        if(location!=null) {
            paramsmap.put("latitude", location.getLatitude() + "");
            paramsmap.put("longitude", location.getLongitude() + "");
        }else {
            paramsmap.put("latitude", "0");
            paramsmap.put("longitude", "0");
        }
        ShowCountdownDialog.showDialog(activity, gettingData, get_failure, requestTime);
        // Uses 0 as the third AsynPost argument, like getMessageList.
        AsynPost data_Post = new AsynPost(Constant.UPLOADMESSAGE, paramsmap, 0, new CompleteFuncData() {
            @Override
            public void success(String result) {
                Log.e(result);
                if ("3".equals(result)) {
                    ShowToast.showText("信息上传出错，请稍后再试！");
                } else if ("2".equals(result)) {
                    ShowToast.showText("信息上传出错，请检查网络是否连接，或者网络状态良好！");
                } else {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // Success is judged only by a non-empty "result" field. Its text is shown
                        // to the user as-is, and then func is called with an empty string as a
                        // completion signal rather than with the response.
                        if (obj != null && HelpUtils.isnotNull(obj.get("result"))) {
                            ShowToast.showText(obj.getString("result"));
                            func.success("");
                        } else {
                            ShowToast.showText("信息上传出错，请稍后再试！");
                        }
                    } catch (Exception e) {
                        // A body that is not JSON is only logged: no toast appears and func is not
                        // called, but the dialog below is still hidden.
                        e.printStackTrace();
                    }
                }
                ShowCountdownDialog.hideDialog();
            }
        });
        data_Post.execute();
    }

    /**
     * 上传图片
     */
    public static void upload(Activity context, int num, File fileddata, final RequestInterface iterface) {
        // num is zero-based and -1 means a single image. For example, num 0 shows "正在上传第1张图片",
        // while -1 shows the generic "正在上传图片" message.
        ShowCountdownDialog.showDialog(context, num==-1?"正在上传图片，请稍后...":"正在上传第" + (num + 1) + "张图片，请稍后...", "文件上传出错，请稍后再试！", requestTime);
        // The file is sent under the form field name "Filedata".
        new AsynPostFiles(Constant.UPLOADIMAGE, fileddata, new UploadImageListener() {
            @Override
            public void uploadImageSuccess(String result) {
                Log.e(result);
                // The listener exposes only a success callback, and the body is forwarded
                // unchecked, without the "2"/"3" handling or JSON parsing used elsewhere. iterface
                // must be non-null.
                iterface.returnData(result);
            }
        }, 4, context, null, "Filedata", "", "5").execute();
    }
    /**
     * Callback for requests that can fail silently. returnFailer receives 2 for a "2" body and 3
     * for a "3" body, empty or missing rows, or a parse error.
     */
    public  interface RequestInterface {
        void returnData(String result);
        void returnFailer(int type);
    }
    public  interface RequestTwoInterface {
        /**
         * total comes from the response's "total" field, alongside the rows text, so a caller can
         * tell when the last page has been reached.
         */
        void returnData(String result, int total);
        void returnFailer(int type);
    }
    //注意，这里的接口是单个的，，，，，
    public   interface RequestOneInterface {
        void returnData(String result);
    }
}
