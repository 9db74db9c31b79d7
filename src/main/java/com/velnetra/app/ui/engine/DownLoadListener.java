/*
 * Callbacks for one download: start with a size, progress, saved path and failure.
 */
package com.velnetra.app.ui.engine;

public interface DownLoadListener {
	void onDownLoadStart(int size);
	void onDownloading(int progress);
	void onDownLoadSuccess(String path);
	void onDownLoadError();
}
