/*
 * Shows charging-pile markers on the map for the area around the current camera target, diffing
 * each new query result against the markers already drawn. init starts a background thread that
 * runs getDbInfo. getDbInfo reads a bounding box from the camera, queries the local database file
 * and passes any non-empty result through mHandler to drawPower. drawPower removes markers whose
 * piles are no longer in the result, except the one with focusPowerId, then adds markers for piles
 * not yet drawn. oldPowerMakers is the state shared between these passes, and clearAll_Memory
 * empties it.
 */
package com.velnetra.app.ui.engine;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.velnetra.app.ui.AppConfig;
import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.R;
import com.velnetra.app.ui.ui.MainActivity;
import com.velnetra.app.ui.bean.PowerBean;
import com.velnetra.app.ui.utils.AMapUtil;
import com.velnetra.app.ui.utils.ListUtils;
import com.velnetra.app.ui.utils.Logger;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.WeakHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 绘制充电桩
 *
 */
public class DrawPower {

	private Context context;
	private AMap aMap; /* 底图 */
	private static final String TAG = DrawPower.class.getSimpleName();
	private SQLiteDatabase sqLiteDatabase = null;
	private onDrawPowerMarkerListener mOnDrawPowerMarkerListener; /* 绘制充电桩的监听器 */
	/**
	 * The only message code handled by mHandler's callback, which uses it to tell a query result
	 * from other messages.
	 */
	private static final int GET_POWERINFO_SUCCESS = 0x00000000;

	public static final String mPowerTitle = "充电桩";
	/**
	 * Static, so it is shared by every DrawPower instance; drawPower never removes the marker
	 * whose bean id matches it.
	 */
	public static int focusPowerId = 2;   /*当前选中的充电桩ID*/


	/**
	 * Every marker this class has added and not yet removed, each carrying its PowerBean as the
	 * marker object; drawPower compares new results against these beans.
	 */
	private List<Marker> oldPowerMakers = new ArrayList<Marker>();  /*之前添加的Marker业务对象*/


	public DrawPower(Context context, AMap aMap) {
		this.context = context;
		this.aMap = aMap;
	}

	/**
	 * Notified once at the end of each drawPower pass that gets a non-empty list, after removals
	 * and additions are done.
	 */
	public interface onDrawPowerMarkerListener {
		public void onClearMarker();
	}

	public void setOnDrawParkMarkerListener(onDrawPowerMarkerListener onDrawPowerMarkerListener) {
		this.mOnDrawPowerMarkerListener = onDrawPowerMarkerListener;
	}

	/* 初始化 */
	public void init() {
		// Each call starts a new query thread, so repeated calls can deliver results out of order;
		// each result is diffed against whatever markers exist when it arrives.
		new Thread(runnable).start();
	}

	/* 获得DB里面当前范围内的充电桩 */
	private void getDbInfo() {
		CameraPosition cameraPosition = aMap.getCameraPosition();
		LatLng mTarget = cameraPosition.target;
		double midlat = mTarget.latitude;
		double midlng = mTarget.longitude;
		// The half-width of the box is three times the per-view spans from AppContext; for
		// example, a target longitude of 116.40 with a span of 0.01 gives the range 116.37 to
		// 116.43 before rounding.
		double lngval = AppContext.getInstance().getLngVal() * 3;
		double latval = AppContext.getInstance().getLatVal() * 3;
		// Each bound passes through AMapUtil.dbHandle before it goes into the SQL, so the query
		// uses those handled values rather than the raw sums.
		double lng2Park = AMapUtil.dbHandle(midlng + lngval);
		double lng3Park = AMapUtil.dbHandle(midlng - lngval);
		double lat2Park = AMapUtil.dbHandle(midlat + latval);
		double lat3Park = AMapUtil.dbHandle(midlat - latval);
		ArrayList<PowerBean> powerBeanArrayList = new ArrayList<PowerBean>();
		try {
			File file = AppConfig.getInstance().getDbFile();
			// With no database file, nothing is posted and the map keeps its current markers.
			if (!file.exists()) {
				return;
			}
			sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
			if (sqLiteDatabase != null) {
				// BETWEEN is inclusive, so a pile lying exactly on an edge of the box is returned.
				String sql = "select * from t_zhuang_xian_sheng where (lng between " + lng3Park + " and " + lng2Park + ") and (lat between " + lat3Park + " and " + lat2Park + ")";
				Logger.init().i("sql = " + sql);
				Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					// Null text columns become empty strings so the bean never holds null for
					// these fields.
					String title = cursor.getString(cursor.getColumnIndex("title")) == null ? "" : cursor.getString(cursor.getColumnIndex("title"));
					String zl = cursor.getString(cursor.getColumnIndex("zl")) == null ? "" : cursor.getString(cursor.getColumnIndex("zl"));
					String zlzzcj = cursor.getString(cursor.getColumnIndex("zlzzcj")) == null ? "" : cursor.getString(cursor.getColumnIndex("zlzzcj"));
					String jl = cursor.getString(cursor.getColumnIndex("jl")) == null ? "" : cursor.getString(cursor.getColumnIndex("jl"));
					String jlzzcj = cursor.getString(cursor.getColumnIndex("jlzzcj")) == null ? "" : cursor.getString(cursor.getColumnIndex("jlzzcj"));
					String tccsfbz = cursor.getString(cursor.getColumnIndex("tccsfbz")) == null ? "" : cursor.getString(cursor.getColumnIndex("tccsfbz"));
					String opetime = cursor.getString(cursor.getColumnIndex("opetime")) == null ? "" : cursor.getString(cursor.getColumnIndex("opetime"));
					String telnum = cursor.getString(cursor.getColumnIndex("telnum")) == null ? "" : cursor.getString(cursor.getColumnIndex("telnum"));
					String lng = cursor.getString(cursor.getColumnIndex("lng"));
					String lat = cursor.getString(cursor.getColumnIndex("lat"));
					PowerBean powerBean = new PowerBean();
					powerBean.setId(id);
					powerBean.setTitle(title);
					powerBean.setZl(zl);
					powerBean.setZlzzcj(zlzzcj);
					powerBean.setJl(jl);
					powerBean.setJlzzcj(jlzzcj);
					powerBean.setTccsfbz(tccsfbz);
					powerBean.setOpetime(opetime);
					powerBean.setTelnum(telnum);
					powerBean.setLat(StringUtils.toDouble(lat));
					powerBean.setLng(StringUtils.toDouble(lng));
					powerBeanArrayList.add(powerBean);
				}
				cursor.close();
				// An empty result posts nothing, so panning to an area with no piles leaves the
				// old markers on the map.
				if (!ListUtils.isEmpty(powerBeanArrayList)) {
					Message msg = new Message();
					msg.what = GET_POWERINFO_SUCCESS;
					msg.obj = powerBeanArrayList;
					mHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path out of the try block, including the early return for a missing
			// file and any exception.
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
	}


	/* 绘制充电桩 */
	@SuppressWarnings("unchecked")
	private void drawPower(final ArrayList<PowerBean> powerBeanArrayList) {
		// A null or empty list changes nothing, which matches getDbInfo never posting one.
		if (!ListUtils.isEmpty(powerBeanArrayList)) {

			// 先删除之前已经绘制的充电桩符号
			ArrayList<PowerBean> removeList = getRemovePowerList(powerBeanArrayList);
			// The removal list must be built before getAddPowerList runs, because that method
			// deletes already-drawn beans from the same list; in the other order every drawn
			// marker would be marked for removal. contains and remove here depend on
			// PowerBean.equals.
			Iterator<Marker> iter = oldPowerMakers.iterator();
			while (iter.hasNext()) {
				Marker marker = iter.next();
				PowerBean r = (PowerBean) marker.getObject();
				if (r != null) {
					int id = r.getId();
					Logger.init().i("id:" + id + "    focusPowerId:" + focusPowerId);
					// A bean is removed only if it is missing from the new result and is not the
					// focused pile, so the selected marker survives panning away from it.
					if (removeList.contains(r) && id != focusPowerId) {
						marker.remove(); // 删除覆盖物
						iter.remove();
					}
				}
			}

			// 查找新添加的充电桩
			ArrayList<PowerBean> addList = getAddPowerList(powerBeanArrayList);
			// addList is the same list object the handler passed in, now holding only beans with
			// no existing marker.
			if (!ListUtils.isEmpty(addList)) {
				for (int i = 0, n = addList.size(); i < n; i++) {
					PowerBean powerBean = addList.get(i);
					Logger.init().i("新添加id:" + powerBean.getId());
					addMarker(powerBean);
				}
			}
			// Called even when nothing was added or removed, as long as the incoming list was
			// non-empty.
			if (mOnDrawPowerMarkerListener != null) {
				mOnDrawPowerMarkerListener.onClearMarker();
			}
		}
	}

	/* 添加充电桩Marker */
	private void addMarker(PowerBean powerBean) {
		double lat = powerBean.getLat();
		double lng = powerBean.getLng();
		LatLng latLng = new LatLng(lat, lng);
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(latLng);
		markerOption.title(mPowerTitle);
		markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_default_power_n));
		// The high z-index draws pile markers above lower overlays.
		markerOption.zIndex(1000.0F);
		Marker marker = aMap.addMarker(markerOption);
		// The bean attached here is what getRemovePowerList, getAddPowerList and the removal loop
		// read back to diff later results.
		marker.setObject(powerBean);
		oldPowerMakers.add(marker);
		// New markers follow MainActivity.mTrafficSwitch at the moment they are added; markers
		// already on the map are not updated here.
		if (MainActivity.mTrafficSwitch) {
			marker.setVisible(false);
		} else {
			marker.setVisible(true);
		}
	}

	/* 找出需要删除的充电桩 */
	private ArrayList<PowerBean> getRemovePowerList(ArrayList<PowerBean> powerBeanArrayList) {
		ArrayList<PowerBean> removeList = new ArrayList<>();
		// Collects the beans of drawn markers that are absent from the new result, without
		// changing the result list itself.
		for (int i = 0, m = oldPowerMakers.size(); i < m; i++) {
			Marker marker = oldPowerMakers.get(i);
			PowerBean o = (PowerBean) marker.getObject();
			// 如果新数据已经不包括它的话
			if (!powerBeanArrayList.contains(o)) {
				removeList.add(o);
			}
		}

		return removeList;
	}

	/* 找出需要添加的充电桩 */
	private ArrayList<PowerBean> getAddPowerList(ArrayList<PowerBean> powerBeanArrayList) {
		// Mutates its argument by deleting every bean that already has a marker and returns that
		// same list; list.remove removes only the first equal element, so a duplicate would be
		// left in and drawn again.
		for (int i = 0, m = oldPowerMakers.size(); i < m; i++) {
			Marker marker = oldPowerMakers.get(i);
			PowerBean o = (PowerBean) marker.getObject();
			// 已经绘制过的就不再添加
			if (powerBeanArrayList.contains(o)) {
				powerBeanArrayList.remove(o);
			}
		}

		return powerBeanArrayList;
	}


	///////// 内存释放
	public synchronized void clearAll_Memory() {
		// Removes every tracked marker from the map, including the focused one, and empties the
		// tracking list so the next result is drawn from scratch.
		if (!ListUtils.isEmpty(oldPowerMakers)) {
			for (int i = 0; i < oldPowerMakers.size(); i++) {
				Marker marker = oldPowerMakers.get(i);
				marker.remove();
			}
			oldPowerMakers.clear();
		}

	}


	/* 异步任务处理器 */
	private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			// The query thread's result list reaches drawPower through this callback, so marker
			// changes are made from here, not from the query thread.
			switch (msg.what) {
				case GET_POWERINFO_SUCCESS:
					ArrayList<PowerBean> powerBeanArrayList = (ArrayList<PowerBean>) msg.obj;
					drawPower(powerBeanArrayList);
					break;
			}
			// Returning false reports the message as not consumed by this callback.
			return false;
		}
	});


	/* 查询数据库的线程 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Runs getDbInfo to completion on the thread started by init.
			getDbInfo();
		}
	};
}
