// Stand-in for NoHttp's DownloadQueue: fetches files on a small thread pool into "<name>.download" (resumed with
// a Range request when asked), renames it to the file name when complete, and reports on the main thread.
package com.yolanda.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.Connections;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.error.ClientError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadQueue {
    private final ExecutorService executor;

    public DownloadQueue(int threadPoolSize) {
        final AtomicInteger count = new AtomicInteger();
        executor = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "NoHttp-download-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(main, what, request, listener);
            }
        });
    }

    private void download(Handler main, final int what, DownloadRequest request, final DownloadListener listener) {
        File folder = new File(request.fileFolder);
        final File target = new File(folder, request.fileName);
        File part = new File(folder, request.fileName + ".download");
        HttpURLConnection conn = null;
        try {
            if (request.isCanceled()) {
                cancelled(main, what, listener);
                return;
            }
            if (target.exists() && !request.isDeleteOld) {
                started(main, what, false, target.length(), new Headers(), target.length(), listener);
                finished(main, what, target.getAbsolutePath(), listener);
                return;
            }
            if (!request.isRange)
                part.delete();
            long have = part.exists() ? part.length() : 0;
            conn = Connections.open(request.url, RequestMethod.GET, request.connectTimeout, request.readTimeout,
                    "*/*", have > 0 ? "bytes=" + have + "-" : null, null);
            int code = conn.getResponseCode();
            if (code == 416) {
                part.delete();
                throw new ClientError("HTTP 416: the part on disk does not fit the file, removed");
            }
            Exception error = Connections.httpError(code, conn.getResponseMessage());
            if (error != null)
                throw error;
            boolean resume = have > 0 && code == 206;
            if (!resume)
                have = 0;
            long length = conn.getContentLength();
            long allCount = length < 0 ? 0 : have + length;
            started(main, what, resume, have, new Headers(conn.getHeaderFields()), allCount, listener);

            if (!folder.isDirectory() && !folder.mkdirs())
                throw new FileNotFoundException("cannot create " + folder);
            OutputStream out = new FileOutputStream(part, resume);
            InputStream in = conn.getInputStream();
            long fileCount = have;
            int lastProgress = -1;
            long lastReport = 0;
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (request.isCanceled()) {
                        cancelled(main, what, listener);
                        return;
                    }
                    try {
                        out.write(buf, 0, n);
                    } catch (IOException e) {
                        throw new LocalFileException(e);
                    }
                    fileCount += n;
                    int progress = allCount > 0 ? (int) (fileCount * 100 / allCount) : 0;
                    long now = System.nanoTime();
                    if (progress != lastProgress || now - lastReport > 300000000L) {
                        progress(main, what, progress, fileCount, listener);
                        lastProgress = progress;
                        lastReport = now;
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            if (lastProgress != 100)
                progress(main, what, 100, fileCount, listener);
            if (target.exists() && !target.delete() || !part.renameTo(target))
                throw new LocalFileException(new IOException("cannot move " + part + " to " + target));
            finished(main, what, target.getAbsolutePath(), listener);
        } catch (Exception e) {
            if (conn != null)
                conn.disconnect();
            if (request.isCanceled()) {
                cancelled(main, what, listener);
                return;
            }
            final Exception error = e instanceof LocalFileException ? (Exception) e.getCause()
                    : e instanceof FileNotFoundException ? e : Connections.translate(e);
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadError(what, error);
                }
            });
        }
    }

    /** A failure of the file on disk, reported as it is (not as a network error). */
    private static class LocalFileException extends Exception {
        LocalFileException(IOException cause) {
            super(cause);
        }
    }

    private static void started(Handler main, final int what, final boolean resume, final long rangeSize,
                                final Headers headers, final long allCount, final DownloadListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(what, resume, rangeSize, headers, allCount);
            }
        });
    }

    private static void progress(Handler main, final int what, final int progress, final long fileCount,
                                 final DownloadListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(what, progress, fileCount);
            }
        });
    }

    private static void finished(Handler main, final int what, final String path, final DownloadListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(what, path);
            }
        });
    }

    private static void cancelled(Handler main, final int what, final DownloadListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel(what);
            }
        });
    }
}
