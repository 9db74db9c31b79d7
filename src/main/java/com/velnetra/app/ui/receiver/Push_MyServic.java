/*
 * A started service that reminds a parked user by notification at times derived from hourly data.
 * Each onStart stops any earlier timer thread, stores the start time as HHmmss without a leading
 * zero, and reads the 24 hourly columns of one d_map_road row, chosen by a saved id, into a
 * comma-separated string. Utils.pushType turns that string and the current hour and minute into
 * reminder strings such as "14点30分 高峰". A background thread then ticks about once a second,
 * matches the clock against those strings and calls sendNotification, which posts the notification
 * and plays a sound. The thread stops the service once parking or its checkbox is off, or once the
 * clock returns to the stored start time.
 */
package com.velnetra.app.ui.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.ui.MainActivity;
import com.velnetra.app.ui.bean.Constants;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Push_MyServic extends Service {
	private final String TAG = "Push_MyServic";
	
	
	/**
	 * A fixed notification id, so each new reminder replaces the one before it instead of
	 * stacking.
	 */
	private int NOTIFICATIONS_ID = 101;
	private Thread pushThread;
	/**
	 * Assigned in onStart and read by the timer thread on every tick.
	 */
	private SharedPreferences sp ;
	
	//get the wz data
	private static SQLiteDatabase sqLiteDatabase;
	
	/**
	 * Returning null means the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		
		super.onStart(intent,startId);
		// A restart replaces the running timer. Interrupting it ends its sleep, and the thread
		// then returns.
		if(pushThread!=null)pushThread.interrupt();
		sp = AppConfig.getSharedPreferences(getApplicationContext());
		int id = sp.getInt("current_time_wzid", 0);
		
		Date d=new Date();
		SimpleDateFormat myFmt=new SimpleDateFormat("HHmmss");
		String pushStart_Hms=myFmt.format(d); 
		// The leading zero is dropped so the value matches the clock strings the timer builds the
		// same way, e.g. "081500" becomes "81500".
		if(pushStart_Hms.startsWith("0")){
			pushStart_Hms = pushStart_Hms.substring(1, pushStart_Hms.length());
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("push_start_hms", pushStart_Hms);
		editor.commit();
		// If the database file is absent, nothing more happens: no query runs and no timer starts.
		if(AppContext.dbfile.exists()){
			sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(AppContext.dbfile, null);
			Cursor cur = null;
			String numData = "";
			try {
				String sql="SELECT * FROM d_map_road WHERE id="+id;
				cur= sqLiteDatabase.rawQuery(sql, null);
				if(cur != null){
					// If several rows match, numData ends up holding the last one. If none match,
					// numData stays empty and goes to Utils.pushType unchanged.
					while (cur.moveToNext()) {
						int time_num00 = cur.getInt(cur.getColumnIndex("time00"));
						int time_num01 = cur.getInt(cur.getColumnIndex("time01"));
						int time_num02 = cur.getInt(cur.getColumnIndex("time02"));
						int time_num03 = cur.getInt(cur.getColumnIndex("time03"));
						int time_num04 = cur.getInt(cur.getColumnIndex("time04"));
						int time_num05 = cur.getInt(cur.getColumnIndex("time05"));
						int time_num06 = cur.getInt(cur.getColumnIndex("time06"));
						int time_num07 = cur.getInt(cur.getColumnIndex("time07"));
						int time_num08 = cur.getInt(cur.getColumnIndex("time08"));
						int time_num09 = cur.getInt(cur.getColumnIndex("time09"));
						int time_num10 = cur.getInt(cur.getColumnIndex("time10"));
						int time_num11 = cur.getInt(cur.getColumnIndex("time11"));
						int time_num12 = cur.getInt(cur.getColumnIndex("time12"));
						int time_num13 = cur.getInt(cur.getColumnIndex("time13"));
						int time_num14 = cur.getInt(cur.getColumnIndex("time14"));
						int time_num15 = cur.getInt(cur.getColumnIndex("time15"));
						int time_num16 = cur.getInt(cur.getColumnIndex("time16"));
						int time_num17 = cur.getInt(cur.getColumnIndex("time17"));
						int time_num18 = cur.getInt(cur.getColumnIndex("time18"));
						int time_num19 = cur.getInt(cur.getColumnIndex("time19"));
						int time_num20 = cur.getInt(cur.getColumnIndex("time20"));
						int time_num21 = cur.getInt(cur.getColumnIndex("time21"));
						int time_num22= cur.getInt(cur.getColumnIndex("time22"));
						int time_num23 = cur.getInt(cur.getColumnIndex("time23"));
						
						// Twenty-four integers in column order time00 to time23, joined by commas,
						// e.g. "3,0,1,...,5".
						numData = time_num00+","+time_num01+","+time_num02+","+time_num03+","+time_num04+","+time_num05+","+time_num06+","+time_num07+","
						+time_num08+","+time_num09+","+time_num10+","+time_num11+","+time_num12+","+time_num13+","+time_num14+","+time_num15+","
						+time_num16+","+time_num17+","+time_num18+","+time_num19+","+time_num20+","+time_num21+","+time_num22+","+time_num23;
					}
					
					cur.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cur !=null && !cur.isClosed()){
					cur.close();
				}
				 if(sqLiteDatabase!=null)sqLiteDatabase.close();
			}
			
			int currentHour = Integer.parseInt(StringUtils.getNextHour(0));
			int currentMinute = Integer.parseInt(StringUtils.getNextMinute(0));

			// Final so the timer's runnable can read the list.
			final List<String> pushList = Utils.pushType(currentHour, currentMinute, numData);
			
			// An empty list means there is nothing to remind about, so no timer thread is started.
			if(!ListUtils.isEmpty(pushList)){
				//计时器
				pushThread = new Thread(new Runnable() {
					@Override
					public void run() {
						// k counts ticks, and k == 1 marks the first pass, which gets its own
						// matching rule below.
						int k=0;
						while (!Thread.currentThread().isInterrupted()) {
							k++;
							Date d=new Date();
							SimpleDateFormat myFmt=new SimpleDateFormat("HHmmss");
							String hm=myFmt.format(d); 
							if(hm.startsWith("0")){
								hm = hm.substring(1, hm.length());
							}
							// An interrupt from onStart or onDestroy during the sleep ends the
							// thread through the return.
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								return;
							}
							
							// Both flags are read on every tick, so turning either one off
							// elsewhere stops the service within about a second.
							boolean mIsParking = sp.getBoolean(Constants.IS_PARKING, false);
							boolean mCheckBox = sp.getBoolean("current_roadpark_checkbox", false);
							String pushStart_Hms = sp.getString("push_start_hms", "235959");
							if(!mIsParking||!mCheckBox){
								stopSelf();
								break;
							}
							// k > 1 keeps the first tick, which reads the start time itself, from
							// stopping the service at once; a later tick that reads the same
							// HHmmss, about a day on, ends it.
							if(pushStart_Hms.equals(hm)&&k>1){
								stopSelf();
								break;
							}
							for (int i = 0; i < pushList.size(); i++) {
								String push = pushList.get(i);
								//00点30分 平常
								if(push.contains("点")&&push.contains("分")){
									// For "14点30分 高峰", pushc is "高峰" (the last two characters) and
									// pusht is "1430" (the text before 分, with 点 removed).
									String pushc = push.substring(push.length()-2,push.length());
									String pusht = push.substring(0,push.indexOf("分")).replace("点", "");
									// On the first tick, the entry matches on hour and minute
									// alone, e.g. hm "143012" trimmed to "1430". This lets a
									// reminder due in the current minute fire right away.
									if(k==1){
										if(pusht.equals(hm.substring(0, hm.length()-2))){
											if(pushc.contains("平常")){
												sendNotification("停车狗", "停车狗防贴条提醒", "主人，您的车辆正在停放中，请注意安全。");
											}else if(pushc.contains("高峰")){
												sendNotification("停车狗", "停车狗防贴条提醒", "主人，下一小时是警察叔叔贴条高发时段，小狗狗特意告诉您赶紧挪车。");
											}
											// Break after the first matching entry, so each tick
											// posts at most one notification.
											break;
										}
									}else{
										// On later ticks an entry fires only when the clock reads
										// exactly second 00 of its minute, e.g. "143000".
										if((pusht+"00").equals(hm)){
											Log.i(TAG, "推送............................................");
											if(pushc.contains("平常")){
												sendNotification("停车狗", "停车狗防贴条提醒", "主人，您的车辆正在停放中，请注意安全。");
											}else if(pushc.contains("高峰")){
												sendNotification("停车狗", "停车狗防贴条提醒", "主人，下一小时是警察叔叔贴条高发时段，小狗狗特意告诉您赶紧挪车。");
											}
											break;
										}
									}
								}
								
							}
							
							
						}
						
					}
				});
				pushThread.start();
			}
		}
		
	}
	
	/**
	 * 消息提醒
	 * 
	 * @param appname
	 * @param contentTitle
	 * @param contentText
	 */
	private void sendNotification(String appname, String contentTitle,
			String contentText) {
		// 消息通知
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 创建一个新的消息
		int notificationIcon = R.drawable.ic_launcher; // 消息显示的图标，这里为应用的图标
		CharSequence notificationTitle = appname; // 消息题目
		long when = System.currentTimeMillis(); // 消息显示的时间
		// Each call builds a new notification with the app icon, the given title and text, and the
		// current time.
		Notification notification = new Notification.Builder(getApplicationContext())
				.setSmallIcon(notificationIcon).setTicker(notificationTitle).setWhen(when)
				.setContentTitle(contentTitle).setContentText(contentText).getNotification();
		// 设置属性
		notification.flags = Notification.FLAG_AUTO_CANCEL; // 在“清除通知”中清除该通知。当用户点击之后，就会消失
		// 添加震动
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		// 震动节奏
		long[] vibrate = { 0, 100, 200, 300 };
		notification.vibrate = vibrate;
		// 添加呼吸灯
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// Opaque green LED, lit for 300 ms and dark for 1000 ms; the FLAG_SHOW_LIGHTS flag below
		// enables it.
		notification.ledARGB = 0xff00ff00;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		// 消息点击后，实现的意图功能
		Intent intent = new Intent(this, MainActivity.class);
		// Tapping the notification opens MainActivity. FLAG_IMMUTABLE keeps the wrapped intent
		// from being changed by whoever receives it.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_IMMUTABLE);
		notification.contentIntent = pendingIntent;

		if (notification != null) {
			Log.e("notifacation", "notifacation is ok");
			mNotificationManager.notify(NOTIFICATIONS_ID, notification);
		}
		
		//播放提示音
		playSound();
	}
	
	public void playSound(){
		Uri no = Uri.parse("android.resource://"+getApplicationContext().getPackageName()+"/"+R.raw.ventiquattro_i_interface_sounds_rigertone);      
		Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), no);  
		r.play();
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer thread through its interrupt and closes the shared static database
		// handle.
		if(pushThread!=null)pushThread.interrupt();
		if(sqLiteDatabase!=null)sqLiteDatabase.close();
	}
	
}
