/*
 * Serializable record of one usage event for statistics: device id, click and response times, app
 * version, event type, duration, phone, operating system and a snapshot of the device build. Two
 * getters fill in values on demand and keep them. An empty device id is replaced by the result of
 * StringUtils.getIMEI, and a duration of zero or less is computed from the two timestamps. Set
 * clickTime and responseTime before the first getDuration call, or the computed value will not
 * reflect them.
 */
package com.belmedor.areabusassistant.info;

import android.os.Build;

import com.belmedor.areabusassistant.util.StringUtils;

import java.io.Serializable;

/**
 * 数据统计，用于收集用户信息
 * 
 */
public class StatisticalData implements Serializable{
	private static final long serialVersionUID = 1L;

	//设备号
	private String deviceId;
	//点开时间
	private long clickTime;
	//返回时间
	private long responseTime;
	
	private String appVersionName;
	
	//类型
	private String type;
	
	//持续时间
	private long duration;
	
	//手机号
	private String phone;
	//操作系统
	private String sys;
	//操作系统类型
	private String sysType;
	
	//硬件、操作系统等详细信息
	private DeviceInfo deviceInfo;
	
	public String getDeviceId() {
		if(StringUtils.isEmpty(deviceId)){
			// The result is stored, so once it is non-empty later calls reuse it.
			deviceId = StringUtils.getIMEI(null);
		}
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public long getClickTime() {
		return clickTime;
	}

	public long getResponseTime() {
		return responseTime;
	}

	public void setClickTime(long clickTime) {
		this.clickTime = clickTime;
	}

	public void setResponseTime(long responseTime) {
		this.responseTime = responseTime;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public String getType() {
		return type;
	}

	public long getDuration() {
		if(duration <=0){
			// Zero or below counts as unset: with clickTime 1000 and responseTime 1500 the first
			// call stores and returns 500. A result that is itself zero or below is computed again
			// on every call.
			duration = getResponseTime() - getClickTime();
		}
		return duration;
	}

	public String getPhone() {
		return phone;
	}

	public String getSys() {
		return sys;
	}

	public String getSysType() {
		return sysType;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSys(String sys) {
		this.sys = sys;
	}

	public void setSysType(String sysType) {
		this.sysType = sysType;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	/**
	 * 手机具体信息
	 * 
	 *
	 */
	public class DeviceInfo {
		public String ID; 
		public String DISPLAY;
		public String PRODUCT; 
		public String DEVICE; 
		public String BOARD; 
		public String MANUFACTURER; 
		public String BRAND; 
		public String MODEL;
		public String BOOTLOADER; 
		public String HARDWARE; 
		public String TYPE; 
		public String TAGS; 
		public String FINGERPRINT; 
		public String USER; 
		public String HOST; 
		
		/**
		 * Copies the android.os.Build fields when constructed, so each instance records the build
		 * values of the device it runs on.
		 */
		public DeviceInfo() {
			ID = Build.ID;	
			DISPLAY = Build.DISPLAY;
			PRODUCT = Build.PRODUCT; 
			DEVICE = Build.DEVICE; 
			BOARD = Build.BOARD; 
			MANUFACTURER = Build.MANUFACTURER; 
			BRAND = Build.BRAND; 
			MODEL = Build.MODEL;
			BOOTLOADER = Build.BOOTLOADER; 
			HARDWARE = Build.HARDWARE; 
			TYPE = Build.TYPE; 
			TAGS = Build.TAGS; 
			FINGERPRINT = Build.FINGERPRINT; 
			USER = Build.USER; 
			HOST = Build.HOST; 
		}
	}
	
}
