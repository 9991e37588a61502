/*
 * Formats and computes calendar dates for display, mostly around compact yyyyMMdd strings.
 * Timestamps or date strings are compared with today, yesterday or tomorrow, which come from the
 * current clock shifted by a fixed 24 hours, and are mapped to Chinese labels or formatted dates.
 * getDateByString parses yyyyMMdd and serves the fallback case of the two label methods. The date
 * picker returns the chosen day as yyyyMMdd through OkHttpResponseCallBack, while getWeek and
 * getWeekOfDate work with Monday-first weeks. Each call builds its own SimpleDateFormat in the
 * default time zone.
 */
package cn.valsarex.base_library.utils;

import android.app.DatePickerDialog;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期帮助类
 */
public class DateUtil {

    /**
     * Compares the day of lastTime with today and with now minus 24 hours, all as yyyyMMdd
     * strings: the same day gives HH:mm, the day before gives "昨天", the same year gives month and
     * day, and anything else gives the full date.
     */
    public static String getTime(Long lastTime) {

        String timeYMD = new SimpleDateFormat("yyyyMMdd").format(lastTime);
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000));
        String year = new SimpleDateFormat("yyyy").format(new Date());
        if (timeYMD.equals(today)) {
            return new SimpleDateFormat("HH:mm").format(lastTime);
        } else if (timeYMD.equals(yesterday)) {
            return "昨天";
        } else if (new SimpleDateFormat("yyyy").format(lastTime).equals(year)) {
            return new SimpleDateFormat("MM月dd日").format(lastTime);
        } else {
            return new SimpleDateFormat("yyyy年MM月dd日").format(lastTime);
        }
    }



    /**
     * Shifts now by weekDiff weeks, formats with dateformat and parses the text as an int, so the
     * pattern must produce only digits within int range, such as "w" for the week number;
     * otherwise NumberFormatException is thrown.
     */
    public static int getWeekOfYear(int weekDiff,String dateformat){
        Calendar date = Calendar.getInstance();
        date.add(Calendar.WEEK_OF_YEAR, weekDiff);
        SimpleDateFormat simpleDate = new SimpleDateFormat(dateformat);

        return  Integer.parseInt(simpleDate.format(date.getTime()));
    }


    /**
     * Same approach by months; with "M" and monthDiff -1 in January the result is 12, because
     * Calendar.add also rolls the year back.
     */
    public static int getMonthOfYear(int monthDiff,String dateFormat){
        Calendar date = Calendar.getInstance();
        date.add(Calendar.MONTH, monthDiff);
        SimpleDateFormat simpleDate = new SimpleDateFormat(dateFormat);
        return  Integer.parseInt(simpleDate.format(date.getTime()));

    }



    /**
     * 返回今日、明日或对应日期字符串
     *
     * @param date
     * @return
     */
    public static String getTodayTomorrow(String date) {
        // date must be a yyyyMMdd string to match today or tomorrow; anything else falls through
        // to the last branch.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        String tomorrow = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000));
        if (date.equals(today)) {
            return "今日";
        } else if (date.equals(tomorrow)) {
            return "明日";
        } else {
            // If getDateByString cannot parse the string, it returns the current time, which is
            // formatted here instead.
            return new SimpleDateFormat("yyyy-MM-dd").format(getDateByString(date));
        }
    }

    /**
     * Same logic as getTodayTomorrow, with each label wrapped as "监督…任务".
     */
    public static String superviseTodayTomorrow(String date) {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        String tomorrow = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000));
        if (date.equals(today)) {
            return "监督今日任务";
        } else if (date.equals(tomorrow)) {
            return "监督明日任务";
        } else {
            return "监督" + new SimpleDateFormat("yyyy-MM-dd").format(getDateByString(date))+"任务";
        }
    }



    /**
     * On a ParseException the stack trace is printed and the current time is returned.
     */
    public static Date getDateByString(String date) {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            currentTime = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currentTime;
    }

    public static void showDatePikerDialog(Context context, OkHttpResponseCallBack okHttpResponseCallBack) {
        // The picker opens on today; Calendar.MONTH is zero-based, matching what DatePickerDialog
        // expects.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR); // 当前年
        int month = c.get(Calendar.MONTH); // 当前月
        int date = c.get(Calendar.DAY_OF_MONTH); // 当前日

        // 创建DatePickerDialog对象
        DatePickerDialog dpd = new DatePickerDialog(context, (view, year1, monthOfYear, dayOfMonth) -> {
            // 一定要加1，要不你选的时候会发现总是会慢一月
            monthOfYear = monthOfYear + 1;
            String month1;
            String day;
            // Zero-pads month and day to two digits, so month index 2 plus one and day 7 become
            // "03" and "07", giving the callback yyyyMMdd text.
            if (monthOfYear < 10) {
                month1 = monthOfYear + "";
                month1 = "0" + month1;
            } else {
                month1 = monthOfYear + "";
            }
            if (dayOfMonth < 10) {
                day = dayOfMonth + "";
                day = "0" + day;
            } else {
                day = dayOfMonth + "";
            }
            okHttpResponseCallBack.getResponseString(year1 + month1 + day);
        }, year, month, date);
        dpd.show();
    }

    /**
     * 返回一周后日期
     *
     * @return
     */
    public static String getMonthDayAfterWeek() {
        // Adds seven days; MONTH is zero-based, hence the +1, and the parts are not padded, so the
        // output looks like "3月7日".
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.WEEK_OF_YEAR, 1);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        System.out.println("一周后的日期：" + month + "月" + day + "日");
        return month + "月" + day + "日";
    }

    public static String getYearMonthDay(Date date) {
        return new SimpleDateFormat("yyyyMMdd").format(date);
    }

    /**
     * @param date
     * @return
     */
    public static String getYearMonthDayHour(Date date) {
        return new SimpleDateFormat("yyyyMMddHH").format(date);
    }

    /**
     * 返回对应的星期几，周一为0，周日为6
     *
     * @return
     */
    public static int getWeekOfDate(Date date) {
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so num is 0 to 6 and the table maps Sunday
        // to 6 and Monday to 0; Wednesday gives 4, then num 3, then a[3]=2.
        int[] a = new int[]{6, 0, 1, 2, 3, 4, 5};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int num = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (num < 0) {
            num = 0;
        }
        return a[num];
    }

    /**
     * 获取相对date所在周偏移weekOfCurr周的七天日期（周一至周日）
     * @param weekOfCurr
     * @param date
     * @return
     */
    public static List<Date> getWeek(int weekOfCurr, Date date) {
        List<Date> week = new ArrayList<>();

        try {
            Calendar cd = Calendar.getInstance(); //得到一个Calendar的实例
            cd.setFirstDayOfWeek(Calendar.MONDAY); //以周一为首日
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date); //设置calendar的时间为传入日期
            /**以周一为首日时周日属于前一周，故为周日时退一天*/
            if(Calendar.SUNDAY==calendar.get(Calendar.DAY_OF_WEEK)){
                calendar.add(Calendar.DATE, (-1)); //在当前时间上减一天
            }
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            // After the Sunday step-back, DAY_OF_WEEK is Monday (2) to Saturday (7), so adding
            // MONDAY minus it lands on Monday: Thursday 5 moves -3 days, then weekOfCurr*7 moves
            // whole weeks.
            int this_week = calendar.get(Calendar.DAY_OF_WEEK);
            calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - this_week + weekOfCurr * 7);//定位到目标周的周一


            week.add(calendar.getTime());
            // i++ < 7 is true for i from 1 to 6, adding six more days so the list holds seven
            // dates from Monday to Sunday.
            int i =1;
            while (i++ <7) {
                calendar.add(Calendar.DATE, 1);
                week.add(calendar.getTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is rethrown as unchecked, so callers get no partial week.
            throw new RuntimeException(e);
        }




        return week;
    }


}
