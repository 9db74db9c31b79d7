/*
 * Callbacks tracking a city map download: start, progress, waiting, pause, stop, unzip progress,
 * success and failure.
 */
package com.velnetra.app.ui.engine;

public interface DownLoadMapListener {
	void onDownLoadStart(String cityName);
	void onDownloading(int progress);
	void onDownLoadWaiting();
	void onDownLoadStop();
	void onDownLoadPause();
	void onDownLoadUnZip(int progress);
	void onDownLoadSuccess(String cityName);
	void onDownLoadError();
}
