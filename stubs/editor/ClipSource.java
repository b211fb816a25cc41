// Stand-in for the video editing engine (EpMedia): it runs the machine's ffmpeg binary.
package editor;

import java.util.ArrayList;
import java.util.List;

/** One input video, with an optional time range and rotation/mirror. */
public class ClipSource {
    final String path;
    int start;
    /** -1 keeps the whole video; 0 is an empty clip, which fails. */
    int length = -1;
    int degrees;
    boolean mirror;

    public ClipSource(String path) {
        this.path = path;
    }

    /** Keeps length seconds starting at start seconds. */
    public ClipSource clip(int start, int length) {
        this.start = Math.max(0, start);
        this.length = Math.max(0, length);
        return this;
    }

    /** Rotates clockwise by 0/90/180/270 degrees, then flips horizontally if mirror is set. */
    public ClipSource rotation(int degrees, boolean mirror) {
        this.degrees = ((degrees % 360) + 360) % 360;
        this.mirror = mirror;
        return this;
    }

    /** ffmpeg input options plus the input itself: [-ss s] [-t l] -i path. */
    List<String> inputArgs() {
        List<String> args = new ArrayList<>();
        if (start > 0) {
            args.add("-ss");
            args.add(String.valueOf(start));
        }
        if (length > 0) {
            args.add("-t");
            args.add(String.valueOf(length));
        }
        args.add("-i");
        args.add(path);
        return args;
    }

    /** Comma-separated video filters for rotation and mirror, or "" if none. */
    String filters() {
        List<String> f = new ArrayList<>();
        if (degrees == 90) {
            f.add("transpose=clock");
        } else if (degrees == 180) {
            f.add("hflip,vflip");
        } else if (degrees == 270) {
            f.add("transpose=cclock");
        }
        if (mirror) {
            f.add("hflip");
        }
        return String.join(",", f);
    }

    boolean swapsSize() {
        return degrees == 90 || degrees == 270;
    }

    /** Length of the kept part in microseconds, 0 if unknown. */
    long durationMicros() {
        long total = VideoProcessor.getDuration(path);
        long rest = total > 0 ? Math.max(0, total - start * 1_000_000L) : 0;
        if (length > 0) {
            long wanted = length * 1_000_000L;
            return rest > 0 ? Math.min(wanted, rest) : wanted;
        }
        return rest;
    }
}
