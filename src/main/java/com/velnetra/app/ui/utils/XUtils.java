/*
 * Lazily created singleton that holds an xUtils3 DbManager and the library's HttpManager. The
 * database lives in the app cache directory that FileUtils supplies.
 */
package com.velnetra.app.ui.utils;

import android.content.Context;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.HttpManager;
import org.xutils.x;

public class XUtils {
	/**
	 * 数据库
	 */
	private DbManager db;
	/**
	 * 数据库配置类
	 */
	private DbManager.DaoConfig daoConfig;
	/**
	 * XUtil3 请求类
	 */
	private HttpManager mHttp;

	private static XUtils mXutils;

	public XUtils(Context context) {

		// At schema version 1 the upgrade listener does nothing, so raising the version runs no
		// migration here.
		daoConfig = new DbManager.DaoConfig()
				.setDbName("fengyj.db")
				.setDbDir(new File(FileUtils.getCachePath(context)))
				.setDbVersion(1)
				// 数据库版本号
				.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
					@Override
					public void onUpgrade(DbManager db, int oldVersion,
							int newVersion) {
					}
				});
		db = x.getDb(daoConfig);

		mHttp = x.http();
	}

	/**
	 * Double-checked lazy creation: only the Context passed on the first call is used, and later
	 * arguments are ignored.
	 */
	public static XUtils getInstance(Context context) {
		if (mXutils == null) {
			synchronized (XUtils.class) {
				if (mXutils == null) {
					mXutils = new XUtils(context);
				}
			}
		}
		return mXutils;
	}

	public HttpManager getHttp() {
		return mHttp;
	}

	public DbManager getDb() {
		return db;
	}

}
