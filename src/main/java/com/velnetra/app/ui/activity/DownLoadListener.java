/*
 * Callbacks a download reports through: start with max, progress, success, error.
 */
package com.velnetra.app.ui.activity;

public interface DownLoadListener {
	public void onDownLoadStart(int max);
	public void onDownLoadSuccess(String filePath);
	public void onDownLoadError();
	public void onDownloading(int p);
}
