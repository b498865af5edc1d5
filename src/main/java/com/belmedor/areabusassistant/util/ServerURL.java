/*
 * Holds every server endpoint the app calls as a static string, each built by appending a fixed
 * path to one of three base addresses. Each base is read once, when the class initialises, from a
 * JVM system property, and the built-in default is used only when that property is absent. An
 * override must therefore be in place before the class is first touched. The endpoint strings are
 * concatenated at that same moment, so changing a property later does not update them. Callers
 * such as LocationUtil pass these strings straight to HttpUtils.
 */
package com.belmedor.areabusassistant.util;

/**
 * Endpoints are grouped by base. IP_MAP prefixes the map, road network, POI and transfer analysis
 * service paths. IP_MAIN prefixes the WifiBusInterface and WifiMobileLbs actions, and IP_CUSTOMBUS
 * prefixes the dzgj and dzgj_back interfaces for shuttle and chartered buses, notices, login,
 * orders and tickets. Static fields initialise in textual order, which is why the three bases are
 * declared before any path that uses them. The path fields are not final, so any code with access
 * can reassign one at runtime without affecting the others.
 */
public class ServerURL {
	//IP
	public static final String IP_MAP=System.getProperty("bus.server.map", "http://203.0.113.20:10521/iserver/services");
	/**
	 * Base for the dzgj and dzgj_back paths, overridable with the bus.server.custombus property.
	 * System.getProperty returns the default only when the key is missing. A property set to an
	 * empty string is used as it is, leaving every custom bus endpoint as a bare path with no
	 * host. The value is expected without a trailing slash, because each path below begins with
	 * one and is appended directly.
	 */
	public static final String IP_CUSTOMBUS=System.getProperty("bus.server.custombus", "http://203.0.113.10:10003");	
	/**
	 * Base for the WifiBusInterface and WifiMobileLbs paths, including url_sendLocation used by
	 * the first-fix report in LocationUtil. It is overridable with the bus.server.main property.
	 * Like the other two bases, it is final and fixed once the class has initialised. Only the
	 * paths built from it follow an override, while the map and custom bus endpoints keep their
	 * own bases.
	 */
	public static final String IP_MAIN=System.getProperty("bus.server.main", "http://main.example:10004");
	
	
	//电子地图
	public static String url_map=IP_MAP+"/map-mongodb/rest/maps/China";
	//查询线路走向
	public static String querySectionLine=IP_MAIN+"/WifiBusInterface/transfer/line!querySectionLine.action";
	//驾乘方向接口
	public static String url_excutePath=IP_MAP
			+"/transportationanalyst-TM220200/rest/networkanalyst/RoadNetwork@TM220200";
	//关键字搜索
	public static String url_poisearch=IP_MAP+"/map-China2014spr/rest/maps/China";
	//poi 周边搜索
	public static String url_getpoilike=IP_MAP+"/data-TrafficAnalystPOI/rest/data";
	//公交换乘
	public static String url_mapTraffic=IP_MAP
			+"/traffictransferanalyst-TM220200/restjsr/traffictransferanalyst/transferNetwork-TM220200";
	//模糊查询点
	public static String url_poitoAddress=IP_MAP+"/map-TrafficAnalystPOI/rest/maps/TrafficAnalystPOI";
	//获取附近站点
	public static String url_getNearStation=IP_MAIN+"/WifiBusInterface/transfer/station!getNearStation.action";
	//获取站点对应的线路
	public static String url_getpassLine=IP_MAIN+"/WifiBusInterface/transfer/station!getPassLine.action";
	//获取间隔站
	public static String url_getAway=IP_MAIN+"/WifiBusInterface/transfer/line!getAway.action";
	//线路查询
	public static String url_getLine=IP_MAIN+"/WifiBusInterface/transfer/line!getLine.action";
	//查询线路走向线路
	public static String url_getLineAll=IP_MAIN+"/WifiBusInterface/transfer/line!getLineAll.action";
	//查询等公交信息
	public static String url_getBusWaiting=IP_MAIN+"/WifiBusInterface/transfer/bus!WaitBusLine.action";
	//把所有线路载入本地
	public static String url_getAllLines=IP_MAIN+"/WifiBusInterface/transfer/line!getAllLines.action";
	//闹铃提醒
	public static String url_naoling= IP_MAIN+"/WifiBusInterface/transfer/bus!getBusCome.action";
	//查询舒适度最高的六条线信息
	public static String url_getComfortLine=IP_MAIN+"/WifiBusInterface/transfer/line!getComfortLine.action";
	//搜索类线路搜索
	public static String url_getLineLike=IP_MAIN+"/WifiBusInterface/transfer/line!getLineLike.action";
	//搜索类站点搜索
	public static String url_getStationLike=IP_MAIN+"/WifiBusInterface/transfer/station!getStationLike.action";
	//多多条乘车路线
	public static String url_getStationLikeMore=IP_MAIN+"/WifiBusInterface/transfer/station!getStationLikeMore.action";
	//自定义校车,线路查询
	public static String url_getOpenLines=IP_CUSTOMBUS+"/dzgj/interface/shuttleBus!queryYKTopenLine.php";
	//自定义校车,推荐报名
	public static String url_getRecruitLines_tuijian=IP_CUSTOMBUS+"/dzgj/interface/shuttleBus!queryZMOpenLine.php";
	//推荐定制
	public static String url_getOpenedLines_tuijian=IP_CUSTOMBUS+"/dzgj/interface/shuttleBus!queryYkOpenLine.php";
	//我要定制
	public static String url_getRecruitLines=IP_CUSTOMBUS+"/dzgj/interface/shuttleBus!queryZMZopenLine.php";
	//自定义校车，新增临时校车
	public static String url_getTempLines=IP_CUSTOMBUS+"/dzgj/interface/shuttleBus!lineTempQuery.php";
	//自定义校车，自定义报名
	public static String url_getTempLinesDetail=IP_CUSTOMBUS+"/dzgj/interface/shuttleBus!queryLineTempById.php";
	//自定义校车，临时可开放路线详情(报名用)
	public static String url_lineSearch=IP_CUSTOMBUS+"/dzgj/interface/shuttleBus!search.php";
	//报名时显示地区
	public static String url_listStreet=IP_CUSTOMBUS+"/dzgj/interface/shuttleBus!listStreet.php";
	//合并
	public static String url_merge=IP_CUSTOMBUS+"/dzgj/interface/shuttleBus!merge.php";
	//获取首页轮播图
	public static String url_getImgPathById=IP_CUSTOMBUS+"/dzgj/interface/charteredBus!getImgPathById.php";
	//查询包车信息
	public static String url_getCharteredBus=IP_CUSTOMBUS+"/dzgj/interface/charteredBus!getCharteredBus.php";
	//跳转到包车订单页面
	public static String url_toCharteredBus=IP_CUSTOMBUS+"/dzgj/interface/charteredBus!toCharteredBus.php";
	//查询包车团购订单
	public static String url_getGrouporderOrder=IP_CUSTOMBUS+"/dzgj/interface/charteredBus!getGrouporderOrder.php";
	//查询包车团购订单详情
	public static String url_getGrouporderOrderInfo=IP_CUSTOMBUS+"/dzgj/interface/charteredBus!getGrouporderOrderInfo.php";
	//申请团购
	public static String url_addGrouporder=IP_CUSTOMBUS+"/dzgj/interface/charteredBus!addGrouporder.php";
	
	
	//*********用户信息
	//通知
	public static String url_notice=IP_CUSTOMBUS+"/dzgj/interface/notices!mobileTzggQuery.php";
	//公告
	public static String url_announcement=IP_CUSTOMBUS+"/dzgj/interface/notices!mobileFwzzQuery.php";
	//登陆
	public static String url_login=IP_CUSTOMBUS+"/dzgj/interface/login!login.php";	
	//注销
	public static String url_login_off=IP_CUSTOMBUS+"/dzgj/interface/login!cancelCustomer.action";
	//注册
	public static String url_regist=IP_CUSTOMBUS+"/dzgj/interface/login!register.php";	
	//重置密码
	public static String url_resetpsw=IP_CUSTOMBUS+"/dzgj/interface/login!retrievePassword.php";	
	//注册验证码
	public static String url_chinaSms=IP_CUSTOMBUS+"/dzgj/interface/login!smsyzm.php";
	//找回密码验证码
	public static String url_findpswSms=IP_CUSTOMBUS+"/dzgj/interface/login!retrieveSysYzm.php";	
	//修改密码
	public static String url_updatePassword=IP_CUSTOMBUS+"/dzgj/interface/login!updatePassword.php";	
	//修改个人信息
	public static String url_updateUser=IP_CUSTOMBUS+"/dzgj/interface/login!editCustomer.php";
	//查询个人信息
	public static String url_getUserByUserInfo=IP_CUSTOMBUS+"/dzgj/interface/login!queryCustomer.php";
	//查询线路详情
	public static String url_getLineDetail=IP_CUSTOMBUS+"/dzgj/interface/shuttleBus!lxDetailList.php";
	//直接支付
	public static String url_order=IP_CUSTOMBUS+"/dzgj/interface/linePay!toMobile.php";	
	//我的订单,是否含有未支付订单
	public static String url_myorders=IP_CUSTOMBUS+"/dzgj/interface/shuttleBus!toMobileOrder.php";	
	//我的订单查询
	public static String url_queryOrders=IP_CUSTOMBUS+"/dzgj/interface/personalCenter!toOrder.php";	
	//退款订单查询
	public static String url_queryOrderByCorderNo=IP_CUSTOMBUS+"/dzgj/interface/personalCenter!queryOrderByCorderNo.php";	
	
	//意见反馈
	public static String url_feedBack= IP_MAIN+"/WifiBusInterface/transfer/guest!sendMsg.action";
	//获取票据
	public static String getTicket=IP_CUSTOMBUS+"/dzgj_back/interface/ticket!getTicket.php";
	//获取的消息
	public static String url_getShowTimeAndDis=IP_MAIN+"/WifiBusInterface/transfer/prop!getProps.action";
	
	//===================
	//新闻个数
	public static String url_newcount= IP_MAIN+"/WifiMobileLbs/lbs/portal!queryNewsCount.action";
	//新闻
	public static String url_news=IP_MAIN+"/WifiMobileLbs/lbs/portal!toNewsList.action";
	//更新客户端
	public static String url_update = IP_MAIN + "/WifiMobileLbs/lbs/portal!getApp.action";
	
	
	//查询最新版本标准线路
	public static String url_queryAllNewLines=IP_MAIN+"/WifiBusInterface/transfer/line!getAllLinesByType.action";
	//公告列表
	public static String url_noticeList=IP_MAIN+"/WifiBusInterface/transfer/notice!query.action";
	//通知详情
	public static String url_toNewNotice=IP_MAIN+"/WifiBusInterface/transfer/notice!queryDetails.action";
	//实时车辆位置查询
	public static String url_queryBusRunMsg=IP_MAIN+"/WifiBusInterface/transfer/bus!queryBusRunMsg.action";
	//实时路况查询
	public static String url_queryRoadState=IP_MAIN+"/WifiBusInterface/transfer/bus!queryRoadState.action";
	//等公交上报
	public static String url_sendWaitAttention=IP_MAIN+"/WifiBusInterface/ana/sendWaitAttention.action";
	//经过站点上报
	public static String url_sendLineStation=IP_MAIN+"/WifiBusInterface/ana/sendLineStation.action";
	//地图定位上报
	public static String url_sendLocation=IP_MAIN+"/WifiBusInterface/ana/sendLocation.action";
	//换乘上报
	public static String url_sendTransfer=IP_MAIN+"/WifiBusInterface/ana/sendTransfer.action";
	
}
