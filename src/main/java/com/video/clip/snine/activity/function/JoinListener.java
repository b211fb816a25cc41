/*
 * Receives the merge result and holds the activity, both trimmed inputs and the merged output
 * path. Progress is only printed. Success or failure is posted to the UI thread as
 * JoinSuccessRunnable or JoinFailureRunnable.
 */
package com.video.clip.snine.activity.function;

import editor.ProcessListener;

public final class JoinListener implements ProcessListener {

    final JoinerActivity activity;
    final String path1;
    final String path2;
    final String outputPath;

    JoinListener(JoinerActivity context, String src1, String src2, String dst) {
        this.activity = context;
        this.path1 = src1;
        this.path2 = src2;
        this.outputPath = dst;
    }

    @Override
    public void onProgress(float progress) {
        System.out.println("progress: " + progress);
    }

    @Override
    public void onFailure() {
        activity.runOnUiThread(new JoinFailureRunnable(this));
    }

    @Override
    public void onSuccess() {
        activity.runOnUiThread(new JoinSuccessRunnable(this));
    }
}
