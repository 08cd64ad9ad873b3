/*
 * Checks whether the configured close hour has come and, if so, relaunches the box. It then
 * records the date and hour of that restart in SharedPreferences and in TaskSingle, so the same
 * hour on the same day is not acted on twice. Hours are compared as strings from DateUtil's "HH"
 * format. getCloseBoxDate and getCloseBoxTime reload that record into TaskSingle so the guard
 * holds across a process restart.
 */
package com.melletor.speaker.task;

import android.text.TextUtils;

import com.melletor.speaker.main.App;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;
import com.melletor.speaker.util.DateUtil;
import com.melletor.speaker.util.RelaunchAppUtils;

/**
 * 定时开关机
 * 
 */

public class TimedRestart {
	
	/**
	 * 设置 服务器重启，盒子重启 操作
	 */
	public static void restartByTime(){
		String closeTime = TaskSingle.getInstance().getCloseAPPTime();
		// An empty close time means no shutdown is scheduled.
		if (!TextUtils.isEmpty(closeTime)){
			closeBox(closeTime);
		}
		
	}

	/**
	 * 关机操作
	 */
	private static void closeBox(String closeTime) {
		/***取出保存的 关机时间***/
		String saveCloseBoxDate =TaskSingle.getInstance().getSaveCloseBoxDate();
		if (TextUtils.isEmpty(saveCloseBoxDate)){//判断是否有保存的日期
			closeBoxTime(closeTime);
		}else{//有保存的日期
			// On the same day, a restart happens only when the saved hour differs from the current
			// one and the current hour equals closeTime. For example, closeTime "03" with saved
			// hour "03" today is skipped.
			if(saveCloseBoxDate.equals(DateUtil.getCurrentData())){//同一天内,判断这个小时是否已执行过,没有执行则执行
				String saveCloseBoxTime = TaskSingle.getInstance().getSaveCloseBoxTime();
				
				String currentTime = DateUtil.getCurrentTime("HH");
				if (!saveCloseBoxTime.equals(currentTime)){//没有执行则执行
					if (closeTime.equals(currentTime)){
						startBox();
					}else{
						return;
					}
				}else//防止频繁关机
				{
					return;
				}
			}else{
				closeBoxTime(closeTime);
			}
		}
	}
	
	/***
	 * 判断现在的时间是否是 允许时间
	 * @param closeTime
	 */
	private static void closeBoxTime(String closeTime){
		// Exact string match, so closeTime must use the same two-digit form; "3" never equals
		// "03".
		if (closeTime.equals(DateUtil.getCurrentTime("HH"))){
			startBox();
		}
	}
	
	
	/**
	 * 保存关机的时间
	 */
	private static void saveCloseBoxTime(){
		String dateData = DateUtil.getCurrentData();
		String timeData = DateUtil.getCurrentTime("HH");
		SharedPreferencesUtil.saveDataByKey(App.getContextObject(),"CloseBoxDate",dateData);
		SharedPreferencesUtil.saveDataByKey(App.getContextObject(),"CloseBoxTime",timeData);
		
		TaskSingle.getInstance().setSaveCloseBoxDate(dateData);
		TaskSingle.getInstance().setSaveCloseBoxTime(timeData);
	}
	
	/**
	 * 取出保存的关机日期
	 */
	public static void getCloseBoxDate(){
		String date = SharedPreferencesUtil.getDataByKey(App.getContextObject(),"CloseBoxDate");
		TaskSingle.getInstance().setSaveCloseBoxDate(date);
	}
	
	/**
	 * 取出保存的关机时
	 */
	public static void getCloseBoxTime(){
		String time = SharedPreferencesUtil.getDataByKey(App.getContextObject(),"CloseBoxTime");
		TaskSingle.getInstance().setSaveCloseBoxTime(time);
	}

	/**
	 * 开机操作
	 */
	private static void startBox(){
		// The record is saved before relaunching, so a repeated check within the same hour is
		// blocked.
		saveCloseBoxTime();
		String timeData = TaskSingle.getInstance().getStartAPPTime();
		if (TextUtils.isEmpty(timeData)){
			RelaunchAppUtils.relaunchBox(1);
		}else{
			// Falls back to 1 when the start time is not a valid integer.
			int time = 1;
			try{
				time = Integer.parseInt(timeData);
			}catch (Exception e){
				LogUtils.printLog("盒子关机时重启时间出错："+timeData);
			}
			RelaunchAppUtils.relaunchBox(time);
		}
		// Clearing both times makes later restartByTime calls do nothing until a new close time is
		// set.
		TaskSingle.getInstance().setCloseAPPTime("");
		TaskSingle.getInstance().setStartAPPTime("");
	}
}
