/*
 * After the second trim succeeds, merges the first trimmed file followed by the second, on the UI
 * thread.
 */
package com.video.clip.snine.activity.function;

final class SingleTrimSuccessRunnable implements Runnable {
    final SingleTrimListener listener;

    SingleTrimSuccessRunnable(SingleTrimListener context) {
        this.listener = context;
    }

    @Override
    public final void run() {
        listener.activity.exportJoined(listener.inputPath, listener.outputPath);
    }
}
