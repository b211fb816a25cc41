// Stand-in for the video editing engine (EpMedia): it runs the machine's ffmpeg binary.
package editor;

/** Receives the outcome of an ffmpeg job, on the job's background thread. */
public interface ProcessListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
