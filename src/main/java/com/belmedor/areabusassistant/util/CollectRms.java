/*
 * Keeps string and boolean values in one private SharedPreferences file, named by record, under
 * caller-chosen keys. Each method reopens that file through the stored Context, and each write
 * ends with commit, so the value is on disk before the method returns.
 */
package com.belmedor.areabusassistant.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CollectRms {
	// 收藏数据的文件名称设置为空
	private String record = "";
	private Context context;
/**
 * 构造函数
 *
 */
	public CollectRms(Context context) {
		this.context = context;
	}
/**
 * 加载收藏数据
 * @param key 数据key
 * @return 返回存储的数据值
 */
	public  String loadData(String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				record, Context.MODE_PRIVATE);
		// Gives null when the key was never saved or has been removed, so callers must test for
		// null or empty.
		return sharedPreferences.getString(key, null);

	}
/**
 * 存储收藏数据
 * @param key 存储的key
 * @param val 存储数据
 */
	public  void saveData(String key, String val) {
		SharedPreferences.Editor editor = context.getSharedPreferences(record,
				Context.MODE_PRIVATE).edit();
		editor.remove(key);
		editor.putString(key, val);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}
	/**
	 * 清除key数据
	 * @param key
	 */
		public  void removeData(String key) {
			SharedPreferences.Editor editor = context.getSharedPreferences(record,
					Context.MODE_PRIVATE).edit();
			editor.remove(key);
			editor.commit();
		}
	
	
	/**
	 * 加载设置数据
	 * @param key
	 * @param defaultKey 默认值
	 */
	public boolean loadConfigData(String key,Boolean defaultKey){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				record, Context.MODE_PRIVATE);
		// defaultKey is unboxed here and returned when the key is absent, so a null default throws
		// NullPointerException.
		return sharedPreferences.getBoolean(key, defaultKey);
	}
	/**
	 * 保存设置数据
	 * @param key
	 * @param val
	 */
	public  void saveConfigData(String key, Boolean val) {
		SharedPreferences.Editor editor = context.getSharedPreferences(record,
				Context.MODE_PRIVATE).edit();
		editor.remove(key);
		// val is unboxed here, so passing null throws NullPointerException.
		editor.putBoolean(key, val);
		editor.commit();
	}
}
