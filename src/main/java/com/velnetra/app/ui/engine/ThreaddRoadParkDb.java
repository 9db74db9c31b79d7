/*
 * Loads parking figures for one road section on a background thread and shows them in the given
 * views. run() reads one row of the d_map_road table in the SQLite file at Constants.dbfile,
 * choosing three columns whose names are "time" plus the hour strings for offsets 0, 1 and 2. It
 * stores the three integers and the hour labels in fields, then sends GET_PARKINFO_SUCCESS through
 * the WeakHandler. The handler's callback calls showUi(), which writes the counts and two
 * hour-range labels into whichever of the five TextViews are non-null.
 */
package com.velnetra.app.ui.engine;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.velnetra.app.ui.bean.Constants;
import com.velnetra.app.ui.utils.StringUtils;
import com.velnetra.app.ui.utils.WeakHandler;

/**
 * 停车场信息线程
 * 
 * 
 */
public class ThreaddRoadParkDb extends Thread {
	private Context context;
	// 空闲车位View
	// 当前时间段
	private TextView mTvCurHHnum;
	// 下一时间段
	private TextView mTvCurNextHHnum;
	// 下下一时间段
	private TextView mTvCurNextNextHHnum;

	/**
	 * Per instance, so each thread has its own handle; each run opens it and closes it in finally.
	 */
	private SQLiteDatabase sqLiteDatabase;

	private int mSectionId; // 路段id
	private static final int GET_PARKINFO_SUCCESS = 0; // 得到停车位信息成功

	// 贴条提示文字
	private TextView mTextNextNum; // 下一个时间段贴条数
	private TextView mTextMoreNextNum; // 下下个时间段的贴条数

	/**
	 * Hour strings for offsets 1, 2 and 3, set by run() and read by showUi(); while empty,
	 * showUi() falls back to fixed labels.
	 */
	private String mTextnexttime = "";
	private String mTextnextnexttime = "";
	private String mTextmoretime = "";

	/**
	 * Filled by run() and shown by showUi(); they stay 0 when the query returns no row.
	 */
	private int time_curNum = 0;
	private int time_nextNum = 0;
	private int time_next_nextNum = 0;

	public ThreaddRoadParkDb(Context context, TextView mTvCurHHnum,
			TextView mTvCurNextHHnum, TextView mTvCurNextNextHHnum,
			TextView mTextNextNum, TextView mTextMoreNextNum, int mSectionId) {
		super();

		this.context = context;
		this.mTvCurHHnum = mTvCurHHnum;
		this.mTvCurNextHHnum = mTvCurNextHHnum;
		this.mTvCurNextNextHHnum = mTvCurNextNextHHnum;

		this.mTextNextNum = mTextNextNum;
		this.mTextMoreNextNum = mTextMoreNextNum;
		this.mSectionId = mSectionId;

	}

	@Override
	public void run() {

		Cursor cur = null;

		// If the database file is missing, nothing is queried and no message is sent, so the views
		// keep their current text.
		if (Constants.dbfile.exists()) {
			// Column names are "time" plus the hour string, so if getNextHour(0) returned "9" the
			// current column would be time9.
			String currenttime = StringUtils.getNextHour(0);
			mTextnexttime = StringUtils.getNextHour(1);
			mTextnextnexttime = StringUtils.getNextHour(2);
			// The offset 3 hour is never queried; it only closes the second label's range.
			mTextmoretime = StringUtils.getNextHour(3);

			currenttime = "time" + currenttime; // 当前时间段空闲车位
			String nexttime = "time" + mTextnexttime;
			String nextnexttime = "time" + mTextnextnexttime;
			try {

				sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
						Constants.dbfile, null);
				// Returning here still runs the finally block, so no message is sent but cleanup
				// happens.
				if (sqLiteDatabase == null) {
					return;
				}
				String sql = "SELECT " + currenttime + "," + nexttime + ","
						+ nextnexttime + " FROM d_map_road WHERE id = "
						+ mSectionId; // 获取停车场数据信息

				cur = sqLiteDatabase.rawQuery(sql, null);
				if (cur != null) {

					// If several rows match the id, the values from the last row win.
					while (cur.moveToNext()) {

						time_curNum = cur.getInt(cur
								.getColumnIndex(currenttime));
						time_nextNum = cur.getInt(cur.getColumnIndex(nexttime));
						time_next_nextNum = cur.getInt(cur
								.getColumnIndex(nextnexttime));
					}
					cur.close();
				}
				// Sent even when the cursor was null or empty, so showUi() then shows the earlier
				// field values, initially 0; an exception skips it.
				handler.sendEmptyMessage(GET_PARKINFO_SUCCESS);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Covers an exception thrown before the cursor was closed above.
				if (cur != null && !cur.isClosed()) {
					cur.close();
				}
				if (sqLiteDatabase != null) {
					sqLiteDatabase.close();
				}
			}
		}
	}

	/**
	 * Receives the result message and runs showUi(), keeping view updates out of run().
	 */
	private WeakHandler handler = new WeakHandler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case GET_PARKINFO_SUCCESS:
				showUi();
				break;

			}
			return false;
		}
	});

	// 显示空闲车位信息，贴条车辆信息
	private void showUi() {
		// Each view is null-checked, so a caller may pass null for any view it does not show.
		if (mTvCurHHnum != null) {
			mTvCurHHnum.setText(StringUtils
					.toString(time_curNum, "0"));
		}
		if (mTvCurNextHHnum != null) {
			mTvCurNextHHnum.setText(StringUtils
					.toString(time_nextNum, "0"));
		}
		if (mTvCurNextNextHHnum != null) {
			mTvCurNextNextHHnum.setText(StringUtils.toString(time_next_nextNum,
					"0"));
		}
		if (mTextNextNum != null) {
			// With hour strings "15" and "16" this gives "15至16时贴条数"; if either is empty the fixed
			// one-hour text is used.
			if (!StringUtils.isEmpty(mTextnexttime) && !StringUtils
					.isEmpty(mTextnextnexttime)) {
				mTextNextNum.setText(mTextnexttime + "至" + mTextnextnexttime
						+ "时" + "贴条数");
			} else {
				mTextNextNum.setText("一小时后贴条数");
			}

		}
		if (mTextMoreNextNum != null) {
			if (!StringUtils.isEmpty(mTextnextnexttime) && !StringUtils
					.isEmpty(mTextmoretime)) {
				mTextMoreNextNum.setText(mTextnextnexttime + "至" + mTextmoretime
						+ "时" + "贴条数");
			} else {
				mTextMoreNextNum.setText("两小时后贴条数");
			}
		}

	}

}
