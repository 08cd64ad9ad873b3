/*
 * Builds form-encoded POST requests for the terminal's server calls and sends them asynchronously
 * through one shared OkHttp client, held by a lazily created singleton. The public send methods
 * gather values from CurrentTaskInfo, ServiceData, TaskSingle and stored preferences, often return
 * early when a required id is empty, and hand the body to one of three sendHTTPToServiceByMapData
 * overloads. The int-tag overload reports to the single HTTPCallBack set through setHTTPCallBack,
 * so receivers tell replies apart by tag. The listener overloads report to a per-call
 * HttpNoDataReturnListener instead. A reply counts as success only on HTTP 200 with a JSON body
 * whose resultcode reads "1".
 */
package com.melletor.speaker.network;

import android.content.Context;
import android.text.TextUtils;

import com.melletor.speaker.BuildConfig;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.constant.NetworkConfig;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;
import com.melletor.speaker.task.TaskSingle;
import com.melletor.speaker.util.DateUtil;
import com.melletor.speaker.util.HandlerUtil;
import com.melletor.speaker.util.SystemUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerHTTPClient {
    /**
     * Every request goes through this one client, so all calls share its connection pool and its
     * 60-second connect, write and read timeouts.
     */
    private OkHttpClient httpClient;

    /**
     * Per-call result receiver for the listener overloads. onSucceed gets the raw body when
     * resultcode is "1". onFail gets the server's message, the failure text, or an empty string,
     * depending on the overload and the case.
     */
    public interface HttpNoDataReturnListener {
        void onSucceed(String data);

        void onFail(String msg);
    }

    public interface HttpListener {
        void onResponse(String data);
    }

    /**
     * Shared by every tag-based request. It is read when each reply arrives, not when the request
     * is sent, so a receiver set later also gets replies to calls already in flight.
     */
    private HTTPCallBack httpCallBack;

    public void setHTTPCallBack(HTTPCallBack httpCallBack) {
        this.httpCallBack = httpCallBack;
    }

    /**
     * The holder class is initialised on the first call, so the client is built lazily, and class
     * initialisation makes that single construction thread-safe.
     */
    public static ServerHTTPClient getInstance() {
        return DyServerHTTPClientHolder.SERVER_HTTP_CLIENT;
    }

    private static final class DyServerHTTPClientHolder {
        static final ServerHTTPClient SERVER_HTTP_CLIENT = new ServerHTTPClient();
    }

    /**
     * The constructor is private, so the holder's instance is the only one and the timeout
     * settings apply to all requests.
     */
    private ServerHTTPClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
    }

    //终端初始化
    public void sendInitToService(Context context, String id) {
        // The pay object is read before the stored "PayObject" value is cleared below.
        String payobjec = TaskSingle.getInstance().getPayObject();
        FormBody requestBody = new FormBody.Builder()
                .add("id", id)
                .add("softVersion", String.valueOf(BuildConfig.VERSION_CODE))
                .add("hardVersion", "1")
                .add("payobjec", payobjec)
                .build();

        sendHTTPToServiceByMapData(requestBody, NetworkConfig.URL_SERVER_INIT, ConfigInfo.SERVICE_TAG_INIT);
        // This runs right after the send method returns, before any reply arrives. It also runs
        // when the send returns early because the network flag is off, so the stored value is
        // cleared whether or not the request went out.
        SharedPreferencesUtil.saveDataByKey(context, "PayObject", "");
    }

    //终端任务播放状态查询
    public void sendQueryStatusToServer(String id, String netSpeed, Context context) {
        // A missing terminal id sends nothing and reports nothing to the callback.
        if (TextUtils.isEmpty(id))
            return;

        try {
            String pushPlayType = CurrentTaskInfo.getInstance().getPushPlayType();
            String pushDataType = CurrentTaskInfo.getInstance().getPushDataType();
            String pushSongType = "";

            // Play type "1" always maps to song type "1". Otherwise data type "1" gives "0", "2"
            // gives "2", and any other value leaves an empty string. For example, play type "0"
            // with data type "2" sends "2".
            if (!"1".equals(pushPlayType)) {
                if ("1".equals(pushDataType))
                    pushSongType = "0";
                else if ("2".equals(pushDataType))
                    pushSongType = "2";
            } else {
                pushSongType = "1";
            }

            long currentPosition = CurrentTaskInfo.getInstance().getCurrentPosition();
            String ct = "";
            // A position of exactly 0 means nothing is playing, so both the seek time and the song
            // text stay empty.
            if (currentPosition != 0)
                ct = DateUtil.generateTime(currentPosition);
            String playingSong = "";
            if (currentPosition != 0) {
                // Produces text of the form "<time> <playState>-><songName>".
                playingSong = ct + " " + CurrentTaskInfo.getInstance().getPlayState()
                        + "->" + CurrentTaskInfo.getInstance().getPushSongName();
            }

            String netInfo = getNetInfo(netSpeed, context);

            String volume = "";
            // Volume stays empty when trsBean is null or its volume is blank.
            if (ServiceData.getInstance().trsBean != null) {
                if (!TextUtils.isEmpty(ServiceData.getInstance().trsBean.getVolume()))
                    volume = ServiceData.getInstance().trsBean.getVolume();
            }

            FormBody requestBody = new FormBody.Builder()
                    .add("id", id)
                    .add("playingSongId", CurrentTaskInfo.getInstance().getPushDataId())
                    .add("playingSong", playingSong)
                    .add("playingSongType", pushSongType)
                    .add("playingPos", CurrentTaskInfo.getInstance().getPushLocationIndex())
                    .add("playSeek", ct)
                    .add("netInfo", netInfo)
                    .add("volume", volume)
                    .build();
            // Status polling goes to the poll address, not the general service address used by the
            // plan and push calls below.
            sendHTTPToServiceByMapData(requestBody, NetworkConfig.servicePollAddress() + "/api/terminal/status", ConfigInfo.SERVICE_TAG_DEVICE_STATUS);
        } catch (Exception e) {
            // Any exception while building the body is logged, and no request is sent.
            LogUtils.pushError(e, "ServerHTTPClient", "sendQueryStatusToServer");
        }
    }

    //终端任务播放状态查询（精简版）
    public void sendQueryStatusEXToServer(String id, String netSpeed, Context context, int pollCount) {
        if (TextUtils.isEmpty(id))
            return;

        try {
            long currentPosition = CurrentTaskInfo.getInstance().getCurrentPosition();
            String ct = "";
            if (currentPosition != 0)
                ct = DateUtil.generateTime(currentPosition);

            // The index is the sum of the plan and ad-plan total sizes. For example, 12 and 3 give
            // 15, sent as "<time> 15-<state>-><song>".
            int playingIndex = 0;
            playingIndex += TaskSingle.getInstance().getPlanTotalQuantitySize();
            playingIndex += TaskSingle.getInstance().getAdPlanTotalQuantitySize();

            String playingSong = "";
            if (currentPosition != 0) {
                playingSong = ct + " " + playingIndex
                        + "-" + CurrentTaskInfo.getInstance().getPlayState()
                        + "->" + CurrentTaskInfo.getInstance().getPushSongName();
            }

            FormBody requestBody;
            String netInfo = getNetInfo(netSpeed, context);

            // The heavier device summary is attached only when pollCount is 0 or 75. For example,
            // pollCount 30 sends just id and playingSong.
            if (pollCount == 75 || pollCount == 0) {
                requestBody = new FormBody.Builder()
                        .add("id", id)
                        .add("playingSong", playingSong)
                        .add("netInfo", netInfo)
                        .build();
            } else {
                requestBody = new FormBody.Builder()
                        .add("id", id)
                        .add("playingSong", playingSong)
                        .build();
            }

            // Uses the same tag as the full status query, so an HTTPCallBack cannot tell the two
            // replies apart by tag.
            sendHTTPToServiceByMapData(requestBody, NetworkConfig.servicePollAddress() + "/api/terminal/statusex", ConfigInfo.SERVICE_TAG_DEVICE_STATUS);
        } catch (Exception e) {
            LogUtils.pushError(e, "ServerHTTPClient", "sendQueryStatusToServer");
        }
    }

    /**
     * Returns a comma-separated device summary, or an empty string when trsBean is null or any
     * step throws. The string is assigned in one final expression, so a failure never yields a
     * partial summary.
     */
    private String getNetInfo(String netSpeed, Context context) {
        String netInfo = "";
        try {
            if (ServiceData.getInstance().trsBean == null)
                return netInfo;

            long memory = SystemUtils.getTotalInternalMemorySize();
            long availableMemory = SystemUtils.getAvailableInternalMemorySize();
            // Integer division by 1000 three times truncates. For example, 15,800,000,000 gives
            // 15, so the report shows whole units only.
            long memoryGB = (memory / 1000 / 1000 / 1000);
            long aMemoryGB = (availableMemory / 1000 / 1000 / 1000);

            int videoWhirl = 0;
            // The stored rotation is multiplied by 90, so "2" reports 180. A non-numeric value
            // throws NumberFormatException, which is caught below and leaves the whole summary
            // empty.
            if (!TextUtils.isEmpty(ServiceData.getInstance().trsBean.getVideoWhirl()))
                videoWhirl = Integer.parseInt(ServiceData.getInstance().trsBean.getVideoWhirl()) * 90;

            String pixel = "";
            // Width and height are cast to int, so fractional values are truncated, giving for
            // example "1920x1080".
            pixel += (int) SystemUtils.getWidth(context) + "x" + (int) SystemUtils.getHeight(context);

            // Produces text such as
            // "Space:12GB/29GB,IP:…,Mac:…,PlanID:…,PlanTime:…,AdPlanID:…,AdPlanTime:…,Rotation:90,Pixel:1920x1080".
            netInfo = "Space:" + aMemoryGB + "GB/" + memoryGB + "GB"
                    + "," + "IP:" + SystemUtils.getIP(context)
                    + "," + "Mac:" + SystemUtils.getMac(context)
                    + "," + "PlanID:" + ServiceData.getInstance().trsBean.getPlanId()
                    + "," + "PlanTime:" + ServiceData.getInstance().trsBean.getLastMusicUpdate()
                    + "," + "AdPlanID:" + ServiceData.getInstance().trsBean.getAdplanId()
                    + "," + "AdPlanTime:" + ServiceData.getInstance().trsBean.getAdUpdateTime()
                    + "," + "Rotation:" + videoWhirl
            + "," + "Pixel:" + pixel;

        } catch (Exception e) {
            LogUtils.pushError(e, "ServerHTTPClient", "getNetInfo");
        }

        return netInfo;
    }

    //获取完整播放计划
    public void sendPlanWholeToService(String planId) {
        // An empty plan id sends nothing, and no callback is made.
        if (TextUtils.isEmpty(planId))
            return;

        FormBody requestBody = new FormBody.Builder()
                .add("planId", planId)
                .build();
        sendHTTPToServiceByMapData(requestBody, NetworkConfig.serviceAddress() + "/api/terminal/planwhole", ConfigInfo.SERVICE_TAG_PLAN_WHOLE);
    }

    //告知服务器，终端收到新的播放计划
    public void sendAcquireNewPlanWholeToService(String tid, String planId, String lastMusicUpdate) {
        // All three values are required. If any one is empty, nothing is reported.
        if (TextUtils.isEmpty(tid) || TextUtils.isEmpty(planId)
                || TextUtils.isEmpty(lastMusicUpdate)) {
            return;
        }

        FormBody requestBody = new FormBody.Builder()
                .add("id", tid)
                .add("planId", planId)
                .add("lastMusicUpdate", lastMusicUpdate)
                .build();
        // Tag -1 still goes through the shared callback. A successful reply reaches
        // serviceCallBack with -1, and a failure reaches serviceFail(-1).
        sendHTTPToServiceByMapData(requestBody, NetworkConfig.serviceAddress() + "/api/terminal/reportplan", -1);
    }

    //获取广告计划
    public void sendAdPlanToService(String adPlanId) {
        // An empty ad-plan id sends nothing, and no callback is made.
        if (TextUtils.isEmpty(adPlanId))
            return;

        FormBody requestBody = new FormBody.Builder()
                .add("adplanId", adPlanId)
                .build();
        sendHTTPToServiceByMapData(requestBody, NetworkConfig.serviceAddress() + "/api/terminal/adplan", ConfigInfo.SERVICE_TAG_AD_PLAN);
    }

    //告知服务器，终端收到新的广告计划。
    public void sendAcquireNewAdPlanToService(String tid, String adPlanId, String adUpdateTime) {
        // All three values are required. If any one is empty, nothing is reported.
        if (TextUtils.isEmpty(tid) || TextUtils.isEmpty(adPlanId)
                || TextUtils.isEmpty(adUpdateTime)) {
            return;
        }
        FormBody requestBody = new FormBody.Builder()
                .add("id", tid)
                .add("adplanId", adPlanId)
                .add("adUpdateTime", adUpdateTime)
                .build();
        // Acknowledgement only, sent with tag -1 like the plan report above.
        sendHTTPToServiceByMapData(requestBody, NetworkConfig.serviceAddress() + "/api/terminal/reportadplan", -1);
    }

    //获取推送媒体列表
    public void sendPushList(String terminalId) {
        try {
            // The empty check is inside the try, so an empty id returns before anything is built
            // or logged.
            if (TextUtils.isEmpty(terminalId))
                return;
            FormBody requestBody = new FormBody.Builder()
                    .add("id", terminalId)
                    .build();
            sendHTTPToServiceByMapData(requestBody, NetworkConfig.serviceAddress() + "/api/terminal/pushlist", ConfigInfo.SERVICE_TAG_PUSH_LIST);
        } catch (Exception e) {
            LogUtils.pushError(e, "ServerHTTPClient", "sendPushList");
        }
    }

    /**
     * 推送播放记录
     *
     * @param isOnline 在线标识
     */
    public void sendPushPlay(String isOnline) {
        // Without init data there is no terminal code, so the record is skipped and the online
        // flag is left unchanged.
        if (ServiceData.getInstance().initData == null) {
            return;
        }

        if (ServiceData.getInstance().initData.getData() == null) {
            return;
        }

        try {
            // The online flag is stored before the terminal code is checked, so it is updated even
            // when an empty code stops the send.
            CurrentTaskInfo.getInstance().setPlayOnline(isOnline);
            String tid = ServiceData.getInstance().initData.getData().getCode();
            if (TextUtils.isEmpty(tid))
                return;

            // The data id, play type and data type are the same CurrentTaskInfo values the status
            // query reports.
            FormBody requestBody = new FormBody.Builder()
                    .add("dataId", CurrentTaskInfo.getInstance().getPushDataId())
                    .add("terminalId", tid)
                    .add("playType", CurrentTaskInfo.getInstance().getPushPlayType())
                    .add("dataType", CurrentTaskInfo.getInstance().getPushDataType())
                    .add("playOnline", isOnline)
                    .build();
            sendHTTPToServiceByMapData(requestBody, NetworkConfig.serviceAddress() + "/api/terminal/play", ConfigInfo.SERVER_TAG_PUSH_PLAY_RECORD);
        } catch (Exception e) {
            LogUtils.pushError(e, "ServerHTTPClient", "sendPushPlay");
        }
    }

    //重置播放命令
    public void sendResetPlayCmd() {
        try {
            // Needs the terminal code from the init reply. Until that reply has been stored, the
            // reset is skipped.
            if (ServiceData.getInstance().initData == null) {
                return;
            }

            if (ServiceData.getInstance().initData.getData() == null) {
                return;
            }

            String tid = ServiceData.getInstance().initData.getData().getCode();
            if (TextUtils.isEmpty(tid))
                return;

            FormBody requestBody = new FormBody.Builder()
                    .add("id", tid)
                    .build();
            // Tag -1: the outcome goes to the shared callback with no specific tag.
            sendHTTPToServiceByMapData(requestBody, NetworkConfig.serviceAddress() + "/api/terminal/playcmdreset", -1);
        } catch (Exception e) {
            LogUtils.pushError(e, "ServerHTTPClient", "sendResetPlayCmd");
        }
    }

    /**
     * The caller picks the tag, so the same version check can be routed to different handlers in
     * HTTPCallBack.
     */
    public void sendSoftUpdateFlagToService(int callBackTag) {
        if (ServiceData.getInstance().initData == null) {
            return;
        }

        if (ServiceData.getInstance().initData.getData() == null) {
            return;
        }

        // Unlike the other code-based calls, an empty code is not checked here and is sent as is.
        String tid = ServiceData.getInstance().initData.getData().getCode();
        FormBody requestBody = new FormBody.Builder()
                .add("id", tid)
                .add("softCode", "PEAPPhone")
                .add("versionCode", String.valueOf(BuildConfig.VERSION_CODE))
                .add("versionName", "")
                .add("hardVersion", "")
                .build();
        sendHTTPToServiceByMapData(requestBody, NetworkConfig.serviceAddress() + "/api/terminal/lastversion", callBackTag);
    }

    //上报终端信息
    public void sendUpdate(Context context, String name) {
        try {
            if (ServiceData.getInstance().initData == null) {
                return;
            }

            if (ServiceData.getInstance().initData.getData() == null) {
                return;
            }

            // The terminal code comes from the init reply. An empty code sends nothing.
            String tId = ServiceData.getInstance().initData.getData().getCode();
            if (TextUtils.isEmpty(tId))
                return;

            // The binding code is read from stored preferences, not from the init reply.
            String code = SharedPreferencesUtil.getDataByKey(context, "PlanningCode");
            String longitude = CurrentTaskInfo.getInstance().getLongitude();
            String latitude = CurrentTaskInfo.getInstance().getLatitude();
            String address = CurrentTaskInfo.getInstance().getAddress();
            FormBody requestBody;

            // A longitude of exactly "0.0" is treated as having no location: latitude, address and
            // name are left out. Any other string, including an empty one, sends the full set of
            // fields.
            if ("0.0".equals(longitude)) {
                requestBody = new FormBody.Builder()
                        .add("id", tId)
                        .add("softCode", String.valueOf(BuildConfig.VERSION_CODE))
                        .add("softVersion", String.valueOf(BuildConfig.VERSION_CODE))
                        .add("hardVersion", NetworkConfig.HARD_VERSION)
                        .add("bindCode", code)
                        .add("volume", "")
                        .add("videoWhirl", "")
                        .add("wifiName", "")
                        .add("wifiPassword", "")
                        .add("ip", SystemUtils.getIP(context))
                        .add("netInfo", "")
                        .add("longitude", longitude)
                        .build();
            } else {
                requestBody = new FormBody.Builder()
                        .add("id", tId)
                        .add("softCode", String.valueOf(BuildConfig.VERSION_CODE))
                        .add("softVersion", String.valueOf(BuildConfig.VERSION_CODE))
                        .add("hardVersion", NetworkConfig.HARD_VERSION)
                        .add("bindCode", code)
                        .add("volume", "")
                        .add("videoWhirl", "")
                        .add("wifiName", "")
                        .add("wifiPassword", "")
                        .add("ip", SystemUtils.getIP(context))
                        .add("netInfo", "")
                        .add("longitude", longitude)
                        .add("latitude", latitude)
                        .add("address", address)
                        .add("name", name)
                        .build();
            }

            // Tag -1: the shared callback receives the outcome with no specific tag.
            sendHTTPToServiceByMapData(requestBody, NetworkConfig.serviceAddress() + "/api/terminal/update", -1);
        } catch (Exception e) {
            LogUtils.pushError(e, "ServerHTTPClient", "sendUpdate");
        }
    }

    /**
     * Sends the given capture string as the "url" field, keyed by the terminal code. The capture
     * has its own tag so the receiver can react to it.
     */
    public void sendScreenCaptureToService(String base64Data) {
        if (ServiceData.getInstance().initData == null) {
            return;
        }

        if (ServiceData.getInstance().initData.getData() == null) {
            return;
        }

        if (TextUtils.isEmpty(ServiceData.getInstance().initData.getData().getCode()))
            return;

        FormBody requestBody = new FormBody.Builder()
                .add("id", ServiceData.getInstance().initData.getData().getCode())
                .add("url", base64Data)
                .build();
        sendHTTPToServiceByMapData(requestBody, NetworkConfig.serviceAddress() + "/api/terminal/screencapture", ConfigInfo.SERVER_TAG_SCREEN_CAPTURE);
    }

    /**
     * Takes no payload. It only sends the terminal code, with tag -1.
     */
    public void sendResetScreenCaptureToService() {

        if (ServiceData.getInstance().initData == null) {
            return;
        }

        if (ServiceData.getInstance().initData.getData() == null) {
            return;
        }

        if (TextUtils.isEmpty(ServiceData.getInstance().initData.getData().getCode()))
            return;

        FormBody requestBody = new FormBody.Builder()
                .add("id", ServiceData.getInstance().initData.getData().getCode())
                .build();
        sendHTTPToServiceByMapData(requestBody, NetworkConfig.serviceAddress() + "/api/terminal/screencapturereset", -1);
    }

    /**
     * Uses the terminal code as "shopId". Like the other guards, a missing init reply or empty
     * code returns without calling the listener, so the caller gets no result at all.
     */
    public void sendAdVinceToService(
            String contact,
            String contactPhone,
            String advinceType,
            String remark,
            HttpNoDataReturnListener httpNoDataReturnListener
    ) {

        if (ServiceData.getInstance().initData == null) {
            return;
        }

        if (ServiceData.getInstance().initData.getData() == null) {
            return;
        }

        if (TextUtils.isEmpty(ServiceData.getInstance().initData.getData().getCode()))
            return;

        FormBody requestBody = new FormBody.Builder()
                .add("shopId", ServiceData.getInstance().initData.getData().getCode())
                .add("contact", contact)
                .add("contactPhone", contactPhone)
                .add("advinceType", advinceType)
                .add("remark", remark)
                .build();
        // Uses the listener overload, so the result goes to the given listener and not to the
        // shared HTTPCallBack, and the network flag is not checked.
        sendHTTPToServiceByMapData(requestBody, NetworkConfig.serviceAddress() + "/api/merch/advince", httpNoDataReturnListener);
    }

    public void sendFindToService(
            String name,
            String id,
            HttpNoDataReturnListener httpNoDataReturnListener
    ) {
        // If either value is empty, the method returns without notifying the listener.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id))
            return;

        FormBody requestBody = new FormBody.Builder()
                .add("userid", id)
                .add("softCode", "PEAPPhone")
                .add("name", name)
                .add("findtype", "1")
                .build();
        sendHTTPToServiceByMapData(requestBody, NetworkConfig.serviceAddress() + "/api/terminal/find", httpNoDataReturnListener);
    }

    //根据激活码来请求服务器中的用户信息
    public void sendUserInfoToService(String code, HttpNoDataReturnListener listener) {
        // An empty activation code returns without notifying the listener.
        if (TextUtils.isEmpty(code))
            return;

        FormBody requestBody = new FormBody.Builder()
                .add("activationcode", code)
                .build();
        sendHTTPToServiceByMapData(requestBody, NetworkConfig.serviceAddress() + "/api/terminal/userinfo", listener);
    }

    //根据终端id查询该终端下的所有分组
    public void sendListByTerminalIdToService(Context context, HttpNoDataReturnListener listener) {
        // The terminal id comes from stored preferences, not from the init reply, and is not
        // checked for emptiness.
        String tid = SharedPreferencesUtil.getDataByKey(context, "DeviceCode");
        FormBody requestBody = new FormBody.Builder()
                .add("terminalId", tid)
                .add("pageNo", "1")
                .add("pageSize", "10000")
                .build();
        sendHTTPToServiceByMapData(requestBody, NetworkConfig.serviceAddress() + "/api/group/listByTerminalId", listener);
    }

    //终端绑定分组
    public void sendBindByTerminalIdToService(Context context, String gid, HttpNoDataReturnListener listener) {
        // Same stored device code as the group listing, so both calls refer to the same terminal.
        String tid = SharedPreferencesUtil.getDataByKey(context, "DeviceCode");
        FormBody requestBody = new FormBody.Builder()
                .add("terminalId", tid)
                .add("groupId", gid)
                .build();
        sendHTTPToServiceByMapData(requestBody, NetworkConfig.serviceAddress() + "/api/group/addTerminal", listener);
    }

    /**
     * Tag-based sender. Synchronized only covers building and enqueueing. The reply arrives later
     * on an OkHttp thread, after this method has returned.
     */
    public synchronized void sendHTTPToServiceByMapData(FormBody requestBody, String url, int callBackTag) {
        // This flag is written by the connectivity receiver. While it is false, the request is
        // dropped silently, and neither serviceFail nor the init-failure message fires.
        if (!CurrentTaskInfo.getInstance().isNetworkStart())
            return;

        // A blank url or a null body also returns without any callback.
        if (TextUtils.isEmpty(url) || requestBody == null)
            return;

        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.pushError(e, "ServerHTTPClient", "sendHTTPToServiceByMapData");
                // A failed init also posts MESSAGE_TAG_INIT_FAIL through HandlerUtil before the
                // generic failure callback runs.
                if (callBackTag == ConfigInfo.SERVICE_TAG_INIT) {
                    HandlerUtil.getInstance().setHandlerMessage(ConfigInfo.MESSAGE_TAG_INIT_FAIL, "");
                }

                if (httpCallBack != null) {
                    httpCallBack.serviceFail(callBackTag);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only HTTP 200 is parsed. Any other status closes the response and notifies no
                // one, not even serviceFail.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String data = response.body().string();

                        try {
                            JSONObject jo = new JSONObject(data);
                            // JSONObject.get returns a number or a string, and toString makes both
                            // 1 and "1" match. A missing resultcode throws JSONException, which is
                            // caught and only logged.
                            if (jo.get("resultcode").toString().equals("1")) {
                                if (httpCallBack != null) {
                                    // The raw body is passed on unparsed, so each receiver parses
                                    // it again for its own tag.
                                    httpCallBack.serviceCallBack(data, callBackTag);
                                }
                            } else {
                                // A server-side failure (resultcode not "1") is only logged.
                                // serviceFail is not called.
                                LogUtils.printLog("服务器返回数据失败-Tag:" + callBackTag + ";data:" + data);
                            }
                        } catch (JSONException e) {
                            LogUtils.pushError(e, "ServerHTTPClient", "onResponse");
                        }
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Listener overload. Unlike the tag overload, it does not check the network flag and does not
     * post the init-failure message. Every failure path reaches onFail when a listener is given.
     */
    public synchronized void sendHTTPToServiceByMapData(FormBody requestBody, String url,
                                                        HttpNoDataReturnListener httpNoDataReturnListener) {
        if (TextUtils.isEmpty(url) || requestBody == null)
            return;

        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.pushError(e, "ServerHTTPClient", "sendHTTPToServiceByMapData");
                if (httpNoDataReturnListener != null) {
                    // Passes the exception's string form as the message, for example
                    // "java.net.SocketTimeoutException: timeout".
                    httpNoDataReturnListener.onFail(e + "");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String data = response.body().string();
                        try {
                            JSONObject jo = new JSONObject(data);
                            if (jo.get("resultcode").toString().equals("1")) {
                                if (httpNoDataReturnListener != null) {
                                    httpNoDataReturnListener.onSucceed(data);
                                }
                            } else {
                                // A missing "message" key throws JSONException inside the try, so
                                // the listener gets onFail("") instead.
                                String msg = jo.get("message").toString();
                                if (httpNoDataReturnListener != null) {
                                    httpNoDataReturnListener.onFail(msg);
                                }
                            }
                        } catch (JSONException e) {
                            // An unparseable body or missing resultcode gives onFail with an empty
                            // message.
                            if (httpNoDataReturnListener != null) {
                                httpNoDataReturnListener.onFail("");
                            }

                            LogUtils.pushError(e, "ServerHTTPClient", "onResponse");
                        }
                    }
                } else {
                    // A status other than 200 closes the response and reports onFail("") without a
                    // server message.
                    response.close();
                    if (httpNoDataReturnListener != null) {
                        httpNoDataReturnListener.onFail("");
                    }
                }
            }
        });
    }

    /**
     * Same flow as the listener overload above, plus an Authorization header taken as given. A
     * transport failure here passes an empty message, not the exception text.
     */
    public synchronized void sendHTTPToServiceByMapData(String authorization, FormBody requestBody, String url,
                                                        HttpNoDataReturnListener httpNoDataReturnListener) {
        if (TextUtils.isEmpty(url) || requestBody == null)
            return;

        final Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", authorization)
                .post(requestBody)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.pushError(e, "ServerHTTPClient", "sendHTTPToServiceByMapData");
                if (httpNoDataReturnListener != null) {
                    httpNoDataReturnListener.onFail("");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        String data = response.body().string();
                        try {
                            JSONObject jo = new JSONObject(data);
                            if (jo.get("resultcode").toString().equals("1")) {
                                if (httpNoDataReturnListener != null) {
                                    httpNoDataReturnListener.onSucceed(data);
                                }
                            } else {
                                String msg = jo.get("message").toString();
                                if (httpNoDataReturnListener != null) {
                                    httpNoDataReturnListener.onFail(msg);
                                }

                                // A server-side failure is also logged here. The log line has an
                                // empty tag because this overload has none.
                                LogUtils.printLog("服务器返回数据失败-Tag:;data:" + data);
                            }
                        } catch (JSONException e) {
                            if (httpNoDataReturnListener != null) {
                                httpNoDataReturnListener.onFail("");
                            }

                            LogUtils.pushError(e, "ServerHTTPClient", "onResponse");
                        }
                    }
                } else {
                    // A status other than 200 closes the response and reports onFail with an empty
                    // message.
                    response.close();
                    if (httpNoDataReturnListener != null) {
                        httpNoDataReturnListener.onFail("");
                    }
                }
            }
        });
    }
}
