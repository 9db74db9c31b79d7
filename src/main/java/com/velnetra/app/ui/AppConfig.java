/*
 * Keeps app-wide storage paths and login preferences. A lazily created singleton builds the app's
 * root directory once and hands out database file paths under it, and getAssertDB can copy a
 * bundled asset database onto one of those paths. Static helpers read and clear the logged-in
 * user's data in the default SharedPreferences, and remove stored parking timer and road records.
 * getInstance must run before the instance methods, since the root path is only set in the
 * constructor.
 */
package com.velnetra.app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;

import com.velnetra.app.ui.bean.RoadInfo;
import com.velnetra.app.ui.bean.TimerInfo;
import com.velnetra.app.ui.utils.FileUtils;
import com.velnetra.app.ui.utils.LiteOrmUtil;
import com.velnetra.app.ui.utils.Logger;
import com.velnetra.app.ui.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 应用程序配置类：用于保存用户相关信息及设置
 */
public class AppConfig {

	public final static String CONF_UIMG = "data_uimg";
	public final static String CONF_UPHONE = "data_mphone";
	public final static String CONF_MARK_LAT = "conf_mark_lat";
	public final static String CONF_MARK_LNG = "conf_mark_lng";
	public static final String DB_FILENAME = "sqliteAndroid.db";
	public static final String ObjectPark_ID_KEY = "park_id_key";    //停车历史
	public static final String ObjectTraffic_ID_KEY = "traffic_id_key";//交通违规
	public final static String CONF_TOKEN = "data_token";
	public final static String CONF_ISMASK = "data_ismask";
	private static AppConfig appConfig = null;
	public File DBFILE = null;
	public String TEMP_DB_FILENAME = "temp_sqliteAndroid.db";
	public File CARFILE = null;
	public String DB_CAR_FILENAME = "sqliteCar.db";
	public String ASSERT_Db = "data/sqliteCar.db";
	public String APP_PATH_ROOT;

	/**
	 * Runs only once, from getInstance, so the root directory is set up on first access.
	 */
	private AppConfig() {
		APP_PATH_ROOT = FileUtils.getRootPath().getAbsolutePath()
				+ File.separator + "com.velnetra.appdog";
		FileUtils.initDirectory(APP_PATH_ROOT);
	}

	public static AppConfig getInstance() {
		if (appConfig == null) {
			appConfig = new AppConfig();
		}
		return appConfig;
	}

	/**
	 * Rebuilds the File when it is unset or missing on disk, but the path is always root + "/" +
	 * DB_FILENAME; the file itself is not created here.
	 */
	public File getDbFile() {
		if (DBFILE == null || !DBFILE.exists()) {
			DBFILE = new File(APP_PATH_ROOT + "/"
					+ AppConfig.DB_FILENAME);
		}
		return DBFILE;
	}

	public File getCarFile() {
		if (CARFILE == null || !CARFILE.exists()) {
			CARFILE = new File(APP_PATH_ROOT + "/" + DB_CAR_FILENAME);
		}
		return CARFILE;
	}

	/**
	 * The parameter shadows the ASSERT_Db field. Data goes in 1024-byte chunks to "<path>.tmp" and
	 * reaches the target only through the final rename, so a copy that throws partway leaves the
	 * target untouched. For example, a 2500-byte asset is read as 1024, 1024 and 452 bytes, each
	 * logged. Errors are printed and swallowed, so callers must check the file themselves.
	 */
	public void getAssertDB(String ASSERT_Db, File file) {
		int len;
		byte[] buffer = new byte[1024];
		InputStream mFileIn = null;
		OutputStream fos = null;
		try {
			AssetManager mAssetManager = AppContext.getInstance().getAssets();
			mFileIn = mAssetManager.open(ASSERT_Db);
			fos = new FileOutputStream(file.getPath() + ".tmp");
			while ((len = mFileIn.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				Logger.init().i("len" + len);
			}
			fos.flush();
			fos.close();
			new File(file.getPath() + ".tmp").renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (mFileIn != null) {
					mFileIn.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * 获取Preference设置
	 */
	public static String getSharedData(Context context, String confStr) {
		// A missing key yields "", which is what isLogin tests for.
		return getSharedPreferences(context).getString(confStr, "");
	}


	/**
	 * 判断是否用登录
	 */
	public static boolean isLogin(Context context) {
		// Login state rests only on a stored phone number being non-empty.
		String phone = getSharedData(context, CONF_UPHONE);
		if (StringUtils.isEmpty(phone)) {
			return false;
		}
		return true;
	}

	/**
	 * 退出当前账号
	 */
	public static boolean exitAcount(Context context) {
		// apply updates the in-memory preferences at once, so initAppUser already sees the phone
		// and image removed.
		SharedPreferences sp = getSharedPreferences(context);
		if(sp != null){
			SharedPreferences.Editor editor = sp.edit();
			editor.remove(CONF_UPHONE);
			editor.remove(CONF_UIMG);
			editor.apply();
			AppContext.getInstance().initAppUser();
			return true;
		}
		return false;
	}

	/**
	 * 清除保存的停车计时信息
	 */
	public static void clearTimerInfo(Context context) {
		LiteOrmUtil.getInstance(context).getLiteOrm().deleteAll(TimerInfo.class);
		// the parked road too: with it kept the map refuses every new parking ("您有车辆正在停放中")
		LiteOrmUtil.getInstance(context).getLiteOrm().deleteAll(RoadInfo.class);
	}

}
