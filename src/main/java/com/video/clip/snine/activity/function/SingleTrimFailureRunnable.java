/*
 * Runs on the UI thread when the second trim fails: hides loading, deletes the first trimmed file
 * and the second trim's output through saveToGallery, then shows a failure toast.
 */
package com.video.clip.snine.activity.function;

import android.widget.Toast;

final class SingleTrimFailureRunnable implements Runnable {
    final SingleTrimListener listener;

    SingleTrimFailureRunnable(SingleTrimListener context) {
        this.listener = context;
    }

    @Override
    public final void run() {
        listener.activity.hideLoading();
        listener.activity.saveToGallery(listener.inputPath, listener.outputPath);
        Toast.makeText(listener.activity, "处理失败，可能格式不支持或已处理过！", Toast.LENGTH_SHORT).show();
    }
}
