/*
 * App-wide constants: keys for extras and stored settings, login and update state codes,
 * third-party app credentials, province abbreviations, city codes, string event codes for click
 * counting, and fixed storage paths. The class is final and has only static members, so it is used
 * without creating an instance. Some fields are not final and work as shared mutable state.
 */
package com.velnetra.app.ui.bean;

import android.os.Environment;

import java.io.File;

public final class Constants {

    /**
     * Not final, so any code can change this shared value at runtime; the same holds for
     * update_movephone_style and loginphone_style.
     */
    public static int updatephone_style = 2;

    public static int update_movephone_style = 3;

    public static final String DESCRIPTOR = "com.umeng.share";

    /**
     * This key and the two below are plain strings; sender and reader must use the same constant
     * for a value to be found.
     */
    public static final String CAR_MSG_OBJECT = "car_msg_object";

    public static final String Wzfee_Object = "wz_fee_object";

    public static final String WZ_MESSAGE_OBJECT = "wz_message_object";

    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_Key = "YOUR_QQ_APP_KEY";

    /**
     * Holds 31 one-character province abbreviations. The array reference is final, but its
     * elements can still be reassigned.
     */
    public static final String[] PROVNUM = {"京", "津", "冀", "晋", "蒙", "辽",
            "吉", "黑", "沪", "苏", "浙", "皖", "闽", "赣", "鲁", "豫", "鄂",
            "湘", "粤", "桂", "琼", "渝", "川", "贵", "云", "藏", "陕", "甘",
            "青", "宁", "新"};

    /**
     * One comma-separated string; a reader has to split it on commas to get the separate codes.
     */
    public static final String CityCodes = "010,021";

    public static final String CAR_Id = "car_id";
    public static final String CLASSNAME = "class_name";

    public static final String LOGIN_STYLE_CODE = "login_style_code";
    /**
     * 登陆状态
     */
    public static int loginphone_style = 1;

    /**
     * 是否展示同意协议界面
     */
    public static final String READ_CHECKBOX = "read_checkbox";

    /**
     * 地图**************************************************************
     */
    public static final String BP_MAP_MYCENTER = "1";// 个人中心
    /**
     * The BP_ values are event codes kept as strings. No two of them share a code, and they are
     * not in numeric order, so check all groups before adding a new one.
     */
    public static final String BP_MAP_SHARE = "2";// 分享
    public static final String BP_MAP_WEATHER = "3";// 查看天气
    public static final String BP_MAP_SEARCH = "4";// 查询
    public static final String BP_MAP_LIMITCALENDAR = "9";// 通行日历
    public static final String BP_MAP_WZQUERY = "8";// 违章查询
    public static final String BP_MAP_ZIXUN = "28";// 资讯
    public static final String BP_MAP_WZINFO = "29";// 违章列表条目点击统计
    public static final String BP_MAP_PARKINFO = "30";// 停车位咨询点击统计

    public static final String BP_MAP_WZPLINFO = "31";// 违章评论列表点击评论...统计
    public static final String BP_MAP_PARKPL_INFO = "32";// 停车位评论列表点击评论统计

    /**
     * 个人中心
     */
    public static final String BP_MYCENTER_LOGIN = "5";// 注册登陆
    public static final String BP_MYCENTER_SET = "6";// 设置
    public static final String BP_MYCENTER_VOLUME = "7";// 声音设置
    public static final String BP_MYCENTER_OFFLINEMAP = "10";// 离线下载
    public static final String BP_MYCENTER_PARKRECORD = "33";// 停车纪录
    public static final String BP_MYCENTER_CARDQUERY = "34";// 汽车卡券查询
    public static final String BP_MYCENTER_BXPRICEINPUT = "35";// 车险询价
    public static final String BP_MYCENTER_MOVECAR = "36";// 挪车社区

    /**
     * 新增车辆开始
     */
    public static final String BP_LIMITCALENDAR_ADDCAR = "11";// 限行日历添加车辆

    /**
     * Codes 14 and 15 tell apart two entry points to the same add-car action on the violation
     * query screen.
     */
    public static final String BP_WZQUERY_ADDCAR_RIGHT_TOP = "14";// 违章查询添加右上
    public static final String BP_WZQUERY_ADDCAR_BOTTOM = "15";// 违章查询添加底部

    /**
     * 新增车辆结束
     */

    /***
     * 登陆开始
     */
    public static final String BP_LOGIN_XIEYI = "12";// 注册协议
    public static final String BP_LOGIN_LOGIN = "13";// 登陆按钮
    /***
     * 登陆结束
     */
    /**
     * 关于界面
     **/
    public static final String BP_ABOUT_FANKUI = "16";// 意见反馈
    /**
     * This code has no label; 16 and 18 in the same about-screen group are commented.
     */
    public static final String BP_ABOUT_DOG = "17";
    public static final String BP_ABOUT_UPDATE_APP = "18";// 更新 App
    /**
     * 关于界面结束
     **/

    /**
     * 离线地图界面
     **/
    public static final String BP_OFFLINEMAP_CLEARCACHE = "19";// 删除全部
    public static final String BP_OFFLINEMAP_DOWNLOAD_CITY = "20";// 离线地图 下载城市
    /**
     * 离线地图界面结束
     **/

    /**
     * 停车详情
     **/
    public static final String BP_PARKDETAIL_ERROR_CORRECT = "22";// 停车详情 纠错
    public static final String BP_PARKDETAIL_STOPHERE = "23";// 停车详情 此处停车

    public static final String BP_WZDETAIL_STOPHERE = "27";// 违章详情 此处停车
    /**
     * 停车详情结束
     **/
    public static final String FIRST_OPEN_APP = "first.open.app.key";
    /**
     * Key strings for stored values, such as the last known location held as separate longitude
     * and latitude keys.
     */
    public static final String PROVINCE_KEY = "province.key";
    public static final String TODAY_DATE = "today_date";
    public static final String VOLUME_ID = "volume_id";
    public static final String LAST_LOCATION_LNG = "last.location.lng";
    public static final String LAST_LOCATION_LAT = "last.location.lat";
    public static final String PARK_ADDRESS = "park_address";

    /** SD-card root, and the older copy of the road database under it. */
    public static final String SDUrl = Environment.getExternalStorageDirectory().getPath();
    /**
     * Both paths are computed once, when Constants is first loaded; a later change of the external
     * storage directory does not update them.
     */
    public static final File dbfile = new File(SDUrl + "/appdog/data/location/sqliteAndroid.db");
    /** Preference: a parking timer is running. */
    public static final String IS_PARKING = "is_parking";
}
