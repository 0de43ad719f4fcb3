/*
 * Holds the app's shared constants: resource category bytes, server request URLs, local asset page
 * URLs, storage key names and a page size. Every server URL is built by concatenation from
 * IMAGEURL, which is read from the "server.url" system property once, when the class initializes.
 * Local pages are built the same way from HTMLREQUESTURL. The fields are non-final statics
 * initialized in textual order, so each derived URL keeps its base's value from that moment.
 * Assigning IMAGEURL later does not change IMAGEURL3, REQUESTURL1 or anything built from them.
 */
package com.dravevel.android.emergentpro.common;

/**
 * constant变量类
 */
public class Constant {

    /**
     * Resource category codes held as bytes. They are a separate numbering from the type query
     * values in the resourceStatInfo page URLs below, where hotel is 1 rather than 2.
     */
    public static final byte TYPE_SCENIC=1;//景区
    public static final byte TYPE_HOTEL=2;//酒店
    public static final byte TYPE_AGENCY=3;//旅行社
    public static final byte TYPE_BUS=4;//大巴车


    //服务器地址
    public static String IMAGEURL=System.getProperty("server.url", "http://203.0.113.14");

    /**
     * Base for the SEM service paths. The constants below append REST paths straight after its
     * trailing slash.
     */
    public static String IMAGEURL3=IMAGEURL+"/SEM/";
    /**
     * Ends with "method=", so each constant built from it just appends a method name; for example
     * SCENICURL becomes IMAGEURL + "/SEM/rest/appthree?format=json&method=sceneryAll".
     */
    public static  String REQUESTURL1=IMAGEURL3+"rest/appthree?format=json&method=";


    //静态本地页面地址
    public static String HTMLREQUESTURL="file:///android_asset/web/";

    //日报,报告，数据接口地址
    public static String REQUESTHTMLDATA=IMAGEURL+"/SEM/rest/appPhone?format=json";
    //统计信息
    public static String REQUESTSTATINFO=IMAGEURL3+"rest/appthree?format=json";
    //平台保障
    public static String REQUESTPROTECT=IMAGEURL3+"rest/appthree?method="+"cityEnviprotect"+"&"+"format=json";


    //今年数据
    public static String REQUESTYEARCOMMING=IMAGEURL3+"rest/appPhone?format=json";
    //今年景区人流统计
    public static String REQUESTSCENERYREAL=IMAGEURL3 + "rest/appPhone?method=sceneryReal&format=json";
    //历史数据
    public static String REQUESTHISTORY=IMAGEURL3 + "rest/appPhone?method=history&format=json";
    //实时游客量(当前时间阶段)
    public static String REQUESTONEHOUR=IMAGEURL3 + "rest/appPhone?method=realTime";
    //景区总体数和实时流量
    public static String REQUESTSCENERYONEHOUR=IMAGEURL3 + "rest/appPhone?method=todayReal&format=json";


    //本页面地址
    public static String HTMLREALNUMURL=HTMLREQUESTURL+"pre/scenicreal.html?resourcecode=";//实时数量页面FragmentRealNum
    public static String HTMLREALPERSONURL=HTMLREQUESTURL+"pre/realnumber.html";//中心区域实时人数页面FragmentRealPerson

    public static String HTMLHOLIDAYURL=HTMLREQUESTURL+"jjr.html";//节假日客流预测页面FragmentHoliday

    public static String HTMLABOUTURL=HTMLREQUESTURL+"pre/about.html";//关于

    public static String HTMLSPLASHURL=HTMLREQUESTURL+"pre/well.html";//欢迎页面

    public static String HTMLSURVEYBUSINESSURL=HTMLREQUESTURL+"operator-data.html";//运营数据调查

    /**
     * These five point at one local page and differ only in the type query value, 1 to 5.
     */
    public static String HTMLHOTELURL=HTMLREQUESTURL+"pre/resourceStatInfo.html?type=1";//酒店信息
    public static String HTMLAGENCYURL=HTMLREQUESTURL+"pre/resourceStatInfo.html?type=2";//旅游社信息
    public static String HTMLSCENERYURL=HTMLREQUESTURL+"pre/resourceStatInfo.html?type=3";//景区信息
    public static String HTMLLEADERURL=HTMLREQUESTURL+"pre/resourceStatInfo.html?type=4";//领队信息
    public static String HTMLGUIDEURL=HTMLREQUESTURL+"pre/resourceStatInfo.html?type=5";//导游信息

    public static String HTMLPROTECTURL=HTMLREQUESTURL+"pre/ProtectInfo.html";//平台保障
    public static String HTMLREALPARKURL=HTMLREQUESTURL+"pre/ParkInfo.html";//停车场信息


    public static String HTMLREALTICKETURL=HTMLREQUESTURL+"pre/TicketInfo.html";//票务信息
    public static String MESSAGEULR=HTMLREQUESTURL+"pre/Message.html";

    /**
     * Each endpoint from here on built from REQUESTURL1 is that prefix plus a method name, so all
     * of them carry the appthree path and format=json.
     */
    public static String SCENICURL=REQUESTURL1+"sceneryAll";//景区
    public static String AGENCYURL=REQUESTURL1+"travelAll";//旅行社
    public static String HOTELURL=REQUESTURL1+"hotelAll";//酒店
    public static String GUIDEURL=REQUESTURL1+"guideAll";//导游、
    public static String LEADERURL=REQUESTURL1+"leaderAll";//领队

    public static String BUSURL=REQUESTURL1+"busAll";//大巴
    public static String BUSCOUNTURL=REQUESTURL1+"totalRunBus";//大巴总数、行驶数、暂停数、超速数
    public static String BUSLOCUSURL=REQUESTURL1+"busLocus";//大巴轨迹

    public static String TOURTEAMDETAILURL=REQUESTURL1+"tourDetail";//团队详情
    public static String SCENICDETAILURL=REQUESTURL1+"sceneryDetail";//景区详情

    public static String HOTELSELECTURL=REQUESTURL1+"hotelType";//酒店筛选
    public static String AGENCYSELECTURL=REQUESTURL1+"travelType";//旅行社筛选
    public static String SCENERYSELECTURL=REQUESTURL1+"sceneryType";//景区筛选
    public static String LEADERSELECTURL=REQUESTURL1+"leaderType";//领队筛选
    public static String GUIDESELECTURL=REQUESTURL1+"guideType";//导游筛选


    public static String TOURTEAMURL=REQUESTURL1+"toursAll";//团队信息
    public static String WEATHERCITYURL=REQUESTURL1+"queryCity";//城市信息
    public static String WEATHERSCENICURL=REQUESTURL1+"hotSenery";//热门景区信息
    public static String SEARCHSCENICWEATHERURL=REQUESTURL1+"sceneryWeather";//搜索景区天气
    public static String SEARCHCITYWEATHERURL=REQUESTURL1+"cityWeather";//搜索城市景区天气



    public static String INDEXINFOURL=REQUESTURL1+"sceneryHomePhoto";//首页数据
    /**
     * Unlike the appthree endpoints, the upload URL is appended directly to IMAGEURL, without the
     * /SEM/ segment or a method parameter.
     */
    public static String UPLOADIMAGE=IMAGEURL+"/rest/uploadthr"; //图片上传
    public static String UPLOADMESSAGE=REQUESTURL1+"appEmergency";//信息上报
    public static String MESSAGELISTURL=REQUESTURL1+"emerAll";//信息

    public static String VEDIOURLLISTURL=REQUESTURL1+"monitors";//视频信息

    public static String SCENICNEWSURL=REQUESTURL1+"cartebycode.list";//景区资讯
    public static String NEWSDATEURL=REQUESTURL1+"cartedate.list";//资讯日期
    public static String NEWSTOPICURL=REQUESTURL1+"scenicTopic.list";//资讯专题
    public static String NEWSCITYURL=REQUESTURL1+"citystatesic.list";//热点城市
    public static String CITYSTATEURL=REQUESTURL1+"countByCity";//景区分省

    public static String SCENICTYPEURL=REQUESTURL1+"scenictype.list";//景区类型

    public static String JOURNEYSCENICURL=REQUESTURL1+"toursScenic.list";//旅游景区

    public static String CARTEANALYZEURL=REQUESTURL1+"carteAnalyze.list";//日月周监控分析

    /**
     * Uses an emergency path on the same host rather than the SEM service, and its method is
     * already fixed in the query.
     */
    public static String RESOURCEURL=IMAGEURL+"/emergency/rest/appRes?method=resources";//资源信息

    /**
     * Key names rather than URLs. Each map key differs from its list counterpart below, for
     * example map_bus_keys versus bus_keys.
     */
    public static  String SEARCH4SCENERYMAP="map_scenery_keys";
    public static  String SEARCH4HOTELMAP="map_hotel_keys";
    public static  String SEARCH4AGENCYMAP="map_agency_keys";
    public static  String SEARCH4BUSMAP="map_bus_keys";

    public static  String SEARCH4BUS="bus_keys";
    public static  String SEARCH4SCENERY="scenery_keys";
    public static  String SEARCH4HOTEL="hotel_keys";
    public static  String SEARCH4AGENCY="agency_keys";


    public static  String SEARCH4LEADER="leader_keys";
    public static  String SEARCH4GUIDE="guide_keys";
    public static  String SEARCH4TOURTEAM="tour_team_keys";

    public static  String SEARCH4WEATHER="weather_scenic_keys";
    public static  String SEARCH4SENICWEATHER="weather_scenic_history_keys";

    public static  String SEARCH4VEDIO="vedio_keys";

    /**
     * InitList.initTypes reads the cached filter list stored under these names: hotel for code 1,
     * agency for 2, scenery for 3, leader for 4, and guide for any other code.
     */
    public static  String FILTER4SCENERY="scenery_filter";
    public static  String FILTER4HOTEL="hotel_filter";
    public static  String FILTER4LEADER="leader_filter";
    public static  String FILTER4GUIDE="guide_filter";
    public static  String FILTER4AGENCY="agency_filter";


    /**
     * Stored as text rather than an int, ready to be joined into a request string.
     */
    public static String PAGESIZE="10";//分页大小
}
