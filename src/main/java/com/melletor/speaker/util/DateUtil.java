/*
 * Answers scheduling questions against the clock: whether today is inside a yyyy-MM-dd date range,
 * whether the time of day is inside a start/end window that may wrap past midnight, whether it
 * matches a time to the minute, and which weekday it is. Many checks turn both sides into epoch
 * seconds with dateTimeStamp, which parses in the device default zone, while the getCurrentTime
 * helpers format the current moment in GMT+8. A parse failure yields an empty string, which makes
 * the callers that pass it straight to parseInt throw NumberFormatException.
 */
package com.melletor.speaker.util;

import android.text.TextUtils;

import com.melletor.speaker.main.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * desc:时间
     */
    public static String getCurrentTime(){
        // Each call builds its own SimpleDateFormat, so no formatter state is shared between
        // threads, and the zone is fixed at GMT+8.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(curDate);
    }

    public static String getCurrentTime(String timeFormat){
        SimpleDateFormat format = new SimpleDateFormat(timeFormat, Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(curDate);
    }

    /**
     * desc:获取当前的日期
     */
    public static String getCurrentData(){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis()) ;// 获取当前时间
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(curDate);
    }

    /**
     * 比较两个时间
     * @param current
     * @param date1
     * @param date2
     * @return
     */
    public static boolean compareDate(String current, String date1, String date2) {
        boolean flag = false;
        // When the bounds are equal, startDate needs on-or-after and contrastDate needs
        // on-or-before. Strict after and before cannot both hold, so only a current string equal
        // to date1 passes. Otherwise the range is inclusive at both ends, because endDate compares
        // with <=.
        if (TextUtils.isEmpty(current) || TextUtils.isEmpty(date1) || TextUtils.isEmpty(date2)) return false;
        if (date1.equals(date2)) {
            if (startDate(current, date1) && contrastDate(current, date2)) {
                flag = true;
            }
        } else {
            if (startDate(current, date1) && endDate(current, date2)) {
                flag = true;
            }
    }
        return flag;
    }

    /**
     * 比较开始时间：current是否大于等于date1
     *
     * @param current
     * @param date1
     *            yyyy-MM-dd
     * @return
     */
    public static boolean startDate(String current, String date1) {
        if (TextUtils.isEmpty(current) || TextUtils.isEmpty(date1)) {
            return false;
        }
        Boolean flag = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Date date = sdf.parse(current);
            Date smdate = sdf.parse(date1);
            if (date == null ) {
                return flag;
            }
            // String equality returns true before the strict after() test, which makes the start
            // inclusive; an unparseable date is logged and gives false.
            if (current.equals(date1)) {
                return true;
            }
            flag = date.after(smdate);
        } catch (ParseException e) {
            LogUtils.pushError(e, "DateUtil", "startDate");
        }
        return flag;
    }

    /**
     * 比较终止时间：current是否小于等于date2
     * @param current
     * @param date2
     * @return
     */
    public static boolean endDate(String current, String date2) {
        Boolean flag = false;
        if (TextUtils.isEmpty(current) || TextUtils.isEmpty(date2)) return flag;
        // Both dates become epoch seconds at midnight in the default zone, and an empty stamp from
        // a failed parse gives false instead of an exception.
        String currentStamp = dateTimeStamp(current, "yyyy-MM-dd");
        String date2Stamp = dateTimeStamp(date2, "yyyy-MM-dd");
        if (TextUtils.isEmpty(currentStamp) || TextUtils.isEmpty(date2Stamp)) return flag;
        long currentSeconds = Long.parseLong(currentStamp);
        long endSeconds = Long.parseLong(date2Stamp);
        if (currentSeconds <= endSeconds) {
            flag = true;
        }
        return flag;
    }

    public static boolean contrastDate(String current, String date1) {
        if (TextUtils.isEmpty(current) || TextUtils.isEmpty(date1)) {
            return false;
        }
        Boolean flag = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Date date = sdf.parse(current);
            Date smdate = sdf.parse(date1);
            if (date == null) {
                return flag;
            }
            if (current.equals(date1)){
                return true;
            }
            flag = date.before(smdate);
        } catch (ParseException e) {
            LogUtils.pushError(e, "DateUtil", "contrastDate");
        }
        return flag;
    }

    /**
     * 检查时间段预定的计划是否合法
     * @param planStartTime
     * @param planEndTime
     * @return
     */
    public static boolean adPlanTimeScope(String planStartTime, String planEndTime, int repeatScope) {
        if (TextUtils.isEmpty(planStartTime) || TextUtils.isEmpty(planEndTime)) {
            return false;
        }
        // Identical start and end mean a single moment: the plan matches only while the current
        // HH:mm equals the plan's hour and minute, because timeEquality drops the plan's seconds.
        if (planStartTime.equals(planEndTime)) {
            return timeEquality(getCurrentTime(), planStartTime);
        }
        return currentInTimeScope(planStartTime, planEndTime, repeatScope);
    }

    /**
     * 判断当前时间是否在给定时间段内
     * @param startTime
     * @param endTime
     * @param repeatScope 重复周期（0 时按每天跨天计算，其余按周跨天计算）
     * @return
     */
    public static boolean currentInTimeScope(String startTime, String endTime, int repeatScope){
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return false;
        }
        String[] arrayStart = startTime.split(":");
        String[] arrayEnd = endTime.split(":");
        int hourStart = Integer.parseInt(arrayStart[0]);
        int minStart = Integer.parseInt(arrayStart[1]);
        int secStart = Integer.parseInt(arrayStart[2]);
        int hourEnd = Integer.parseInt(arrayEnd[0]);
        int minEnd = Integer.parseInt(arrayEnd[1]);
        // Lowering the end second by one turns an end of 08:30:10 into 8:30:9, so the same-day
        // window closes one second before the given end.
        int secEnd = Integer.parseInt(arrayEnd[2]) - 1;
        String startTimeStamp = dateTimeStamp(hourStart + ":" + minStart, "HH:mm");
        String endTimeStamp = dateTimeStamp(hourEnd + ":" + minEnd, "HH:mm");
        int startInt = Integer.parseInt(startTimeStamp);
        int endInt = Integer.parseInt(endTimeStamp);
        if (endInt > startInt) {
            return sameDay(hourStart + ":" + minStart + ":" + secStart, hourEnd + ":" + minEnd + ":" + secEnd);
        }else if (endInt == startInt){
            return true;
        }else {
            String startAfter = hourStart + ":" + minStart + ":" + secStart;
            String endAfter = hourEnd + ":" + minEnd + ":" + secEnd;
            // End before start means the window wraps past midnight, for example 22:00:00 to
            // 06:00:00; repeatScope 0 selects the everyday rule and any other value selects the
            // weekly rule.
            if (repeatScope == 0) {
                return intervalDayByEveryday(startAfter, endAfter);
            }else{
                return intervalDayByWeek(startAfter, endAfter);
            }
        }
    }

    /**
     * 比较两个时间大小
     * @param startTime
     * @param endTime
     * @return
     */
    private static boolean sameDay(String startTime, String endTime) {
        // Inclusive test start <= now <= end. All three stamps share the same default-zone base
        // date, so only their time-of-day difference matters.
        String startTimeStamp = dateTimeStamp(startTime, "HH:mm:ss");
        String endTimeStamp = dateTimeStamp(endTime, "HH:mm:ss");
        String currentTimeStamp = dateTimeStamp(getCurrentTime("HH:mm:ss"), "HH:mm:ss");
        int startSeconds = Integer.parseInt(startTimeStamp);
        int endSeconds = Integer.parseInt(endTimeStamp);
        int currentSeconds = Integer.parseInt(currentTimeStamp);
        if (startSeconds <= currentSeconds && currentSeconds <= endSeconds) {
            return true;
        }
        return false;
    }

    /**
     * 跨天计算方式--每天
     * @param startTime
     * @param endTime
     * @return
     */
    private static boolean intervalDayByEveryday(String startTime, String endTime) {
        // True when now falls from start through 23:59:59 or from 00:00:00 through end; with
        // 22:00:00 to 06:00:00, 23:15 and 05:00 pass and 12:00 does not.
        String dayEnd = dateTimeStamp("23:59:59", "HH:mm:ss");
        String dayStart = dateTimeStamp("00:00:00", "HH:mm:ss");
        String startTimeStamp = dateTimeStamp(startTime, "HH:mm:ss");
        String endTimeStamp = dateTimeStamp(endTime, "HH:mm:ss");
        String currentTimeStamp = dateTimeStamp(getCurrentTime("HH:mm:ss"), "HH:mm:ss");
        int startSeconds = Integer.parseInt(startTimeStamp);
        int endSeconds = Integer.parseInt(endTimeStamp);
        int currentSeconds = Integer.parseInt(currentTimeStamp);
        int dayEndSeconds = Integer.parseInt(dayEnd);
        int dayStartSeconds = Integer.parseInt(dayStart);
        if ((startSeconds <= currentSeconds && currentSeconds <= dayEndSeconds)
                || (dayStartSeconds <= currentSeconds && currentSeconds <= endSeconds)) {
            return true;
        }
        return false;
    }

    /**
     * Same two ranges as the everyday rule, but a time strictly after 00:00:00 and before start is
     * rejected first. With 22:00:00 to 06:00:00, 23:15 passes and 05:00 is rejected by that first
     * test, so of the part after midnight only 00:00:00 reaches the range check.
     */
    private static boolean intervalDayByWeek(String startTime, String endTime) {
        String dayEnd = dateTimeStamp("23:59:59", "HH:mm:ss");
        String dayStart = dateTimeStamp("00:00:00", "HH:mm:ss");
        String startTimeStamp = dateTimeStamp(startTime, "HH:mm:ss");
        String endTimeStamp = dateTimeStamp(endTime, "HH:mm:ss");
        String currentTimeStamp = dateTimeStamp(getCurrentTime("HH:mm:ss"), "HH:mm:ss");
        int startSeconds = Integer.parseInt(startTimeStamp);
        int endSeconds = Integer.parseInt(endTimeStamp);
        int currentSeconds = Integer.parseInt(currentTimeStamp);
        int dayEndSeconds = Integer.parseInt(dayEnd);
        int dayStartSeconds = Integer.parseInt(dayStart);

        //当前时间在0点到开始时间之间不播放
        if (currentSeconds > dayStartSeconds && currentSeconds < startSeconds) {
            return false;
        }
        if ((startSeconds <= currentSeconds && currentSeconds <= dayEndSeconds)
                || (dayStartSeconds <= currentSeconds && currentSeconds <= endSeconds)) {
            return true;
        }
        return false;
    }

    /**
     * 将时间转换为时间戳
     */
    public static String dateTimeStamp(String dateTime, String timeFormat) {
        // Returns whole epoch seconds as a string, or an empty string when parsing fails. For
        // time-only patterns the date defaults to 1970-01-01 in the default zone, so such stamps
        // compare correctly with each other but are not seconds since midnight.
        SimpleDateFormat sdr = new SimpleDateFormat(timeFormat, Locale.CHINA);
        String times = "";
        try {
            Date date = sdr.parse(dateTime);
            if (date != null) {
                times = String.valueOf(date.getTime() / 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return times;
    }

    /**
     * 判断是否为当前周的日期
     * @param weekDay
     * @return
     */
    public static boolean isCurrentInWeekScope(String weekDay){
        if (TextUtils.isEmpty(weekDay)) return false;
        // weekDay must use getWeekOfDate's numbering as a string, from 1 for Monday to 7 for
        // Sunday.
        if (weekDay.equals(getWeekOfDate())) return true;
        return false;
    }

    /**
     * desc:获取当前的星期值
     */
    public static String getWeekOfDate() {
        Date dt = new Date(System.currentTimeMillis());
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so after subtracting one,
        // Sunday maps to "7" and Monday to "1". The calendar uses the device default zone, not
        // GMT+8.
        String[] weekDays = {"7", "1", "2", "3", "4", "5", "6"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekDays[w];
    }

    /**
     * 比较两个时间是否一致（精确到分钟）
     *
     * @param date1
     * @param date2
     * @return
     */
    public static boolean timeEquality(String date1, String date2) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
        Date d1;
        Date d2;
        // date2 is cut to its first two colon fields, so 08:30:45 compares as 08:30. A value
        // without a colon throws ArrayIndexOutOfBoundsException outside the try, and date1 must
        // already be HH:mm.
        String[] date2Parts = date2.split(":");
        date2 = date2Parts[0] + ":" + date2Parts[1];
        try {
            d1 = format.parse(date1);
            d2 = format.parse(date2);
            if (d1 != null && d2 != null) {
                if (d1.getTime() == d2.getTime()) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtils.pushError(e, "DateUtil", "timeEquality");
        }
        return false;
    }

    /**
     * desc:70063 毫秒 ---》 00:01:10
     */
    public static String generateTime(long time) {
        // Milliseconds are truncated to whole seconds. Below one hour, 70063 ms gives 70 s,
        // minutes 70/60 = 1 and seconds 70%60 = 10, so 00:01:10. From one hour up, 3725000 ms
        // gives hours 1 and a remainder of 125 s, that is minutes 2 and seconds 5, so 01:02:05.
        int totalSeconds = (int) (time / 1000);

        int seconds = totalSeconds % 3600;
        int minutes;
        int hours = 0;

        if (totalSeconds >= 3600) {//不小于1h
            hours = totalSeconds / 3600;
            if (seconds != 0){
                if (seconds >= 60){
                    minutes = seconds / 60;
                    seconds = seconds % 60;
                    if (seconds == 0) {
                        seconds = 0;
                    }
                }else{
                    minutes = 0;
                }
            }else {
                minutes = 0;
                seconds = 0;
            }
        } else {//小于1h
            minutes = seconds / 60;
            seconds = totalSeconds % 60;
            if (seconds == 0) {
                seconds = 0;
            }
        }

        StringBuilder builder = new StringBuilder();
        builder.append(hours < 10 ? ("0" + hours) : hours).append(":");
        builder.append(minutes < 10 ? ("0" + minutes) : minutes).append(":");
        builder.append(seconds < 10 ? ("0" + seconds) : seconds);
        return builder.toString();
    }

    /**
     * 将时间戳转为字符串
     */
    public static String getDateToString(String stampString) {
        String date = "";
        // stampString holds epoch seconds and is multiplied by 1000 for Date before formatting in
        // the default zone; non-numeric input throws NumberFormatException.
        long stampLong = Long.parseLong(stampString);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        date = sdf.format(new Date(stampLong * 1000));
        return date;
    }

}
