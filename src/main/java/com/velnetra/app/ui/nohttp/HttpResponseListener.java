package com.velnetra.app.ui.nohttp;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.velnetra.app.ui.AppContext;
import com.velnetra.app.ui.utils.ToastUtil;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;
import com.yolanda.nohttp.error.ClientError;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.NotFoundCacheError;
import com.yolanda.nohttp.error.ServerError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;

public class HttpResponseListener<T> implements OnResponseListener<T> {
	private Request<?> mRequest;
	private WaitDialog mWaitDialog;
	private boolean isLoading;
	private boolean isShowError;

	private HttpCallBack<T> callback;
	private LoadDialog mLoadDialog;

	public HttpResponseListener(Context context, Request<?> request, HttpCallBack<T> httpCallback, boolean canCancel,
			boolean isLoading, boolean isShowError) {
		mRequest = request;
		this.callback = httpCallback;
		this.isLoading = isLoading;
		this.isShowError = isShowError;

		if (context != null && isLoading) {
			mLoadDialog = new LoadDialog(context);
			mLoadDialog.setCancelable(false);
			mLoadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean back = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						back = true;
					}
					return back;
				}
			});
		}
	}

	@Override
	public void onStart(int what) {
		if (isLoading && mLoadDialog != null && !mLoadDialog.isShowing())
			mLoadDialog.showDialog();
	}

	@Override
	public void onFinish(int what) {
		if (isLoading && mLoadDialog != null && mLoadDialog.isShowing())
			mLoadDialog.hideDialog();
	}

	@Override
	public void onSucceed(int what, Response<T> response) {
		if (callback != null)
			callback.onSucceed(what, response);
	}

	@Override
	public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
		if (isShowError) {
			if (exception instanceof ClientError) {
				ToastUtil.showToast(AppContext.getInstance(), "客户端发生错误");
			} else if (exception instanceof ServerError) {
				ToastUtil.showToast(AppContext.getInstance(), "服务器发生错误");
			} else if (exception instanceof NetworkError) {
				ToastUtil.showToast(AppContext.getInstance(), "请检查网络");
			} else if (exception instanceof TimeoutError) {
				ToastUtil.showToast(AppContext.getInstance(), "请求超时，网络不好");
			} else if (exception instanceof UnKnownHostError) {
				ToastUtil.showToast(AppContext.getInstance(), "未发现指定服务器");
			} else if (exception instanceof URLError) {
				ToastUtil.showToast(AppContext.getInstance(), "URL错误");
			} else if (exception instanceof NotFoundCacheError) {
				ToastUtil.showToast(AppContext.getInstance(), "没有发现缓存");
			} else {
				ToastUtil.showToast(AppContext.getInstance(), "未知错误");
			}
			Logger.e("错误：" + exception.getMessage());
		}

		if (callback != null)
			callback.onFailed(what, url, tag, exception, responseCode, networkMillis);
	}

	public LoadDialog getLoadDialog() {
		return mLoadDialog;
	}

}
