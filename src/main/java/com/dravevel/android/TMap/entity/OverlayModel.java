/*
 * Data holder for one map overlay and its info card; the card view reads the public fields
 * directly. Each constructor fills only the fields of its kind and sets modelType. The scenic-spot
 * constructor sets 0, the travel-agency constructor sets 2, and the constructor with an int
 * parameter takes modelType from the caller.
 */
package com.dravevel.android.TMap.entity;

import com.tianditu.android.maps.GeoPoint;

/**
 * 地图覆盖物对应的数据：modelType 0 景区，1 酒店，2 旅行社，3 大巴
 */
public class OverlayModel {
    public String title;
    public GeoPoint overlayPoint;
    /**
     * Only the value 3 changes the card labels and shows the locus button in MapOverlayMsgWindow.
     */
    public int modelType;

    // 卡片上显示的内容，没有的为 null
    public String level;        //景区等级
    public String type;         //酒店、旅行社的等级；大巴的旅游团
    public String contactor;    //联系人；大巴的导游
    public String phone;
    public String address;      //地址；大巴为经纬度
    public String teams;        //旅行社的团队人数

    /** 景区 */
    public OverlayModel(String title, String level, String address, GeoPoint point) {
        this.title = title;
        this.level = level;
        this.address = address;
        this.overlayPoint = point;
        this.modelType = 0;
    }

    /** 酒店（1）、大巴（3） */
    public OverlayModel(String name, String type, String contactor, String phone, String address, int modelType, GeoPoint point) {
        this.title = name;
        this.type = type;
        this.contactor = contactor;
        this.phone = phone;
        this.address = address;
        this.modelType = modelType;
        this.overlayPoint = point;
    }

    /** 旅行社 */
    public OverlayModel(String name, String type, String contactor, String phone, String address, String teams, GeoPoint point) {
        this.title = name;
        this.type = type;
        this.contactor = contactor;
        this.phone = phone;
        this.address = address;
        this.teams = teams;
        this.modelType = 2;
        this.overlayPoint = point;
    }
}
