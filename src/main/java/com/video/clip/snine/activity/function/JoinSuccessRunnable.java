package com.video.clip.snine.activity.function;

import android.widget.Toast;

import com.video.clip.snine.util.MediaUtils;

/**
 * Only the joined file is kept. Intermediates are deleted, the output goes to MediaUtils.notifyMediaScan,
 * and the screen closes.
 */
final class JoinSuccessRunnable implements Runnable {
    final JoinListener listener;

    JoinSuccessRunnable(JoinListener context) {
        this.listener = context;
    }

    @Override
    public final void run() {
        listener.activity.hideLoading();
        listener.activity.saveToGallery(listener.path1, listener.path2);
        MediaUtils.notifyMediaScan(listener.activity, listener.outputPath);
        Toast.makeText(listener.activity.context, "保存成功~", Toast.LENGTH_SHORT).show();
        listener.activity.finish();
    }
}
