/*
 * Keeps the process-wide application object and a shared speech synthesizer, both set in onCreate
 * before any screen runs, and loads the line table locally at start; getInstance returns null
 * until onCreate has run.
 */
package com.belmedor.areabusassistant;

import android.app.Application;
import android.content.pm.PackageManager;

import com.baidu.tts.client.SpeechSynthesizer;
import com.belmedor.areabusassistant.info.AllLineInfo;

/**
 * 全局应用程序类：保存语音合成器，并在启动时载入线路名与线路号的对应表
 */
public class AppContext extends Application {

	private static AppContext instance;

	/** 语音合成器，等车界面播报到站信息时使用 */
	public static SpeechSynthesizer mSpeechSynthesizer;

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mSpeechSynthesizer = SpeechSynthesizer.getInstance();
		mSpeechSynthesizer.setContext(this);
		// 把所有线路载入本地
		AllLineInfo.getAllLines(this);
	}

	/**
	 * 获取当前版本名称
	 */
	public String getAppVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An empty string rather than null lets callers concatenate the result directly, as
			// the about screen does.
			return "";
		}
	}
}
