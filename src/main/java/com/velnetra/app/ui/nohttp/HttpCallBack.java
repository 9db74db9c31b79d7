package com.velnetra.app.ui.nohttp;

import com.yolanda.nohttp.Response;

public interface HttpCallBack<T> {
	void onSucceed(int what, Response<T> response);

	void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis);
}
