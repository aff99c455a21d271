/*
 * Stores and reads string, long and boolean values in one private SharedPreferences file named by
 * SHARED_TXY. Every writer commits synchronously, every reader falls back to a default, and all of
 * them swallow exceptions, so a failed write or read is silent.
 */
package com.tornenor.calendar.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
	
	private static final String SHARED_TXY = "SHARED_TXY";

	/**
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void writePrefs(Context context,String key,String value){
		try {
			SharedPreferences sp=context.getSharedPreferences(SHARED_TXY, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=sp.edit();
			editor.putString(key,value);
			// commit() writes before returning, so a read right after sees the value; its boolean
			// result is ignored.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void writePrefs(Context context,String key,Long value){
		try {
			SharedPreferences sp=context.getSharedPreferences(SHARED_TXY, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=sp.edit();
			// A null Long fails on unboxing here; the catch drops the error and nothing is stored.
			editor.putLong(key,value);
			editor.commit();
		} catch (Exception e) {
		}
	}

	public static String readPrefs(Context context,String key){
		String value="";
		try {
			SharedPreferences sp=context.getSharedPreferences(SHARED_TXY, Context.MODE_PRIVATE);
			// A missing key yields "", and a key stored under another type throws
			// ClassCastException, which the catch also turns into "".
			value=sp.getString(key, "");
		} catch (Exception e) {
		}
		return value;
	}



	public static Long readPrefs_long(Context context,String key){

		Long value=0L;
		try {
			SharedPreferences sp=context.getSharedPreferences(SHARED_TXY, Context.MODE_PRIVATE);
			// A missing key gives 0, so a stored 0 can't be told apart from an absent one.
			value=sp.getLong(key, 0L);
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * 写入boolean
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void writeBooleanPrefs(Context context,String key,Boolean value){
		try {
			SharedPreferences sp=context.getSharedPreferences(SHARED_TXY, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=sp.edit();
			editor.putBoolean(key,value);
			editor.commit();
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * 读取Boolean信息
	 * @param context
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static boolean readBooleanPrefs(Context context,String key,boolean defValue){
		boolean value=defValue;
		try {
			SharedPreferences sp=context.getSharedPreferences(SHARED_TXY, Context.MODE_PRIVATE);
			value=sp.getBoolean(key, defValue);
		} catch (Exception e) {
		}
		return value;
	}

}
