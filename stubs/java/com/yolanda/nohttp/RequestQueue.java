// Stand-in for NoHttp's RequestQueue: runs requests on a small thread pool and delivers onStart, then
// onSucceed or onFailed, then onFinish, each with its what, on the main thread. A cancelled request
// delivers nothing more (only onFinish, when its onStart was already delivered).
package com.yolanda.nohttp;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {
    private final ExecutorService executor;
    private final Set<Request<?>> pending = Collections.newSetFromMap(new IdentityHashMap<Request<?>, Boolean>());

    RequestQueue(int threadPoolSize, String name) {
        executor = Executors.newFixedThreadPool(threadPoolSize, daemonThreads(name));
    }

    static ThreadFactory daemonThreads(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        synchronized (pending) {
            pending.add(request);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!request.isCanceled())
                        execute(main, what, request, listener);
                } finally {
                    synchronized (pending) {
                        pending.remove(request);
                    }
                }
            }
        });
    }

    /** Cancels the pending requests whose cancel sign is {@code sign}. */
    public void cancelBySign(Object sign) {
        List<Request<?>> all;
        synchronized (pending) {
            all = new ArrayList<Request<?>>(pending);
        }
        for (Request<?> request : all)
            request.cancelBySign(sign);
    }

    private <T> void execute(Handler main, final int what, final Request<T> request,
                             final OnResponseListener<T> listener) {
        final boolean[] started = new boolean[1];
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    started[0] = true;
                    listener.onStart(what);
                }
            }
        });

        long begin = System.nanoTime();
        T result = null;
        Exception error = null;
        Headers headers = null;
        int code = 0;
        try {
            String url = request.url();
            String params = request.encodedParams();
            byte[] body = null;
            if (request.getRequestMethod() == RequestMethod.POST)
                body = params.getBytes("UTF-8");
            else if (params.length() > 0)
                url += (url.indexOf('?') < 0 ? "?" : url.endsWith("?") || url.endsWith("&") ? "" : "&") + params;
            HttpURLConnection conn = Connections.open(url, request.getRequestMethod(), request.getConnectTimeout(),
                    request.getReadTimeout(), request.getAccept(), null, body);
            code = conn.getResponseCode();
            headers = new Headers(conn.getHeaderFields());
            byte[] data = Connections.readBody(conn);
            error = Connections.httpError(code, conn.getResponseMessage());
            if (error == null)
                result = request.parseResponse(request.url(), headers, data);
        } catch (Exception e) {
            error = e;
        }
        final long millis = (System.nanoTime() - begin) / 1000000L;
        final T fResult = result;
        final Exception fError = error;
        final Headers fHeaders = headers;
        final int fCode = code;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    if (fError == null)
                        listener.onSucceed(what, new RestResponse<T>(request, fResult, fHeaders));
                    else
                        listener.onFailed(what, request.url(), request.getTag(), fError, fCode, millis);
                }
                if (started[0])
                    listener.onFinish(what);
            }
        });
    }
}
