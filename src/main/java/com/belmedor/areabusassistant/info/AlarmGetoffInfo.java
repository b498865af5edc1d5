/*
 * Stored get-off alarm for one station: its position, the trigger distance and an on/off flag.
 * AlarmGetoff reads and updates these records through FinalDb.
 */
package com.belmedor.areabusassistant.info;

import java.io.Serializable;

/**
 * 下车提醒
 */
public class AlarmGetoffInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * FinalDb key that lets update rewrite this row.
	 */
	private int id;
	private String stationId;
	private String stationName;
	private double lat;
	private double lng;
	/**
	 * Kept as text; AlarmGetoff parses it with Double.parseDouble, so it must be numeric, e.g.
	 * "300" fires within 300 metres.
	 */
	private String distance;// 提醒距离（米）
	/**
	 * AlarmGetoff selects rows where this equals "true" and sets it to "false" once the alarm
	 * fires.
	 */
	private String alarmSwitch;// "true"为开启

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getAlarmSwitch() {
		return alarmSwitch;
	}

	public void setAlarmSwitch(String alarmSwitch) {
		this.alarmSwitch = alarmSwitch;
	}

}
