/*
 * Holds process-wide values shared as public static fields: screen size, broadcast action names,
 * data and download identifiers, and a lookup map. The map is filled once by the static block when
 * the class loads, and relates category labels to layer names in the Name_pt@POI_Other form.
 * Fields not marked final can be reassigned by any code at runtime.
 */
package com.belmedor.areabusassistant.util;

import java.util.HashMap;
import java.util.Map;

public class Constants {

	/**
	 * Both stay 0, the int default, until some code assigns them.
	 */
	public static int screenwidth;
	public static int screenhight;
	/**
	 * A boxed Boolean, so it can be set to null, and unboxing it would then throw
	 * NullPointerException.
	 */
	public static Boolean openCustom = true;//是否接收服务器广播
	/**
	 * Action strings for broadcast Intents; a sender and its receivers only meet if they use the
	 * same value, so keep these fields as the single source.
	 */
	public static String locationBroadcast = "broadcast_locationbroadcast";
	public static String updateBroadcast = "broadcast_update_broadcast";
	public static String setCommonAddressBroadcast = "broadcast_setcommonaddress";
	public static String busstateupdateBroadcast = "busstateupdate_broadcast";//公交到站车辆更新状态
	
	public static final String CITYCODE="";
	public static final String DATANAME="TrafficAnalystPOI:TM220200";
	public static final String CURRENT_TIME = "currentTime";
	public static final String COVERAGENAME="";
	/**
	 * Ends with a slash, so a file name can be appended directly.
	 */
	public static final String DOWN_URL="http://bus.example:10004/WifiMobileLbs/index/downloadApp/";
	/**
	 * A plain HashMap, open to changes from any code and not synchronized.
	 */
	public static Map<String,String> map=new HashMap<>();
    static{
       // Runs once when the class is first loaded, before any read of map.
       map.put("","Food_China_pt@POI_Other");
       map.put("","Food_Fast_pt@POI_Other");
       map.put("","Food_West_pt@POI_Other");
       map.put("","Bread_pt@POI_Other");
       map.put("","Food_Bar_pt@POI_Other");
       map.put("","Coffee_pt@POI_Other.2");
       map.put("","");
       map.put("","Park_A_pt@POI_Other");
       map.put("","Square_pt@POI_Other");
       map.put("","Stadium_A_pt@POI_Other");
       map.put("","Museum_B_pt@POI_Other");
       map.put("","Travel_pt@POI_Other");
       map.put("","Garden_pt@POI_Other");
       map.put("","");
       map.put("","Sight_A_pt@POI_Other");
       map.put("","Ticket_pt@POI_Other");
       map.put("","Carstation_pt@POI_Other");
       map.put("","TraStation_pt@POI_Other");
       map.put("","LotteryStation_pt@POI_Other");
       map.put("","Mobile_pt@POI_Other.1");
       map.put("","Hospital_A_pt@POI_Other");
       map.put("","Community_hospital_pt@POI_Other");
       map.put("","Epidemic_pt@POI_Other");
       map.put("","Paper_pt@POI_Other");
       map.put("","Police_pt@POI_Other");
       map.put("","School_pt@POI_Other.1");
       map.put("","Hotel_A_pt@POI_Other");
       map.put("星级宾馆,公寓","Hotel_B_pt@POI_Other");
       map.put("","Hotel_C_pt@POI_Other");
       map.put("","Pill_pt@POI_Other");
       map.put("","Supermarket_pt@POI_Other");
       map.put("","Convenience_pt@POI_Other");
       map.put("","Retail_pt@POI_Other");
       map.put("","Bank_pt@POI_Other.1");
       map.put("","Baby_pt@POI_Other");
       map.put("","Barber_pt@POI_Other");
       map.put("","");
       map.put("","");
    }
}
