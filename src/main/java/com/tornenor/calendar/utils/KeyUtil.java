package com.tornenor.calendar.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 生成主键的工具类
 *
 */

public class KeyUtil {


    // 循环序号，取值1到99
    private static Long NO = 1L;

    private static Long getNO() {
        // Returns 1 to 98 first, then cycles 0 to 98; 99 is never returned.
        if (NO == 99) {
            NO = 0L;
        }
        return NO++;
    }

    /**
     * 重置序号
     */
    public static void setNO() {
        NO = 0L;
    }


    /**
     * 生成主键:年月+两位序号+日时分秒毫秒
     *
     * @return
     */
    public static Long getTableID() {
        // Gives yyMM, a two-digit sequence, then ddHHmmssSSS: 17 digits in all, which fits in a
        // Long. Sequence 5 becomes "105", then "05". HH is the 24-hour clock.
        return Long.parseLong(new SimpleDateFormat("yyMM").format(new Date()) + (getNO() + 100 + "").substring(1) + new SimpleDateFormat("ddHHmmssSSS").format(new Date()));
    }


    /**
     * 为double类型的数字格式化
     *
     * @param price
     * @return
     */
    public static String FormatNumber(Double price) {
        // A null price gives "0.00"; 3 gives "3.00".
        String money = "0.00";
        if (price != null) {
            DecimalFormat df = new DecimalFormat("0.00");//格式化小数
            money = df.format(price);//返回的是String类型的
        }
        return money;
    }

}
