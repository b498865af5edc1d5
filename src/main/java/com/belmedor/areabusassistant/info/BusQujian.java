/*
 * Links a main line's name to the name and number of its section line.
 */
package com.belmedor.areabusassistant.info;

/**
 * 主线路对应的区间线路
 */
public class BusQujian {
	public String mainLineName;
	public String sectionLineName;
	public String sectionLineNo;
}
