// Stand-in for the ARUP uploader (not on Maven Central): POSTs each file's bytes to <gateway.url>/upload with its name in X-File-Name.
package com.uploader.export;

import android.os.Handler;
import android.os.Looper;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class UploaderCreator {
    private static final Manager MANAGER = new Manager();

    public static Manager get() {
        return MANAGER;
    }

    public static class Manager {
        private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "uploader");
            t.setDaemon(true);
            return t;
        });
        private final Map<IUploaderTask, Job> running = new ConcurrentHashMap<>();

        private static class Job {
            final ITaskListener listener;
            final Handler handler;
            Future<?> future;

            Job(ITaskListener listener, Handler handler) {
                this.listener = listener;
                this.handler = handler;
            }
        }

        /** The listener hears on the handler's thread (the main thread when null). */
        public boolean uploadAsync(final IUploaderTask task, final ITaskListener listener, Handler handler) {
            final Handler h = handler != null ? handler : new Handler(Looper.getMainLooper());
            Job job = new Job(listener, h);
            running.put(task, job);
            // Only onStart and then one end event reach the listener here, never onProgress,
            // unlike the uploader, which reports progress while it sends.
            job.future = executor.submit(() -> {
                h.post(() -> listener.onStart(task));
                try {
                    final String reply = post(task.getFilePath());
                    if (running.remove(task) != null) {
                        h.post(() -> listener.onSuccess(task, () -> reply));
                    }
                } catch (IOException e) {
                    if (running.remove(task) != null) {
                        h.post(() -> listener.onFailure(task, new TaskError("-1", String.valueOf(e.getMessage()))));
                    }
                }
            });
            return true;
        }

        /** False when the task is not running. */
        public boolean cancelAsync(final IUploaderTask task) {
            final Job job = running.remove(task);
            if (job == null) {
                return false;
            }
            job.future.cancel(true);
            job.handler.post(() -> job.listener.onCancel(task));
            return true;
        }

        private static String post(String path) throws IOException {
            File file = new File(path);
            HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("gateway.url") + "/upload").openConnection();
            try {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("X-File-Name", file.getName());
                conn.setFixedLengthStreamingMode(file.length());
                try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                    IOUtils.copy(in, out);
                }
                if (conn.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + conn.getResponseCode());
                }
                try (InputStream in = conn.getInputStream()) {
                    return IOUtils.toString(in, "UTF-8");
                }
            } finally {
                conn.disconnect();
            }
        }
    }
}
