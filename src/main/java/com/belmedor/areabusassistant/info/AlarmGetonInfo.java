/*
 * Stored get-on alarm: the line, direction and station to watch, how many stops ahead to warn, and
 * a daily HH:mm window. AlarmGeton saves these records through FinalDb, checks the window against
 * the current time and asks the server for buses on the line.
 */
package com.belmedor.areabusassistant.info;

import java.io.Serializable;

/**
 * 上车提醒
 */
public class AlarmGetonInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String stationName;
	private String lineName;
	private String lineNo;
	private String lineNameQujian;// 区间线路名
	private String lineNoQujian;// 区间线路号
	/**
	 * AlarmGeton notifies when the station number minus a bus's label number is at most this: a
	 * value of 2 warns for a bus at stop 8 when the watched stop is 10.
	 */
	private int stationCount;// 提前提醒的站数
	private int isUpDown;// 0上行，1下行
	/**
	 * Sent to the server as stationNum and used as the target in the stop-count difference.
	 */
	private int stationNum;// 站序，从1开始
	private String orientationInfo;// 方向（终点站）
	/**
	 * Compared to the current time as plain strings, so both ends must be zero-padded HH:mm, e.g.
	 * "07:30" and not "7:30"; a window whose end is earlier than its start matches no time.
	 */
	private String startTime;// 提醒开始时间 HH:mm
	private String endTime;// 提醒结束时间 HH:mm
	private boolean alarmSwitch;// 是否开启

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getLineNo() {
		return lineNo;
	}

	public void setLineNo(String lineNo) {
		this.lineNo = lineNo;
	}

	public String getLineNameQujian() {
		return lineNameQujian;
	}

	public void setLineNameQujian(String lineNameQujian) {
		this.lineNameQujian = lineNameQujian;
	}

	public String getLineNoQujian() {
		return lineNoQujian;
	}

	public void setLineNoQujian(String lineNoQujian) {
		this.lineNoQujian = lineNoQujian;
	}

	public int getStationCount() {
		return stationCount;
	}

	public void setStationCount(int stationCount) {
		this.stationCount = stationCount;
	}

	public int getIsUpDown() {
		return isUpDown;
	}

	public void setIsUpDown(int isUpDown) {
		this.isUpDown = isUpDown;
	}

	public int getStationNum() {
		return stationNum;
	}

	public void setStationNum(int stationNum) {
		this.stationNum = stationNum;
	}

	public String getOrientationInfo() {
		return orientationInfo;
	}

	public void setOrientationInfo(String orientationInfo) {
		this.orientationInfo = orientationInfo;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public boolean isAlarmSwitch() {
		return alarmSwitch;
	}

	public void setAlarmSwitch(boolean alarmSwitch) {
		this.alarmSwitch = alarmSwitch;
	}

}
