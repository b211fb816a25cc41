/*
 * After the first trim succeeds, starts the second trim on the UI thread and hands it the first
 * trimmed file's path.
 */
package com.video.clip.snine.activity.function;

final class ExportSuccessRunnable implements Runnable {
    final ExportListener listener;

    ExportSuccessRunnable(ExportListener context) {
        this.listener = context;
    }

    @Override
    public final void run() {
        listener.exportTask.trimTask.activity.trimSecondVideo(listener.exportTask.outputPath);
    }
}
