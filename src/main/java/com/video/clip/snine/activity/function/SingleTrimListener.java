/*
 * Receives the second trim's result. inputPath is the first trimmed file carried forward, and
 * outputPath is the second trim's file. Progress is only printed, and success or failure is posted
 * to the UI thread.
 */
package com.video.clip.snine.activity.function;

import editor.ProcessListener;

public final class SingleTrimListener implements ProcessListener {
    final JoinerActivity activity;

    final String inputPath;

    final String outputPath;

    SingleTrimListener(JoinerActivity context, String src, String path) {
        this.activity = context;
        this.inputPath = src;
        this.outputPath = path;
    }

    @Override
    public void onProgress(float progress) {
        System.out.println("progress: " + progress);

    }

    @Override
    public void onFailure() {
        activity.runOnUiThread(new SingleTrimFailureRunnable(this));
    }

    @Override
    public void onSuccess() {
        activity.runOnUiThread(new SingleTrimSuccessRunnable(this));
    }
}
