/*
 * Posted by TrimTask to the UI thread, it starts encoding the prepared first-video clip into
 * outputPath; ExportListener keeps a reference back here to read that path and the activity.
 */
package com.video.clip.snine.activity.function;

import editor.ClipSource;
import editor.VideoProcessor;

final class ExportTask implements Runnable {
    final TrimTask trimTask;

    final ClipSource clip;

    final String outputPath;

    ExportTask(TrimTask context, ClipSource desiredClip, String path) {
        this.trimTask = context;
        this.clip = desiredClip;
        this.outputPath = path;
    }

    @Override
    public final void run() {
        VideoProcessor.process(clip, new VideoProcessor.EncodeOptions(outputPath), new ExportListener(this));
    }
}
