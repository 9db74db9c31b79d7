/*
 * Loads one road's record from the local database file on a background thread and builds a
 * RoadInfo for the bottom info panel, sending it through the caller's handler as message 5 for the
 * regular style or 6 for the parking-evaluation style. Besides the address, date and activity
 * text, it converts the stored danger value to an integer level. It also picks the ticket counts
 * for the current hour and the next two hours from 24 hourly columns, wrapping past midnight.
 */
package com.velnetra.app.ui.engine;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.bean.RoadInfo;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.Utils;
import com.velnetra.app.ui.utils.WeakHandler;
import com.velnetra.ed.UT;

import java.io.File;
import java.util.ArrayList;

public class RoadBottomInfo {

	// 道路尾部信息的文本样式
	public static final int ROAD_BOTTOM_WZINFO_STYLE = 0;  //常规样式
	public static final int ROAD_BOTTOM_PARKING_STYLE = 1;  //评估停车信息界面样式

	// 私有变量
	private WeakHandler mHandler;
	private Context mContext;
	private SQLiteDatabase sqLiteDatabase;


	public RoadBottomInfo(Context mContext,WeakHandler mHandler) {
		this.mContext = mContext;
		this.mHandler = mHandler;
	}





	// 获得尾部的道路Bean
	public void getRoadInfo(final int mId,final String title,final int style) {
		// The file check runs on the caller's thread before any thread starts, so a missing file
		// returns at once and sends nothing.
		final  File  file = AppConfig.getInstance().getDbFile();
		if (!file.exists()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				int dgerlevel;
				// The hour is read once at the start of the thread, and every time window below is
				// based on it.
				int mCurrentHour = StringUtils.getCurrentHour();
				int timeCurNum;  //time当前小时段的贴条数目
				int timeNextNum; //time下一小时段贴条数目
				int timeNextNextNum; //time下下一小时段贴条数目

				String mNextTimeText; //mTimeNextText文本
				String mMoreNextTimeText; //mTimeMoreNextText文本
				// The current-hour label is fixed, while the two following labels are built from
				// the hour.
				String mCurrentTimeText = "当前时段贴条数";  //mTimeCurText文本
				SQLiteDatabase sqLiteDatabase = null;

				try {
					sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
					if (sqLiteDatabase == null) {
						return;
					}
					// The title is not read from the table; it comes from the caller and is copied
					// into the RoadInfo unchanged.
					String sql = "select * from d_map_road where id = " + mId;
					Cursor cur = sqLiteDatabase.rawQuery(sql, null);
					if (cur == null) {
						return;
					}
					if (cur.moveToNext()) {
						String addressName = cur.getString(cur.getColumnIndex("address_name")) == null ? "" : cur.getString(cur.getColumnIndex("address_name"));
						String datetime = cur.getString(cur.getColumnIndex("datetime")) == null ? "" : cur.getString(cur.getColumnIndex("datetime"));
						// The dengerLevel column goes through StringUtils.unReduce, then
						// Utils.getDay_DangerLevel, then Utils.dangerLevel to become the integer
						// stored as the danger level.
						String dkzt = cur.getString(cur.getColumnIndex("dengerLevel")) == null ? "" : cur.getString(cur.getColumnIndex("dengerLevel"));
						String is_activity_text = cur.getString(cur.getColumnIndex("is_activity_text")) == null ? "" : cur.getString(cur.getColumnIndex("is_activity_text"));
						int wzsNum = cur.getInt(cur.getColumnIndex("wzsum"));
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
						int time_num22 = cur.getInt(cur.getColumnIndex("time22"));
						int time_num23 = cur.getInt(cur.getColumnIndex("time23"));
						// UT.decrypt is called only for a non-empty address; a null column has
						// already become an empty string.
						if (!StringUtils.isEmpty(addressName)) {
							addressName = UT.decrypt(addressName);
						}
						dkzt = StringUtils.unReduce(dkzt);
						String dl = Utils.getDay_DangerLevel(dkzt);
						dgerlevel = Utils.dangerLevel(dl);
						// Index i holds the count from column timeNN for hour i, giving 24 entries
						// indexed 0 to 23; the full list is also stored on the RoadInfo.
						ArrayList<Integer> timeNums = new ArrayList<>();
						timeNums.add(time_num00);
						timeNums.add(time_num01);
						timeNums.add(time_num02);
						timeNums.add(time_num03);
						timeNums.add(time_num04);
						timeNums.add(time_num05);
						timeNums.add(time_num06);
						timeNums.add(time_num07);
						timeNums.add(time_num08);
						timeNums.add(time_num09);
						timeNums.add(time_num10);
						timeNums.add(time_num11);
						timeNums.add(time_num12);
						timeNums.add(time_num13);
						timeNums.add(time_num14);
						timeNums.add(time_num15);
						timeNums.add(time_num16);
						timeNums.add(time_num17);
						timeNums.add(time_num18);
						timeNums.add(time_num19);
						timeNums.add(time_num20);
						timeNums.add(time_num21);
						timeNums.add(time_num22);
						timeNums.add(time_num23);
						// At 23 the following hours wrap: current uses index 23, next index 0 and
						// the one after index 1.
						if (mCurrentHour == 23) { // 当前是23点，看0时段，以及1-2时段的数据
							timeCurNum = timeNums.get(23);
							mNextTimeText = "0至1时贴条数";
							timeNextNum = timeNums.get(0);
							mMoreNextTimeText = "1至2时贴条数";
							timeNextNextNum = timeNums.get(1);
						} else if (mCurrentHour == 22) { // 当前是22点，看23时段，以及0-1时段的数据
							timeCurNum = timeNums.get(22);
							mNextTimeText = "23至24时贴条数";
							timeNextNum = timeNums.get(23);
							mMoreNextTimeText = "0至1时贴条数";
							timeNextNextNum = timeNums.get(0);
						} else if (mCurrentHour == 21) {  // 当前是21点，看22时段，以及23-24时段的数据
							timeCurNum = timeNums.get(21);
							mNextTimeText = "22至23时贴条数";
							timeNextNum = timeNums.get(22);
							mMoreNextTimeText = "23至24时贴条数";
							timeNextNextNum = timeNums.get(23);
						} else {
							timeCurNum = timeNums.get(mCurrentHour);
							mNextTimeText = (mCurrentHour + 1) + "至" + (mCurrentHour + 2) + "时贴条数";
							timeNextNum = timeNums.get(mCurrentHour + 1);
							mMoreNextTimeText = (mCurrentHour + 2) + "至" + (mCurrentHour + 3) + "时贴条数";
							timeNextNextNum = timeNums.get(mCurrentHour + 2);
						}

						RoadInfo roadInfo = new RoadInfo();
						roadInfo.setId(mId);
						roadInfo.setTitle(title);
						roadInfo.setAddressName(addressName);
						roadInfo.setDate(datetime);
						roadInfo.setDangerText(is_activity_text);
						roadInfo.setDangerLevel(dgerlevel);
						roadInfo.setWzNum(wzsNum);
						roadInfo.setTimeCurNum(timeCurNum);
						roadInfo.setTimeNextNum(timeNextNum);
						roadInfo.setTimeNextNextNum(timeNextNextNum);
						roadInfo.setTimeCurText(mCurrentTimeText);
						roadInfo.setTimeNextText(mNextTimeText);
						roadInfo.setTimeNextNextText(mMoreNextTimeText);
						roadInfo.setNumHourList(timeNums);
						Message msg = Message.obtain();
						msg.obj = roadInfo;
						// Any style other than 0 or 1 leaves what at 0 on the obtained Message,
						// but the RoadInfo is still sent.
						if (style == (ROAD_BOTTOM_WZINFO_STYLE)) {
							msg.what = 5;
						} else if (style == (ROAD_BOTTOM_PARKING_STYLE)) {
							msg.what = 6;
						}
						mHandler.sendMessage(msg);
					}
					// If the id matches no row, the cursor is closed without a message being sent.
					cur.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs on every exit path, including the early returns inside the try block
					// and any exception.
					if (sqLiteDatabase != null) {
						sqLiteDatabase.close();
					}
				}
			}
		}).start();
	}

}
