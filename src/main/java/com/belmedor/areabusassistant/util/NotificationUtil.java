/*
 * Posts a vibrating notification with a custom sound for a given title and text, and can clear all
 * of the app's notifications at once.
 */
package com.belmedor.areabusassistant.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import com.belmedor.areabusassistant.jilin.R;

import java.util.Random;

public class NotificationUtil {
	
	/**设置notification，发送到notificationmanager 中     
	   * @param title    通知标题     
	   * @param message  消息内容          
	   */   
	@SuppressLint("NewApi")
	public static void addNotificaction(Context context,String title, String message) {	
		//实例化通知栏构造器
		Notification.Builder builder = new Notification.Builder(context); 
		//设置小图标  smallIcon=应用的icon
		builder.setSmallIcon(R.drawable.notification_icon);  
		//设置通知的发生时间，默认为当前时间
		builder.setWhen(System.currentTimeMillis());
		// 设置通知的标题
		builder.setContentTitle(title);          
		// 设置通知的内容      
		builder.setContentText(message);
		//设置通知时的提示信息
		builder.setTicker("闹铃提醒");
		//设置可手动清除
		builder.setOngoing(false);
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);          
		Notification notification = builder.build();         
	    // Android reads this as off/on durations in milliseconds: wait 0, vibrate 100, pause 200,
	    // vibrate 300.
	    notification.vibrate = new long[] { 0, 100, 200, 300 };
	    notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification_wifi_clock);
	    // A random id usually adds a new notification instead of replacing an earlier one; the id
	    // is not kept, so only cancel can remove it later.
	    int notifyId = new Random().nextInt(); // 获得一个随机的int作为Notification的ID
	    mNotificationManager.notify(notifyId, notification);
	   }
	
	
	public static void cancel(Context context){
		// cancelAll removes every notification this app posted, which covers the unstored random
		// ids.
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();//这一句是取消之前所有的通知栏信息      
	}
}
