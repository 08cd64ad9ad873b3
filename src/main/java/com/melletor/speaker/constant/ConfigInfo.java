/*
 * Shared constants: storage names, integer message tags, string task-type codes, request tags,
 * interval marks, media type codes and remote play-command codes. String codes must be compared
 * with equals, as VideoViewHolder does with DATA_TYPE_VIDEO. Some string values repeat across
 * groups: "112" is both DATA_TYPE_VIDEO and DATA_PLAY_CMD_CLEAR. A value therefore identifies an
 * item only together with its group.
 */
package com.melletor.speaker.constant;

public class ConfigInfo {

    public static final String FILE_PATH_RESOURCES_NAME = "Resources";

    public static final String FILE_PATH_RESOURCES_LOGO = "Logo";

    /**
     * Begins with a slash, unlike the bare names above, as do the two task-plan paths below.
     */
    public static final String FILE_PATH_CAPTURE = "/Log/capture.jpg";

    public static final String FILE_PATH_LOGO_NAME = "logo.jpg";

    public static final String FILE_PATH_TASK_PLAN = "/PlanTaskFile";

    public static final String FILE_PATH_TASK_ADPLAN = "/AdPlanTaskFile";


    public static final String FILE_SHARED_PRE_NAME = "DinYinSharedPre";

    public static final String DATABASE_NAME = "DianYinDatabase.db";



    /**
     * These tags run from 1000 to 1015 without gaps. A new integer tag should not reuse any value
     * from this block or from the 2000 block below.
     */
    public static final int MESSAGE_TAG_CLOSE = 1000;

    public static final int MESSAGE_TAG_NO_LOGIN = 1001;

    public static final int MESSAGE_TAG_LOGIN = 1002;

    public static final int MESSAGE_TAG_UPDATE_PLAN = 1003;

    public static final int MESSAGE_TAG_UPDATE_VOLUME = 1004;

    public static final int MESSAGE_TAG_UPDATE_VIDEO_WHIRL = 1005;

    public static final int MESSAGE_TAG_UPDATE_SHOP_NAME = 1006;




    public static final int MESSAGE_TAG_UPDATE_EXPIRED_TIME = 1007;

    public static final int MESSAGE_TAG_UPDATE_LAST_MUSIC = 1008;

    public static final int MESSAGE_TAG_UPDATE_AD_TIME = 1009;

    public static final int MESSAGE_TAG_UPDATE_PLAY_MODEL = 1010;

    public static final int MESSAGE_TAG_UPDATE_DISPLAY_TYPE = 1011;

    public static final int MESSAGE_TAG_PLAY_INFO = 1012;

    public static final int MESSAGE_TAG_DOWNLOAD_PROGRESS = 1013;

    public static final int MESSAGE_TAG_DOWNLOAD_COMPLETE = 1014;

    public static final int MESSAGE_TAG_INIT_FAIL = 1015;


    /**
     * Task types are numeric text from "3001" to "3006", so compare them as strings, not as
     * numbers.
     */
    public static final String TASK_TAG_TYPE_PLAN = "3001";

    public static final String TASK_TAG_TYPE_PUSH_PLAN = "3002";

    public static final String TASK_TAG_TYPE_INTERVAL_MUSIC = "3003";

    public static final String TASK_TAG_TYPE_TIMING = "3004";

    public static final String TASK_TAG_TYPE_INTERVAL_MINUTE = "3005";

    public static final String TASK_TAG_TYPE_SPACED_MEDIA = "3006";


    /**
     * The server tags (6 to 9) and service tags (0 to 5) together take every value from 0 to 9
     * once. Screen capture, 7, is declared out of numeric order.
     */
    public static final int SERVER_TAG_LAST_VERSION = 6;

    public static final int SERVER_TAG_PUSH_PLAY_RECORD = 8;

    public static final int SERVER_TAG_USER_INFO = 9;

    public static final int SERVER_TAG_SCREEN_CAPTURE = 7;

    public static final int SERVICE_TAG_INIT = 0;

    public static final int SERVICE_TAG_LOGIN = 1;

    public static final int SERVICE_TAG_DEVICE_STATUS = 2;

    public static final int SERVICE_TAG_PLAN_WHOLE = 3;

    public static final int SERVICE_TAG_AD_PLAN = 4;

    public static final int SERVICE_TAG_PUSH_LIST = 5;



    /**
     * Interval marks are the strings "1" to "5". DATA_PLAY_CMD_PLAY, PAUSE, NEXT_SONG and INSERT
     * reuse "0" to "3" in another group.
     */
    public static final String DATA_MARK_INTERVAL_1 = "1";

    public static final String DATA_MARK_INTERVAL_2 = "2";

    public static final String DATA_MARK_INTERVAL_3 = "3";

    public static final String DATA_MARK_INTERVAL_4 = "4";

    public static final String DATA_MARK_INTERVAL_5 = "5";



    /**
     * The media type codes "112" to "115" are strings, but DATA_TYPE_SAVE_DECODE is the int 116,
     * so it cannot be compared with equals against a string type.
     */
    public static final String DATA_TYPE_VIDEO = "112";

    public static final String DATA_TYPE_MUSIC = "113";

    public static final String DATA_TYPE_IMAGE = "114";

    public static final String DATA_TYPE_DY_SIGNAGE = "115";

    public static final int DATA_TYPE_SAVE_DECODE = 116;


    /**插播视频*/
    public static final int MESSAGE_TAG_SETTING_VIDEO = 2001;

    /**音频停止*/
    public static final int MESSAGE_TAG_SETTING_MUSIC = 2002;

    /**插播关播*/
    public static final int MESSAGE_TAG_SETTING_VIDEO_CLOSE = 2006;

    /**图片关播*/
    public static final int MESSAGE_TAG_SETTING_IMAGE_CLOSE = 2009;

    /**信息更新*/
    public static final int MESSAGE_TAG_SETTING_SHOP_INFO = 2003;

    /**单次间隔任务*/
    public static final int MESSAGE_TAG_SETTING_PLAY_TASK = 2004;

    /**任务播放结束*/
    public static final int MESSAGE_TAG_SETTING_PLAY_SUCCEED = 2005;

    /**停止任务*/
    public static final int MESSAGE_TAG_SETTING_STOP = 2000;

    /**定时插播*/
    public static final int MESSAGE_TAG_SETTING_TIMER_TASK = 2007;

    /**间隔播放*/
    public static final int MESSAGE_TAG_SETTING_INTERVAL_TASK = 2008;

    /**数字标牌*/
    public static final int MESSAGE_TAG_SETTING_DY_SIGNAGE_CLOSE = 2010;

    /**
     * Sits between the documented 2010 and 2012 tags. The 2000 block does not run in declared
     * order.
     */
    public static final int MESSAGE_TAG_BANNER_VIDEO_PLAY = 2011;

    /**插播音视频播放数据更新*/
    public static final int MESSAGE_TAG_SETTING_VIDEO_UPDATE_PLAY = 2012;



    /**
     * Values 2013 to 2019 below are declared out of order. Check the whole block before picking a
     * new number.
     */
    public static final int MESSAGE_TAG_CURRENT_PLAY = 2017;

    public static final int MESSAGE_TAG_EXP_STATUS = 2018;

    public static final int MESSAGE_TAG_SETTING_VIDEO_SAVE_TIME = 2013;

    public static final int MESSAGE_TAG_SETTING_PLAY_RESET = 2014;

    public static final int MESSAGE_TAG_SETTING_VIDEO_CAPTURE = 2015;

    public static final int MESSAGE_TAG_SETTING_HUN_SUCCEED = 2016;

    public static final int MESSAGE_TAG_SPACED_MEDIA = 2019;

    public static final int MESSAGE_TAG_SPACED_UPDATE_APK = 2021;



    /**
     * No constant in this class holds 2020 or 2026.
     */
    public static final int MESSAGE_TAG_UPDATE_AD_PLAN = 2022;



    public static final int MESSAGE_TAG_GET_LAYOUT = 2023;

    public static final int MESSAGE_TAG_UPDATE_PLAN_PROGRESS = 2024;

    public static final int MESSAGE_TAG_UPDATE_MAX_PROGRESS = 2025;


    /**
     * Play-command codes are strings and mostly numeric, but the open-distance code has letters,
     * so treat all of them as opaque text.
     */
    public static final String DATA_PLAY_CMD_OPEN_DISTANCE = "109RC";

    public static final String DATA_PLAY_CMD_CLOSE_DISTANCE = "110";

    public static final String DATA_PLAY_CMD_PLAY = "0";

    public static final String DATA_PLAY_CMD_PAUSE = "1";

    public static final String DATA_PLAY_CMD_NEXT_SONG = "2";

    public static final String DATA_PLAY_CMD_INSERT = "3";

    public static final String DATA_PLAY_CMD_RESET = "104";

    public static final String DATA_PLAY_CMD_XM = "108";

    public static final String DATA_PLAY_CMD_HARD = "106";

    public static final String DATA_PLAY_CMD_COST = "111";

    public static final String DATA_PLAY_CMD_CLEAR = "112";

    public static final String DATA_PLAY_CMD_SOFT = "105";

    public static final String DATA_PLAY_CMD_CAPTURE = "103";

    public static final String DATA_PLAY_CMD_WIRELESS = "107";

    /**
     * 2028 is declared before 2027.
     */
    public static final int MESSAGE_TAG_CLOSE_LOGIN = 2028;

    public static final int MESSAGE_TAG_START_SCREEN_CAPTURE = 2027;


}
