package com.velnetra.app.ui.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler wrapper that keeps only a weak reference from the posted messages to the callback, so a
 * pending message does not keep the screen that owns the callback alive. The owner holds the
 * WeakHandler (and so the callback) strongly. Messages are handled on the main thread.
 */
public class WeakHandler {
    private final Handler.Callback mCallback;
    private final Handler mHandler;

    public WeakHandler(Handler.Callback callback) {
        // This strong reference keeps the callback alive as long as the WeakHandler. Without it, a
        // callback held nowhere else could be collected, and its messages would silently be
        // dropped.
        mCallback = callback;
        mHandler = new InnerHandler(new WeakReference<Handler.Callback>(callback));
    }

    public boolean sendMessage(Message msg) {
        return mHandler.sendMessage(msg);
    }

    public boolean sendEmptyMessage(int what) {
        return mHandler.sendEmptyMessage(what);
    }

    public boolean post(Runnable r) {
        return mHandler.post(r);
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return mHandler.postDelayed(r, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        mHandler.removeCallbacks(r);
    }

    /**
     * static, so the handler holds no hidden reference to the outer instance.
     */
    private static class InnerHandler extends Handler {
        private final WeakReference<Handler.Callback> mRef;

        InnerHandler(WeakReference<Handler.Callback> ref) {
            // Bound to the main looper, so it can be built on any thread and messages are handled
            // on the UI thread.
            super(Looper.getMainLooper());
            mRef = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            Handler.Callback callback = mRef.get();
            // Once the callback is collected, messages are dropped. Posted Runnables bypass
            // handleMessage and still run, holding whatever they reference.
            if (callback != null) {
                callback.handleMessage(msg);
            }
        }
    }
}
