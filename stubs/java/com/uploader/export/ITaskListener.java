// Stand-in for the ARUP uploader's task listener (not on Maven Central).
package com.uploader.export;

public interface ITaskListener {
    void onWait(IUploaderTask task);

    void onStart(IUploaderTask task);

    void onResume(IUploaderTask task);

    void onPause(IUploaderTask task);

    void onProgress(IUploaderTask task, int progress);

    void onCancel(IUploaderTask task);

    void onSuccess(IUploaderTask task, ITaskResult result);

    void onFailure(IUploaderTask task, TaskError error);
}
