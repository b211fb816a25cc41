/*
 * Runs on the background thread started by startProcessing. It fills the activity's output size
 * first, then clips the first source and posts an ExportTask with a new output path to the UI
 * thread.
 */
package com.video.clip.snine.activity.function;

import com.video.clip.snine.App;
import com.video.clip.snine.util.FileUtils;

import editor.ClipSource;

final class TrimTask implements Runnable {
    final JoinerActivity activity;

    TrimTask(JoinerActivity context) {
        this.activity = context;
    }

    @Override
    public final void run() {
        activity.readVideoSizes();
        String path = App.getContext().getVideoDir() + "/vid_" + FileUtils.getTimeString() + ".mp4";
        ClipSource clipSource = new ClipSource(activity.videoPaths.get(0));
        // The start is startTime1 and the span is endTime1 - startTime1, e.g. 2 and 10 give
        // clip(2, 8).
        clipSource.clip(activity.startTime1, activity.endTime1 - activity.startTime1);
        activity.runOnUiThread(new ExportTask(this, clipSource, path));
    }
}
