/*
 * Keeps one shared AMap location client in static state. startLoction builds the client, default
 * option and listener on first use and starts fixes. stopLoction pauses the client, and
 * disposeLoction destroys it so the next start builds a new one. Each successful fix reaches
 * MyAMapLocationListener, which replaces geoPointGCJ02 and districtName, sets isLocation and
 * broadcasts through the context saved by the last start. The first successful fix also posts the
 * converted position to url_sendLocation with limited retries, and getDistance is a standalone
 * distance helper in metres.
 */
package com.belmedor.areabusassistant.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.supermap.android.maps.Point2D;
import com.belmedor.areabusassistant.AppContext;

import java.math.BigDecimal;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
* <p>Title: LocationUtil.java</p>
* <p>Description: 定位工具</p>
* 高德地图
 */
public class LocationUtil {
	
	/**
	 * Saved by each startLoction call and used by the listener and the first-fix report; it is
	 * null until the first start.
	 */
	private static Context context;
	
	private static AMapLocationClient mLocationClient;//声明AMapLocationClient类对象
	
	private static AMapLocationClientOption option;//声明AMapLocationClientOption对象
	
	private static AMapLocationListener locationListener;//声明定位监听器对象 
	
	/**
	 * Default position until the first successful fix; each fix replaces the object, with x as
	 * longitude and y as latitude.
	 */
	public static Point2D geoPointGCJ02 = new Point2D(126.57, 43.87);//用于保存地理位置
	
	/**
	 * A fix with an empty district leaves the previous name in place.
	 */
	public static String districtName="吉林";//用于缓存当前地区名称
	
	//附近线路站点范围距离(米)
	public static final  String NEAR_LENGTH="800";
	
	private LocationUtil(){}
	
	/**
	 * 获取定位客户端
	 * @return
	 */
	public static AMapLocationClient getLocationClient(){		
		return mLocationClient;
	}

	
	/**
	    * 默认的定位参数
	    */
	   public static AMapLocationClientOption initDefLocationClientOption(){
	       AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
	       locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
	       locationClientOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
	       // The interval is in milliseconds: 1000*10 gives one fix about every 10 s.
	       locationClientOption.setInterval(1000*10);//可选，设置定位间隔
	       return locationClientOption;
	   }

	  
	   private static boolean isStarted=false;
	   /**
	    * Set on the first successful fix and never cleared here, so it stays true after stop or
	    * dispose.
	    */
	   public static boolean isLocation=false;
	   /**
	    * 停止定位
	    */
	  public static void stopLoction() {

		  if (mLocationClient!=null&&mLocationClient.isStarted()) { 
				mLocationClient.stopLocation();
				isStarted=false;
			}
		  
	    }
	  /**
	    *销毁定位
	    */
	  public static void disposeLoction() {

		  // The cached option and listener are kept, so a later startLoction only recreates the
		  // client and applies them to it again.
		  if (mLocationClient!=null) { 
				mLocationClient.stopLocation();
				mLocationClient.onDestroy();
				isStarted=false;
				mLocationClient=null;
			}
		  
	    }
	  
	   
	    
	   
	    /**
	     * 开始定位
	     * @param context1
	     */
	    public static void startLoction(Context context1) {
	    	context=context1;
	    	//初始化定位
	    	if (mLocationClient==null) {
	    		mLocationClient = new AMapLocationClient(context);
			}
	     
	    	if (option==null) {
	    		option= initDefLocationClientOption();
			}
	    	if (locationListener==null) {
	    		locationListener=new MyAMapLocationListener();
			}
	    	mLocationClient.setLocationOption(option);
	    	// 设置定位监听
	    	mLocationClient.setLocationListener(locationListener);
            //启动定位
			if (mLocationClient!=null&&!mLocationClient.isStarted()) {  
				// Starting only when the client is not already started lets repeated startLoction
				// calls run without restarting it.
				mLocationClient.startLocation();
				isStarted=true;
			} 
	    }
	   
	public static boolean isStarted(){
		return isStarted;
	}
		 
	/**
	 *高德定位监听
	*/
	 static class MyAMapLocationListener  implements AMapLocationListener{
		 
		@Override
		public void onLocationChanged(AMapLocation location) {
			if (null == location) {
				return;
			}			
			//解析定位结果
			if (location.getErrorCode()==0) {
				isLocation = true ;
				geoPointGCJ02 =new Point2D(location.getLongitude(), location.getLatitude());
				if(!TextUtils.isEmpty(location.getDistrict())){
					districtName=location.getDistrict();
				}
				Log.i("MSG", "定位位置:"+location.getLongitude()
				+"---"+location.getLatitude()
				+" / "+districtName);
				// Sent after the shared fields are updated so receivers read the new position and
				// district.
				context.sendBroadcast(new Intent(Constants.locationBroadcast));
				// Checked after the update so the one-time report carries this fix's position.
				if (isFirstLocate) {
					isFirstLocate=false;
					firstLocateExecution();
				}
			} else {
				// A failed fix keeps the last position and district and sends no broadcast.
				Log.i("MSG", "高德定位 Error, ErrCode:"
						+ location.getErrorCode() + ", errInfo:"
						+ location.getErrorInfo());
			}
			
		}
		
	}
	 
	    
	    /**
	     * Not reset by stop or dispose, so the first-fix report is triggered once while the class
	     * stays loaded, not once per start.
	     */
	    private static boolean isFirstLocate=true;
    	/**
    	 * 第一次定位调用
    	 */
    	private static void firstLocateExecution(){
    		// The reported lng and lat are the result of WGSTOGCJ02.huoXing2GPS on the stored
    		// point, not the raw fix.
    		Point2D point = WGSTOGCJ02.huoXing2GPS(geoPointGCJ02);//转换坐标;
    		AjaxParams params=new AjaxParams();	    		
    		params.put("lng", point.x+"");
    		params.put("lat", point.y+"");
    		params.put("districtName", districtName);
    		params.put("versionCode", AppContext.getInstance().getAppVersionName());
    		params.put("type", "0");
    		Log.i("MSG", "params.getParamString()  "+params.getParamString());
    		HttpUtils.getSington(context).post(ServerURL.url_sendLocation, params, new HttpUtils.ResultCallBack() {
    			
    			// The same callback is passed to each retry, so count accumulates across posts: if
    			// HttpUtils calls onStart per post, the first post makes it 1 and allows one
    			// retry, which makes it 2 and stops further ones.
    			int count;
				@Override
    			public void onStart() {
    				count++;
    			}
    			
    			@Override
    			public void onSuccess(Object result) {
    				try {
    					Log.i("MSG", "result  "+result.toString());
    					if (StringUtils.isEmpty(result.toString())) {
    						return;
    					}
						JSONObject object=new JSONObject(result.toString());	
						// A missing resultCode throws JSONException and, like a non-zero code,
						// leads to a retry.
						if (object.getInt("resultCode")!=0) {//上报失败---重新上报
		    				if (count<2) {
		    					HttpUtils.getSington(context).post(ServerURL.url_sendLocation, params,this);
						}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (count<2) {
	    					HttpUtils.getSington(context).post(ServerURL.url_sendLocation, params,this);
					}
					}
    				
    			}
    			
    			@Override
    			public void onFailure(Throwable t, int errorNo, String strMsg) {
    				Log.i("MSG", "result "+t.toString()+" errorNo "+errorNo+" strMsg "+strMsg);
    				// A network or HTTP failure retries under the same count limit.
    				if (count<2) {
    					HttpUtils.getSington(context).post(ServerURL.url_sendLocation, params,this);
					}
    			};
    		});
    	
    	}
    	
    	/**
    	 * 计算地球上任意两点(经纬度)距离
    	 * @param long1 第一点经度
    	 * @param lat1 第一点纬度
    	 * @param long2 第二点经度
    	 * @param lat2 第二点纬度
    	 * @return 返回距离 单位：米
    	 */
    	public static double getDistance(double long1, double lat1, double long2,  
    	         double lat2) {  
    	     double a, b, R;  
    	     R = 6378137; // 地球半径  
    	     lat1 = lat1 * Math.PI / 180.0;  
    	     lat2 = lat2 * Math.PI / 180.0;  
    	     a = lat1 - lat2;  
    	     b = (long1 - long2) * Math.PI / 180.0;  
    	     double d;  
    	     double sa2, sb2;  
    	     sa2 = Math.sin(a / 2.0);  
    	     sb2 = Math.sin(b / 2.0);  
    	     // Haversine form on a sphere of radius R, so the result is in metres; two points 1
    	     // degree of latitude apart on one meridian give a = 0.0174533, b = 0 and d = R * a =
    	     // 111319.49.
    	     d = 2  
    	             * R  
    	             * Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(lat1) * Math.cos(lat2)  
    	                     * sb2 * sb2));  
    	     
    	     // Rounds half-up to two decimals, so 111319.4908 becomes 111319.49.
    	     return new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();  
    	 }  
}
