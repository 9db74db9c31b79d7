/*
 * Looks up one parking lot by id in the local database file on a background thread and sends the
 * resulting Park through the caller's handler. The message code depends on the requested style: 8
 * for the regular style and 9 for the parking-evaluation style. Nothing is sent when the file is
 * missing, the row is not found or an exception occurs.
 */
package com.velnetra.app.ui.engine;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.text.TextUtils;

import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.bean.Park;
import com.velnetra.app.ui.utils.WeakHandler;
import com.velnetra.ed.UT;

import java.io.File;

public class ParkBottomInfo {

	// 停车场尾部信息的文本样式
	public static final int PARK_BOTTOM_WZINFO_STYLE = 0;  //常规样式
	public static final int PARK_BOTTOM_PARKING_STYLE = 1;  //评估停车信息界面样式

	// 私有变量
	private WeakHandler mHandler;
	private Context mContext;
	private SQLiteDatabase sqLiteDatabase;

	public ParkBottomInfo(Context mContext,WeakHandler mHandler) {
		this.mContext = mContext;
		this.mHandler = mHandler;
	}



	// 获得尾部的停车场信息Bean
	public void getParkInfo(final int parkId, final int bottomStyle) {
		// Each call starts its own thread, so results for several ids can arrive in any order; the
		// caller tells them apart by the Park's id.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase sqLiteDatabase = null;
				try {
					File file = AppConfig.getInstance().getDbFile();
					// Returning here sends no message, so the caller sees no result rather than an
					// error.
					if (!file.exists()) {
						return;
					}
					sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
					if (sqLiteDatabase == null) {
						return;
					}
					// Only the name, coordinates and the day and night rate columns are read; the
					// id comes from the parameter.
					String sql = "select name,lng,lat,day15,night15 from d_map_park where id=" + parkId;
					Cursor cur = sqLiteDatabase.rawQuery(sql, null);
					if (cur == null) {
						return;
					}
					// At most one row is used; if the id matches nothing, no message is sent.
					if (cur.moveToNext()) {
						String name = cur.getString(cur.getColumnIndex("name")) == null ? "" : cur.getString(cur.getColumnIndex("name"));
						double lng = cur.getDouble(cur.getColumnIndex("lng"));
						double lat = cur.getDouble(cur.getColumnIndex("lat"));
						double day15 = cur.getDouble(cur.getColumnIndex("day15"));
						double night15 = cur.getDouble(cur.getColumnIndex("night15"));
						// A null name has already become an empty string, and UT.decrypt is called
						// only for a non-empty name.
						if (!TextUtils.isEmpty(name)) {
							name = UT.decrypt(name);
						}
						Park park = new Park();
						park.setParkId(parkId);
						park.setName(name);
						park.setLat(lat);
						park.setLng(lng);
						park.setDay15(day15);
						park.setNight15(night15);
						Message msg = Message.obtain();
						// A style other than 0 or 1 leaves what at 0 on the obtained Message, but
						// the Park is still sent.
						if (bottomStyle == (PARK_BOTTOM_WZINFO_STYLE)) {
							msg.what = 8;
						} else if (bottomStyle == (PARK_BOTTOM_PARKING_STYLE)) {
							msg.what = 9;
						}
						msg.obj = park;
						mHandler.sendMessage(msg);
					}
					cur.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs on every exit path, including the early returns after the database was
					// opened.
					if (sqLiteDatabase != null) {
						sqLiteDatabase.close();
					}
				}
			}
		}).start();

	}

}
