/*
 * Followed-stop record saved through FinalDb: line, direction, station and end station.
 * BusWaitAddAdapter saves one when a station is tapped. It treats two records as the same stop
 * when the line name, station name and end station name all match.
 */
package com.belmedor.areabusassistant.info;

import java.io.Serializable;

/**
 * 候车关注（收藏）
 */
public class BusWaitInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * FinalDb key of the saved row.
	 */
	private int id;
	private String stationName;
	private String stationNo;// 站点编号
	/**
	 * End station of the direction; the duplicate check uses it together with the line and station
	 * names.
	 */
	private String endStationName;// 终点站
	private String lineNo;
	private String linename;
	private int isUpDown;// 0上行，1下行
	private int stationNum;// 站序，从1开始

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

	public String getStationNo() {
		return stationNo;
	}

	public void setStationNo(String stationNo) {
		this.stationNo = stationNo;
	}

	public String getEndStationName() {
		return endStationName;
	}

	public void setEndStationName(String endStationName) {
		this.endStationName = endStationName;
	}

	public String getLineNo() {
		return lineNo;
	}

	public void setLineNo(String lineNo) {
		this.lineNo = lineNo;
	}

	public String getLinename() {
		return linename;
	}

	public void setLinename(String linename) {
		this.linename = linename;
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

}
