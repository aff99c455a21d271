package com.tornenor.calendar.utils;

import android.util.Log;

/**
 *类名：LogUtils.java <br>
 *Description:用作Android打印数据日志时使用
 *
 */

public class LogUtils  {

	/**
	 * Public and writable at runtime. Every method below checks it on each call, so setting it to
	 * false silences all output from this class.
	 */
	public static boolean isDebug = true;
	/**
	 * Tag used only by the single-argument overloads. The other overloads take a caller tag or the
	 * class name.
	 */
	private static final String TAG="TAG";

	
	/**
	 * 类名日志，用于跟随在哪个类产生日志
	 * @param cls
	 *            类名
	 * @param text
	 *            输出文字
	 */
	public static void d(Class<?> cls, String text) {
		if (isDebug) {
			// The tag is the fully qualified class name. A null cls throws NullPointerException
			// here, but only while isDebug is true.
			android.util.Log.i(cls.getName(), text);
		}
	}

	/**
	 * debug日志
	 * @param text
	 *            输出文
	 */
	public static void d(String text) {
		if (isDebug) {
			Log.d(TAG, text);
		}

	}
	
	/**
	 * info日志
	 * @param text
	 *            输出文
	 */
	public static void d(String tag, String text) {
		if (isDebug) {
			Log.i(tag, text);
		}
	}

	/**
	 * 类名日志，用于跟随在哪个类产生日志
	 * @param cls
	 *            类名
	 * @param text
	 *            输出文字
	 */
	public static void e(Class<?> cls, String text) {
		if (isDebug) {
			android.util.Log.e(cls.getName(), text);
		}
	}

	/**
	 * error日志
	 * @param text
	 *            输出文
	 */
	public static void e(String text) {
		if (isDebug) {
			Log.e(TAG, text);
		}
	}
	
	/**
	 * error日志
	 * @param text
	 *            输出文
	 */
	public static void e(String tag, String text) {
		if (isDebug) {
			android.util.Log.e(tag, text);
		}
	}

	/**
	 * 类名日志，用于跟随在哪个类产生日志
	 * @param cls
	 *            类名
	 * @param text
	 *            输出文字
	 */
	public static void i(Class<?> cls, String text) {
		if (isDebug) {
			android.util.Log.i(cls.getName(), text);
		}

	}

	/**
	 * info日志
	 * @param text
	 *            输出文
	 */
	public static void i(String text) {
		if (isDebug) {
			Log.i(TAG, text);
		}
	}
	
	/**
	 * info日志
	 * @param text
	 *            输出文
	 */
	public static void i(String tag, String text) {
		if (isDebug) {
			android.util.Log.i(tag, text);
		}

	}
	
	public static void showlog(String value){
		if(isDebug){
			if (value == null) {
				android.util.Log.i(TAG, "null");
			} else {
				android.util.Log.i(TAG, value);
			}
		}
	}

	/**
	 * 类名日志，用于跟随在哪个类产生日志
	 * @param cls
	 *            类名
	 * @param text
	 *            输出文字
	 */
	public static void v(Class<?> cls, String text) {
		if (isDebug) {
			android.util.Log.i(cls.getName(), text);
		}
	}

	/**
	 * verbose日志
	 * @param text
	 *            输出文
	 */
	public static void v(String text) {
		if (isDebug) {
			Log.v(TAG, text);
		}
	}
	
	/**
	 * info日志
	 * @param text
	 *            输出文
	 */
	public static void v(String tag, String text) {
		if (isDebug) {
			android.util.Log.i(tag, text);
		}
	}
}
