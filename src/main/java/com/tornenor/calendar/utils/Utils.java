/*
 * Fills calendar text views with week number, weekday, star sign, lunar date, festival, solar term
 * and the day's suitable and unsuitable activities, drawing on the calendar view library, the
 * lunar library and local helpers. It also opens a date picker, turns digit strings into Chinese
 * numerals and filters a JSON array into name, icon and link maps. All methods are static and
 * share no state beyond the constant lookup tables.
 */
package com.tornenor.calendar.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarUtil;
import com.haibin.calendarview.LunarCalendar;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.tornenor.calendar.adutils.ShiChenUtils;
import com.tornenor.calendar.calendarutils.Lauar;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Indexed by digit position modulo 8, counting from the units digit, so positions 4 and 12 get
     * 万 and position 8 gets 亿; position 0 takes no unit.
     */
    private static final char[] UNIT = new char[] { '亿', '十', '百', '千', '万', '十', '百', '千' };
    private static final char[] CHAINIESFIGURE2 = new char[] { '零', '一', '二', '三', '四', '五', '六', '七', '八',
            '九' };

    /**
     * Index 0 is Sunday; getWeekStr needs an index from 0 to 6.
     */
    private static final String WEEKSTR[] = {"周日","周一","周二","周三","周四","周五","周六"};

    public static void setLunar(Calendar calendar, TextView introUpTv, TextView introDownTv,TextView weekTextview,
                                TextView lunarWeek,TextView yi ,TextView ji) {
        Solar solar = Solar.fromYmd(calendar.getYear(),calendar.getMonth(),calendar.getDay());
        // Counts weeks from January 1 of the same year up to this date, giving the 第N周 figure.
        int week = CalendarUtil.getWeekCountBetweenBothCalendar(calendar.getYear(), 1, 1, calendar.getYear(), calendar.getMonth(), calendar.getDay(), 1);
        weekTextview.setText("第"+week +"周"+ " "+getWeekStr(calendar.getWeek())+" "+solar.getXingZuo()+"座");
        // A festival name takes priority; the plain lunar date is shown only when there is none.
        if (TextUtils.isEmpty(LunarCalendar.getLunarText_jieri(calendar))) {
            lunarWeek.setText(Lauar.getLunar("" + calendar.getYear(),"" + calendar.getMonth(),"" + calendar.getDay()));
        } else {
            lunarWeek.setText(LunarCalendar.getLunarText_jieri(calendar));
        }
        introUpTv.setText(LunarCalendar.getLunarText_date(calendar.getYear(), calendar.getMonth(), calendar.getDay()));
        // The solar-term view is hidden on days without a term, so it does not keep text from an
        // earlier date.
        if (!TextUtils.isEmpty(LunarCalendar.getSolarTerm(calendar.getYear(), calendar.getMonth(), calendar.getDay()))) {
            introDownTv.setText(LunarCalendar.getSolarTerm(calendar.getYear(), calendar.getMonth(), calendar.getDay()));
            introDownTv.setVisibility(View.VISIBLE);
        }else {
            introDownTv.setVisibility(View.GONE);
        }
        Date date = new Date();
        date.setTime(calendar.getTimeInMillis());

        // Yi and ji are looked up from the calendar's timestamp rather than from its year, month
        // and day fields.
        Lunar lunar = Lunar.fromDate(date);
        String xjYi = ShiChenUtils.listToString(lunar.getDayYi());
        String xjJi = ShiChenUtils.listToString(lunar.getDayJi());
        // An empty list is shown as 无, so neither field is left blank.
        if(!TextUtils.isEmpty(xjYi)){
            yi.setText(xjYi);
        }else{
            yi.setText("无");
        }
        if(!TextUtils.isEmpty(xjJi)){
            ji.setText(xjJi);
        }else{
            ji.setText("无");
        }

    }

    public static void setLunar(Calendar calendar,TextView lunarWeek) {
        int week = CalendarUtil.getWeekCountBetweenBothCalendar(calendar.getYear(), 1, 1, calendar.getYear(), calendar.getMonth(), calendar.getDay(), 1);
        lunarWeek.setText(Lauar.getLunar("" + calendar.getYear(),"" + calendar.getMonth(),"" + calendar.getDay()) +getWeekStr(calendar.getWeek()) +" "+"第"+week +"周");
    }
    public static void setLunar_huangli(Calendar calendar,TextView lunarWeek) {
        int week = CalendarUtil.getWeekCountBetweenBothCalendar(calendar.getYear(), 1, 1, calendar.getYear(), calendar.getMonth(), calendar.getDay(), 1);
        // Differs from the two-argument setLunar only in taking the weekday index from
        // CalendarUtil.getWeekFormCalendar instead of calendar.getWeek().
        lunarWeek.setText(Lauar.getLunar("" + calendar.getYear(),"" + calendar.getMonth(),"" + calendar.getDay()) +getWeekStr(CalendarUtil.getWeekFormCalendar(calendar)) +" "+"第"+week +"周");
    }
    public static void setLunar(Calendar calendar, TextView introUpTv, TextView introDownTv) {
        introUpTv.setText(LunarCalendar.getLunarText_date(calendar.getYear(), calendar.getMonth(), calendar.getDay()));
        if (!TextUtils.isEmpty(LunarCalendar.getSolarTerm(calendar.getYear(), calendar.getMonth(), calendar.getDay()))) {
            introDownTv.setText(LunarCalendar.getSolarTerm(calendar.getYear(), calendar.getMonth(), calendar.getDay()));
            introDownTv.setVisibility(View.VISIBLE);
        }else {
            introDownTv.setVisibility(View.GONE);
        }
    }

    public static void showDatePickDialog(DatePickerDialog.OnDateSetListener listener, int year, int month, int day,Context context) {
        // DatePickerDialog takes a zero-based month (0 for January), so month must already be in
        // that range.
        new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, listener, year, month, day).show();
    }




    /**
     * 获取星期字符串
     * @param index
     * @return 星期字符串
     */
    public static String  getWeekStr(int index){
        return WEEKSTR[index];
    }

    /**
     * 阿拉伯数字转中文数字
     *
     * @param numberStr 只能是整数
     * @return String
     * @throws NumberFormatException 含有非数字字符时
     */
    public static String toChineseCharI(String numberStr)
            throws NumberFormatException {
        // 是否有待输出的零
        boolean sign = false;
        // 是否刚输出过万、亿单位
        boolean unitAdded = false;
        // Digits are walked from the lowest position up, and output is built reversed, each unit
        // appended before its digit, then reversed at the end. Example 105: reversed 501 gives 五,
        // a pending zero at 十, then 零百一, and reversing yields 一百零五.
        StringBuffer sb = new StringBuffer(numberStr);
        String word = sb.reverse().toString();
        sb.delete(0, sb.length());
        int len = numberStr.length();
        for (int i = 0; i < len; i++) {
            int j = i % UNIT.length;
            if (!Character.isDigit(word.charAt(i))) {
                throw new NumberFormatException("数字中含有非法字符");
            }
            int index = Character.digit(word.charAt(i), 10);
            // 万位一组全为零时，去掉那一组留下的万和它前面的零（100000000 是一亿，不是一亿万）
            if (i > 0 && j == 0 && sb.charAt(sb.length() - 1) == UNIT[4]) {
                sb.deleteCharAt(sb.length() - 1);
                if (sb.length() != 0 && sb.charAt(sb.length() - 1) == CHAINIESFIGURE2[0]) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                unitAdded = false;
            }
            if (index != 0) {
                // A pending zero is written only between two nonzero parts, and not right after a
                // 万 or 亿 unit.
                if (sign && sb.length() != 0 && !unitAdded) {
                    sb.append(CHAINIESFIGURE2[0]);
                    sign = false;
                }

                if (i > 0) {
                    System.out.println(i);
                    sb.append(UNIT[j]);
                }
                // Unit and digit always go in together, so 10 comes out as 一十.
                sb.append(CHAINIESFIGURE2[index]);
                sign = false;
                unitAdded = false;
            } else {
                if (i == 0) {
                    sign = true;
                } else if (i % 4 == 0) {
                    // 下一组的最高位不是零、或刚加过单位时不读零（101000 是一十万一千）
                    if (sb.length() != 0 && sign && !unitAdded) {
                        sb.append(CHAINIESFIGURE2[0]);
                        sign = false;
                    } else {
                        sign = true;
                    }
                    sb.append(UNIT[j]);
                    unitAdded = true;
                } else {
                    sign = true;
                }
            }
        }
        // An empty string, or one of at most four zeros, leaves sb empty and returns 零.
        if (sb.length() == 0) {
            return "零";
        }
        return sb.reverse().toString();
    }


    /**
     * Keeps only objects whose type reads as 0. A kept object missing name, icon or link, or a
     * non-object element, throws JSONException and the partly built list is lost. An empty array
     * gives an empty list.
     */
    public static ArrayList<HashMap<String, String>> getListFromJson(JSONArray json) throws JSONException {
        ArrayList<HashMap<String, String>> _list = new ArrayList<HashMap<String, String>>();

        for (int i = 0; i < json.length(); i++) {
            JSONObject jsonObject = json.getJSONObject(i);

            if (jsonObject.has("type")&&"0".equals(jsonObject.getString("type"))) {
                HashMap<String, String> mItem = new HashMap<String, String>();
                mItem.put("name", jsonObject.getString("name"));
                mItem.put("icon", jsonObject.getString("icon"));
                mItem.put("link", jsonObject.getString("link"));
                _list.add(mItem);
            }
        }
        return _list;
    }

}
