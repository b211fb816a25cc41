/*
 * Runs on the UI thread when the merge fails: hides loading, deletes both trimmed intermediates
 * through saveToGallery, and shows a failure toast.
 */
package com.video.clip.snine.activity.function;

import android.widget.Toast;

final class JoinFailureRunnable implements Runnable {
    final JoinListener listener;

    JoinFailureRunnable(JoinListener context) {
        this.listener = context;
    }

    @Override
    public final void run() {
        listener.activity.hideLoading();
        listener.activity.saveToGallery(listener.path1, listener.path2);
        Toast.makeText(listener.activity, "处理失败，可能格式不支持或已处理过！", Toast.LENGTH_SHORT).show();
    }
}
