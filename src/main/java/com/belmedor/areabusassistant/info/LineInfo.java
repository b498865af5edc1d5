/*
 * Serializable holder for one line's description, station list, track points, direction flag,
 * station count and notice. The getters for the notice, stations and points never return null: the
 * notice falls back to an empty string and each list to a new empty list.
 */
package com.belmedor.areabusassistant.info;

import com.belmedor.areabusassistant.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 线路信息，包含站点、轨迹信息
 *
 */
public class LineInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	//线路信息
	private String lineInfo;
	//线路站点列表
	private ArrayList<LineStationInfo> stations;
	//线路点列表
	private ArrayList<LonLatInfo> points;
	//0或1,0 上行；1 下行
	private Integer isUpDown;
	//站点个数
	private Integer stationNum;
	
	//公告
	private String notice;
	
	

	public String getNotice() {
		if(StringUtils.isEmpty(notice)){
			return "";
		}
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getLineInfo() {
		return lineInfo;
	}

	public void setLineInfo(String lineInfo) {
		this.lineInfo = lineInfo;
	}

	public ArrayList<LineStationInfo> getStations() {
		// The new list is not stored, so adding to it while stations is null leaves this object
		// unchanged; call setStations to attach a list.
		if (stations == null) {
			return new ArrayList<LineStationInfo>();
		}
		return stations;
	}

	public void setStations(ArrayList<LineStationInfo> stations) {
		this.stations = stations;
	}

	public ArrayList<LonLatInfo> getPoints() {
		if (points == null) {
			return new ArrayList<LonLatInfo>();
		}
		return points;
	}

	public void setPoints(ArrayList<LonLatInfo> points) {
		this.points = points;
	}

	/**
	 * Null until set, since the field is a boxed Integer; unboxing it then throws.
	 */
	public Integer getIsUpDown() {
		return isUpDown;
	}

	public void setIsUpDown(Integer isUpDown) {
		this.isUpDown = isUpDown;
	}

	public Integer getStationNum() {
		return stationNum;
	}

	public void setStationNum(Integer stationNum) {
		this.stationNum = stationNum;
	}
	
	
}
