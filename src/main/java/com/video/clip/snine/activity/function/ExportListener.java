/*
 * Receives the first trim's result from VideoProcessor.process. Progress is only printed. Success
 * or failure is posted to the activity's UI thread as ExportSuccessRunnable or
 * ExportFailureRunnable, which reach the activity through exportTask.trimTask.
 */
package com.video.clip.snine.activity.function;

import editor.ProcessListener;

public final class ExportListener implements ProcessListener {
    final ExportTask exportTask;

    ExportListener(ExportTask context) {
        this.exportTask = context;
    }

    @Override
    public void onProgress(float progress) {
        System.out.println("progress: " + progress);
    }

    @Override
    public void onFailure() {
        exportTask.trimTask.activity.runOnUiThread(new ExportFailureRunnable(this));
    }

    @Override
    public void onSuccess() {
        exportTask.trimTask.activity.runOnUiThread(new ExportSuccessRunnable(this));
    }
}
