/*
 * Runs on the UI thread after the first trim fails: hides loading, deletes the first-trim output
 * at exportTask.outputPath, and shows a failure toast, which ends the chain.
 */
package com.video.clip.snine.activity.function;

import android.widget.Toast;

import com.video.clip.snine.util.MediaUtils;

final class ExportFailureRunnable implements Runnable {
    final ExportListener listener;

    ExportFailureRunnable(ExportListener context) {
        this.listener = context;
    }

    @Override
    public final void run() {
        listener.exportTask.trimTask.activity.hideLoading();
        MediaUtils.deleteFile(listener.exportTask.trimTask.activity, listener.exportTask.outputPath);
        Toast.makeText(listener.exportTask.trimTask.activity, "处理失败，可能格式不支持或已处理过！", Toast.LENGTH_SHORT).show();
    }
}
