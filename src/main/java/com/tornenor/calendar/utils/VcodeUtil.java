/*
 * Builds a check code from the current local time, to the second, followed by four random
 * zero-padded digits.
 */
package com.tornenor.calendar.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 生成请求头中的校验码：时间戳加四位随机数
 */
public class VcodeUtil {

    public static String createVcode() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", new Random().nextInt(10000));
    }
}
