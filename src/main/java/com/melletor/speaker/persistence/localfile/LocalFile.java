/*
 * Loads plan and ad-plan data from JSON files under the SD path and turns them into PlanWholeData
 * and AdPlanData with Gson. Each reader returns null when its file gives no text.
 */
package com.melletor.speaker.persistence.localfile;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.AdPlanData;
import com.melletor.speaker.data.PlanWholeData;
import com.melletor.speaker.util.FileUtil;

public class LocalFile {

    public static PlanWholeData getPlanDataByLocalFile(){
        String planData = FileUtil.readLocalFileByPathName(FileUtil.getSDPath() + ConfigInfo.FILE_PATH_TASK_PLAN);
        if (!TextUtils.isEmpty(planData)) {
            Gson gson = new Gson();
            // Malformed JSON is not caught here, so Gson's exception reaches the caller.
            return gson.fromJson(planData, new TypeToken<PlanWholeData>() {}.getType());
        }
        return null;
    }

    public static AdPlanData getAdPlanDataByLocalFile(){
        // Same flow as the plan reader, applied to the ad-plan file.
        String adPlanData = FileUtil.readLocalFileByPathName(FileUtil.getSDPath() + ConfigInfo.FILE_PATH_TASK_ADPLAN);
        if (!TextUtils.isEmpty(adPlanData)) {
            Gson gson = new Gson();
            return gson.fromJson(adPlanData, new TypeToken<AdPlanData>() {}.getType());
        }
        return null;
    }

}
