/*
 * Stores, reads and removes string values by key in one private preferences file whose name comes
 * from ConfigInfo.
 */
package com.melletor.speaker.persistence.jchsql;

import android.content.Context;
import android.content.SharedPreferences;

import com.melletor.speaker.constant.ConfigInfo;

public class SharedPreferencesUtil {

    // 存
    public static void saveDataByKey(Context context,String key,String value){
        SharedPreferences sp = context.getSharedPreferences(ConfigInfo.FILE_SHARED_PRE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        // apply updates the in-memory map at once and writes to disk in the background, so a read
        // right after sees the new value.
        edit.apply();
    }

    // 取
    public static String getDataByKey(Context context,String key){
        SharedPreferences sp = context.getSharedPreferences(ConfigInfo.FILE_SHARED_PRE_NAME, Context.MODE_PRIVATE);
        // A missing key and a stored empty string both read back as empty.
        return  sp.getString(key, "");
    }

    // 删除
    public static void removeDataByKey(Context context,String key){
        SharedPreferences sp = context.getSharedPreferences(ConfigInfo.FILE_SHARED_PRE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(key);
        edit.apply();
    }

}
