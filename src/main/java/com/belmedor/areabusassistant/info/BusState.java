/*
 * Holds one bus's reported state on a line, with helpers that format its time and type for
 * display.
 */
package com.belmedor.areabusassistant.info;

import android.text.TextUtils;

/**
 * 车辆详情
 *
 */
public class BusState {
	public int busNo;// 车辆的编号
	public int onStation;
	public String busType = "";// 车辆类型0表示普通，1表示空调，2表示区间
	public int isUpdown;//上下行用0表示上行，1表示下行
	public int away;// 离开的上（下）站数
	public int fullRate;//满载率  
	public int labelNo;//换乘标志 0为非换乘，1为换乘
	public String siteTime;//发车(最近上站)时间
	public String lat;
	public String lng;
	/**
	 * 
	 * @return 11:40
	 */
	public String getSiteTime() {
		if(TextUtils.isEmpty(siteTime)){
			return "";
		}
		if(siteTime.length()>10){
			// Drops the first ten characters: a 15-character value keeps its last five, and values
			// of ten or fewer characters come back unchanged.
			return siteTime.substring(10,siteTime.length());
		}else{
			return siteTime;
		}
	}
	public String getBusTypeStr() {
		if("0".equals(busType)){
			return "普通";
		}else if("1".equals(busType)){
			return "空调";
		}else if("2".equals(busType)){
			return "区间";
		}
		return "";
	}
	@Override
	public boolean equals(Object obj) {
		BusState vo =(BusState) obj;
		// Two states are equal when bus number and type match; all other fields are ignored.
		return busNo == vo.busNo && busType.equals(vo.busType);
	}
	
}
