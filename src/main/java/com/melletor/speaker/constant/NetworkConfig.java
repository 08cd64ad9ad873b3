/*
 * Network identity values and server endpoint paths. Most paths are relative and are meant to be
 * joined to a host. SERVER_URL is the default host. servicePollAddress and serviceAddress each
 * choose a host from the init data held by the ServiceData singleton, and fall back to SERVER_URL
 * until that data carries a non-empty IP for them.
 */
package com.melletor.speaker.constant;

import android.os.Build;
import android.text.TextUtils;

import com.melletor.speaker.data.ServiceData;

public class NetworkConfig {

    public static final String DY_MUSIC_BOX = "PEAPPhone";

    /**
     * String concatenation turns a null model into the text "null" instead of a null reference.
     */
    public static final String HARD_VERSION = Build.MODEL + "";

    /**
     * A compile-time false constant. Code that branches on it takes the non-box path.
     */
    public static final boolean isBox = false;


    public static final String URL_SERVER_REGISTER_LOGIN = "/api/terminal/login";

    public static final String URL_SERVER_GROUP = "/api/group/addTerminal";

    public static final String URL_SERVER_LOGIN = "/api/terminal/register";

    // The management server: the system property "speaker.server" points the app at another one.
    public static final String SERVER_URL = System.getProperty("speaker.server", "http://api.terminal-service.example:33333");

    /**
     * The only full URL here. It is computed once at class load from SERVER_URL, so a later change
     * to the system property, or to the init data, does not affect it.
     */
    public static final String URL_SERVER_INIT = SERVER_URL + "/api/terminal/init";

    public static final String URL_SERVER_LAST_VERSION = "/api/terminal/lastversion";

    public static final String URL_SERVER_PUSH_LIST = "/api/terminal/pushlist";

    public static final String URL_SERVER_PLAN_WHOLE = "/api/terminal/planwhole";

    public static final String URL_SERVER_PLAN_ADVERTISING = "/api/terminal/adplan";

    public static final String URL_SERVER_NEW_REPORT_PLAN = "/api/terminal/reportplan";

    public static final String URL_SERVER_NEW_REPORT_ADPLAN = "/api/terminal/reportadplan";

    public static final String URL_SERVER_QUERY_STATUS = "/api/terminal/status";

    public static final String URL_SERVER_QUERY_STATUS_EX = "/api/terminal/statusex";

    public static final String URL_SERVER_SCREEN_CAPTURE = "/api/terminal/screencapture";

    public static final String URL_SERVER_SCREEN_CAPTURE_RESET = "/api/terminal/screencapturereset";

    public static final String URL_SERVER_USER_INFO = "/api/terminal/userinfo";

    public static final String URL_SERVER_PLAY_HISTORY = "/api/terminal/play";

    public static final String URL_SERVER_USER_FIND = "/api/terminal/find";

    public static final String URL_SERVER_PROBLEM_FEEDBACK = "/api/merch/advince";

    public static final String URL_SERVER_SONG_SHEET = "/api/songshee/list";//歌单

    public static final String URL_SERVER_SONG_LIST = "/api/songshee/songlist";//歌曲

    public static final String URL_SERVER_UPDATE_SHOP_INFO = "/api/terminal/update";

    public static final String URL_SERVER_PLAY_CMD = "/api/terminal/playcmdreset";


    public static final String URL_SERVER_AREA_LIST = "/api/group/listByTerminalId";//获取店内区域

    public static String servicePollAddress() {
        if (ServiceData.getInstance().initData == null
                || ServiceData.getInstance().initData.getData() == null
                || TextUtils.isEmpty(ServiceData.getInstance().initData.getData().getServerIp()))
            return SERVER_URL;
        else
            return "http://" + ServiceData.getInstance().initData.getData().getServerIp();
    }

    /**
     * Same fallback rules as servicePollAddress but reads the business server IP, so polling and
     * business requests can go to different hosts once init data arrives.
     */
    public static String serviceAddress() {
        if (ServiceData.getInstance().initData == null
                || ServiceData.getInstance().initData.getData() == null
                || TextUtils.isEmpty(ServiceData.getInstance().initData.getData().getBusinessserverIp()))
            return SERVER_URL;
        else
            return "http://" + ServiceData.getInstance().initData.getData().getBusinessserverIp();
    }
}
